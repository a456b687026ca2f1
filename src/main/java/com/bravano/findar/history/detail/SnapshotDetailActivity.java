/*
 * Loads a snapshot by position into an image view and wires the share button to share, a static
 * helper that both detail screens use. share blocks the screen with a progress dialog that cannot
 * be cancelled, starts an upload through VideoAndPhotoShare and waits for one of its callbacks.
 * Both outcome callbacks dismiss the dialog on the UI thread. Success then opens the system share
 * chooser with the returned text and link, and failure shows a toast.
 */
package com.bravano.findar.history.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.net.entity.ShareInfo;
import com.bravano.findar.other.oss.OssService;
import com.bravano.findar.other.oss.VideoAndPhotoShare;
import com.bravano.findar.ui.actionbar.ActionBar;
import com.bravano.findar.util.FileUtil;
import com.bravano.findar.util.ImageLoader;

import java.io.File;

/**
 * Shows one snapshot of the album, picked by its index in FileUtil.getPhotoList(), and shares it.
 */
public class SnapshotDetailActivity extends BaseActivity {

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_detail);

        int position = getIntent().getIntExtra(AppConstants.EXTRA_SNAPSHOT_POSITION, 0);
        // The list is fetched again here, so the index must refer to the order the album showed;
        // an out-of-range index throws.
        file = FileUtil.getPhotoList().get(position);

        ActionBar actionBar = (ActionBar) findViewById(R.id.detail_actionbar);
        actionBar.setModelBack(R.string.photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.load(this, "file://" + file.getAbsolutePath(), (ImageView) findViewById(R.id.snapshot_image));
        findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SnapshotDetailActivity.this, file);
            }
        });
    }

    /**
     * Uploads the photo or video (or finds it already stored) and hands the returned link to the
     * share sheet; the video detail screen shares through here too.
     */
    static void share(final BaseActivity activity, File file) {
        // The dialog cannot be cancelled, so it stays until a success or failure callback
        // dismisses it.
        final AlertDialog loading = new AlertDialog.Builder(activity)
                .setView(new ProgressBar(activity))
                .setCancelable(false)
                .create();
        loading.show();
        new VideoAndPhotoShare(activity, file, new OssService.UploadListener() {
            @Override
            public void onUpLoadProgress(int progress) {

            }

            @Override
            public void onUploadSuccess(final ShareInfo shareInfo) {
                // The listener is called on network threads, so the UI work is posted.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        // Any status other than "200", including null, is treated as a failure
                        // even though the success callback ran.
                        if (!"200".equals(shareInfo.status)) {
                            Toast.makeText(activity, R.string.detail_share_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The text and the link go into one plain-text extra, separated by a
                        // space.
                        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.shareText + " " + shareInfo.shareUrl);
                        // The chooser asks for a target app each time instead of using a saved
                        // default.
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.detail_share)));
                    }
                });
            }

            @Override
            public void onUploadFail(String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Toast.makeText(activity, R.string.detail_share_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Start and progress are ignored, so the spinner shows no percentage.
            @Override
            public void onUploadStart() {

            }
        }).upload();
    }
}
