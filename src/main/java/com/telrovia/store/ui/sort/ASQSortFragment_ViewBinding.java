/*
 * Binds the applySort view of an ASQSortFragment to its applyClick method with a debounced
 * Butterknife click listener, and removes that listener in unbind. Callers pass the root view to
 * search. A missing applySort view throws during construction, and unbind throws if it is run
 * twice.
 */
package com.telrovia.store.ui.sort;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQSortFragment_ViewBinding implements Unbinder {
  private ASQSortFragment target;

  private View applyView;

  public ASQSortFragment_ViewBinding(ASQSortFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.applySort, "method 'applyClick'");
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQSortFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    applyView.setOnClickListener(null);
    applyView = null;
  }
}
