package cn.milalia.recorder;

/**
 * Screen recorder settings: the frame size and quality levels the buffer size is chosen by.
 */
public class Recorder {

    /**
     * Largest frame size, width_height in pixels.
     */
    public enum LevelMaxFrameSize {
        LEVEL_320_240, LEVEL_400_240, LEVEL_432_240, LEVEL_480_320, LEVEL_480_360, LEVEL_800_480,
        LEVEL_854_480, LEVEL_800_600, LEVEL_1280_720, LEVEL_1280_768, LEVEL_1920_1080, LEVEL_2048_1152,
        LEVEL_2560_1440
    }

    /**
     * Video quality, from lowest to highest.
     */
    public enum LevelVideoQuality {
        LEVEL_SUPER_LOW, LEVEL_VERY_LOW, LEVEL_LOW, LEVEL_MEDIUN, LEVEL_HIGH, LEVEL_VERY_HIGH, LEVEL_SUPER_HIGH
    }
}
