/*
 * Gathers shared constants in one holder: storage paths, timeouts and durations, intent-extra and
 * preference keys, string flag values, request and result codes, and numeric codes for handler
 * messages, app states, render states and video pause reasons. Most of them are compile-time
 * constants, which the compiler copies into each class that uses them, so a changed value only
 * reaches classes compiled again. The directory paths are the exception; they are built once, when
 * the class is first initialised. Numeric codes repeat across groups, so a value has meaning only
 * within its own group.
 */
package com.bravano.findar.global;

import com.bravano.findar.util.StorageUtil;

import java.io.File;

public class AppConstants {

    /**
     * This uses ROOT_FOLDER_NAME before its declaration, which works because that field is a
     * compile-time constant and is inlined. A non-constant value would still be null at this
     * point. The SD path is read only once, and a null path would be joined as the text null.
     */
    public static final String ROOT_DIR = StorageUtil.getSDPath() + File.separator + AppConstants.ROOT_FOLDER_NAME;

    /**
     * SNAPSHOT, further down, supplies the folder name, so editing that string also moves this
     * folder.
     */
    public static final String SNAPSHOT_DIR = ROOT_DIR + File.separator + AppConstants.SNAPSHOT;

    /**
     * Static fields are initialised in the order they are written, so ROOT_DIR is already set when
     * this line and the next one run.
     */
    public static final String ARO_DIR = ROOT_DIR + File.separator + "ARO";

    public static final String RECORD_VIDEO_DIR = ROOT_DIR + File.separator + "VIDEO";

    /**
     * The three status-bar codes are 0, 1 and 2 and SCAN_START_MESSAGE is 3, so none of the four
     * equals another.
     */
    public static final int HIDE_SCANING_STATUS_BAR = 0x01;

    public static final int SHOW_SCANNING_STATUS_BAR = 0x00;

    public static final int SHOW_SCAN_END_STATUS_BAR = 0x02;

    public static final int SCAN_START_MESSAGE = 3;

    /**
     * All four timeouts share the value 5 * 1000, but they are separate constants, so changing one
     * leaves the other three unchanged.
     */
    public static final int CONECTION_TIMEOUT = 5 * 1000;

    public static final int CONNECT_TIMEOUT = 5 * 1000;

    public static final int READ_TIMEOUT = 5 * 1000;

    public static final int SO_TIMEOUT = 5 * 1000;

    /**
     * The compiler folds products such as 5 * 1000, so DURATION_5000 equals 5000 and is inlined
     * like a literal.
     */
    public static final int DURATION_5000 = 5 * 1000;
    public static final int DURATION_4000 = 4 * 1000;
    public static final int DURATION_3000 = 3 * 1000;
    public static final int DURATION_2000 = 2 * 1000;
    public static final int DURATION_1000 = 1 * 1000;
    public static final int DURATION_500 = 500;
    public static final int DURATION_100 = 100;

    /**
     * A value multiplied by this scale keeps three quarters of its size; for example, 1000 becomes
     * 750.
     */
    public static final float DETAIL_SCALE = 0.75f;

    public static final String SNS_MESSAGE = "SNS_MESSAGE";
    public static final String LINK_MESSAGE = "LINK_MESSAGE";
    public static final String FILE_PATH = "FILE_PATH";
    public static final String FILE_URL = "FILE_URL";
    public static final String NEWS_IMAGE = "detail_thumbview";
    public static final String VIDEO = "video";
    public static final String IMAGE = "image";

    public static final String NOTIFICATION = "Notification";
    public static final String SELECTTIME = "selectTime";
    public static final String UNREAD_COUNT = "unread_count";
    public static final String NOTIFICATION_NUM = "notification_num";
    /**
     * These values and the many "0"/"1" flags below are Strings, so they must be compared with
     * equals, and the int 2 never matches "2".
     */
    public static final String IN_PUBLIC_DATE = "2";
    public static final String OUT_PUBLIC_DATE = "3";

    public static final String IS_FROM_NOTIFIC = "isFromNotific";
    public static final String IS_FIRST_INSTALL = "isFirsetOpen";
    public static final String IS_OPEN_LINK_BY_WEBVIEW = "0";
    public static final String IS_OPEN_LINK_BY_BROWSER = "1";
    public static final String IS_SAVE_HISTORY_ENABLE = "1";
    public static final String IS_SAVE_HISTORY_DISABLE = "0";
    public static final String PUBLIC_FLAG_ENABLE = "1";
    public static final String PUBLIC_FLAG_DISABLE = "0";
    public static final String SHARE_FLAG_ENABLE = "1";
    public static final String SHARE_FLAG_DISABLE = "0";

    public static final String BOWNOW_ENABLE = "1";
    public static final String BOWNOW_DISABLE = "0";

    public static final String STANLLY_ENABLE = "1";
    public static final String STANLLY_DISABLE = "0";
    /**
     * ARO content types
     */
    public static final String ARO_TEXT = "1";
    /**
     * The type codes have gaps, and ARO_VIDEO is "100", so they cannot act as array indices.
     */
    public static final String ARO_IMAGE = "4";
    public static final String ARO_SOUND = "5";
    public static final String ARO_VIDEO = "100";
    public static final String ARO_DYNAMIC_3D = "3";
    public static final String ARO_STATIC_3D = "6";
    public static final String ARO_GIF = "8";
    public static final String ARO_WEB_LINK = "9";
    public static final String ARO_NONE = "";
    public static final String OPEN_LINK_MODE = "OPEN_LINK_MODE";
    public static final String SNAPSHOT = "SNAPSHOT";
    public static final String LANGUAGE = "language";
    public static final String MEDIA_PATH = "media_path";
    public static final String CHANGE_DB_URL = "change_db_url";
    public static final String IS_CHANGE_DB = "isChangeDB";
    /**
     * This holds a name and a value joined by '=', not a bare number.
     */
    public static final String APP_VERSION = "version=810";
    public static final String VERSION_NAME = "versionName";
    public static final String CURRENT_NEWS_URL = "current_news_url";
    public static final String LINK_ADDRESS = "link_address";
    public static final String ARO_SHARE_FLAG = "ARO_SHARE_FLAG";
    public static final String ARO_ID = "ARO_ID";
    public static final String ARO_NAME = "ARO_NAME";
    public static final String ARO_LINK = "ARO_LINK";
    public static final String REQUESTED_ORIENTATION = "requested_orientation";
    /**
     * Since 0xa is 10, the request codes run from 1 to 12 with no gaps, and the result codes, 101
     * to 107, never overlap them.
     */
    public static final int REQUEST_CODE_SHARE = 0x1;
    public static final int REQUEST_CODE_IMAGE_DETAIL = 0x2;
    public static final int REQUEST_CODE_IMAGE_FULL_SCREEN = 0x3;
    public static final int REQUEST_CODE_WEBVIEW = 0x4;
    public static final int REQUEST_CODE_VIDEO_DETAIL = 0x5;
    public static final int REQUEST_CODE_HISTORY_FRAGMENT = 0x6;
    public static final int REQUEST_CODE_TUTORIAL = 0x7;
    public static final int REQUEST_CODE_ACTIBOOK = 0x8;
    public static final int REQUEST_CODE_HISTORY = 0x9;
    public static final int REQUEST_CODE_GOOGLEPLAY = 0xa;
    public static final int REQUEST_CODE_CONTENT_PUSH_LIST = 11;
    public static final int REQUEST_CODE_PUSH_DETAIL = 12;

    public static final int RESULT_CODE_FINISH_HISTORYFRAGMENT = 101;
    public static final int RESULT_CODE_FINISH_IMAGE_DETAIL = 102;
    public static final int RESULT_CODE_FINISH_CONTENT_PUSH_LIST = 103;
    public static final int RESULT_CODE_FINISH_PUSH_LIST = 104;
    public static final int RESULT_CODE_FROM_CONTENT_PUSH_LIST = 105;
    public static final int RESULT_CODE_SNAPSHOT_LIST = 106;
    public static final int RESULT_CODE_RECORD_VIDEO = 107;

    /**
     * if there is need to identfy from which acivity
     */
    public static final String FROM_ACTIVITY = "FROM_ACTIVITY";
    public static final String SCAN_ACTIVITY = "scanActivity";
    public static final String CONTENT_PUSH_LIST_ACTIVITY = "contentPushListActivity";
    public static final String PUSH_LIST_ACTIVITY = "pushListActivity";

    public static final String ARO_JSON = "aro_json";
    public static final String ARO_INFO = "aro_info";
    public static final String SNAOSHOT_NAME = "SNAOSHOT_NAME";
    public static final String IS_SHOW_INSTRUCTION = "isToInstruction";
    public static final String HISTORY_FILTER = "history_filter";

    public static final String CURRENT_POSITON = "current_positon";

    /**
     * In decimal, 0x7 to 0x0c are 7 to 12. They are unique within this group but overlap
     * REQUEST_CODE_TUTORIAL and APP_STATE_CREATE_SNAPSHOT, among others.
     */
    public static final int LOAD_VIDEO = 0x7;
    public static final int LOAD_IMAGE = 0x8;
    public static final int LOAD_PLURAL_IMAGE = 0x9;
    public static final int LOAD_GIF = 0x0a;
    public static final int LOAD_GIF_ERROR = 0x0b;
    public static final int SNAPSHOT_GIF_UI_FINISH = 0x0c;

    public static final String IS_FROMSCANINFO = "IS_FROMSCANINFO";
    /**
     * app states
     */
    public static final int APP_STATE_SPLASH = 0x1;
    public static final int APP_STATE_SCAN = 0x2;
    public static final int APP_STATE_SCANNING = 0x3;
    public static final int APP_STATE_SCANED = 0x4;
    public static final int APP_STATE_LOADING = 0x5;
    public static final int APP_STATE_CONTENT = 0x6;
    public static final int APP_STATE_CREATE_SNAPSHOT = 0x7;
    public static final int APP_STATE_SAVE_SNAPSHOT = 0x8;
    public static final int APP_STATE_CREATE_RECORDER = 0x9;
    /**
     * In this pattern, MM is the month, mm is the minute, and HH gives a 24-hour clock.
     */
    public static final String YMDHMS = "yyyy/MM/dd HH:mm:ss";
    public static final String HISTORY_ALL = "history_all";
    public static final String HISTORY_REMAIN = "history_remain";
    public static final String HISTORY_NOT_REMAIN = "history_not_remain";
    /**
     * 13 also equals RS_INIT_PLURAL_IMAGE, so this code must be read only in its own context.
     */
    public static final int DELETE_UNCOMPRESS = 13;

    public static final String ROOT_FOLDER_NAME = "BEEAR";
    public static final String DATABASE = "database";

    /**
     * render states
     */
    public static final int RS_NONE = 0;
    public static final int RS_INIT_VIDEO = 1;
    public static final int RS_SHOW_VIDEO = 2;
    public static final int RS_DEINIT_VIDEO = 3;
    public static final int RS_INIT_IMAGE = 4;
    public static final int RS_LOAD_IMAGE = 5;
    public static final int RS_SHOW_IMAGE = 6;
    public static final int RS_DEINIT_IMAGE = 7;
    public static final int RS_INIT_STATIC_3D = 8;
    public static final int RS_INIT_STATIC_3D_PARAMS = 9;
    public static final int RS_LOAD_STATIC_3D = 10;
    public static final int RS_SHOW_STATIC_3D = 11;
    public static final int RS_DEINIT_STATIC_3D = 12;
    public static final int RS_INIT_PLURAL_IMAGE = 13;
    public static final int RS_LOAD_PLURAL_IMAGE = 14;
    public static final int RS_SHOW_PLURAL_IMAGE = 15;
    public static final int RS_DEINIT_PLURAL_IMAGE = 16;
    public static final int RS_INIT_GIF = 17;
    public static final int RS_LOAD_GIF = 18;
    public static final int RS_SHOW_GIF = 19;
    public static final int RS_DEINIT_GIF = 20;

    /**
     * This sits well above the 0 to 20 range, so it cannot clash with any of those states.
     */
    public static final int RS_OTHER = 1000;
    /**
     * user info keys and values
     */
    public static final String USERINFO = "userinfo";
    /**
     * SEX through ADDRESS are the keys UserInfo uses to store its fields in the default
     * SharedPreferences, so changing their text leaves values saved under the old text unread.
     */
    public static final String SEX = "sex";
    public static final String BIRTH = "birth";
    public static final String COUNTRY = "country";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String ADDRESS = "address";
    /**
     * UserInfo.getSex returns MALE when no sex is stored.
     */
    public static final String MALE = "0";
    public static final String FEMALE = "1";
    public static final String ALLOW_SEND_PUSH = "1";
    /**
     * notification's receiver flag
     */
    public static final String NOT_SEND_PUSH = "0";
    /**
     * notification's state
     */
    public static final String PUSH_NOT_READ = "0";
    public static final String PUSH_IS_READ = "1";
    /**
     * intent extra
     */
    public static final String EXTRA_SNAPSHOT_FILES = "SNAPSHOT_FILES";

    public static final String EXTRA_SNAPSHOT_POSITION = "EXTRA_SNAPSHOT_POSITION";

    public static final String EXTRA_RECORD_VIDEO_FILES = "RECORD_VIDEO_FILES";

    public static final String EXTRA_RECORD_VIDEO_POSITION = "RECORD_VIDEO_POSITION";

    public static final String IS_IMAGE_FILE_EXISTS = "IS_IMAGE_FILE_EXISTS";
    public static final String IS_ARO_IMAGE_SHARE = "IS_ARO_IMAGE_SHARE";
    public static final String IS_OPEN_BY_LAND = "IS_OPEN_BY_LAND";
    public static final String IS_VIDEO_PLAYING = "is_video_playing";

    public static final String IS_ARO_FILE_EXISTS = "IS_ARO_FILE_EXISTS";
    public static final String HAVE_NEW_PUSH = "haveNewPush";
    public static final int MAX_RECORD_COUNT = 100;
    /**
     * These are not final: both start at 0 and hold whatever value was last assigned, shared
     * across the whole process.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static final String PUSH_ID = "PUSH_ID";
    public static final String IS_DELETE = "1";
    /**
     * laungage type
     */
    public static final String LANGUAGECOUNTRY = "languagecountry";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String DEVICE_ID_FILE_NAME = "cocoar2deviceID";
    public static final String TOKEN_FILE_NAME = "cocoar2_token";

    /**
     * full-width space
     */
    public static final String DOUBLE_BYTE_SPACE = "　";
    public static final String BRIGHTNESS = "brightness";
    public static final String WEB_GPS_ON = "1";
    public static final String WEB_GPS_OFF = "0";
    public static final String ALL_PUSH_SEND_FLAG = "all_push_send_flag";

    public static final String MOBILE_GPS = "mobile_gps";

    public static final String DURATION_TIME = "DURATION_TIME";

    /**
     * SAVE_SNAOSHOT is 4, the same as VIDEO_PAUSED_WHEN_SCREEN_SHOT_FINISH and APP_STATE_SCANED.
     */
    public static final int SAVE_SNAOSHOT = 0x4;

    /**
     * VIDEO_PAUSED_NONE is the only zero in this group, so any non-zero value names one of the
     * four pause reasons.
     */
    public static final int VIDEO_PAUSED_BY_MANUAL = 0x1;
    public static final int VIDEO_PAUSED_NONE = 0x0;
    public static final int VIDEO_PAUSED_BY_CREATE_SNAPSHOT_WHEN_PLAYING = 0x2;
    public static final int VIDEO_PAUSED_BY_CREATE_SNAPSHOT_WHEN_PAUSED = 0x3;
    public static final int VIDEO_PAUSED_WHEN_SCREEN_SHOT_FINISH = 0x4;

    public static final int YEAR_SELECT_MIN_VALUE = 1930;
}
