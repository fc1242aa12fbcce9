/*
 * Wires an ASQPickFromStoreFragment's map-view and list-view buttons to btnMapViewClick and
 * btnListViewClick, and its ivCloseDetails view to closeBottomDetails, each through a debounced
 * Butterknife listener. All three views are held in fields so that unbind can clear their
 * listeners and references after it releases the fragment. Construction throws on the first
 * missing id, and unbind throws when it is called a second time.
 */
package com.telrovia.store.ui.viewstores;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQPickFromStoreFragment_ViewBinding implements Unbinder {
  private ASQPickFromStoreFragment target;

  private View mapViewButton;

  private View listViewButton;

  private View closeBottomDetailsView;

  public ASQPickFromStoreFragment_ViewBinding(ASQPickFromStoreFragment target, View source) {
    this.target = target;

    View view;
    // Same ids and handler names as the view-stores binding. Both fragments' layouts must
    // therefore define btn_map_view and btn_list_view, or lookup throws.
    view = Utils.findRequiredView(source, R.id.btn_map_view, "method 'btnMapViewClick'");
    mapViewButton = view;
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
    // This third view is what this binding adds beyond the view-stores binding, so this layout
    // also needs ivCloseDetails.
    view = Utils.findRequiredView(source, R.id.ivCloseDetails, "method 'closeBottomDetails'");
    closeBottomDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeBottomDetails();
      }
    });
  }

  @Override
  public void unbind() {
    ASQPickFromStoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view is detached independently, so the order of these removals does not matter.
    mapViewButton.setOnClickListener(null);
    mapViewButton = null;
    listViewButton.setOnClickListener(null);
    listViewButton = null;
    closeBottomDetailsView.setOnClickListener(null);
    closeBottomDetailsView = null;
  }
}
