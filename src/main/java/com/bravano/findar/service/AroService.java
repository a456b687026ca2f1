/*
 * Applies stored AroInfo changes through AroDao inside database transactions. It is a lazily
 * created singleton that keeps the last supplied context in a static field. addAroInfo replaces
 * one record. updateAroInfos applies a batch so that the whole batch commits or rolls back
 * together.
 */
package com.bravano.findar.service;

import android.content.Context;
import android.text.TextUtils;

import com.bravano.findar.dao.AroDao;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.global.AppConstants;

import java.util.ArrayList;

public class AroService {
    private static AroService instance;

    private static Context mContext;

    private AroService() {
    }

    public static AroService getInstance(Context context) {
        // Each call replaces the stored context, even when the instance already exists, so DAO
        // calls use the context that was passed last.
        mContext = context;

        if (instance == null) {
            instance = new AroService();
        }
        return instance;
    }

    public void addAroInfo(AroInfo updateAroInfo) {
        try {
            AroDao.getInstance(mContext).getDatabase().beginTransaction();

            // Deleting first lets the insert replace any existing entry; if either call throws,
            // setTransactionSuccessful is skipped and endTransaction rolls both back.
            AroDao.getInstance(mContext).delete(updateAroInfo);
            AroDao.getInstance(mContext).insert(updateAroInfo);

            AroDao.getInstance(mContext).getDatabase().setTransactionSuccessful();
        } finally {
            AroDao.getInstance(mContext).getDatabase().endTransaction();
        }
    }

    /**
     * Deletes the entries flagged for deletion and updates the others, in one transaction.
     *
     * @param updateAroInfos entries to apply
     */
    public void updateAroInfos(ArrayList<AroInfo> updateAroInfos) {
        try {
            AroDao.getInstance(mContext).getDatabase().beginTransaction();

            for (AroInfo updateAroInfo : updateAroInfos) {
                // TextUtils.equals is null-safe, so an entry whose isDelete is null or differs
                // from IS_DELETE is updated rather than deleted.
                if (TextUtils.equals(updateAroInfo.isDelete, AppConstants.IS_DELETE)) {
                    AroDao.getInstance(mContext).delete(updateAroInfo);
                } else {
                    AroDao.getInstance(mContext).update(updateAroInfo);
                }
            }

            AroDao.getInstance(mContext).getDatabase().setTransactionSuccessful();
        } finally {
            AroDao.getInstance(mContext).getDatabase().endTransaction();
        }
    }
}
