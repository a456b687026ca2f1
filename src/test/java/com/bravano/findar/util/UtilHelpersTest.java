/*
 * Robolectric tests for the util helpers. They cover VideoUtil thumbnails from frames registered
 * with ShadowMediaMetadataRetriever, TextUtil.encode, TimeUtil duration and date conversions, and
 * UnzipFile on good, broken, escaping, missing and cancelled input. Native graphics mode makes
 * bitmaps hold and decode real pixels, so colours and JPEG sizes can be checked. Each test writes
 * only under its own TemporaryFolder.
 */
package com.bravano.findar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

import static android.media.MediaMetadataRetriever.*;
import static com.bravano.findar.util.TimeUtil.*;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilHelpersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void videoThumbnailIsTheFrameAt3000MicrosecondsAndSavedAsJpeg() throws Exception {
        String video = "/v/c.mp4", jpeg = tmp.getRoot() + "/t/c.jpeg";
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The red frame is registered at time 3000 for the video path, and getVideoThumnail must
        // return that frame.
        addFrame(video, 3000, frame);
        assertEquals(Color.RED, VideoUtil.getVideoThumnail(video).getPixel(5, 5));

        addMetadata(video, METADATA_KEY_VIDEO_WIDTH, "32");
        addMetadata(video, METADATA_KEY_VIDEO_HEIGHT, "24");
        // With duration "0" the frame at time 0 is the one used. The output goes into a folder "t"
        // that did not exist, so createVideoThumnail creates it; the decoded height of 24 shows
        // the frame's size was kept.
        addMetadata(video, METADATA_KEY_DURATION, "0");
        addFrame(video, 0, frame);
        VideoUtil.createVideoThumnail(video, jpeg);
        byte[] saved = Files.readAllBytes(Paths.get(jpeg));
        assertEquals(24, BitmapFactory.decodeByteArray(saved, 0, saved.length).getHeight());
        // A path with no registered data writes no file.
        VideoUtil.createVideoThumnail("/v/none.mp4", jpeg + "2");
        assertFalse(new File(jpeg + "2").exists()); // unreadable
    }

    @Test
    public void encodeAddsAFullWidthSpace() {
        assertEquals("abc\u3000", TextUtil.encode("abc"));
    }

    @Test
    public void durationsConvertBothWays() {
        // Worked pairs: 3723000 ms is 1 h 2 min 3 s, giving "01:02:03"; 999 ms and negative input
        // give zeros; 100 hours gives "99:99:99"; an hour or more in msec2MS or HMS2MS gives
        // "59:59"; "x:02:03" gives 123000, so an unreadable hour counts as zero.
        assertArrayEquals(new Object[]{"00:00:00", "00:00:00", "01:02:03", "99:59:59", "99:99:99", "00:00", "00:59",
                "10:05", "59:59", "59:59", 3723000, 62000, 45000, 123000, 0, "01:05", "59:59", "", null}, new Object[]{
                msec2HMS(999), msec2HMS(-5000), msec2HMS(3723000), msec2HMS(359999000), msec2HMS(360000000),
                msec2MS(999), msec2MS(59000), msec2MS(605000), msec2MS(3599000), msec2MS(3600000),
                time2Msec("1:02:03"), time2Msec("01:02"), time2Msec("45"), time2Msec("x:02:03"), time2Msec(""),
                HMS2MS("00:01:05"), HMS2MS("01:00:00"), HMS2MS(""), HMS2MS(null)});
    }

    @Test
    public void datesFormatCutTranslateAndCompare() {
        // GregorianCalendar months start at 0, so 0 is January.
        Date date = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String t = "2020/01/02 03:04:05";
        // getTimeFormat drops the ".678" and returns "2020" unchanged. An unparseable translate
        // input gives null. compareTime is true when the first time is not after the second,
        // minute-only strings included. isFutureTime is true only for next year.
        assertArrayEquals(new Object[]{"20200102030405000", "2020.01.02 03:04", "2020.01.02", "2020", "" + year, t, "2020",
                "2020/01/02 03:04", "03:04:05", "2020/01/02", null, true, true, false, true, false}, new Object[]{
                formatFileName(date), formatDataVideoDate(date.getTime()), formatDataVideoDate(date),
                formatDataYear(date), getCurrentTime("yyyy"), getTimeFormat(t + ".678"), getTimeFormat("2020"),
                getTimeExceptSec(t), getTimeExceptSec("03:04:05"), translate(t + ".6", "yyyy/MM/dd HH:mm:ss.SSS", "yyyy/MM/dd"),
                translate("soon", "yyyy/MM/dd", "yyyy"), compareTime("2020-01-02 03:04:05", "2020-01-02 03:04:06"),
                compareTime("2020-01-02 03:04:05", "2020-01-02 03:04:05"), compareTime("2020-01-03 00:00", "2020-01-02 23:59"),
                isFutureTime((year + 1) + "-01-01 00:00:00.000"), isFutureTime("2000-01-01 00:00:00.000")});
    }

    @Test
    public void unzipExtractsGoodZipAndFailsOnBrokenEscapingOrCancelled() throws Exception {
        byte[] big = new byte[3000];
        // The seed 1 gives the same 3000 bytes on every run.
        new Random(1).nextBytes(big);
        // A "d/" directory entry, a binary file inside it, and a small text file at the top level.
        String good = zip("good.zip", "d/", null, "d/a.bin", big, "b.txt", "hi".getBytes()).getPath(), dir = tmp.getRoot() + "/";
        UnzipFile unzip = new UnzipFile();
        assertTrue(unzip.unzip(good, dir + "out"));
        assertArrayEquals(big, Files.readAllBytes(Paths.get(dir + "out/d/a.bin")));
        assertEquals("hi", new String(Files.readAllBytes(Paths.get(dir + "out/b.txt"))));

        File cut = tmp.newFile("cut.zip"), text = tmp.newFile("text.zip");
        // Only the first 1000 bytes are kept, so the single 3000-byte entry ends partway through.
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(zip("c.zip", "a", big).toPath()), 1000));
        Files.write(text.toPath(), "plain text".getBytes());
        // A truncated zip, plain text, an entry named "../evil.txt" and a missing file must all
        // fail with errorCode 27.
        for (File zip : new File[]{cut, text, zip("evil.zip", "../evil.txt", big), new File(dir + "none")}) {
            unzip = new UnzipFile();
            assertFalse(zip.getName(), unzip.unzip(zip.getPath(), dir + "out2"));
            assertEquals(zip.getName(), 27, unzip.errorCode);
        }
        // "out2/../evil.txt" would resolve to the temp root, so its absence shows the escaping
        // entry was not written.
        assertFalse(new File(dir + "evil.txt").exists());

        unzip = new UnzipFile();
        // Cancelling before unzip makes it return false with errorCode 0, unlike the failures
        // above.
        unzip.cancel();
        assertFalse(unzip.unzip(good, dir + "out3"));
        assertEquals(0, unzip.errorCode);
    }

    /** A zip of name/content pairs; a null content makes a directory entry. */
    private File zip(String name, Object... entries) throws Exception {
        File file = tmp.newFile(name);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come in name/content pairs, so an odd count throws
            // ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < entries.length; i += 2) {
                zos.putNextEntry(new ZipEntry((String) entries[i]));
                if (entries[i + 1] != null) zos.write((byte[]) entries[i + 1]);
            }
        }
        return file;
    }
}
