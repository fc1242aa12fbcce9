/*
 * Routes clicks on the save-subscription button to target.saveSubscriptionClick. unbind detaches
 * the listener and clears both references, and a second unbind call throws.
 */
package com.telrovia.store.ui.profile.subscription;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQMySubscriptionFragment_ViewBinding implements Unbinder {
  private ASQMySubscriptionFragment target;

  private View view7f0a031f;

  public ASQMySubscriptionFragment_ViewBinding(final ASQMySubscriptionFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when saveMySubscription is missing from source, so a layout without
    // it fails at construction rather than on click.
    view = Utils.findRequiredView(source, R.id.saveMySubscription, "method 'saveSubscriptionClick'");
    view7f0a031f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveSubscriptionClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQMySubscriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a031f.setOnClickListener(null);
    view7f0a031f = null;
  }
}
