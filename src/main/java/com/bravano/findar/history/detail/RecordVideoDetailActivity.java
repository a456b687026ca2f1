package com.bravano.findar.history.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.net.entity.ShareInfo;
import com.bravano.findar.other.oss.OssService;
import com.bravano.findar.other.oss.VideoAndPhotoShare;
import com.bravano.findar.ui.actionbar.ActionBar;
import com.bravano.findar.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays one recorded video and shares it. The scan screen hands over the new recording in
 * RECORD_VIDEO_FILES; the album passes only an index into FileUtil.getVideoList().
 */
public class RecordVideoDetailActivity extends BaseActivity {

    private File file;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video_detail);

        Intent intent = getIntent();
        ArrayList<File> files = (ArrayList<File>) intent.getSerializableExtra(AppConstants.EXTRA_RECORD_VIDEO_FILES);
        if (files == null) {
            files = FileUtil.getVideoList();
        }
        file = files.get(intent.getIntExtra(AppConstants.EXTRA_RECORD_VIDEO_POSITION, 0));

        ActionBar actionBar = (ActionBar) findViewById(R.id.detail_actionbar);
        actionBar.setModelBack(R.string.video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VideoView videoView = (VideoView) findViewById(R.id.record_video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(file.getAbsolutePath());
        videoView.start();
        findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Uploads the video (or finds it already stored) and hands the returned link to the share sheet.
     */
    private void share() {
        final AlertDialog loading = new AlertDialog.Builder(this)
                .setView(new ProgressBar(this))
                .setCancelable(false)
                .create();
        loading.show();
        new VideoAndPhotoShare(this, file, new OssService.UploadListener() {
            @Override
            public void onUpLoadProgress(int progress) {

            }

            @Override
            public void onUploadSuccess(final ShareInfo shareInfo) {
                // The listener is called on network threads, so the UI work is posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        if (!"200".equals(shareInfo.status)) {
                            Toast.makeText(mContext, R.string.detail_share_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.shareText + " " + shareInfo.shareUrl);
                        startActivity(Intent.createChooser(intent, getString(R.string.detail_share)));
                    }
                });
            }

            @Override
            public void onUploadFail(String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Toast.makeText(mContext, R.string.detail_share_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onUploadStart() {

            }
        }).upload();
    }
}
