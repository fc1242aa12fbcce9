/*
 * Connects an ASQViewStoresFragment's btn_map_view and btn_list_view buttons to btnMapViewClick
 * and btnListViewClick through debounced Butterknife listeners; unbind detaches both and drops the
 * stored references. The ids and handler names match those in the pick-from-store binding, which
 * adds a close-details view. A missing required view throws during construction, and unbind throws
 * if it is run twice.
 */
package com.telrovia.store.ui.viewstores;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQViewStoresFragment_ViewBinding implements Unbinder {
  private ASQViewStoresFragment target;

  private View mapViewButton;

  private View listViewButton;

  public ASQViewStoresFragment_ViewBinding(ASQViewStoresFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_map_view, "method 'btnMapViewClick'");
    mapViewButton = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession after one it has
    // just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMapViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_list_view, "method 'btnListViewClick'");
    listViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnListViewClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQViewStoresFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    mapViewButton.setOnClickListener(null);
    mapViewButton = null;
    listViewButton.setOnClickListener(null);
    listViewButton = null;
  }
}
