/*
 * Routes clicks on the btnContinue view of an ASQSelectStoreActivity to its
 * selectStoreContinueClick method through a debounced Butterknife listener, and removes that
 * listener on unbind. The view field exists so that unbind can reach the same view again. After
 * unbind, both that field and target are null, and a second call throws.
 */
package com.telrovia.store.ui.store;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQSelectStoreActivity_ViewBinding implements Unbinder {
  private ASQSelectStoreActivity target;

  private View selectStoreContinueView;

  public ASQSelectStoreActivity_ViewBinding(ASQSelectStoreActivity target) {
    // The decor view contains btnContinue only once the activity's layout is attached.
    this(target, target.getWindow().getDecorView());
  }

  public ASQSelectStoreActivity_ViewBinding(final ASQSelectStoreActivity target, View source) {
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
    ASQSelectStoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    selectStoreContinueView.setOnClickListener(null);
    selectStoreContinueView = null;
  }
}
