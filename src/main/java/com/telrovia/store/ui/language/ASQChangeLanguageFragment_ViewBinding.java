/*
 * Links the change-language fragment's btnContinue view to continueClick on the target, and unbind
 * undoes that link.
 */
package com.telrovia.store.ui.language;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrovia.store.R;

public final class ASQChangeLanguageFragment_ViewBinding implements Unbinder {
  private ASQChangeLanguageFragment target;

  private View view2131361956;

  /**
   * source is the root view searched for btnContinue, and the lookup throws if the button is
   * absent, naming continueClick in the message.
   */
  public ASQChangeLanguageFragment_ViewBinding(final ASQChangeLanguageFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'continueClick'");
    view2131361956 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueClick();
      }
    });
  }

  @Override
  public void unbind() {
    ASQChangeLanguageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listener releases the target that the anonymous listener captured from the
    // button.
    view2131361956.setOnClickListener(null);
    view2131361956 = null;
  }
}
