/*
 * Routes taps on the filter fragment's imgFilterApply view to applyFilter on the target, and
 * unbind undoes that link.
 */
package com.telrovia.store.ui.filter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQFilterFragment_ViewBinding implements Unbinder {
  private ASQFilterFragment target;

  private View view2131361901;

  public ASQFilterFragment_ViewBinding(final ASQFilterFragment target, View source) {
    this.target = target;

    View view;
    // Throws when source lacks imgFilterApply; the layout must contain that id.
    view = Utils.findRequiredView(source, R.id.imgFilterApply, "method 'applyFilter'");
    view2131361901 = view;
    // The anonymous listener holds target, so the view keeps the fragment reachable until unbind
    // clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyFilter();
      }
    });
  }

  @Override
  public void unbind() {
    ASQFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener ends the view's hold on the fragment, and nulling the field lets the
    // view itself be collected.
    view2131361901.setOnClickListener(null);
    view2131361901 = null;
  }
}
