/*
 * Connects the cancelBtn and closeLayout views of an ASQProductSearchActivity to its cancelClick
 * and closeLayoutClick methods through debounced Butterknife click listeners. Construction looks
 * up both views, throwing if either is absent, and keeps them in fields so unbind can detach the
 * listeners and drop the references. unbind releases the activity reference first and may be
 * called only once.
 */
package com.telrovia.store.ui.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQProductSearchActivity_ViewBinding implements Unbinder {
  private ASQProductSearchActivity target;

  private View cancelView;

  private View closeLayoutView;

  public ASQProductSearchActivity_ViewBinding(ASQProductSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ASQProductSearchActivity_ViewBinding(final ASQProductSearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLayout, "method 'closeLayoutClick'");
    closeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQProductSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The anonymous handlers capture the activity, so removing them keeps these views from holding
    // it after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;
  }
}
