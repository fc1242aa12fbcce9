/*
 * Shows one banner image read from the serialized "BANNER_DATA" argument and passes taps on it to
 * a caller-supplied callback. The banner is read in initViews; initData, run from onViewCreated,
 * then loads its image into banner_image, using bannerImageError as the fallback view, and wires
 * the click. Without that argument nothing is loaded and no listener is set.
 */
package com.telrovia.store.ui.home

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.telrovia.store.R
import com.telrovia.store.network.response.banner.ASQBanner
import com.telrovia.store.ui.mvibase.ASQBaseFragment
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.loadWithErrorImageView

class ASQHomeBannerFragment : ASQBaseFragment() {

    private var bannerData: ASQBanner? = null
    private var bannerItemClick: ((ASQBanner) -> Unit)? = null
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // A value under this key that is not an ASQBanner makes the cast throw
            // ClassCastException.
            it.getSerializable("BANNER_DATA")?.let { serializable ->
                bannerData = serializable as ASQBanner
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        bannerData?.let { banner ->
            val view: ImageView = requireView().findViewById(R.id.banner_image)
            loadWithErrorImageView(
                view,
                activityContext as Context,
                banner.image,
                requireView().findViewById<ImageView>(
                    R.id.bannerImageError
                )
            )
            requireView().findViewById<ImageView>(R.id.banner_image).setOnClickListener {
                if (ASQUtils.singleClick()) {
                    // The callback is read when the tap happens, so a listener set after the view
                    // exists still fires; with none set, the tap does nothing.
                    bannerItemClick?.invoke(bannerData!!)
                }
            }
        }

    }

    fun setOnItemClickListener(bannerItemClick: ((ASQBanner) -> Unit)? = null) {
        this.bannerItemClick = bannerItemClick
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_banner
    }

}
