/*
 * Binds the onboarding activity's btnNext view so each tap calls btnNextClick on the target.
 * unbind removes that listener and drops the view and target references.
 */
package com.telrovia.store.ui.onboadring;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQOnBoardingActivity_ViewBinding implements Unbinder {
  private ASQOnBoardingActivity target;

  private View view2131361957;

  public ASQOnBoardingActivity_ViewBinding(ASQOnBoardingActivity target) {
    // The decor view is the search root, so this must be called after the activity's layout is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ASQOnBoardingActivity_ViewBinding(final ASQOnBoardingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'btnNextClick'");
    view2131361957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQOnBoardingActivity target = this.target;
    // Throws on a repeated unbind, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131361957.setOnClickListener(null);
    view2131361957 = null;
  }
}
