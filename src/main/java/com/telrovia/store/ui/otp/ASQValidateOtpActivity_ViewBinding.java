/*
 * Routes taps on the OTP validation activity's next view to validateOtpClick on the target. unbind
 * removes the listener and clears the stored view and target.
 */
package com.telrovia.store.ui.otp;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQValidateOtpActivity_ViewBinding implements Unbinder {
  private ASQValidateOtpActivity target;

  private View view2131362814;

  public ASQValidateOtpActivity_ViewBinding(ASQValidateOtpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ASQValidateOtpActivity_ViewBinding(final ASQValidateOtpActivity target, View source) {
    this.target = target;

    View view;
    // The view id is next while the handler is validateOtpClick, and the quoted method name
    // appears in the exception if next is not found under source.
    view = Utils.findRequiredView(source, R.id.next, "method 'validateOtpClick'");
    view2131362814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateOtpClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQValidateOtpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, taps on next no longer reach the activity.
    view2131362814.setOnClickListener(null);
    view2131362814 = null;
  }
}
