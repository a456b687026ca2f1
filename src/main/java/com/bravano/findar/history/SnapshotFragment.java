/*
 * Shows the snapshot grid and tracks which cells are checked for deletion. reset reloads the photo
 * list and resizes checked, while clearCheck keeps the list and unchecks everything; both zero
 * checkCount and post it as an ItemCheckedEvent for the activity's OK button. checked is static so
 * SnapshotAdapter can read it, and checkCount is kept equal to the number of true entries, which
 * the activity relies on when sizing its delete list.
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
import com.bravano.findar.history.detail.SnapshotDetailActivity;
import com.bravano.findar.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SnapshotFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    @BindView(R.id.gv_snapshot)
    GridView gvSnapshot;

    public SnapshotAdapter adapter;
    public int checkCount;
    public static boolean[] checked;
    public ArrayList<File> files;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_snapshot);
        // Starts as an empty list, so the adapter built in initView has a non-null list before the
        // first reset.
        files = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        logForDebug("onStart");

        // Reloads the photo list on every start.
        if(files != null){
            reset();
        }
    }

    @Override
    protected void initView() {
        gvSnapshot.setOnItemClickListener(this);

        adapter = new SnapshotAdapter(getContext(), files);
        gvSnapshot.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode a tap toggles the flag, adjusts the count and updates only the tapped
        // cell's mark instead of redrawing the grid; checking two cells and then unchecking one
        // posts a count of 1.
        if(HistoryFragmentActivity.isEditing){
            // The video layout's id, because SnapshotAdapter inflates that layout.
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
            // Outside selection mode the tap opens the snapshot detail screen at the tapped
            // position.
            Intent intent = new Intent(getContext(), SnapshotDetailActivity.class);
            intent.putExtra(AppConstants.EXTRA_SNAPSHOT_POSITION, position);
            startActivityForResult(intent, AppConstants.RESULT_CODE_SNAPSHOT_LIST);
        }
    }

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
        files = FileUtil.getPhotoList();
        checkCount = 0;
        checked = new boolean[files.size()];
        adapter.setData(files);

        EventBus.getDefault().post(new ItemCheckedEvent(checkCount));
    }
}
