/*
 * Connects the cart checkout fragment to its layout: twelve required views forward clicks to
 * fragment methods, and two text fields forward text edits. The constructor looks up each view in
 * source by id, keeps it in a field and attaches a listener. unbind later removes every listener
 * and clears every field, and it must follow the constructor exactly once. Clicks go through a
 * debouncing listener, while the text watchers pass each change straight to the fragment.
 */
package com.telrovia.store.ui.cart;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQCartCheckOutFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind; its null state is what marks the binding as
   * already cleared.
   */
  private ASQCartCheckOutFragment target;

  private View view7f0a033a;

  private View view7f0a0049;

  private View view7f0a004a;

  private View view7f0a02fe;

  private View view7f0a006c;

  private View view7f0a006e;

  private View view7f0a0071;

  private View view7f0a0070;

  private View view7f0a01b7;

  private View view7f0a01b6;

  private View view7f0a0388;

  private View view7f0a00dc;

  /**
   * Kept so unbind can pass the same watcher instance to removeTextChangedListener; a new instance
   * would not be found, and the old one would keep firing.
   */
  private TextWatcher view7f0a011eTextWatcher;

  private View view7f0a011e;

  private TextWatcher view7f0a0197TextWatcher;

  private View view7f0a0197;

  /**
   * source must contain every id used below. Each findRequiredView call throws if its id is
   * missing, and views found before the failing one keep their listeners, because no binding
   * object is returned that could unbind them.
   */
  public ASQCartCheckOutFragment_ViewBinding(final ASQCartCheckOutFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.secureCheckout, "method 'secureCheckoutClick'");
    view7f0a033a = view;
    // A debouncing listener drops a click that arrives right after another, so a quick double tap
    // on secureCheckout reaches secureCheckoutClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the final constructor parameter captured by the listener, not the field,
        // so nulling the field in unbind does not stop clicks; clearing the listener does.
        target.secureCheckoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addNewAddress, "method 'addNewAddressClick'");
    view7f0a0049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addNewAddressBilling, "method 'addNewAddressBillingClick'");
    view7f0a004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewAddressBillingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.removeCoupon, "method 'removeCouponClick'");
    view7f0a02fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeCouponClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.applyCouponCode, "method 'applyCouponCodeClick'");
    view7f0a006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyCouponCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.applyGiftCardCoupon, "method 'applyGiftCardCouponClick'");
    view7f0a006e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyGiftCardCouponClick();
      }
    });
    // applyRewardPoints goes into view7f0a0070 and applyStoreCredits into view7f0a0071. Keep each
    // id paired with the field that unbind clears.
    view = Utils.findRequiredView(source, R.id.applyRewardPoints, "method 'applyRewardPointsClick'");
    view7f0a0070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyRewardPointsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.applyStoreCredits, "method 'applyStoreCreditClick'");
    view7f0a0071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyStoreCreditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.homeDeliveryExpress, "method 'homeDeliveryExpressClick'");
    view7f0a01b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeDeliveryExpressClick();
      }
    });
    // homeDelivery calls homeDeliveryClick.
    view = Utils.findRequiredView(source, R.id.homeDelivery, "method 'homeDeliveryClick'");
    view7f0a01b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeDeliveryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.storePickUp, "method 'storePickUpClick'");
    view7f0a0388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.storePickUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeAddress, "method 'changeAddress'");
    view7f0a00dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.couponCode, "method 'onCouponCodeTextChanged'");
    view7f0a011e = view;
    // Only onTextChanged forwards anything: it passes the whole current text p0 to the fragment
    // and drops the start, before and count arguments, while beforeTextChanged and
    // afterTextChanged are empty. The view is cast to TextView when the watcher is added, so a
    // couponCode view that is not a TextView throws ClassCastException.
    view7f0a011eTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCouponCodeTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a011eTextWatcher);
    view = Utils.findRequiredView(source, R.id.giftCardCoupon, "method 'onGiftCardTextChanged'");
    view7f0a0197 = view;
    // Same pattern as couponCode: every edit to giftCardCoupon calls onGiftCardTextChanged with
    // the full current text, including when the text becomes empty.
    view7f0a0197TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onGiftCardTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0197TextWatcher);
  }

  /**
   * Detaches in the same order the constructor attached, and nulls each field after its listener
   * is removed so that this binding no longer holds the views or the fragment.
   */
  @Override
  public void unbind() {
    // Nulling target before the listeners makes a second call fail here at once, instead of
    // calling setOnClickListener on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a033a.setOnClickListener(null);
    view7f0a033a = null;
    view7f0a0049.setOnClickListener(null);
    view7f0a0049 = null;
    view7f0a004a.setOnClickListener(null);
    view7f0a004a = null;
    view7f0a02fe.setOnClickListener(null);
    view7f0a02fe = null;
    view7f0a006c.setOnClickListener(null);
    view7f0a006c = null;
    view7f0a006e.setOnClickListener(null);
    view7f0a006e = null;
    view7f0a0070.setOnClickListener(null);
    view7f0a0070 = null;
    view7f0a0071.setOnClickListener(null);
    view7f0a0071 = null;
    view7f0a01b7.setOnClickListener(null);
    view7f0a01b7 = null;
    view7f0a01b6.setOnClickListener(null);
    view7f0a01b6 = null;
    view7f0a0388.setOnClickListener(null);
    view7f0a0388 = null;
    view7f0a00dc.setOnClickListener(null);
    view7f0a00dc = null;
    ((TextView) view7f0a011e).removeTextChangedListener(view7f0a011eTextWatcher);
    // Nulled only after the removal above, which needs this exact watcher instance.
    view7f0a011eTextWatcher = null;
    view7f0a011e = null;
    ((TextView) view7f0a0197).removeTextChangedListener(view7f0a0197TextWatcher);
    view7f0a0197TextWatcher = null;
    view7f0a0197 = null;
  }
}
