/*
 * Closes the given OK/cancel dialog, then sends the checkout fragment a RemoveCouponIntent, which
 * carries no coupon code.
 */
package com.telrovia.store.ui.cart

import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.ui.cart.mvi.ASQCartIntent

class ASQCartCheckOutFragmentRemoveCouponAction(private val dialog: ASQOkCancelDialog, private val fragment: ASQCartCheckOutFragment): Function0<Unit> {
    override fun invoke() {
        dialog.dismissDialog()
        fragment.invokeIntent(ASQCartIntent.RemoveCouponIntent)
    }
}
