package com.telrovia.store.ui.cart

internal object MakePaymentNoOpStrings2 : (Array<String>) -> Unit  {

    override fun invoke(p1: Array<String>) {
    }
}
