/*
 * A stateless singleton that fits any callback typed to take an ASQDeliveryTime and its nested
 * Time.
 */
package com.telrovia.store.ui.cart

import com.telrovia.store.model.ASQDeliveryTime

object ASQCartCheckOutFragmentSetDeliveryTimeFunction : (ASQDeliveryTime, ASQDeliveryTime.Time) -> Unit {
    override fun invoke(asqDeliveryTime: ASQDeliveryTime, time: ASQDeliveryTime.Time) {

    }
}
