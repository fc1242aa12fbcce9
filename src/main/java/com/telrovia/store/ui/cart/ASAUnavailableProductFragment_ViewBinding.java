/*
 * Binds two required views of the unavailable-product screen to fragment methods and later
 * detaches them. The constructor looks up each view in source, stores it in a field and attaches a
 * click listener. unbind clears target first, so a second call throws before it touches the view
 * fields.
 */
package com.telrovia.store.ui.cart;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

/**
 * Sends explore and secureCheckout clicks to the fragment. Call unbind exactly once to detach
 * both listeners.
 */
public final class ASAUnavailableProductFragment_ViewBinding implements Unbinder {
  private ASAUnavailableProductFragment target;

  private View view7f0a0178;

  private View view7f0a004c;

  public ASAUnavailableProductFragment_ViewBinding(final ASAUnavailableProductFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.explore, "method 'explore'");
    view7f0a0178 = view;
    // The listener calls the constructor's target parameter, not the field, so only
    // setOnClickListener(null) in unbind stops clicks from reaching the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.explore();
      }
    });
    view = Utils.findRequiredView(source, R.id.secureCheckout, "method 'secureCheckout'");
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0178.setOnClickListener(null);
    view7f0a0178 = null;
    view7f0a004c.setOnClickListener(null);
    view7f0a004c = null;
  }
}
