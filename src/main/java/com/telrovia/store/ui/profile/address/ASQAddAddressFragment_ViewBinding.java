/*
 * Connects the add-address fragment to its layout. The constructor finds the save button and the
 * mobile field in source and gives them a click listener and a text watcher that call back into
 * target. unbind detaches both listeners and clears every reference. unbind may run only once; the
 * null check on target makes a second call throw.
 */
package com.telrovia.store.ui.profile.address;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQAddAddressFragment_ViewBinding implements Unbinder {
  private ASQAddAddressFragment target;

  private View view7f0a031d;

  private View view7f0a023a;

  /**
   * Kept so unbind can pass this same watcher instance to removeTextChangedListener, because a
   * fresh instance would not match the registered one.
   */
  private TextWatcher view7f0a023aTextWatcher;

  public ASQAddAddressFragment_ViewBinding(final ASQAddAddressFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.saveAddress, "method 'saveAddressClick'");
    view7f0a031d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile, "method 'mobileTextBeforeChange'");
    view7f0a023a = view;
    view7f0a023aTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards anything: each edit hands the field's current text to
        // target.
        target.mobileTextBeforeChange(p0);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a023aTextWatcher);
  }

  @Override
  public void unbind() {
    ASQAddAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a031d.setOnClickListener(null);
    view7f0a031d = null;
    ((TextView) view7f0a023a).removeTextChangedListener(view7f0a023aTextWatcher);
    view7f0a023aTextWatcher = null;
    view7f0a023a = null;
  }
}
