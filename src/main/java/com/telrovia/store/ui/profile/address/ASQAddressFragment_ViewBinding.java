/*
 * Wires the address list's add-new-address button to target.addNewAddressClick through a debounced
 * click listener. unbind later removes that listener and drops the stored view and target, so the
 * view no longer reaches the fragment.
 */
package com.telrovia.store.ui.profile.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQAddressFragment_ViewBinding implements Unbinder {
  private ASQAddressFragment target;

  private View view7f0a0049;

  public ASQAddressFragment_ViewBinding(final ASQAddressFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.addNewAddress, "method 'addNewAddressClick'");
    view7f0a0049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewAddressClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQAddressFragment target = this.target;
    // Because target is cleared first, a repeated unbind fails here instead of touching the view
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a0049.setOnClickListener(null);
    view7f0a0049 = null;
  }
}
