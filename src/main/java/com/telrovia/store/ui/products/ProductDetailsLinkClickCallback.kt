/*
 * Implements the ASQUtils link-click callback for the product details screen.
 */
package com.telrovia.store.ui.products

import com.telrovia.store.utils.ASQUtils

class ProductDetailsLinkClickCallback : ASQUtils.ANLinkClickCallback {
    override fun onClick(title: String?, url: String?) {

    }
}
