/*
 * Chooses the file from either a list passed in the intent or the album's video list, then plays
 * it at once with standard media controls. The chosen file is kept in a field for the share
 * button, which goes through SnapshotDetailActivity.share the same way photos do.
 */
package com.bravano.findar.history.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.global.AppConstants;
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
        // This is null when the extra is absent, which is how an album launch is told apart from a
        // scan-screen one.
        ArrayList<File> files = (ArrayList<File>) intent.getSerializableExtra(AppConstants.EXTRA_RECORD_VIDEO_FILES);
        if (files == null) {
            files = FileUtil.getVideoList();
        }
        // The position defaults to 0. On the album path it must match the current order of
        // getVideoList, and an index outside the list throws.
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
        // Playback starts as soon as the screen opens, without waiting for a tap.
        videoView.start();
        findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnapshotDetailActivity.share(RecordVideoDetailActivity.this, file);
            }
        });
    }
}
