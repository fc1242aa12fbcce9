/*
 * Pages through home banners with one fragment per banner. Each fragment receives its banner as a
 * serialized argument, and its clicks are routed to the listener stored in this adapter.
 */
package com.telrovia.store.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.telrovia.store.network.response.banner.ASQBanner
import com.telrovia.store.ui.home.ASQHomeBannerFragment

/**
 * This behavior mode keeps only the visible page's fragment in the resumed state.
 */
class ASQHomeBannerPagerAdapter(
    fragmentManager: FragmentManager,
    private val bannerList: ArrayList<ASQBanner>
) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Each page's lambda reads this field when clicked. A listener set after pages are created is
     * still used.
     */
    private var bannerItemClick: ((ASQBanner) -> Unit)? = null


    override fun getCount(): Int {
        return bannerList.size
    }

    /**
     * A new fragment is built on every call. The banner is passed under the key "BANNER_DATA",
     * which the fragment has to read with the same key.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = ASQHomeBannerFragment()
        fragment.setOnItemClickListener {
            bannerItemClick?.invoke(it)
        }
        val bundle = Bundle()
        bundle.putSerializable("BANNER_DATA", bannerList[position])
        fragment.arguments = bundle
        return fragment
    }

    fun setOnItemClickListener(bannerItemClick: ((ASQBanner) -> Unit)? = null) {
        this.bannerItemClick = bannerItemClick
    }

}
