/*
 * Collects a gift message from the text field and sends it through the cart controller for one
 * checkout item, then closes the screen once the save is confirmed. The save button calls
 * saveGiftMessageClick, which builds and sends the request. processState then drives the loading
 * indicator and reacts to the result.
 */
package com.telrovia.store.ui.cart

import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.telrovia.store.R
import com.telrovia.store.network.request.cart.ASQGiftMessageRequest
import com.telrovia.store.network.request.cart.GiftMessage
import com.telrovia.store.ui.cart.mvi.ASQCartController
import com.telrovia.store.ui.cart.mvi.ASQCartIntent
import com.telrovia.store.ui.cart.mvi.ASQCartState
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils

/**
 * Screen 113: saves a gift message on the checkout item whose id comes as ITEM_ID. The saved
 * customer is both sender and recipient.
 */
class ASQAddGiftMessageFragment :
    ASQBaseViewModelFragment<ASQCartIntent, ASQCartState, ASQCartController>(ASQCartController::class.java) {
    override fun getLayoutId(): Int {
        return R.layout.fragment_cart_add_gift_message
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.saveGiftMessage).setOnClickListener { saveGiftMessageClick() }
    }

    override fun onViewModelReady() {}

    override fun processState(state: ASQCartState) {
        // Cart states not matched here are ignored by this screen.
        when (state) {
            is ASQCartState.Loading -> requestDidStart()
            is ASQCartState.Failure -> {
                // Every failure ends loading, but the toast appears only when the state asks for
                // it.
                if (state.needToShow)
                    showToast(state.failureResponse)
                requestDidFinish()
            }
            is ASQCartState.ApplyGiftMessage -> {
                requestDidFinish()
                // An unsaved result only ends loading and leaves the screen open.
                if (state.isSaved) {
                    showToast(getString(R.string.gift_message_saved))
                    activityContext.finish()
                }
            }
        }
    }

    /**
     * A blank message shows the check toast and sends nothing.
     */
    private fun saveGiftMessageClick() {
        val message = ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.giftMessage))
        if (message == null) {
            showToast(getString(R.string.validation_message))
            return
        }
        // Null name parts are dropped before joining, so a first name "Ana" with no last name
        // gives "Ana" with no trailing space.
        val customer = listOfNotNull(ASQPreference.getFirstName(activityContext), ASQPreference.getLastName(activityContext)).joinToString(" ")
        // If ITEM_ID is absent, or there are no arguments at all, item id 0 is sent.
        invokeIntent(ASQCartIntent.ApplyGiftMessage(arguments?.getInt("ITEM_ID") ?: 0, ASQGiftMessageRequest(GiftMessage(customer, customer, message))))
    }
}
