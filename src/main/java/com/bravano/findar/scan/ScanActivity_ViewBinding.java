/*
 * Binds the scan screen's views to ScanActivity fields: the constructor looks up each id in the
 * given view tree and stores the view on the activity, failing at once if a view is absent or of
 * another type, and unbind sets every one of those fields back to null. The one-argument
 * constructor searches the activity's decor view, so the layout must already be set when it runs.
 * unbind works once; a second call throws.
 */
package com.bravano.findar.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.findar.R;
import com.bravano.findar.scan.ui.LinkBarNew;
import com.bravano.findar.scan.ui.PluralImageBox;
import com.bravano.findar.scan.ui.RecordedButton;
import com.bravano.findar.scan.ui.ShutterFlashView;
import com.bravano.findar.scan.ui.SoundLayout;
import com.bravano.findar.scan.ui.TextLayout;
import com.bravano.findar.ui.BottomBar;
import com.bravano.findar.ui.progress.ProgressBar;

/**
 * ButterKnife binding for ScanActivity: fills the annotated fields from the activity's window.
 */
public class ScanActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the marker that bindings are in place; unbind clears it.
   */
  private ScanActivity target;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // The decor view holds the whole window content, so every id from the layout set on the
    // activity can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target, View source) {
    // Kept so unbind clears the fields of the same activity that was bound here.
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field from the description
    // text when the id is not found or the view is not of the given class.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.scan_root, "field 'rootLayout'", FrameLayout.class);
    // Plain findRequiredView is used for fields typed as View, so no cast check is needed.
    target.splashOverlay = Utils.findRequiredView(source, R.id.overlay_splash, "field 'splashOverlay'");
    target.scanOverlay = Utils.findRequiredView(source, R.id.overlay_scan, "field 'scanOverlay'");
    target.contentOverlay = Utils.findRequiredView(source, R.id.overlay_content, "field 'contentOverlay'");
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.scan_status_bar, "field 'statusBar'", TextView.class);
    target.scanBox = Utils.findRequiredViewAsType(source, R.id.scan_box, "field 'scanBox'", FrameLayout.class);
    target.scanHintText = Utils.findRequiredViewAsType(source, R.id.scan_start_text, "field 'scanHintText'", TextView.class);
    // ProgressBar here is the app's own class from the ui.progress package, not the Android
    // widget.
    target.loadBar = Utils.findRequiredViewAsType(source, R.id.downloadBar, "field 'loadBar'", ProgressBar.class);
    target.closeDownloadButton = Utils.findRequiredViewAsType(source, R.id.close_download_btn, "field 'closeDownloadButton'", ImageButton.class);
    target.shutterBtn = Utils.findRequiredViewAsType(source, R.id.snapshot_btn, "field 'shutterBtn'", ImageView.class);
    target.jump2album = Utils.findRequiredViewAsType(source, R.id.btn_jump2album, "field 'jump2album'", ImageView.class);
    target.closeContentBtn = Utils.findRequiredViewAsType(source, R.id.close_content_btn, "field 'closeContentBtn'", ImageView.class);
    target.switchCameraBtn = Utils.findRequiredViewAsType(source, R.id.switch_camera_btn, "field 'switchCameraBtn'", ImageView.class);
    target.videoStartBtn = Utils.findRequiredViewAsType(source, R.id.btn_video_start, "field 'videoStartBtn'", ImageView.class);
    // The stop button needs the app's RecordedButton type, while the start button is a plain
    // ImageView.
    target.videoStopBtn = Utils.findRequiredViewAsType(source, R.id.btn_video_stop, "field 'videoStopBtn'", RecordedButton.class);
    target.snapshotAnim = Utils.findRequiredViewAsType(source, R.id.snapshot_anim, "field 'snapshotAnim'", ImageView.class);
    target.btnReset3D = Utils.findRequiredViewAsType(source, R.id.btn_reset_3d, "field 'btnReset3D'", ImageView.class);
    target.shutterFlash = Utils.findRequiredViewAsType(source, R.id.shutter_flash, "field 'shutterFlash'", ShutterFlashView.class);
    target.soundLayout = Utils.findRequiredViewAsType(source, R.id.sound_layout, "field 'soundLayout'", SoundLayout.class);
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", TextLayout.class);
    target.linkBar = Utils.findRequiredViewAsType(source, R.id.aro_link_bar, "field 'linkBar'", LinkBarNew.class);
    target.switchToVideo = Utils.findRequiredViewAsType(source, R.id.btn_switch_to_video, "field 'switchToVideo'", RelativeLayout.class);
    target.tvSwitch2VideoTextVideo = Utils.findRequiredViewAsType(source, R.id.btn_switch_to_video_record, "field 'tvSwitch2VideoTextVideo'", TextView.class);
    target.switchToPhoto = Utils.findRequiredViewAsType(source, R.id.btn_switch_to_photo, "field 'switchToPhoto'", RelativeLayout.class);
    target.recordGroupLayout = Utils.findRequiredViewAsType(source, R.id.rl_record_group, "field 'recordGroupLayout'", RelativeLayout.class);
    target.pluralImageBox = Utils.findRequiredViewAsType(source, R.id.plural_image_box, "field 'pluralImageBox'", PluralImageBox.class);
    // Uses the same bottom_bar id as the tab screens' layouts.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", BottomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so they can be collected
    // even while the activity object is still held.
    target.rootLayout = null;
    target.splashOverlay = null;
    target.scanOverlay = null;
    target.contentOverlay = null;
    target.statusBar = null;
    target.scanBox = null;
    target.scanHintText = null;
    target.loadBar = null;
    target.closeDownloadButton = null;
    target.shutterBtn = null;
    target.jump2album = null;
    target.closeContentBtn = null;
    target.switchCameraBtn = null;
    target.videoStartBtn = null;
    target.videoStopBtn = null;
    target.snapshotAnim = null;
    target.btnReset3D = null;
    target.shutterFlash = null;
    target.soundLayout = null;
    target.textLayout = null;
    target.linkBar = null;
    target.switchToVideo = null;
    target.tvSwitch2VideoTextVideo = null;
    target.switchToPhoto = null;
    target.recordGroupLayout = null;
    target.pluralImageBox = null;
    target.bottomBar = null;
  }
}
