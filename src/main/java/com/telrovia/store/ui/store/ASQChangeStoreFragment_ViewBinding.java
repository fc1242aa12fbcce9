/*
 * Routes clicks on the btnContinue view of an ASQChangeStoreFragment to its
 * selectStoreContinueClick method, and detaches that listener on unbind. It uses the same id and
 * handler name as the select-store activity binding in this package, but it takes its root view
 * from the caller.
 */
package com.telrovia.store.ui.store;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQChangeStoreFragment_ViewBinding implements Unbinder {
  private ASQChangeStoreFragment target;

  private View selectStoreContinueView;

  public ASQChangeStoreFragment_ViewBinding(ASQChangeStoreFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'selectStoreContinueClick'");
    selectStoreContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectStoreContinueClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQChangeStoreFragment target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    selectStoreContinueView.setOnClickListener(null);
    selectStoreContinueView = null;
  }
}
