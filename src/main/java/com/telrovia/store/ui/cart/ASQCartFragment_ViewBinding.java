package com.telrovia.store.ui.cart;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

/**
 * Sends btn_explore and layoutSecureCheckout clicks to the cart fragment. unbind must run once,
 * after which the views are released.
 */
public final class ASQCartFragment_ViewBinding implements Unbinder {
  private ASQCartFragment target;

  private View view7f0a0178;

  private View view7f0a004c;

  public ASQCartFragment_ViewBinding(final ASQCartFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_explore, "method 'explore'");
    view7f0a0178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.explore();
      }
    });
    // A missing layoutSecureCheckout id throws, and the message names secureCheckout.
    view = Utils.findRequiredView(source, R.id.layoutSecureCheckout, "method 'secureCheckout'");
    view7f0a004c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.secureCheckout();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0178.setOnClickListener(null);
    view7f0a0178 = null;
    view7f0a004c.setOnClickListener(null);
    view7f0a004c = null;
  }
}
