/*
 * Finds each of the album screen's five views by id and writes it into the matching field; unbind
 * sets them back to null. The one-argument constructor searches the activity's decor view, so it
 * must run after the layout is set. A view that is missing or of another type makes
 * findRequiredViewAsType throw, naming the quoted field, so a layout mismatch shows up as soon as
 * the screen opens.
 */
package com.bravano.findar.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.findar.R;
import com.bravano.findar.ui.BottomBar;
import com.bravano.findar.ui.actionbar.ActionBar;

/**
 * ButterKnife binding that fills the album screen's fields from its window.
 */
public class HistoryFragmentActivity_ViewBinding implements Unbinder {
  private HistoryFragmentActivity target;

  @UiThread
  public HistoryFragmentActivity_ViewBinding(HistoryFragmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryFragmentActivity_ViewBinding(HistoryFragmentActivity target, View source) {
    this.target = target;

    // The quoted description is used only in the error message.
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.image_button, "field 'imageButton'", Button.class);
    target.videoButton = Utils.findRequiredViewAsType(source, R.id.video_button, "field 'videoButton'", Button.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.album_actionbar, "field 'actionbar'", ActionBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", BottomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragmentActivity target = this.target;
    // Calling unbind a second time throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views.
    target.imageButton = null;
    target.videoButton = null;
    target.actionbar = null;
    target.viewPager = null;
    target.bottomBar = null;
  }
}
