/*
 * Sets the fragment's grid field from its root view and clears it again in unbind.
 */
package com.bravano.findar.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.findar.R;

/**
 * ButterKnife binding that fills gvRecordVideo from the fragment view.
 */
public class RecordVideoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what makes a second unbind throw.
   */
  private RecordVideoFragment target;

  @UiThread
  public RecordVideoFragment_ViewBinding(RecordVideoFragment target, View source) {
    this.target = target;

    // Throws if the view with this id is missing or is not a GridView.
    target.gvRecordVideo = Utils.findRequiredViewAsType(source, R.id.gv_record_video, "field 'gvRecordVideo'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvRecordVideo = null;
  }
}
