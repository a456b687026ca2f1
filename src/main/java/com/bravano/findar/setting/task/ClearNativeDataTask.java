/*
 * Wipes the app's locally stored ARO and snapshot data off the UI thread, then saves a newly
 * chosen database and restarts the app. setApplication must be called before execute, since it
 * supplies the context and SettingInfo that both phases use. setSelectedDataBase gives the value
 * saved afterwards. doInBackground empties both DAOs and the snapshot and ARO folders;
 * onPostExecute, back on the UI thread, updates settings, clears the stored location and restarts.
 */
package com.bravano.findar.setting.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravano.findar.application.AppApplication;
import com.bravano.findar.dao.AroDao;
import com.bravano.findar.dao.SnapshotDao;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.entity.UserInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.util.FileUtil;

import java.util.List;

public class ClearNativeDataTask extends AsyncTask<Void, Void, Void> {

    private SettingInfo settingInfo;

    private Context context;

    private AppApplication application;

    private String selectedDataBase;

    public void setApplication(AppApplication application) {

        this.application = application;

        this.context = application.getApplicationContext();

        this.settingInfo = new SettingInfo(context);
    }

    public void setSelectedDataBase(String selectedDataBase) {

        this.selectedDataBase = selectedDataBase;
    }

    @Override
    protected Void doInBackground(Void... params) {

        AroDao.getInstance(context).deleteAll();

        SnapshotDao.getInstance(context).deleteAll();

        // The snapshot paths are gathered before deleteFold removes the folder, so notifyDCIM
        // still receives the names of the deleted files.
        List<String> deletedFiles = FileUtil.getFilePathList(AppConstants.SNAPSHOT_DIR);

        FileUtil.deleteFold(AppConstants.SNAPSHOT_DIR);

        FileUtil.notifyDCIM(context, deletedFiles, false);

        FileUtil.deleteFold(AppConstants.ARO_DIR);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);

        settingInfo.saveDataBase(selectedDataBase);

        settingInfo.setIsChangeDB(true);

        settingInfo.setMobileGps(false);

        UserInfo userInfo = new UserInfo(context);

        userInfo.clearLocation();

        // Restart runs last, after every setting and the location reset have been written.
        application.restart();
    }
}
