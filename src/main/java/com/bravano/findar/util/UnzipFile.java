/*
 * Extracts a zip archive entry by entry into a directory and rejects any entry whose resolved path
 * lies outside it. unzip reports failure by returning false, and sets errorCode for an I/O error
 * or an archive with no entries. cancel only sets a flag, which unzip checks after each chunk of
 * file data it reads. The flag is never cleared, so after cancel every later unzip on the same
 * instance stops at its first chunk of file data.
 */
package com.bravano.findar.util;

import com.bravano.findar.application.ApplicationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Not thread-safe; cancel may be called from another thread, so isCancel is volatile.
 */
public class UnzipFile {
    /**
     * Set to UNZIP_FILE_FAILURE on any failure except cancel; it is never reset on success.
     */
    public int errorCode;
    /**
     * volatile makes a flag written by cancel on another thread visible to the reading loop.
     */
    private volatile boolean isCancel;

    /**
     * Unzips a file into the output directory.
     *
     * @param fileName        zip file
     * @param outputDirectory output directory
     * @return true on success, false on error, empty zip or cancel
     */
    public boolean unzip(String fileName, String outputDirectory) {

        // create output directory if it doesn't exist
        File dirFile = new File(outputDirectory);
        if (!dirFile.exists()) {
            // The result of mkdirs is ignored; if it fails, the later file creation throws
            // IOException and takes the failure path.
            dirFile.mkdirs();
        }

        InputStream is = null;
        ZipInputStream zis = null;
        FileOutputStream fout = null;

        try {
            // create a buffer to improve copy performance later.
            byte[] buffer = new byte[1024];

            String filename;
            is = new FileInputStream(fileName);
            zis = new ZipInputStream(is);

            ZipEntry ze = zis.getNextEntry();
            // An archive with no entries counts as a failure and sets errorCode before returning
            // false.
            if (ze == null) {
                errorCode = ApplicationException.UNZIP_FILE_FAILURE;
                return false;
            } else {
                while (ze != null) {
                    filename = ze.getName();
                    String file = outputDirectory + File.separator + filename;
                    // The check uses canonical paths, so an entry such as "../x.txt" throws
                    // IOException, which the catch turns into errorCode and false; entries
                    // extracted before it stay on disk.
                    if (!isInside(dirFile, new File(file))) {
                        throw new IOException("Entry outside output directory: " + filename);
                    }
                    if (ze.isDirectory()) {
                        File fmd = new File(file);
                        // Only directory entries create folders; for a file entry whose parent
                        // folder does not exist yet, createNewFile throws IOException.
                        fmd.mkdirs();
                    } else {
                        File unzipfile = new File(file);
                        // Deleting an existing file first means its content is replaced, not
                        // appended to.
                        if (unzipfile.exists()) {
                            FileUtil.deleteFileSafely(unzipfile);
                        }
                        unzipfile.createNewFile();
                        // If the write throws, the finally block closes fout.
                        fout = new FileOutputStream(file);
                        while (true) {
                            int readLen = zis.read(buffer);
                            if (readLen == -1) {
                                fout.close();
                                zis.closeEntry();
                                break;
                            } else {
                                // Cancel is checked only after a successful read, so the chunk
                                // just read is dropped, the partial file is left on disk and
                                // errorCode stays unchanged.
                                if (isCancel) {
                                    fout.close();
                                    zis.closeEntry();
                                    return false;
                                }
                            }
                            fout.write(buffer, 0, readLen);
                        }
                    }
                    ze = zis.getNextEntry();
                }
            }
        } catch (IOException e) {
            errorCode = ApplicationException.UNZIP_FILE_FAILURE;
            e.printStackTrace();
            return false;
        } finally {
            // fout may already be closed here, which is harmless for a FileOutputStream.
            FileUtil.close(fout);
            if (zis != null) {
                try {
                    // Closing zis also closes the wrapped stream, so the close of is that follows
                    // is a second close.
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // True is reached only after every entry is written without a cancel or an I/O error.
        return true;
    }

    public void cancel() {
        isCancel = true;
    }

    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Adding the separator keeps "/out2/a" from counting as inside "/out", while the equality
        // test accepts an entry that resolves to the directory itself.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
