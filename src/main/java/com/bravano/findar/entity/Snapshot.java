package com.bravano.findar.entity;

/**
 * One row of SnapshotDao: a saved snapshot file and the ARO it was taken of.
 */
public class Snapshot {

    public String fileName;
    public String aroId;
    /**
     * "yyyy/MM/dd HH:mm:ss"
     */
    public String createTime;
}
