/*
 * Connects the save view of the change-password fragment to savePasswordClick and later
 * disconnects it. The constructor finds the view in source, failing if the layout lacks it, and
 * sets a debouncing click listener that calls the target. unbind removes that listener, drops both
 * references and throws if called a second time.
 */
package com.telrovia.store.ui.password;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQChangePasswordFragment_ViewBinding implements Unbinder {
  private ASQChangePasswordFragment target;

  private View view7f09020e;

  public ASQChangePasswordFragment_ViewBinding(final ASQChangePasswordFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.save, "method 'savePasswordClick'");
    view7f09020e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePasswordClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQChangePasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f09020e.setOnClickListener(null);
    view7f09020e = null;
  }
}
