/*
 * Connects the viewAllClick view of a sub-category fragment to its getAllProducts method. The
 * constructor finds the view under source and attaches a listener. unbind removes that listener
 * and clears both stored references, and may be called only once for each binding.
 */
package com.telrovia.store.ui.category;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQSubCategoryFragment_ViewBinding implements Unbinder {
  private ASQSubCategoryFragment target;

  private View view2131362703;

  public ASQSubCategoryFragment_ViewBinding(final ASQSubCategoryFragment target, View source) {
    this.target = target;

    View view;
    // Throws when source lacks viewAllClick, naming getAllProducts in the error message.
    view = Utils.findRequiredView(source, R.id.viewAllClick, "method 'getAllProducts'");
    view2131362703 = view;
    // The debouncing listener ignores a second tap that arrives before the first is handled, so a
    // double tap calls getAllProducts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getAllProducts();
      }
    });
  }

  @Override
  public void unbind() {
    ASQSubCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131362703.setOnClickListener(null);
    view2131362703 = null;
  }
}
