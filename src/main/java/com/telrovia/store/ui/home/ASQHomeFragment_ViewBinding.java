/*
 * Binds three view-all entries on the home fragment, viewAllCategories, viewAllProductLine and
 * viewAllBrands, each to its own method on the target. The constructor looks each one up under
 * source in that order and keeps it in its own field. unbind clears the listeners and fields in
 * the same order. A missing id throws at its own lookup, so any views found before it already have
 * listeners when a later lookup fails.
 */
package com.telrovia.store.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQHomeFragment_ViewBinding implements Unbinder {
  private ASQHomeFragment target;

  private View view2131362822;

  private View view2131362823;

  private View view2131362821;

  public ASQHomeFragment_ViewBinding(final ASQHomeFragment target, View source) {
    this.target = target;

    // One local is reused for all three lookups, and only the fields keep each view after the
    // constructor returns.
    View view;
    view = Utils.findRequiredView(source, R.id.viewAllCategories, "method 'viewAllCategories'");
    view2131362822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAllCategories();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewAllProductLine, "method 'viewAllProductLine'");
    view2131362823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAllProductLine();
      }
    });
    // The viewAllBrands view calls viewAllBrand, in the singular.
    view = Utils.findRequiredView(source, R.id.viewAllBrands, "method 'viewAllBrand'");
    view2131362821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAllBrand();
      }
    });
  }

  @Override
  public void unbind() {
    ASQHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131362822.setOnClickListener(null);
    view2131362822 = null;
    view2131362823.setOnClickListener(null);
    view2131362823 = null;
    view2131362821.setOnClickListener(null);
    view2131362821 = null;
  }
}
