package com.bravano.findar.scan.task;

import android.content.Context;

import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.dao.AroDao;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.util.FileUtil;

/**
 * Deletes an ARO's folder (content and thumbnail) and its history row. Runs on the calling thread.
 */
public class DeleteAroTask implements Runnable {

    public Context context;

    private AroInfo aroInfo;

    public DeleteAroTask() {
    }

    public void setAroInfo(AroInfo aroInfo) {
        this.aroInfo = aroInfo;
    }

    @Override
    public void run() {
        if (aroInfo == null) {
            return;
        }
        FileUtil.deleteFile(AppFileUtil.getAroFoldPath(aroInfo.aroId));
        AroDao.getInstance(context).delete(aroInfo);
    }
}
