/*
 * Binds LinkBarNew's four views from a source view and wires clicks on the button and the content
 * text to onLinkButtonClicked and onLinkContentClicked. Each lookup fails with the quoted field
 * description if the id is missing or the view has the wrong type. The two numbered view fields
 * keep the clicked views so unbind can remove their listeners.
 */
package com.bravano.findar.scan.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.findar.R;

public class LinkBarNew_ViewBinding implements Unbinder {
  private LinkBarNew target;

  private View view2131558811;

  private View view2131558810;

  @UiThread
  public LinkBarNew_ViewBinding(LinkBarNew target) {
    // LinkBarNew is itself the view holding the inflated layout, so it serves as both target and
    // source.
    this(target, target);
  }

  @UiThread
  public LinkBarNew_ViewBinding(final LinkBarNew target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.link_button, "field 'linkButton' and method 'onLinkButtonClicked'");
    target.linkButton = Utils.castView(view, R.id.link_button, "field 'linkButton'", ImageView.class);
    view2131558811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkButtonClicked();
      }
    });
    target.linkHint = Utils.findRequiredViewAsType(source, R.id.link_hint, "field 'linkHint'", TextView.class);
    target.linkContentBg = Utils.findRequiredView(source, R.id.link_content_bg, "field 'linkContentBg'");
    view = Utils.findRequiredView(source, R.id.link_content_text, "field 'linkContentText' and method 'onLinkContentClicked'");
    target.linkContentText = Utils.castView(view, R.id.link_content_text, "field 'linkContentText'", TextView.class);
    view2131558810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkContentClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkBarNew target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linkButton = null;
    target.linkHint = null;
    target.linkContentBg = null;
    target.linkContentText = null;

    view2131558811.setOnClickListener(null);
    view2131558811 = null;
    view2131558810.setOnClickListener(null);
    view2131558810 = null;
  }
}
