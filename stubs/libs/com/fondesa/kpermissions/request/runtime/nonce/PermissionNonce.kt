// Stand-in for kpermissions' PermissionNonce, which the served kpermissions 3.3.0 no longer has:
// a one-shot token that lets a rationale request the permissions again.
package com.fondesa.kpermissions.request.runtime.nonce

interface PermissionNonce {
    fun use()
}
