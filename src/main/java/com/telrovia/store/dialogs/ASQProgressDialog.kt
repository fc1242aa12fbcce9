package com.telrovia.store.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.telrovia.store.R

class ASQProgressDialog(context: Context) : Dialog(context) {

    /**
     * The title feature must be requested before setContentView, or Android throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // no title for this dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // transparent background
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        super.onCreate(savedInstanceState)

        // set dialog content - layout
        setContentView(R.layout.dialog_progress)

        // non-cancelable dialog
        setCancelable(false)


        // dim amount: 0 -> no dimming | 1 -> fully dark
        val layoutParams = window?.attributes?.apply {
            dimAmount = 0f
        }
        // Assigning the attributes back makes the window apply the new dim amount.
        window?.attributes = layoutParams

    }

}
