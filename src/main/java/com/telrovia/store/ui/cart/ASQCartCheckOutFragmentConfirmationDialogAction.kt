/*
 * Closes the given OK/cancel dialog, then sends the checkout fragment a DeleteGiftCardCode intent
 * for the gift card code passed in.
 */
package com.telrovia.store.ui.cart

import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.ui.cart.mvi.ASQCartIntent

class ASQCartCheckOutFragmentConfirmationDialogAction(private val dialog: ASQOkCancelDialog, private val fragment: ASQCartCheckOutFragment, private val coupon: String): Function0<Unit> {
    override fun invoke() {
        dialog.dismissDialog()
        fragment.invokeIntent(ASQCartIntent.DeleteGiftCardCode(coupon))
    }
}
