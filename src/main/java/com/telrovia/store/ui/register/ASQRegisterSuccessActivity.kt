/*
 * Shows the screen after sign-up and sends the user to login. The sign-in button and the back
 * control both call goToLogin. It closes this task's activities with the same affinity, starts the
 * login screen and plays the enter animation.
 */
package com.telrovia.store.ui.register

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.telrovia.store.R
import com.telrovia.store.ui.login.ASQLoginActivity
import com.telrovia.store.ui.mvibase.ASQBaseActivity
import com.telrovia.store.utils.ASQUtils
import kotlinx.android.synthetic.main.activity_register_success.*

class ASQRegisterSuccessActivity : ASQBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_register_success

    override fun initViews(savedInstanceState: Bundle?) {
        ASQUtils.setValueToView(header, activityContext.resources.getString(R.string.sign_up))

        signIn?.setOnClickListener {
            goToLogin()
        }

        back?.setOnClickListener {
            goToLogin()
        }
    }

    private fun goToLogin(){
        // finishAffinity finishes this activity and the ones under it with the same affinity
        // first, so login starts as the new root and back cannot return to the sign-up screens.
        ActivityCompat.finishAffinity(this)
        startActivity(Intent(activityContext, ASQLoginActivity::class.java))
        setEnterAnimation(this)
    }
}
