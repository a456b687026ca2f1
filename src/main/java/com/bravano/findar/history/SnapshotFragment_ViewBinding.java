/*
 * Sets the snapshot fragment's grid field from its root view and clears it again in unbind, which
 * can run only once per binding.
 */
package com.bravano.findar.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.findar.R;

public class SnapshotFragment_ViewBinding implements Unbinder {
  private SnapshotFragment target;

  @UiThread
  public SnapshotFragment_ViewBinding(SnapshotFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not a GridView.
    target.gvSnapshot = Utils.findRequiredViewAsType(source, R.id.gv_snapshot, "field 'gvSnapshot'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnapshotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvSnapshot = null;
  }
}
