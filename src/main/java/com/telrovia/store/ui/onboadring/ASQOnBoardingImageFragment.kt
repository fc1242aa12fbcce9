/*
 * Shows one background picture for the onboarding pager. The picture is picked from a fixed list
 * of three drawables by the POSITION argument, which defaults to the first.
 */
package com.telrovia.store.ui.onboadring

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.telrovia.store.R
import com.telrovia.store.ui.mvibase.ASQBaseFragment

class ASQOnBoardingImageFragment : ASQBaseFragment() {
    private var position = 0
    private val arrImages = arrayListOf<Int>(
        R.drawable.on_boarding_bg_1,
        R.drawable.on_boarding_bg_2,
        R.drawable.on_boarding_bg_3
    )

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        position = arguments?.getInt("POSITION", 0) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val view = this.requireView().findViewById<ImageView>(R.id.image)
        // A position below 0 or above 2 makes this lookup throw IndexOutOfBoundsException.
        view.setImageResource(arrImages[position])
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_onboarding_image
    }

}
