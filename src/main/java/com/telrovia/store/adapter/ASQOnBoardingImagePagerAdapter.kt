/*
 * Supplies the onboarding image pages to a ViewPager, creating a new fragment for each page and
 * passing its index in the "POSITION" argument. With this behavior flag, only the current page's
 * fragment is resumed.
 */
package com.telrovia.store.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.telrovia.store.ui.onboadring.ASQOnBoardingImageFragment

class ASQOnBoardingImagePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        val fragment = ASQOnBoardingImageFragment()
        val bundle = Bundle()
        bundle.putInt("POSITION", position)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * A fixed count of 3, so getItem receives positions 0, 1 and 2.
     */
    override fun getCount(): Int = 3
}
