/*
 * Function object taking permission names and a PermissionNonce; its call ignores both and does
 * nothing.
 */
package com.telrovia.store.ui.cart

import com.fondesa.kpermissions.request.runtime.nonce.PermissionNonce

internal object MakePaymentNoOpCheckoutRationale : (Array<String>, PermissionNonce) -> Unit {
    override fun invoke(permissions: Array<String>, nonce: PermissionNonce) {
    }

}
