package com.telrovia.store.ui.cart

import android.os.Bundle
import android.view.View

import com.telrovia.store.R
import com.telrovia.store.ui.mvibase.ASQBaseFragment

/**
 * Screen backed by fragment_cart_add_gift_message; initViews binds nothing.
 */
class ASQAddGiftMessageFragment: ASQBaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_cart_add_gift_message
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {

    }
}
