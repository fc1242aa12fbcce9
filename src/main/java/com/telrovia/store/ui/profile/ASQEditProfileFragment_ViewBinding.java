/*
 * Connects the saveButtonEdit view of the edit-profile fragment to saveClick and later disconnects
 * it. The constructor finds the view in source, failing if it is missing, and sets a debouncing
 * listener that calls the target. unbind removes the listener, nulls both references and throws if
 * run again.
 */
package com.telrovia.store.ui.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQEditProfileFragment_ViewBinding implements Unbinder {
  private ASQEditProfileFragment target;

  private View view7f09021a;

  public ASQEditProfileFragment_ViewBinding(final ASQEditProfileFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.saveButtonEdit, "method 'saveClick'");
    view7f09021a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQEditProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f09021a.setOnClickListener(null);
    view7f09021a = null;
  }
}
