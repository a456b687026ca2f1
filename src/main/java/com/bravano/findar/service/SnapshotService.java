/*
 * Reads every stored snapshot through SnapshotDao and returns the part past
 * AppConstants.MAX_RECORD_COUNT, via a lazily created singleton that keeps the context from its
 * first creation.
 */
package com.bravano.findar.service;

import android.content.Context;

import com.bravano.findar.dao.SnapshotDao;
import com.bravano.findar.entity.Snapshot;
import com.bravano.findar.global.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class SnapshotService {
    private static SnapshotService instance;

    private Context context;

    public SnapshotService(Context context) {
        this.context = context;
    }

    public static SnapshotService getInstance(Context context) {
        if (instance == null) {
            instance = new SnapshotService(context);
        }
        return instance;
    }

    /**
     * Returns the snapshots beyond the first 100.
     *
     * @return the snapshots after the first 100, or null if there are no more than 100
     */
    public List<Snapshot> getIdleSnapshotList() {
        List<Snapshot> snapshotList = null;

        ArrayList<Snapshot> list = SnapshotDao.getInstance(context).queryAll();

        int size = list.size();

        // With a limit of 100 and 130 rows, subList(100, 130) returns the last 30 in queryAll's
        // order; at or under the limit the result stays null, so callers must check for it. The
        // returned list is a view backed by the queried ArrayList.
        if (size > AppConstants.MAX_RECORD_COUNT) {
            snapshotList = list.subList(AppConstants.MAX_RECORD_COUNT, size);
        }

        return snapshotList;
    }

}
