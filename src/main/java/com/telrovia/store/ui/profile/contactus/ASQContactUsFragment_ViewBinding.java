/*
 * Binds the contact-us fragment. Clicks on the send button reach target.sendContactUsClick, and
 * each edit of the phone number field passes its current text to target.mobileTextBeforeChange.
 * Both listeners capture target, so unbind detaches them, nulls every field and throws if called
 * again.
 */
package com.telrovia.store.ui.profile.contactus;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQContactUsFragment_ViewBinding implements Unbinder {
  private ASQContactUsFragment target;

  private View view7f0a0341;

  private View view7f0a02a3;

  private TextWatcher view7f0a02a3TextWatcher;

  public ASQContactUsFragment_ViewBinding(final ASQContactUsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if sendCommentButton is absent from source; the description string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.sendCommentButton, "method 'sendContactUsClick'");
    view7f0a0341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendContactUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneNumber, "method 'mobileTextBeforeChange'");
    // The view is cast to TextView when the watcher is added, which throws ClassCastException if
    // phoneNumber is any other kind of view.
    view7f0a02a3 = view;
    view7f0a02a3TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.mobileTextBeforeChange(p0);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a02a3TextWatcher);
  }

  @Override
  public void unbind() {
    ASQContactUsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a0341.setOnClickListener(null);
    view7f0a0341 = null;
    ((TextView) view7f0a02a3).removeTextChangedListener(view7f0a02a3TextWatcher);
    view7f0a02a3TextWatcher = null;
    view7f0a02a3 = null;
  }
}
