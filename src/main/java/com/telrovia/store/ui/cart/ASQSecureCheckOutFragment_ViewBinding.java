/*
 * Routes clicks on eight required views of the secure checkout screen to eight matching fragment
 * methods, such as placeOrder to placeOrderClick. The constructor finds each view in source,
 * stores it in a field and attaches a debouncing click listener. unbind, called once afterwards,
 * removes all eight listeners and nulls each field along with target.
 */
package com.telrovia.store.ui.cart;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQSecureCheckOutFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a second unbind sees null and throws
   * IllegalStateException.
   */
  private ASQSecureCheckOutFragment target;

  private View view7f0a02a9;

  private View view7f0a00c7;

  private View view7f0a03aa;

  private View view7f0a03a8;

  private View view7f0a00b6;

  private View view7f0a0177;

  private View view7f0a01d1;

  private View view7f0a01d2;

  /**
   * Every id used below must exist in source, or findRequiredView throws; listeners attached
   * before the missing view stay on their views.
   */
  public ASQSecureCheckOutFragment_ViewBinding(final ASQSecureCheckOutFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.placeOrder, "method 'placeOrderClick'");
    view7f0a02a9 = view;
    // Debouncing means a rapid second tap on placeOrder is dropped rather than calling
    // placeOrderClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This calls the captured constructor parameter, so nulling the target field in unbind is
        // not what stops this call; setOnClickListener(null) is.
        target.placeOrderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cashLayout, "method 'cashLayoutClick'");
    view7f0a00c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cashLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabbyLayout, "method 'tabbyLayoutClick'");
    view7f0a03aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabbyLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabbyInstallmentLayout, "method 'tabbyInstallmentLayoutClick'");
    view7f0a03a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabbyInstallmentLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardLayout, "method 'cardLayoutClick'");
    view7f0a00b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.expiryLayout, "method 'expiryLayoutClick'");
    view7f0a0177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expiryLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.payLaterInfo, "method 'onClickPayLatterInfo'");
    view7f0a01d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPayLatterInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.installmentInfo, "method 'onClickInstallmentInfo'");
    view7f0a01d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInstallmentInfo();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first turns a repeated unbind into an immediate exception rather than a
    // NullPointerException on the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener lets the view drop its reference to the fragment through the captured
    // target; nulling the field drops this binding's reference to the view.
    view7f0a02a9.setOnClickListener(null);
    view7f0a02a9 = null;
    view7f0a00c7.setOnClickListener(null);
    view7f0a00c7 = null;
    view7f0a03aa.setOnClickListener(null);
    view7f0a03aa = null;
    view7f0a03a8.setOnClickListener(null);
    view7f0a03a8 = null;
    view7f0a00b6.setOnClickListener(null);
    view7f0a00b6 = null;
    view7f0a0177.setOnClickListener(null);
    view7f0a0177 = null;
    view7f0a01d1.setOnClickListener(null);
    view7f0a01d1 = null;
    view7f0a01d2.setOnClickListener(null);
    view7f0a01d2 = null;
  }
}
