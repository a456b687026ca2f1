/*
 * Shows the recorded video grid and tracks which cells are checked for deletion. reset reloads the
 * video list and resizes checked, while clearCheck keeps the list and unchecks everything; both
 * zero checkCount and post it as an ItemCheckedEvent for the activity's OK button. checked is
 * static so RecordVideoAdapter can read it, and checkCount is kept equal to the number of true
 * entries.
 */
package com.bravano.findar.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseFragment;
import com.bravano.findar.event.ItemCheckedEvent;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.history.detail.RecordVideoDetailActivity;
import com.bravano.findar.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RecordVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.gv_record_video)
    GridView gvRecordVideo;

    ArrayList<File> files;
    RecordVideoAdapter adapter;
    public static boolean[] checked;
    public int checkCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_video_frgment);
        // Starts as an empty list, so the adapter built in initView has a non-null list before the
        // first reset.
        files = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        logForDebug("onStart");

        // Reloads the video list on every start.
        if(files != null){
            reset();
        }
    }

    @Override
    protected void initView() {
        gvRecordVideo.setOnItemClickListener(this);

        adapter = new RecordVideoAdapter(getContext(), files);
        gvRecordVideo.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode a tap toggles the flag, adjusts the count and updates only the tapped
        // cell's mark instead of redrawing the grid; checking two cells and then unchecking one
        // posts a count of 1, so OK stays visible.
        if(HistoryFragmentActivity.isEditing){
            ImageView ivChecked = (ImageView)view.findViewById(R.id.iv_item_record_video_checked);

            checked[position] = !checked[position];

            if(checked[position]){
                checkCount++;
            }else{
                checkCount--;
            }

            if(checked[position]){
                ivChecked.setImageResource(R.drawable.btn_selected);
            }else{
                ivChecked.setImageResource(R.drawable.btn_select);
            }

            EventBus.getDefault().post(new ItemCheckedEvent(checkCount));
        }else {
            // Outside selection mode the tap opens the video detail screen with the tapped
            // position.
            Intent intent = new Intent(getContext(), RecordVideoDetailActivity.class);
            intent.putExtra(AppConstants.EXTRA_RECORD_VIDEO_POSITION, position);
            intent.putExtra(AppConstants.FROM_ACTIVITY, AppConstants.PUSH_LIST_ACTIVITY);
            startActivityForResult(intent, 106);
        }
    }

    /**
     * Called on entering selection mode: fresh all-false flags sized to the current list, plus a
     * redraw so every cell shows an empty mark.
     */
    public void clearCheck(){
        checked = new boolean[files.size()];
        checkCount = 0;
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new ItemCheckedEvent(checkCount));
    }

    /**
     * Dereferences adapter, so initView must have run before the first call.
     */
    public void reset(){
        files = FileUtil.getVideoList();
        checkCount = 0;
        checked = new boolean[files.size()];
        adapter.setData(files);
        EventBus.getDefault().post(new ItemCheckedEvent(checkCount));
    }
}
