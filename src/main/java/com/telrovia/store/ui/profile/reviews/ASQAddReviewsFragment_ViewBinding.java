/*
 * Hooks the submit button to target.submitReviewClick through a debounced click listener and
 * undoes this in unbind, which throws if the bindings were already cleared.
 */
package com.telrovia.store.ui.profile.reviews;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQAddReviewsFragment_ViewBinding implements Unbinder {
  private ASQAddReviewsFragment target;

  private View view7f0a0392;

  public ASQAddReviewsFragment_ViewBinding(final ASQAddReviewsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.submitBtn, "method 'submitReviewClick'");
    view7f0a0392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitReviewClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQAddReviewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the view is touched, so any later unbind call hits the check above.
    this.target = null;

    // Removing the listener releases the anonymous class and, with it, the target it captured.
    view7f0a0392.setOnClickListener(null);
    view7f0a0392 = null;
  }
}
