/*
 * Sends clicks on the earning-points rules view to target.howToEarnClick. In unbind it removes
 * that listener and clears the view and target references, and unbind may run only once.
 */
package com.telrovia.store.ui.profile.loyalty;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQLoyaltyFragment_ViewBinding implements Unbinder {
  private ASQLoyaltyFragment target;

  private View view7f0a01b9;

  public ASQLoyaltyFragment_ViewBinding(final ASQLoyaltyFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.earningPointsRules, "method 'howToEarnClick'");
    view7f0a01b9 = view;
    // The debouncing listener drops repeat clicks that arrive before it resets, so a quick double
    // tap yields one howToEarnClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.howToEarnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQLoyaltyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a01b9.setOnClickListener(null);
    view7f0a01b9 = null;
  }
}
