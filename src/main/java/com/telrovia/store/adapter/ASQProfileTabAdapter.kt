/*
 * Holds the pages of a tabbed pager as two parallel lists of fragments and titles, which
 * addFragment fills in order. Position n returns the n-th fragment and title, and only the current
 * page is resumed.
 */
package com.telrovia.store.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ASQProfileTabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragmentList = ArrayList<Fragment>()
    private val fragmentListTitleList = ArrayList<String>()


    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentListTitleList.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return fragmentListTitleList[position]
    }

    override fun getItem(position: Int) = fragmentList[position]

    override fun getCount() = fragmentList.size

}
