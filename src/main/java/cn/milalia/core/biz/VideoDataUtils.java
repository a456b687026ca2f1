/*
 * Maps a frame-size level and a quality level to a byte count, logs a long string in fixed-size
 * pieces, and formats bytes as hex text. The three static methods share no state and need no call
 * order. The size table scales one base row for each frame size. The logging method blocks its
 * caller while it sleeps between pieces, then returns the pieces joined by newlines; the hex
 * method is a plain conversion.
 */
package cn.milalia.core.biz;

import android.util.Log;

import cn.milalia.recorder.Recorder;

/**
 * 视频数据处理工具类
 */
public class VideoDataUtils {


    /**
     * Looks up a size from a nested switch: the outer switch picks a row by frame-size level, and
     * the inner one picks a value by quality level. In every row each quality step from
     * LEVEL_SUPER_LOW to LEVEL_SUPER_HIGH about doubles the previous value, exactly so in the rows
     * written as plain numbers. Passing null for either argument throws NullPointerException when
     * its switch runs.
     */
    public static int getFrameBufferSize(Recorder.LevelMaxFrameSize levelMaxFrameSize, Recorder.LevelVideoQuality levelVideoQuality) {

        // Stays 0 when the quality level matches none of the inner cases, because the inner
        // switches have no default; the caller then gets 0 back.
        int size = 0;
        switch (levelMaxFrameSize) {
            // The values in this row are a quarter of the LEVEL_1280_720 row: 196608 / 4 = 49152.
            case LEVEL_320_240:
                switch (levelVideoQuality) {
                    case LEVEL_SUPER_LOW: size = 49152; break;
                    case LEVEL_VERY_LOW: size = 98304; break;
                    case LEVEL_LOW: size = 196608; break;
                    case LEVEL_MEDIUN: size = 393216; break;
                    case LEVEL_HIGH: size = 786432; break;
                    case LEVEL_VERY_HIGH: size = 1572864; break;
                    case LEVEL_SUPER_HIGH: size = 3145728; break;
                }
                break;
            case LEVEL_400_240:
                switch (levelVideoQuality) {
                    // Rows like this one divide the LEVEL_1280_720 value by a factor and truncate
                    // it through the int cast: 196608 / 3.6 = 54613.33, stored as 54613. The
                    // divisors shrink from 3.6 to 2.2 as the frame size grows, so larger frames
                    // get larger sizes.
                    case LEVEL_SUPER_LOW: size = (int)(196608/3.6); break;
                    case LEVEL_VERY_LOW: size = (int)(393216/3.6); break;
                    case LEVEL_LOW: size = (int)(786432/3.6); break;
                    case LEVEL_MEDIUN: size = (int)(1572864/3.6); break;
                    case LEVEL_HIGH: size = (int)(3145728/3.6); break;
                    case LEVEL_VERY_HIGH: size = (int)(6291456/3.6); break;
                    case LEVEL_SUPER_HIGH: size = (int)(12582912/3.6); break;
                }
                break;
            case LEVEL_432_240:
                switch (levelVideoQuality) {
                    case LEVEL_SUPER_LOW: size = (int)(196608/3.5); break;
                    case LEVEL_VERY_LOW: size = (int)(393216/3.5); break;
                    case LEVEL_LOW: size = (int)(786432/3.5); break;
                    case LEVEL_MEDIUN: size = (int)(1572864/3.5); break;
                    case LEVEL_HIGH: size = (int)(3145728/3.5); break;
                    case LEVEL_VERY_HIGH: size = (int)(6291456/3.5); break;
                    case LEVEL_SUPER_HIGH: size = (int)(12582912/3.5); break;
                }
                break;
            case LEVEL_480_320:
                switch (levelVideoQuality) {
                    case LEVEL_SUPER_LOW: size = (int)(196608/3.2); break;
                    case LEVEL_VERY_LOW: size = (int)(393216/3.2); break;
                    case LEVEL_LOW: size = (int)(786432/3.2); break;
                    case LEVEL_MEDIUN: size = (int)(1572864/3.2); break;
                    case LEVEL_HIGH: size = (int)(3145728/3.2); break;
                    case LEVEL_VERY_HIGH: size = (int)(6291456/3.2); break;
                    case LEVEL_SUPER_HIGH: size = (int)(12582912/3.2); break;
                }
                break;
            case LEVEL_480_360:
                switch (levelVideoQuality) {
                    // Plain values again, a third of the LEVEL_1280_720 row: 196608 / 3 = 65536.
                    case LEVEL_SUPER_LOW: size = 65536; break;
                    case LEVEL_VERY_LOW: size = 131072; break;
                    case LEVEL_LOW: size = 262144; break;
                    case LEVEL_MEDIUN: size = 524288; break;
                    case LEVEL_HIGH: size = 1048576; break;
                    case LEVEL_VERY_HIGH: size = 2097152; break;
                    case LEVEL_SUPER_HIGH: size = 4194304; break;
                }
                break;
            case LEVEL_800_480:
                switch (levelVideoQuality) {
                    case LEVEL_SUPER_LOW: size = (int)(196608/2.6); break;
                    case LEVEL_VERY_LOW: size = (int)(393216/2.6); break;
                    case LEVEL_LOW: size = (int)(786432/2.6); break;
                    case LEVEL_MEDIUN: size = (int)(1572864/2.6); break;
                    case LEVEL_HIGH: size = (int)(3145728/2.6); break;
                    case LEVEL_VERY_HIGH: size = (int)(6291456/2.6); break;
                    case LEVEL_SUPER_HIGH: size = (int)(12582912/2.6); break;
                }
                break;
            case LEVEL_854_480:
                switch (levelVideoQuality) {
                    case LEVEL_SUPER_LOW: size = (int)(196608/2.4); break;
                    case LEVEL_VERY_LOW: size = (int)(393216/2.4); break;
                    case LEVEL_LOW: size = (int)(786432/2.4); break;
                    case LEVEL_MEDIUN: size = (int)(1572864/2.4); break;
                    case LEVEL_HIGH: size = (int)(3145728/2.4); break;
                    case LEVEL_VERY_HIGH: size = (int)(6291456/2.4); break;
                    case LEVEL_SUPER_HIGH: size = (int)(12582912/2.4); break;
                }
                break;
            case LEVEL_800_600:
                switch (levelVideoQuality) {
                    case LEVEL_SUPER_LOW: size = (int)(196608/2.2); break;
                    case LEVEL_VERY_LOW: size = (int)(393216/2.2); break;
                    case LEVEL_LOW: size = (int)(786432/2.2); break;
                    case LEVEL_MEDIUN: size = (int)(1572864/2.2); break;
                    case LEVEL_HIGH: size = (int)(3145728/2.2); break;
                    case LEVEL_VERY_HIGH: size = (int)(6291456/2.2); break;
                    case LEVEL_SUPER_HIGH: size = (int)(12582912/2.2); break;
                }
                break;
            case LEVEL_1280_720:
                switch (levelVideoQuality) {
                    // Base row that the scaled rows are derived from; LEVEL_1280_768 repeats the
                    // same values.
                    case LEVEL_SUPER_LOW: size = 196608; break;
                    case LEVEL_VERY_LOW: size = 393216; break;
                    case LEVEL_LOW: size = 786432; break;
                    case LEVEL_MEDIUN: size = 1572864; break;
                    case LEVEL_HIGH: size = 3145728; break;
                    case LEVEL_VERY_HIGH: size = 6291456; break;
                    case LEVEL_SUPER_HIGH: size = 12582912; break;
                }
                break;
            case LEVEL_1280_768:
                switch (levelVideoQuality) {
                    case LEVEL_SUPER_LOW: size = 196608; break;
                    case LEVEL_VERY_LOW: size = 393216; break;
                    case LEVEL_LOW: size = 786432; break;
                    case LEVEL_MEDIUN: size = 1572864; break;
                    case LEVEL_HIGH: size = 3145728; break;
                    case LEVEL_VERY_HIGH: size = 6291456; break;
                    case LEVEL_SUPER_HIGH: size = 12582912; break;
                }
                break;
            case LEVEL_1920_1080:
                switch (levelVideoQuality) {
                    // Frames above 1280x720 multiply instead of divide. The largest products,
                    // 12582912 * 1.5 = 18874368 here and 12582912 * 2.4 = 30198988 after
                    // truncation in the 2560x1440 row, stay well inside int range.
                    case LEVEL_SUPER_LOW: size = (int)(196608*1.5); break;
                    case LEVEL_VERY_LOW: size = (int)(393216*1.5); break;
                    case LEVEL_LOW: size = (int)(786432*1.5); break;
                    case LEVEL_MEDIUN: size = (int)(1572864*1.5); break;
                    case LEVEL_HIGH: size = (int)(3145728*1.5); break;
                    case LEVEL_VERY_HIGH: size = (int)(6291456*1.5); break;
                    case LEVEL_SUPER_HIGH: size = (int)(12582912*1.5); break;
                }
                break;
            case LEVEL_2048_1152:
                switch (levelVideoQuality) {
                    // Twice the LEVEL_1280_720 row, the same values the default branch uses.
                    case LEVEL_SUPER_LOW: size = 393216; break;
                    case LEVEL_VERY_LOW: size = 786432; break;
                    case LEVEL_LOW: size = 1572864; break;
                    case LEVEL_MEDIUN: size = 3145728; break;
                    case LEVEL_HIGH: size = 6291456; break;
                    case LEVEL_VERY_HIGH: size = 12582912; break;
                    case LEVEL_SUPER_HIGH: size = 25165824; break;
                }
                break;
            case LEVEL_2560_1440:
                switch (levelVideoQuality) {
                    case LEVEL_SUPER_LOW: size = (int)(196608*2.4); break;
                    case LEVEL_VERY_LOW: size = (int)(393216*2.4); break;
                    case LEVEL_LOW: size = (int)(786432*2.4); break;
                    case LEVEL_MEDIUN: size = (int)(1572864*2.4); break;
                    case LEVEL_HIGH: size = (int)(3145728*2.4); break;
                    case LEVEL_VERY_HIGH: size = (int)(6291456*2.4); break;
                    case LEVEL_SUPER_HIGH: size = (int)(12582912*2.4); break;
                }
                break;
            // Any frame-size level not listed above falls back to the LEVEL_2048_1152 values.
            default:
                switch (levelVideoQuality) {
                    case LEVEL_SUPER_LOW: size = 393216; break;
                    case LEVEL_VERY_LOW: size = 786432; break;
                    case LEVEL_LOW: size = 1572864; break;
                    case LEVEL_MEDIUN: size = 3145728; break;
                    case LEVEL_HIGH: size = 6291456; break;
                    case LEVEL_VERY_HIGH: size = 12582912; break;
                    case LEVEL_SUPER_HIGH: size = 25165824; break;
                }
                break;
        }

        return size;
    }




    /**
     * 将数据按每段2000个字符分段打印到日志，每段之间暂停50毫秒
     *
     * @param videoData base64处理的文件字节码
     * @return 以换行分隔的分段字符串
     */
    public static String printBase64VideoData(String videoData) {

        // Collects every piece followed by "\n", so the result is the input with a newline after
        // each 2000-character piece, including the last one.
        StringBuilder videoDataStr = new StringBuilder();
        int maxCount = 2000;
        int currentSize = 0;


        Log.println(Log.ERROR, "MyGdxGame","REC Demo Video File To Base64 Str === start");
        // An empty input skips the loop, so only the start and finish lines are logged and "" is
        // returned; a null input throws NullPointerException here.
        while (currentSize <videoData.length()) {

            // The last piece takes whatever is left. For a 4500-character input the pieces are
            // [0,2000), [2000,4000) and [4000,4500), and the result is 4503 characters long.
            String baseStr = (videoData.length() <= currentSize + maxCount) ?
                    videoData.substring(currentSize) :
                    videoData.substring(currentSize, currentSize + maxCount);


            videoDataStr.append(baseStr).append("\n");
            // On the last piece currentSize can step past the length, which ends the loop.
            currentSize += maxCount;

            // The logged piece is trimmed but the appended one is not, so the log output and the
            // return value can differ in whitespace.
            Log.println(Log.ERROR, "Println Video Data Str", "VideoData == "+ baseStr.trim());

            try {
                // Runs once per piece, so a 4500-character input blocks the calling thread for
                // about 150 ms in total. An interruption is printed and the loop carries on.
                Thread.sleep(50);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.println(Log.ERROR, "MyGdxGame","REC Demo Video File To Base64 Str === finish");

        return videoDataStr.toString();
    }



    /**
     * 将字节数组转换为Hex(16进制)字符串. 一个字节对应2个16进制字符串，例如：0xaa---> "AA"
     *
     * @param buf 待转换的byte数组
     * @return hex字符串
     */
    public static final String bytesToHex(byte[] buf) {

        // The capacity is only a starting size; the buffer grows to the final 2 * buf.length
        // characters. A null array throws NullPointerException.
        StringBuffer strBuf = new StringBuffer(buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff turns the signed byte into 0–255. For example, (byte) 0xaa, which
            // is -86, becomes 170 and gives "aa" rather than a sign-extended "ffffffaa".
            String tmpHex = Integer.toHexString(0xff & buf[i]);
            // Values below 16 give one digit, so a leading 0 keeps each byte at two characters:
            // 0x0f gives "f", which is emitted as "0F".
            if (tmpHex.length() < 2)
                strBuf.append(0);
            
            strBuf.append(tmpHex.toUpperCase());
        }
        return strBuf.toString();
    }

}
