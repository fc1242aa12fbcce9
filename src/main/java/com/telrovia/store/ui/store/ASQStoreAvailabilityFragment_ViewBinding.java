/*
 * Binds four views of an ASQStoreAvailabilityFragment: three distance buttons (bt5km, bt10km,
 * bt20km) that all call onDistanceSelected, and btSearch, which calls onSearchClick. Each listener
 * is a debounced Butterknife listener, and each view is kept in its own field so that unbind can
 * detach all four. Construction throws if any of the four ids is missing from the supplied root.
 */
package com.telrovia.store.ui.store;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQStoreAvailabilityFragment_ViewBinding implements Unbinder {
  private ASQStoreAvailabilityFragment target;

  private View distanceFirstView;

  private View distanceSecondView;

  private View distanceThirdView;

  private View searchView;

  public ASQStoreAvailabilityFragment_ViewBinding(ASQStoreAvailabilityFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt5km, "method 'onDistanceSelected'");
    distanceFirstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three distance buttons share this one handler, so passing p0 lets it tell which
        // button was tapped.
        target.onDistanceSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt10km, "method 'onDistanceSelected'");
    distanceSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDistanceSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt20km, "method 'onDistanceSelected'");
    distanceThirdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDistanceSelected(p0);
      }
    });
    // Unlike the distance buttons, the search handler receives no view argument.
    view = Utils.findRequiredView(source, R.id.btSearch, "method 'onSearchClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQStoreAvailabilityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before the listeners are removed, the binding counts as released
    // even if a later step throws.
    this.target = null;

    distanceFirstView.setOnClickListener(null);
    distanceFirstView = null;
    distanceSecondView.setOnClickListener(null);
    distanceSecondView = null;
    distanceThirdView.setOnClickListener(null);
    distanceThirdView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
