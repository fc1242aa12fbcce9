/*
 * Wires an ASQForgotPasswordActivity's forgotPassword and back views to its forgotPasswordClick
 * and backClick methods through debounced Butterknife click listeners, and undoes that wiring in
 * unbind. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one accepts any root view. unbind may run only once, since it clears target and a
 * second call throws.
 */
package com.telrovia.store.ui.register.forgotpassword;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQForgotPasswordActivity_ViewBinding implements Unbinder {
  private ASQForgotPasswordActivity target;

  private View forgotPasswordView;

  private View backView;

  /**
   * The decor view holds the layout's views only after the activity's content view is set, so the
   * required lookups need that to have happened first.
   */
  public ASQForgotPasswordActivity_ViewBinding(ASQForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ASQForgotPasswordActivity_ViewBinding(final ASQForgotPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.forgotPassword, "method 'forgotPasswordClick'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'backClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQForgotPasswordActivity target = this.target;
    // A null target marks a binding that is already released, so a second unbind fails loudly
    // instead of touching fields that are now null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
