/*
 * Binds two views on the language selection activity: btnContinue calls btnContinueClick and
 * backButton calls backClick on the target. Either constructor attaches both listeners in that
 * order. unbind detaches them and clears the fields, and throws if it is called a second time.
 */
package com.telrovia.store.ui.language;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQLanguageSelectionActivity_ViewBinding implements Unbinder {
  private ASQLanguageSelectionActivity target;

  private View view2131361956;

  private View view2131361918;

  public ASQLanguageSelectionActivity_ViewBinding(ASQLanguageSelectionActivity target) {
    // Uses the window's decor view as source, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ASQLanguageSelectionActivity_ViewBinding(final ASQLanguageSelectionActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'btnContinueClick'");
    view2131361956 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnContinueClick();
      }
    });
    // If backButton is missing, this throws after btnContinue already has its listener.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'backClick'");
    view2131361918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQLanguageSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131361956.setOnClickListener(null);
    view2131361956 = null;
    view2131361918.setOnClickListener(null);
    view2131361918 = null;
  }
}
