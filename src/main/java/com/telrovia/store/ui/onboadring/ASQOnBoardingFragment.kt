/*
 * Fills one onboarding page's title, description and pictures according to the page index it was
 * created with. initView depends on position having been read from the POSITION argument by
 * initViews, and if that has not happened it renders page 0. Each branch finds its views again
 * through requireView, so it must run after the view exists.
 */
package com.telrovia.store.ui.onboadring

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.telrovia.store.R
import com.telrovia.store.ui.mvibase.ASQBaseFragment
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayMediumTextView

class ASQOnBoardingFragment : ASQBaseFragment() {
    /**
     * Defaults to 0, so a fragment that has no POSITION argument shows the first page.
     */
    private var position = 0
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Both missing arguments and a missing key fall back to 0.
        position = arguments?.getInt("POSITION", 0) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // An index outside 0 to 2 matches no branch, and the layout keeps its inflated content.
        when (position) {
            0 -> {
                this.requireView().findViewById<ASQRalewayBoldTextView>(R.id.title).text = getActivityContext().getString(R.string.title_one)
                this.requireView().findViewById<ASQRalewayMediumTextView>(R.id.description).text = getActivityContext().getString(R.string.onboarding_description_one)
                // Only the first page shows image3, and the other pages hide it with gone so it
                // takes no space.
                this.requireView().findViewById<ImageView>(R.id.image3).visible()
                this.requireView().findViewById<ImageView>(R.id.image1).setImageResource(R.drawable.history_1)
                this.requireView().findViewById<ImageView>(R.id.image2).setImageResource(R.drawable.history_2)
                // If image1's parent is not a LinearLayout, this cast throws ClassCastException.
                val layoutParams = this.requireView().findViewById<ImageView>(R.id.image1).getLayoutParams() as LinearLayout.LayoutParams
                // image1 gets weight 1 here and 2 on pages 1 and 2, so its share of the row is
                // larger on those pages while the sibling weights stay the same.
                layoutParams.weight = 1f

            }
            1 -> {
                this.requireView().findViewById<ASQRalewayBoldTextView>(R.id.title).text = getActivityContext().getString(R.string.onboarding_title_two)
                this.requireView().findViewById<ASQRalewayMediumTextView>(R.id.description).text = getActivityContext().getString(R.string.onboarding_description_two)
                this.requireView().findViewById<ImageView>(R.id.image3).gone()
                this.requireView().findViewById<ImageView>(R.id.image1).setImageResource(R.drawable.history_4)
                this.requireView().findViewById<ImageView>(R.id.image2).setImageResource(R.drawable.history_5)
                val layoutParams = this.requireView().findViewById<ImageView>(R.id.image1).getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.weight = 2f
            }
            2 -> {
                // Pages 1 and 2 differ only in their title and description strings.
                this.requireView().findViewById<ASQRalewayBoldTextView>(R.id.title).text = getActivityContext().getString(R.string.onboarding_title_three)
                this.requireView().findViewById<ASQRalewayMediumTextView>(R.id.description).text = getActivityContext().getString(R.string.onboarding_description_three)
                this.requireView().findViewById<ImageView>(R.id.image3).gone()
                this.requireView().findViewById<ImageView>(R.id.image1).setImageResource(R.drawable.history_4)
                this.requireView().findViewById<ImageView>(R.id.image2).setImageResource(R.drawable.history_5)
                val layoutParams = this.requireView().findViewById<ImageView>(R.id.image1).getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.weight = 2f
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_onboarding
    }

}
