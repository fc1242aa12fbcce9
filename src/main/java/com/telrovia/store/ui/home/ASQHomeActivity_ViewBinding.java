/*
 * Binds the home activity's search_product view so that a tap calls setSearchClick on the target.
 * unbind removes the listener and drops the stored view and target.
 */
package com.telrovia.store.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQHomeActivity_ViewBinding implements Unbinder {
  private ASQHomeActivity target;

  private View view2131362615;

  public ASQHomeActivity_ViewBinding(ASQHomeActivity target) {
    // An activity passes its window's decor view as source, so the lookup succeeds only once the
    // content view holding search_product has been set.
    this(target, target.getWindow().getDecorView());
  }

  public ASQHomeActivity_ViewBinding(final ASQHomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_product, "method 'setSearchClick'");
    view2131362615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSearchClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQHomeActivity target = this.target;
    // Guards against a second unbind, because the first call sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131362615.setOnClickListener(null);
    view2131362615 = null;
  }
}
