package com.bravano.findar.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.bravano.findar.global.AppConstants;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtil {

    /**
     * True when a file or folder exists at the path; false for null.
     */
    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void createFold(String path) {
        if (path != null) {
            new File(path).mkdirs();
        }
    }

    /**
     * Creates an empty file, and its parent folders when missing.
     */
    public static void createFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file or a whole folder; null is ignored.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    public static void deleteFold(String path) {
        deleteFile(path);
    }

    /**
     * Deletes every file or folder in the list; null entries are skipped.
     */
    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            deleteFile(path);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists()) {
            deleteFileSafely(file);
        }
    }

    /**
     * Renames before deleting, so a new file of the same name is not hit by a delete still
     * pending on the old one.
     */
    public static boolean deleteFileSafely(File file) {
        if (file == null) {
            return false;
        }
        File tmp = new File(file.getAbsolutePath() + System.currentTimeMillis());
        if (file.renameTo(tmp)) {
            return tmp.delete();
        }
        return file.delete();
    }

    /**
     * Paths of the files directly in the folder; empty when it is missing.
     */
    public static List<String> getFilePathList(String dir) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * Has the media scanner look at the paths so the gallery shows added files (isAdded true) and
     * drops deleted ones (false); a scan of a missing file removes its entry.
     */
    public static void notifyDCIM(Context context, List<String> paths, boolean isAdded) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
    }

    public static void notifyDCIM(Context context, String path, boolean isAdded) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        notifyDCIM(context, paths, isAdded);
    }

    /**
     * Total size of a file or folder in whole MB, e.g. "3MB"; "0MB" when missing.
     */
    public static String getFileSizeMB(File file) {
        return getSize(file) / (1024 * 1024) + "MB";
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Snapshots in SNAPSHOT_DIR, the newest first.
     */
    public static ArrayList<File> getPhotoList() {
        return getSortedList(AppConstants.SNAPSHOT_DIR);
    }

    /**
     * Recorded videos in RECORD_VIDEO_DIR, the newest first.
     */
    public static ArrayList<File> getVideoList() {
        return getSortedList(AppConstants.RECORD_VIDEO_DIR);
    }

    /**
     * Files of the folder ordered by the yyyyMMddHHmmssSSS time in their names
     * (PREFIX_time_aroId_orientation), or by lastModified when a name has none; newest first.
     */
    private static ArrayList<File> getSortedList(String dir) {
        ArrayList<File> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isFile()) {
                list.add(file);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return getTime(f2).compareTo(getTime(f1));
            }
        });
        return list;
    }

    private static String getTime(File file) {
        String[] parts = file.getName().split("_");
        if (parts.length > 1 && parts[1].length() == 17 && NumberUtil.isNumeric(parts[1])) {
            return parts[1];
        }
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(file.lastModified()));
    }

    /**
     * Moves the file into RECORD_VIDEO_DIR as nameWithoutExt plus its old extension.
     *
     * @return the new file, or null on failure
     */
    public static File renameFile(File file, String nameWithoutExt) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot == -1 ? "" : name.substring(dot);
        File dir = new File(AppConstants.RECORD_VIDEO_DIR);
        dir.mkdirs();
        File newFile = new File(dir, nameWithoutExt + ext);
        if (file.renameTo(newFile)) {
            return newFile;
        }
        // renameTo fails across storage volumes, so copy and delete instead.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new FileOutputStream(newFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            newFile.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
        file.delete();
        return newFile;
    }

    /**
     * Writes the text to a file of that name in ROOT_DIR, replacing it.
     */
    public static void saveFile(String content, String fileName) {
        File dir = new File(AppConstants.ROOT_DIR);
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Text of the file of that name in ROOT_DIR, "" when it is missing.
     */
    public static String readFileSdcardFile(String fileName) {
        File file = new File(AppConstants.ROOT_DIR, fileName);
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < buffer.length && (len = in.read(buffer, off, buffer.length - off)) != -1) {
                off += len;
            }
            return new String(buffer, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
