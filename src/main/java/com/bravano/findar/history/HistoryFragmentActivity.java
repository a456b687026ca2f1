/*
 * Shows saved snapshots and recorded videos as two swipeable pages, with a selection mode for
 * deleting files. initView builds the pager with the snapshot fragment at index 0 and the video
 * fragment at index 1. The action bar's trash, cancel and OK callbacks move the screen between
 * normal and delete states. The static isEditing flag they set is read by both fragments and their
 * adapters to decide whether a tap toggles a check mark or opens a detail screen. Fragments report
 * their checked count over EventBus, which shows or hides OK, and OK confirms and runs
 * DeleteFileTask, which deletes in the background and reloads the visible page.
 */
package com.bravano.findar.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.event.ItemCheckedEvent;
import com.bravano.findar.news.NewsActivity;
import com.bravano.findar.push.PushListActivity;
import com.bravano.findar.setting.mobile.MobileSettingActivity;
import com.bravano.findar.ui.BottomBar;
import com.bravano.findar.ui.actionbar.ActionBar;
import com.bravano.findar.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HistoryFragmentActivity extends BaseActivity implements BottomBar.OnBottonBarClickListener, View.OnClickListener, ViewPager.OnPageChangeListener{
    /**
     * Page indexes; they must match the order in which initView adds the fragments to the list.
     */
    final int ITEM_IMAGE = 0;
    final int ITEM_VIDEO = 1;

    SnapshotFragment snapshotFragment;
    RecordVideoFragment recordVideoFragment;
    FragmentAdapter adapter;

    @BindView(R.id.image_button)
    Button imageButton;
    @BindView(R.id.video_button)
    Button videoButton;
    @BindView(R.id.album_actionbar)
    ActionBar actionbar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.bottom_bar)
    BottomBar bottomBar;
    ArrayList<Fragment> fragments;

    /**
     * Static so the fragments and adapters can read the mode without holding this activity; it is
     * true only between enterDeleteState and the next enterNormalState.
     */
    public static boolean isEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_fragment);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so ItemChecked runs only while the screen is visible;
        // each start also drops any unfinished selection by returning to the normal state.
        EventBus.getDefault().register(this);
        enterNormalState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        // The same listener is attached again by enterNormalState, so trash, cancel and OK always
        // reach onActionBarDeleteListener.
        actionbar.setModelDelete(R.string.photos, onActionBarDeleteListener);
        setOnClickListeners(this, new Button[]{imageButton, videoButton});
        bottomBar.setHistoryBtnLight();
        bottomBar.setOnBottonBarClickListener(this);

        snapshotFragment = new SnapshotFragment();
        recordVideoFragment = new RecordVideoFragment();
        fragments = new ArrayList<>(2);
        fragments.add(snapshotFragment);
        fragments.add(recordVideoFragment);

        adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.setFragmentList(fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // While selecting, Back only leaves selection mode; otherwise the screen closes with no
        // transition animation.
        if(isEditing){
            enterNormalState();
        }else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The segment buttons only change page; the button styling and leaving edit mode happen in
        // onPageSelected.
        switch (v.getId()){
            case R.id.image_button:
                viewPager.setCurrentItem(ITEM_IMAGE);
                break;
            case R.id.video_button:
                viewPager.setCurrentItem(ITEM_VIDEO);
                break;
        }
    }

    @Subscribe
    public void ItemChecked(ItemCheckedEvent checked){
        // A count of zero hides OK, so a delete cannot be confirmed with nothing checked.
        if(checked.checkCount == 0){
            actionbar.setOkHide();
        }else {
            actionbar.setOkShow();
        }
    }

    private void deleteFile(){
        AlertDialog deleteDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.album_list_delete)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DeleteFileTask task = new DeleteFileTask();
                        String[] deletePaths = null;
                        // Only the visible page's selection is used, because switching page calls
                        // enterNormalState and the next trash press clears the checks again.
                        switch (viewPager.getCurrentItem()){
                            case ITEM_IMAGE:
                                deletePaths = getDeletePaths(snapshotFragment.checkCount, snapshotFragment.files, SnapshotFragment.checked);
                                break;
                            case ITEM_VIDEO:
                                deletePaths = getDeletePaths(recordVideoFragment.checkCount, recordVideoFragment.files, RecordVideoFragment.checked);
                                break;
                        }
                        // deletePaths stays null only when the pager is on an index other than the
                        // two pages.
                        if(deletePaths != null){
                            task.execute(deletePaths);
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        deleteDialog.show();
    }

    /**
     * Collects absolute paths of checked entries in list order. checked[i] and files.get(i) name
     * the same file because reset builds both from one list, and the array is sized by checkCount,
     * which onItemClick keeps equal to the number of true flags. Example: checked {false, true,
     * true} with checkCount 2 gives the paths of files 1 and 2.
     */
    private String[] getDeletePaths(int checkCount, ArrayList<File> files, boolean[] checked){
        String[] deletePaths = new String[checkCount];
        int j = 0;
        for(int i = 0;i<checked.length;i++){
            if(checked[i]){
                deletePaths[j] = files.get(i).getAbsolutePath();
                j++;
            }
        }
        return deletePaths;
    }

    /**
     * Leaves selection mode by resetting the action bar, re-enabling the segment buttons and
     * redrawing only the visible page so its adapter hides the check marks; the null checks cover
     * a page whose adapter is not built yet.
     */
    private void enterNormalState(){
        actionbar.setModelDelete(R.string.photos, onActionBarDeleteListener);
        actionbar.initModelDelete();

        imageButton.setClickable(true);
        videoButton.setClickable(true);

        // Must be cleared before the notifyDataSetChanged calls below, since the adapters read it
        // while rebinding cells.
        isEditing = false;

        if(viewPager.getCurrentItem() == ITEM_IMAGE){
            if(snapshotFragment.adapter != null){
                snapshotFragment.adapter.notifyDataSetChanged();
            }
        }else{
            if(recordVideoFragment.adapter != null){
                recordVideoFragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The segment buttons are disabled so a tap cannot change the page in the middle of a
     * selection.
     */
    private void enterDeleteState(){
        imageButton.setClickable(false);
        videoButton.setClickable(false);

        // Set before clearCheck, whose redraw then shows a check mark on each cell and whose event
        // with a count of zero hides OK.
        isEditing = true;

        if(viewPager.getCurrentItem() == ITEM_IMAGE){
            snapshotFragment.clearCheck();
        }else{
            recordVideoFragment.clearCheck();
        }
    }

    /**
     * Empty because this button leads to the screen already shown.
     */
    @Override
    public void onClickHistoryBtn() {

    }

    @Override
    public void onClickScanBtn() {
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onClickSettingBtn() {
        Intent intent = new Intent();
        intent.setClass(this, MobileSettingActivity.class);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClickNewsBtn() {
        Intent intent = new Intent();
        intent.setClass(this, NewsActivity.class);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClickPushBtn() {
        Intent intent = new Intent();
        intent.setClass(this, PushListActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 当 viewPager 滑动的时候，取消编辑模式
        enterNormalState();

        // Swaps the on and off backgrounds so the button of the selected page is highlighted.
        switch (position){
            case ITEM_IMAGE:
                videoButton.setBackgroundResource(R.drawable.video_segment_off);
                imageButton.setBackgroundResource(R.drawable.image_segment_on);
                break;
            case ITEM_VIDEO:
                videoButton.setBackgroundResource(R.drawable.video_segment_on);
                imageButton.setBackgroundResource(R.drawable.image_segment_off);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Trash starts selection, cancel ends it, and OK asks for confirmation before anything is
     * deleted.
     */
    private ActionBar.OnActionBarDeleteListener onActionBarDeleteListener = new ActionBar.OnActionBarDeleteListener() {
        @Override
        public void OnTrash() {
            enterDeleteState();
        }

        @Override
        public void OnCancel() {
            enterNormalState();
        }

        @Override
        public void OnOk() {
            deleteFile();
        }
    };

    /**
     * Deletes the given paths off the UI thread behind a progress dialog the user cannot dismiss,
     * then reloads the visible page on the UI thread.
     */
    class DeleteFileTask extends AsyncTask<String, Integer, Boolean>{
        AlertDialog loading;

        @Override
        protected void onPreExecute() {
            loading = new AlertDialog.Builder(mContext)
                    .setView(new ProgressBar(mContext))
                    .setCancelable(false)
                    .create();
            loading.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Each path goes to FileUtil.deleteFile in turn; the result is always true and
            // onPostExecute does not read it.
            for(String path : params){
                FileUtil.deleteFile(path);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // reset rereads the file list from storage, so deleted files disappear and checked is
            // rebuilt for the new size before enterNormalState redraws.
            switch (viewPager.getCurrentItem()){
                case ITEM_IMAGE:
                    snapshotFragment.reset();
                    break;
                case ITEM_VIDEO:
                    recordVideoFragment.reset();
                    break;
            }
            enterNormalState();
            loading.dismiss();
        }
    }
}
