/*
 * Wires the login activity's five tappable views to handlers on the target: loginSubmit,
 * forgotPassword, signUp, continueAsGuest, and the backIv view, which calls backClick. The
 * constructor finds each view under source in that order, stores it in its own field and attaches
 * a debouncing listener. unbind clears the listener and the field for each view in the same order.
 * The single-argument constructor searches the window's decor view.
 */
package com.telrovia.store.ui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQLoginActivity_ViewBinding implements Unbinder {
  private ASQLoginActivity target;

  private View view2131362318;

  private View view2131362191;

  private View view2131362641;

  private View view2131362064;

  private View view2131361918;

  public ASQLoginActivity_ViewBinding(ASQLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ASQLoginActivity_ViewBinding(final ASQLoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent, which leaves the views bound before it with live
    // listeners and returns no binding that could unbind them.
    View view;
    view = Utils.findRequiredView(source, R.id.loginSubmit, "method 'loginSubmit'");
    view2131362318 = view;
    // Because of debouncing, a fast double tap on loginSubmit calls loginSubmit once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotPassword, "method 'forgotPasswordClick'");
    view2131362191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signUp, "method 'signUpClick'");
    view2131362641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.continueAsGuest, "method 'continueAsGuestClick'");
    view2131362064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueAsGuestClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backIv, "method 'backClick'");
    view2131361918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQLoginActivity target = this.target;
    // A second unbind call lands here, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed so that the views stop holding the activity through the captured
    // target.
    view2131362318.setOnClickListener(null);
    view2131362318 = null;
    view2131362191.setOnClickListener(null);
    view2131362191 = null;
    view2131362641.setOnClickListener(null);
    view2131362641 = null;
    view2131362064.setOnClickListener(null);
    view2131362064 = null;
    view2131361918.setOnClickListener(null);
    view2131361918 = null;
  }
}
