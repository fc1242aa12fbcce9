package com.telrovia.store.ui.products;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQProductDetailsFragment_ViewBinding implements Unbinder {
  private ASQProductDetailsFragment target;

  private View view7f0a0000;

  private View view7f0a0001;

  private View view7f0a0002;

  private View view7f0a0003;

  private View view7f0a0004;

  private View view7f0a0005;

  private View view7f0a0006;

  private View view7f0a0007;

  public ASQProductDetailsFragment_ViewBinding(final ASQProductDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_review, "method 'goToAddReviews'");
    view7f0a0000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAddReviews();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_wirte_custom_button, "method 'goToAddReviews'");
    view7f0a0001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAddReviews();
      }
    });
    view = Utils.findRequiredView(source, R.id.availabilityStore, "method 'goToStorePickUp'");
    view7f0a0002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToStorePickUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkStore, "method 'goToStoreAvailability'");
    view7f0a0003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToStoreAvailability();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_to_cart, "method 'addToCart'");
    view7f0a0004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_wishlist_custom_button, "method 'addToWishList'");
    view7f0a0005 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToWishList();
      }
    });
    view = Utils.findRequiredView(source, R.id.learnMoreTabby, "method 'onClickLearnMore'");
    view7f0a0006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLearnMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabbyDescription, "method 'onClickLearnMore'");
    view7f0a0007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLearnMore();
      }
    });
  }

  @Override
  public void unbind() {
    ASQProductDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a0000.setOnClickListener(null);
    view7f0a0000 = null;
    view7f0a0001.setOnClickListener(null);
    view7f0a0001 = null;
    view7f0a0002.setOnClickListener(null);
    view7f0a0002 = null;
    view7f0a0003.setOnClickListener(null);
    view7f0a0003 = null;
    view7f0a0004.setOnClickListener(null);
    view7f0a0004 = null;
    view7f0a0005.setOnClickListener(null);
    view7f0a0005 = null;
    view7f0a0006.setOnClickListener(null);
    view7f0a0006 = null;
    view7f0a0007.setOnClickListener(null);
    view7f0a0007 = null;
  }
}
