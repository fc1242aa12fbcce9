/*
 * Connects eight views of the product details fragment to its click methods and later disconnects
 * them. The constructor finds each view in source, failing at once if the layout lacks one, keeps
 * it in a field and sets a debouncing click listener that calls a target method. Several views
 * share a method, so goToAddReviews and onClickLearnMore each have two triggers. unbind must
 * follow the constructor exactly once; it removes every listener and clears every reference.
 */
package com.telrovia.store.ui.products;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQProductDetailsFragment_ViewBinding implements Unbinder {
  private ASQProductDetailsFragment target;

  private View view7f09026d;

  private View view7f090270;

  private View view7f09026b;

  private View view7f09026c;

  private View view7f090272;

  private View view7f090255;

  private View view7f09025d;

  private View view7f09025c;

  public ASQProductDetailsFragment_ViewBinding(final ASQProductDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // The quoted text only describes this binding in the error thrown when add_review is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.add_review, "method 'goToAddReviews'");
    view7f09026d = view;
    // The listener holds target, which is why unbind detaches it from the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAddReviews();
      }
    });
    // A second trigger for the same method: add_review and this button behave alike.
    view = Utils.findRequiredView(source, R.id.button_wirte_custom_button, "method 'goToAddReviews'");
    view7f090270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAddReviews();
      }
    });
    view = Utils.findRequiredView(source, R.id.availabilityStore, "method 'goToStorePickUp'");
    view7f09026b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToStorePickUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkStore, "method 'goToStoreAvailability'");
    view7f09026c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToStoreAvailability();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_to_cart, "method 'addToCart'");
    view7f090272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_wishlist_custom_button, "method 'addToWishList'");
    view7f090255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToWishList();
      }
    });
    view = Utils.findRequiredView(source, R.id.learnMoreTabby, "method 'onClickLearnMore'");
    view7f09025d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLearnMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabbyDescription, "method 'onClickLearnMore'");
    view7f09025c = view;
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
    // Clearing target first makes a repeated unbind fail at the check above instead of on the null
    // view fields.
    this.target = null;

    // Each view loses its listener and then its field, so the binding keeps no view after the
    // fragment's view goes away.
    view7f09026d.setOnClickListener(null);
    view7f09026d = null;
    view7f090270.setOnClickListener(null);
    view7f090270 = null;
    view7f09026b.setOnClickListener(null);
    view7f09026b = null;
    view7f09026c.setOnClickListener(null);
    view7f09026c = null;
    view7f090272.setOnClickListener(null);
    view7f090272 = null;
    view7f090255.setOnClickListener(null);
    view7f090255 = null;
    view7f09025d.setOnClickListener(null);
    view7f09025d = null;
    view7f09025c.setOnClickListener(null);
    view7f09025c = null;
  }
}
