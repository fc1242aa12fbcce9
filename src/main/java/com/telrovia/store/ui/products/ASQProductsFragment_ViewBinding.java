/*
 * Connects the filter and sort views of the products fragment to filterClick and sortClick and
 * later disconnects them. The constructor finds both views in source, failing if either is
 * missing, and sets debouncing listeners that call the target. unbind clears both listeners and
 * references and throws when the bindings were already cleared.
 */
package com.telrovia.store.ui.products;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQProductsFragment_ViewBinding implements Unbinder {
  private ASQProductsFragment target;

  private View view7f090273;

  private View view7f090274;

  public ASQProductsFragment_ViewBinding(final ASQProductsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.filterLay, "method 'filterClick'");
    view7f090273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sortLay, "method 'sortClick'");
    view7f090274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQProductsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the views makes the next unbind throw at the check above.
    this.target = null;

    view7f090273.setOnClickListener(null);
    view7f090273 = null;
    view7f090274.setOnClickListener(null);
    view7f090274 = null;
  }
}
