/*
 * Robolectric tests of VideoDataUtils: frame-buffer sizes derived from one base row,
 * 2000-character chunking of Base64 text, and hex formatting of bytes.
 */
package cn.milalia.core.biz;

import cn.milalia.recorder.Recorder.LevelMaxFrameSize;
import cn.milalia.recorder.Recorder.LevelVideoQuality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static cn.milalia.core.biz.VideoDataUtils.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoDataUtilsTest {

    @Test
    public void frameBufferSizeRowsScaleThe720Row() {
        // Divisor of the 1280_720 row (196608, x2 per quality) per frame level; negative: factor.
        double[] scale = {4, 3.6, 3.5, 3.2, 3, 2.6, 2.4, 2.2, 1, 1, -1.5, -2, -2.4};
        // The scale array needs one entry per LevelMaxFrameSize value in ordinal order, or the
        // lookup below fails.
        for (LevelMaxFrameSize frame : LevelMaxFrameSize.values()) {
            for (LevelVideoQuality quality : LevelVideoQuality.values()) {
                // Each quality step doubles the base: ordinal 0 gives 196608, ordinal 1 gives
                // 393216.
                int base = 196608 << quality.ordinal();
                double s = scale[frame.ordinal()];
                // Frame ordinal 0 at quality 0 expects 196608 / 4 = 49152; ordinal 10 (-1.5)
                // expects 196608 * 1.5 = 294912.
                assertEquals(frame + " " + quality, s > 0 ? (int) (base / s) : (int) (base * -s), getFrameBufferSize(frame, quality));
            }
        }
    }

    @Test
    public void printBase64VideoDataReturnsUntrimmed2000CharChunks() {
        char[] data = new char[4500];
        // Positions 0, 2000 and 4000 hold spaces, so every chunk starts with a space and any
        // trimming would show.
        for (int i = 0; i < data.length; i++) data[i] = i % 2000 == 0 ? ' ' : (char) ('a' + i % 26);
        String s = new String(data);
        assertEquals(s.substring(0, 2000) + "\n" + s.substring(2000, 4000) + "\n" + s.substring(4000) + "\n",
                printBase64VideoData(s));
        assertEquals(s.substring(0, 2000) + "\n", printBase64VideoData(s.substring(0, 2000)));
        assertEquals("", printBase64VideoData(""));
    }

    @Test
    public void bytesToHexGivesTwoUpperCaseDigitsPerByte() {
        // -1 prints as FF, so each byte is formatted as unsigned.
        assertEquals("0AAAFF007F", bytesToHex(new byte[]{0x0a, (byte) 0xaa, -1, 0, 0x7f}));
        assertEquals("", bytesToHex(new byte[0]));
    }
}
