package com.telrovia.store.ui.cart

import com.fondesa.kpermissions.request.runtime.nonce.PermissionNonce

internal object MakePaymentNoOpPermissions : (Array<String>, PermissionNonce) -> Unit {
    override fun invoke(p1: Array<String>, p2: PermissionNonce) {
    }

}
