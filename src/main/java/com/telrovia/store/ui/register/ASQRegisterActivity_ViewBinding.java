/*
 * Binds the registration screen's views to the activity. A terms checkbox, three buttons and four
 * text fields are looked up in source, and each gets a listener that forwards to a target method.
 * The checkbox passes its button and checked state, the buttons use debounced click listeners, and
 * all four fields report their current text through firstNameTextChange. The views and watchers
 * are kept in fields because unbind needs the same objects to detach the listeners; it then nulls
 * everything and throws if called twice.
 */
package com.telrovia.store.ui.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQRegisterActivity_ViewBinding implements Unbinder {
  private ASQRegisterActivity target;

  private View view7f0a00e3;

  private View view7f0a0350;

  private View view7f0a0351;

  private View view7f0a007e;

  private View view7f0a0187;

  private TextWatcher view7f0a0187TextWatcher;

  private View view7f0a0213;

  private TextWatcher view7f0a0213TextWatcher;

  private View view7f0a03f8;

  private TextWatcher view7f0a03f8TextWatcher;

  private View view7f0a03fb;

  private TextWatcher view7f0a03fbTextWatcher;

  /**
   * Uses the activity window's decor view as the lookup root, so every bound id must already be in
   * the content of that window when this runs.
   */
  public ASQRegisterActivity_ViewBinding(ASQRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ASQRegisterActivity_ViewBinding(final ASQRegisterActivity target, View source) {
    this.target = target;

    View view;
    // The cast below throws ClassCastException unless checkboxTermsAndConditions is a
    // CompoundButton; the description string is only used in the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.checkboxTermsAndConditions, "method 'checkboxTermsAndConditionCheckChange'");
    view7f0a00e3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Runs on every checked-state change, including programmatic setChecked calls, with the
        // new state in p1.
        target.checkboxTermsAndConditionCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.signIn, "method 'signInClick'");
    view7f0a0350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInClick();
      }
    });
    // Each button gets its own debounced listener; repeat taps that arrive before the debounce
    // resets are dropped, so one double tap does not run signUpClick twice.
    view = Utils.findRequiredView(source, R.id.signUp, "method 'signUpClick'");
    view7f0a0351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "method 'backClick'");
    view7f0a007e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.firstName, "method 'firstNameTextChange'");
    view7f0a0187 = view;
    // Only onTextChanged forwards; beforeTextChanged and afterTextChanged are empty, so target
    // sees the text after each change but never the Editable.
    view7f0a0187TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.firstNameTextChange(p0);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0187TextWatcher);
    // lstName, userEmail and userPassword below are wired like firstName, each with its own
    // watcher instance that calls firstNameTextChange with that field's text.
    view = Utils.findRequiredView(source, R.id.lstName, "method 'firstNameTextChange'");
    view7f0a0213 = view;
    view7f0a0213TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.firstNameTextChange(p0);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0213TextWatcher);
    view = Utils.findRequiredView(source, R.id.userEmail, "method 'firstNameTextChange'");
    view7f0a03f8 = view;
    view7f0a03f8TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.firstNameTextChange(p0);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a03f8TextWatcher);
    view = Utils.findRequiredView(source, R.id.userPassword, "method 'firstNameTextChange'");
    view7f0a03fb = view;
    view7f0a03fbTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.firstNameTextChange(p0);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a03fbTextWatcher);
  }

  /**
   * Detaches in the same order as binding: checkbox, then buttons, then text fields.
   */
  @Override
  public void unbind() {
    ASQRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind throws above before any view field, already null, is
    // dereferenced.
    this.target = null;

    ((CompoundButton) view7f0a00e3).setOnCheckedChangeListener(null);
    view7f0a00e3 = null;
    view7f0a0350.setOnClickListener(null);
    view7f0a0350 = null;
    view7f0a0351.setOnClickListener(null);
    view7f0a0351 = null;
    view7f0a007e.setOnClickListener(null);
    view7f0a007e = null;
    ((TextView) view7f0a0187).removeTextChangedListener(view7f0a0187TextWatcher);
    // Removal above needed the stored instance; only now can the watcher field be dropped.
    view7f0a0187TextWatcher = null;
    view7f0a0187 = null;
    ((TextView) view7f0a0213).removeTextChangedListener(view7f0a0213TextWatcher);
    view7f0a0213TextWatcher = null;
    view7f0a0213 = null;
    ((TextView) view7f0a03f8).removeTextChangedListener(view7f0a03f8TextWatcher);
    view7f0a03f8TextWatcher = null;
    view7f0a03f8 = null;
    ((TextView) view7f0a03fb).removeTextChangedListener(view7f0a03fbTextWatcher);
    view7f0a03fbTextWatcher = null;
    // From here on every field is null, so the binding object holds no views and no activity.
    view7f0a03fb = null;
  }
}
