/*
 * Runs the camera scan screen around an embedded UnityPlayer, keeping one int state that the
 * lifecycle callbacks, button listeners and engine callbacks all read and write. Messages go to
 * the engine through UnityPlayer.UnitySendMessage, and the engine reports back by calling the
 * public methods here, which change mode by calling hideAll and then showing only the overlay and
 * buttons that mode needs. Given an AroInfo, getAroInfoSucceed either enters loading mode and
 * queues a download or load task on taskManager, or goes straight to content mode. Snapshots and
 * recordings start from button listeners and finish in engine callbacks that set the state back to
 * content. Database switching, push registration and unread-count queries run at creation and on
 * resume, and the push tasks share one single-thread executor.
 */
package com.bravano.findar.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravano.findar.R;
import com.bravano.findar.activity.WebViewActivity;
import com.bravano.findar.application.AppApplication;
import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.dao.AroDao;
import com.bravano.findar.dao.SnapshotDao;
import com.bravano.findar.entity.AppInfo;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.entity.UserInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.history.HistoryFragmentActivity;
import com.bravano.findar.history.detail.RecordVideoDetailActivity;
import com.bravano.findar.news.NewsActivity;
import com.bravano.findar.push.PushDetailActivity;
import com.bravano.findar.push.PushListActivity;
import com.bravano.findar.push.task.ChangeDataBaseTask;
import com.bravano.findar.push.task.GetUnreadPushCountTask;
import com.bravano.findar.push.task.RegisterDeviceTask;
import com.bravano.findar.scan.download.DownloadAroTask;
import com.bravano.findar.scan.download.DownloadPluralImageTask;
import com.bravano.findar.scan.download.mgr.TaskManager;
import com.bravano.findar.scan.handler.ScanHandler;
import com.bravano.findar.scan.task.DeleteAroTask;
import com.bravano.findar.scan.task.DownloadSoundThumnailTask;
import com.bravano.findar.scan.task.GetAroInfoTask;
import com.bravano.findar.scan.task.GetVuforiaJsonTask;
import com.bravano.findar.scan.task.Load3DModelTask;
import com.bravano.findar.scan.task.LoadImageTask;
import com.bravano.findar.scan.task.LoadPluralImageTask;
import com.bravano.findar.scan.task.LoadVideoTask;
import com.bravano.findar.scan.task.SaveSnapshotTask;
import com.bravano.findar.scan.ui.LinkBarNew;
import com.bravano.findar.scan.ui.PluralImageBox;
import com.bravano.findar.scan.ui.RecordedButton;
import com.bravano.findar.scan.ui.ShutterFlashView;
import com.bravano.findar.scan.ui.SoundLayout;
import com.bravano.findar.scan.ui.TextLayout;
import com.bravano.findar.setting.mobile.MobileSettingActivity;
import com.bravano.findar.stanlly.ScanGetStanllyKeyTask;
import com.bravano.findar.tutorial.TutorialPagerActivity;
import com.bravano.findar.ui.BottomBar;
import com.bravano.findar.ui.progress.ProgressBar;
import com.bravano.findar.util.AppUtil;
import com.bravano.findar.util.CameraUtil;
import com.bravano.findar.util.DeviceUtil;
import com.bravano.findar.util.DialogUtil;
import com.bravano.findar.util.FileUtil;
import com.bravano.findar.util.NetworkUtil;
import com.bravano.findar.util.PackageUtil;
import com.bravano.findar.util.StatiaUtil;
import com.bravano.findar.util.TimeUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts the Unity AR view and drives the scan screen through the int field state
 * (AppConstants.APP_STATE_*): 1 splash, 2 scan, 3 scanning, 4 target found, 5 loading, 6 content,
 * 7 taking a snapshot, 9 recording. State 8 is handled alongside 6, 7 and 9 everywhere it appears.
 * Most Unity callbacks land here by name, so renaming these public methods cuts Unity off from them.
 */
public class ScanActivity extends Activity implements BottomBar.OnBottonBarClickListener,
        ScanOrientationEventListener.OnOrientationChangedListener, SoundLayout.Callbacks, TextLayout.Callbacks {

    // app state
    public int state;

    /**
     * Root frame of the overlay layout. It gets the splash colour in splash mode and a transparent
     * background in scan mode, and each time it is brought to the front so it sits above its
     * sibling views.
     */
    @BindView(R.id.scan_root) FrameLayout rootLayout;

    /**
     * Each enter*Mode method calls hideAll, which sets all three overlays GONE, and then shows one
     * of them: splash for splash mode, scan for scan, scanning, scaned and loading, and content
     * for content mode.
     */
    @BindView(R.id.overlay_splash) View splashOverlay;

    @BindView(R.id.overlay_scan) View scanOverlay;
    @BindView(R.id.overlay_content) View contentOverlay;

    /**
     * showScanningStatusBar shows this status text and hideScanningStatusBar or hideAll hide it.
     * Both public methods post through runOnUiThread, so callers need not be on the UI thread.
     */
    @BindView(R.id.scan_status_bar) TextView statusBar;
    @BindView(R.id.scan_box) FrameLayout scanBox;

    /**
     * enterScanMode shows this hint only until isShownHint is set, which happens on the first scan
     * entry of this activity instance. enterScanningMode hides it, and hideAll leaves it as it is.
     */
    @BindView(R.id.scan_start_text) TextView scanHintText;

    /**
     * Download progress. enterLoadingMode and startLoadAroTask reset it to 0 and show it; hideAll
     * and loadGifError hide it; startLoadAroTask also hides it when the content file already
     * exists for the simplified-Chinese database.
     */
    @BindView(R.id.downloadBar) public ProgressBar loadBar;
    /**
     * Cancel button of the loading overlay. Its listener acts only in the scaned and loading
     * states, so a tap in any other state does nothing.
     */
    @BindView(R.id.close_download_btn) ImageButton closeDownloadButton;

    /**
     * Photo shutter. The two switch buttons swap it with videoStartBtn, and exitContentMode always
     * returns the pair to photo mode.
     */
    @BindView(R.id.snapshot_btn) ImageView shutterBtn;
    /**
     * Album button. It opens the history screen through onClickHistoryBtn and is disabled with the
     * other buttons while a snapshot is being taken.
     */
    @BindView(R.id.btn_jump2album) public ImageView jump2album;
    @BindView(R.id.close_content_btn) ImageView closeContentBtn;
    @BindView(R.id.switch_camera_btn) ImageView switchCameraBtn;

    @BindView(R.id.btn_video_start) ImageView videoStartBtn;
    /**
     * Stop button whose progress maximum is MAX_DURATION in milliseconds. The record handler feeds
     * it the elapsed milliseconds, so at 7500 ms it shows half of its range.
     */
    @BindView(R.id.btn_video_stop) RecordedButton videoStopBtn;
    /**
     * Shows the saved photo while the snapshot-finish animation plays; onSaveSnapshotFinish drives
     * it.
     */
    @BindView(R.id.snapshot_anim) ImageView snapshotAnim;
    @BindView(R.id.btn_reset_3d) ImageView btnReset3D;
    /**
     * Covers the screen from a shutter press until the snapshot finishes, and shows a progress
     * display while a stopped recording is written. initViews hands it the click sound.
     */
    @BindView(R.id.shutter_flash) ShutterFlashView shutterFlash;
    /**
     * Sound content view. showSoundContentView registers this activity as its callbacks, and
     * exitContentMode hides it.
     */
    @BindView(R.id.sound_layout) SoundLayout soundLayout;
    /**
     * Text content view. showTextContentView registers this activity as its callbacks, and
     * exitContentMode hides it, with an animation when leaving through back.
     */
    @BindView(R.id.text_layout) public TextLayout textLayout;
    /**
     * Shown only for content with a non-empty linkAddress. It is cleared by enterScanMode and
     * exitContentMode and hidden while recording or while text is full screen.
     */
    @BindView(R.id.aro_link_bar) LinkBarNew linkBar;
    /**
     * Together with switchToPhoto this toggles the capture button between photo and video. For
     * text content it is made unclickable and its label is hidden, so text allows photos only.
     */
    @BindView(R.id.btn_switch_to_video) RelativeLayout switchToVideo;
    @BindView(R.id.btn_switch_to_video_record) TextView tvSwitch2VideoTextVideo;
    @BindView(R.id.btn_switch_to_photo) RelativeLayout switchToPhoto;

    /**
     * Holds the capture controls. It is hidden while recording, for sound content and for
     * full-screen text, and shown again by the recorder callbacks and by exitContentMode for
     * sound.
     */
    @BindView(R.id.rl_record_group) public RelativeLayout recordGroupLayout;

    /**
     * Extra image strip for image content with a non-empty imageNames. enterContentMode shows it
     * and posts a hide after DURATION_5000, and orientation changes re-lay it out.
     */
    @BindView(R.id.plural_image_box) PluralImageBox pluralImageBox;

    /**
     * 3 * 1000 = 3000 ms. stopRecorderView and onUnityRecorderPath discard recordings shorter than
     * this, and the record handler samples the orientation just after this point.
     */
    public static final int MIN_DURATION = 3 * 1000;
    /**
     * 15 * 1000 = 15000 ms. It is the stop button's progress maximum, and the record handler stops
     * the recording once 15130 ms have passed.
     */
    public static final int MAX_DURATION = 15 * 1000;

    /**
     * Bottom navigation. This activity handles its clicks as OnBottonBarClickListener.
     * enterLoadingMode makes it INVISIBLE, which keeps its layout space, and enterScanMode makes
     * it visible again.
     */
    @BindView(R.id.bottom_bar) BottomBar bottomBar;

    /**
     * The only message myHandler acts on. While recording it is reposted every 30 ms.
     */
    private static final int HANDLER_RECORD = 200;
    private static final int HANDLER_EDIT_VIDEO = 201;

    /**
     * Arguments for the engine's ConvertCameraDir message. currentCamera holds the last one sent
     * and is compared with equals.
     */
    private static final String CAMERA_FRONT = "0";
    private static final String CAMERA_BACK = "1";
    private String currentCamera = CAMERA_BACK;

    private int lastLinkOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Created in initUnityView. Resume, pause, quit, window focus, configuration changes, and key,
     * touch and generic motion events are all forwarded to it.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Read again on each shutter press.
     */
    public Point screenSize;

    // task

    public TaskManager taskManager;

    /**
     * Content of the recognised target. getAroInfoSucceed sets it and enterScanMode sets it back
     * to null. exitContentMode, startLoadAroTask, saveSnapshot and the content branch of
     * onBackPressed read it without a null check, so they rely on a target having been loaded.
     */
    public AroInfo aroInfo;
    /**
     * Shows the toasts and dialogs of this screen. It is cleared in onStop, in enterScanedMode and
     * on every activity result.
     */
    public ScanDialogSession scanDialogSession;
    /**
     * Carries the scan-hint message, the splash runnable and the delayed plural-image hide.
     * hideAll calls its clear method before hiding the views.
     */
    public ScanHandler scanHandler;
    // plays the video file for the engine; made on the first loadVideo
    private VideoPlayerHelper videoPlayerHelper;

    // snapshot
    private boolean isSavingSnapshot;
    /**
     * Loaded from resources on the first finished snapshot and reused afterwards. Its listener
     * makes snapshotAnim visible at the start and GONE at the end.
     */
    private AnimationSet snapshotFinishAnim;

    /**
     * Angle read from the orientation listener's toDegrees when the shutter is pressed, and passed
     * to SaveSnapshotTask as screenshotDegree.
     */
    public float snapshotDegree;
    /**
     * Created and enabled in initViews. It is disabled from a shutter press until
     * onSaveSnapshotFinish, and in onDestroy when the app is not in the foreground.
     */
    public ScanOrientationEventListener scanOrientationEventListener;
    /**
     * Orientation appended to snapshot and recording file names. Before use, -1 is replaced with
     * SCREEN_ORIENTATION_PORTRAIT.
     */
    private int snapshotRecordOrientation;

    private AppApplication application;
    private Context context;
    /**
     * Supplies the language, the database and the change-database flag. onResume builds its own
     * fresh SettingInfo to read the language-change flag.
     */
    private SettingInfo settingInfo;
    /**
     * Holds the first-install flag, the version name of the last run and the
     * came-from-notification flag.
     */
    private AppInfo appInfo;
    /**
     * Created by whichever of deviceIdRegister or getUnreadPushCount runs first. The push tasks
     * then run one after another on a single thread, and onDestroy shuts it down.
     */
    private ExecutorService executorService;

    // 是否执行了初始化函数
    private boolean isCloudRecoInited;
    /**
     * Content type the engine last reported through loadFinished. enterScanMode resets it to an
     * empty string.
     */
    public String loadedAroType;

    // 是否在前台
    private boolean isAppOnForeground;

    // 是否已退出内容模式
    private boolean isExitContentMode;
    /**
     * Set by a pause outside recording and cleared by an onResume that gets past the recording
     * check. While it is set, onInitARDone, enterSplashMode, startLoadAroTask and onTargetFinded
     * start no new work.
     */
    public boolean isOnPause;

    /**
     * True while text or sound content fills the screen. For text, the back key then leaves full
     * screen instead of closing the content.
     */
    private boolean isAroFullScreen;

    // broadcast
    private ScreenReceiver screenReceiver;

    /**
     * pushID, from and aroID come from the starting intent's extras and are an empty string when a
     * key is missing, or null when there are no extras. onInitARDone passes them on when from
     * equals NOTIFICATION.
     */
    private String pushID;

    private String from;

    private String aroID;

    private UserInfo userInfo;

    private PushInfo pushInfo;

    private NewPushBroadcastReceiver newPushBroadcastReceiver;

    /**
     * Set when onInitARDone starts the tutorial, so another onInitARDone in the same instance does
     * not start it a second time.
     */
    private boolean isShowingTutorial;

    // 是否第一次运行
    private boolean isFirstOpenApp;

    // 是否是升级后第一次运行
    private boolean isUpdate;

    // 是否展示过扫描提示
    private boolean isShownHint;

    /**
     * ID of camera_click.ogg in soundPool, left at 0 if the asset could not be opened. onDestroy
     * unloads it together with the pool.
     */
    private int soundID;
    private SoundPool soundPool;

    /**
     * Whether the current recording is kept. onUnityRecorderStarted sets it; back, pause, a start
     * error, or a stop before MIN_DURATION clear it.
     */
    private boolean isSaveRecorderVideo;
    /**
     * Only onUnityRecorderStarted sets it, so the progress ticks and the stop button respond only
     * after the engine confirms that recording began.
     */
    private boolean isRecording = false;
    /**
     * Start time used by the progress ticks, the one-second stop guard and both minimum-length
     * checks.
     */
    private long startRecordedTime;
    /**
     * Time of the last camera switch, used for the one-second debounce.
     */
    private long switchCameraTime;

    /**
     * Recording progress loop on the main thread's looper, the thread that built the activity.
     * Each tick updates the stop button and posts the next tick in 30 ms, and the loop ends on the
     * first tick that finds isRecording false.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RECORD:
                    if (isRecording) {
                        long duration = System.currentTimeMillis() - startRecordedTime;
                        // For example, a tick at 15140 ms stops the recording. This branch posts
                        // no further tick.
                        if (duration >= MAX_DURATION + 130) {
                            stopRecorderView();
                        } else {
                            // Ticks are 30 ms apart, so several of them fall between 3000 and 3129
                            // ms. Each stores the current orientation, and the last of them
                            // decides the orientation that onUnityRecorderPath puts into the file
                            // name.
                            if (duration >= MIN_DURATION && duration < MIN_DURATION + 130) {
                                snapshotRecordOrientation = scanOrientationEventListener.orientation;
                            }
                            videoStopBtn.setProgress(duration);
                            myHandler.sendEmptyMessageDelayed(HANDLER_RECORD, 30);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * 隐藏启动画面并进入扫描模式
     */
    Runnable runnable = new Runnable() {
        // enterSplashMode posts this one DURATION_1000 after the splash appears, and
        // exitSplashMode removes it, so a pause during the splash does not switch to scan mode
        // later.
        public void run() {
            splashOverlay.setVisibility(View.GONE);
            enterScanMode();
        }
    };

    /**
     * Nothing here shows a mode. state is only set to splash, and the first onResume sees
     * isAppOnForeground true from initParams and calls enterSplashMode, unless the notification
     * flag sends it straight to scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If this activity is created for a launcher MAIN intent but is not the root of its task,
        // the task already exists. Finishing here returns to that task instead of stacking a
        // second scan screen.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // The window stays portrait. Content orientation is handled by
        // ScanOrientationEventListener and the engine's OrientationController instead.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_scan);
        // Fills the @BindView fields, which are null until this call.
        ButterKnife.bind(this);

        // The order matters: initViews needs AppApplication.deviceType and scanHandler (used by
        // hideAll) from initParams, and initEventListeners needs the views that are bound by this
        // point.
        initParams();

        initViews();

        initEventListeners();

        // 初始为启动画面状态
        state = AppConstants.APP_STATE_SPLASH;

        // Runs before pushRegister because it may empty the token and device-ID files and the
        // stored device ID that the registration task then reads.
        changeDB();

        pushRegister();
    }

    /**
     * Camera permission check used by enterSplashMode. On M and later, the app's targetSdkVersion
     * chooses the check: Context.checkSelfPermission for M targets, the support PermissionChecker
     * otherwise. If the package lookup fails, targetSdkVersion stays 0 and the support path is
     * used.
     */
    public boolean selfPermissionGranted() {
        boolean result = false; // 默认值
        int targetSdkVersion = 0;
        String permission = Manifest.permission.CAMERA;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0 );
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // targetSdkVersion >= Android M, we can
            // use Context#checkSelfPermission
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // For apps that target below M, the support PermissionChecker also looks at the
                // app-op state, which the user can revoke in settings while the manifest
                // permission still counts as granted.
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        } else {
            Camera mCamera = null;
            try {
                // Below M there is no runtime permission, so the camera is opened and its
                // parameters are written back as a probe. Any exception, including a camera in use
                // by another app, leaves the result false.
                mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
                result = true;
            } catch (Exception ignored) {
            }
            // Releases the probe camera whenever open succeeded, so the engine can open it
            // afterwards.
            if (mCamera != null) {
                mCamera.release();
            }
        }

        return result;
    }

    /**
     * initApp runs on every start, not only the first, so the SD-card directories are set up again
     * each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // init app
        initApp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A language change made on another screen sets this flag. The splash is restarted here,
        // and the branches below may change the mode again.
        SettingInfo si = new SettingInfo(getApplicationContext());
        if (si.isLanguageChagne()) {
            si.setLanguageChagne(false);
            enterSplashMode();
        }

        // unity
        mUnityPlayer.resume();

        // 录制
        if (isRecording)
            return;

        // 恢复底部bar的状态
        bottomBar.setScanBtnLight();

        // Reached only when no recording is in progress. The unread count is fetched again on each
        // such resume.
        getUnreadPushCount();

        // 在非录制视频的时候执行下面
        isOnPause = false;

        // update Language
        si.updateLanguage();

        // network
        if (!NetworkUtil.isConnected(this)) {

            // Without a connection, a no-network toast is shown for the current database, and
            // resuming goes on.
            scanDialogSession.showToast(ApplicationException.UPDATE_ERROR_NO_NETWORK_CONNECTION,
                    si.getDataBase());
        }

        // When the notification flag is set, scan mode starts directly and the flag is cleared,
        // skipping the background and screen-off handling below.
        if (appInfo.getIsFromNotific()) {
            enterScanMode();
            appInfo.setIsFromNotific(false);
        } else {
            // After returning from the background, every state restarts at the splash. The
            // splash state gets the same treatment as the rest.
            if (!isAppOnForeground) {
                switch (state) {
                    case AppConstants.APP_STATE_SPLASH:
                    case AppConstants.APP_STATE_SCAN:
                    case AppConstants.APP_STATE_SCANNING:
                    case AppConstants.APP_STATE_SCANED:
                    case AppConstants.APP_STATE_LOADING:
                    case AppConstants.APP_STATE_CONTENT:
                    case AppConstants.APP_STATE_CREATE_RECORDER:
                    case AppConstants.APP_STATE_CREATE_SNAPSHOT:
                    case AppConstants.APP_STATE_SAVE_SNAPSHOT:
                        enterSplashMode();
                        break;
                }
            } else {
                // The app stayed in the foreground, for example on return from one of its own
                // screens. Any active mode goes to scan mode unless the screen receiver saw the
                // screen turn off, which restarts at the splash and clears that mark.
                switch (state) {
                    case AppConstants.APP_STATE_SCAN:
                    case AppConstants.APP_STATE_SCANNING:
                    case AppConstants.APP_STATE_SCANED:
                    case AppConstants.APP_STATE_LOADING:
                    case AppConstants.APP_STATE_CONTENT:
                    case AppConstants.APP_STATE_CREATE_RECORDER:
                    case AppConstants.APP_STATE_CREATE_SNAPSHOT:
                    case AppConstants.APP_STATE_SAVE_SNAPSHOT:
                        if (screenReceiver.isScreenOff()) {
                            screenReceiver.setScreenOff(false);
                            enterSplashMode();
                        } else {
                            enterScanMode();
                        }
                        break;
                    // Re-entering the splash re-checks the camera permission and posts the timer
                    // to scan mode if the engine is ready.
                    case AppConstants.APP_STATE_SPLASH:
                        enterSplashMode();
                        break;
                }
            }
        }
        // Reset for the next pause. onStop recomputes it.
        isAppOnForeground = true;
    }

    /**
     * Every pause leaves the current mode through its exit method, so each onResume rebuilds the
     * screen from state.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // 未初始化时强制结束进程
        if (!isCloudRecoInited) {
            // isCloudRecoInited becomes true only in onInitARDone and goes back to false in
            // showError. Until then, a pause ends the whole process, so nothing below runs and the
            // next launch starts the engine again.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // A pause during recording discards the clip and leaves content without animation. The
        // engine is not paused in this branch, and isOnPause stays false.
        if (isRecording) {
            isSaveRecorderVideo = false;
            stopRecorderView();
            exitContentMode(false);
        } else {
            isOnPause = true;

            // exit current state
            if (state == AppConstants.APP_STATE_SPLASH && !isFirstOpenApp) {
                // On the first open of the app the splash is left as it is, so its pending
                // runnable is not removed here.
                exitSplashMode();
            }

            switch (state) {
                case AppConstants.APP_STATE_SCAN:
                    exitScanMode();
                    break;
                case AppConstants.APP_STATE_SCANNING:
                    exitScanningMode();
                    break;
                case AppConstants.APP_STATE_SCANED:
                    exitScanedMode();
                    break;
                // Loading also stops the engine's cloud scan before the download tasks are
                // stopped.
                case AppConstants.APP_STATE_LOADING:
                    // unity scan cloud stop
                    UnityPlayer.UnitySendMessage("CloudRecognition", "stopScan", "");
                    exitLoadingMode();
                    break;
                case AppConstants.APP_STATE_CONTENT:
                case AppConstants.APP_STATE_CREATE_SNAPSHOT:
                case AppConstants.APP_STATE_SAVE_SNAPSHOT:
                case AppConstants.APP_STATE_CREATE_RECORDER:
                    // Content and the snapshot or recorder states all leave content without the
                    // text-hide animation.
                    exitContentMode(false);
                    break;
            }

            // unity pause
            mUnityPlayer.pause();
        }
    }

    /**
     * AppUtil.isAppOnForeground is sampled here after the screen is hidden and kept for onResume.
     * A false value makes onResume restart any mode at the splash. The cloud scan is also stopped
     * on every stop.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // scanDialog session
        scanDialogSession.clear();

        // is in foreground
        isAppOnForeground = AppUtil.isAppOnForeground(context);

        // unity scan cloud stop
        UnityPlayer.UnitySendMessage("CloudRecognition", "stopScan", "");
    }

    /**
     * Each destroy quits the engine, unregisters both receivers and shuts down the push executor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 退出unity
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
        }

        deinitScreenReceiver();

        unRegisterNewPushBroadcastReceiver();

        if (executorService != null) {
            executorService.shutdown();
        }

        // The task manager, the two DAO singletons, the orientation listener and the sound pool
        // are released only when AppUtil reports the app is not in the foreground.
        if (!AppUtil.isAppOnForeground(getApplicationContext())) {
            // task manager
            if (taskManager != null) {
                // stop taskManager
                taskManager.stop();
                taskManager = null;
            }

            if (context != null) {
                AroDao.getInstance(context).close();
                SnapshotDao.getInstance(context).close();
            }

            if (scanOrientationEventListener != null) {
                scanOrientationEventListener.disable();
            }

            if (soundPool != null) {
                soundPool.unload(soundID);
                soundPool.release();
                soundPool = null;
            }
        }
    }

    /**
     * The engine needs focus changes to pause and resume its rendering and input.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Only ACTION_MULTIPLE key events bypass normal dispatch and go straight to the engine. Other
     * keys reach onKeyDown and onKeyUp.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Back is handled on key-up, while its key-down still goes to the engine through onKeyDown.
     * Every other key-up is passed to the engine.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 处理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();

            return true;
        } else {
            return mUnityPlayer.injectEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Registered on the application context, so deinitScreenReceiver has to unregister it from
     * that same context. onResume and onActivityResult read and reset its screen-off mark.
     */
    private void initScreenReceiver() {
        screenReceiver = new ScreenReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        localIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        localIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(screenReceiver, localIntentFilter);
    }

    /**
     * The null check and the reset to null make a second call do nothing.
     */
    private void deinitScreenReceiver() {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Rotation is locked to portrait, so the configuration changes that arrive here include locale
     * changes. The language setting is refreshed after the engine is told.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        mUnityPlayer.configurationChanged(configuration);

        settingInfo.updateLanguage();
    }

    /**
     * Two passes over state: the first leaves the current mode, the second chooses what comes
     * next. For example, in scan mode back exits and finishes the activity, while in video content
     * it closes the content and re-enters scan mode. The two snapshot states match neither pass,
     * so back does nothing there.
     */
    @Override
    public void onBackPressed() {

        // Only hidden outside the two snapshot states, where the flash is busy with a save that is
        // still running.
        if (shutterFlash.isShow() && state != AppConstants.APP_STATE_SAVE_SNAPSHOT
                && state != AppConstants.APP_STATE_CREATE_SNAPSHOT) shutterFlash.hide();

        // state check 1
        switch (state) {
        case AppConstants.APP_STATE_SCANED:
            exitScanedMode();
            break;
        case AppConstants.APP_STATE_SCANNING:
            exitScanningMode();
            break;
        case AppConstants.APP_STATE_SCAN:
            exitScanMode();
            break;
        case AppConstants.APP_STATE_LOADING:
            exitLoadingMode();
            break;
        case AppConstants.APP_STATE_CONTENT:
            // Full-screen text: the text view's click handler takes the view out of full screen,
            // and the method returns without closing the content.
            if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_TEXT) && isAroFullScreen) {
                textLayout.textView.performClick();
                return;
            } else {
                // With animation, so text content can return to scan mode from
                // onExitAnimationFinished.
                exitContentMode(true);
            }
            break;
        case AppConstants.APP_STATE_CREATE_RECORDER:
            // Back during a recording discards it and stays in content; the recorder callback then
            // sets the content state.
            if (isRecording) {
                isSaveRecorderVideo = false;
                stopRecorderView();
                return;
            }
            break;
        default:
            break;
        }

        // state change
        switch (state) {
            // For scaned state this comes after exitScanedMode, so a back press while a target is
            // being resolved also closes the screen.
            case AppConstants.APP_STATE_SCAN:
            case AppConstants.APP_STATE_SCANNING:
            case AppConstants.APP_STATE_SCANED:
                // state change to FINISH
                finish();
                break;
            // Types not listed, text and web link, leave state at content here. Text returns to
            // scan when its hide animation ends.
            case AppConstants.APP_STATE_CONTENT:
            case AppConstants.APP_STATE_LOADING:
                // After the content closes, these types return straight to scan mode. Text returns
                // through onExitAnimationFinished once its hide animation ends.
                if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_VIDEO)
                        || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_IMAGE)
                        || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_STATIC_3D)
                        || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_DYNAMIC_3D)
                        || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_SOUND)
                        || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_GIF))
                    enterScanMode();
                break;
        }
    }

    /**
     * Runs from onStart on each start.
     */
    private void initApp() {
        InitApp initApp = new InitApp();
        initApp.initSdCardDirs();
    }

    /**
     * Gathers the persisted state wrappers and intent extras, then creates the helpers the rest of
     * onCreate needs.
     */
    private void initParams() {
        application = (AppApplication) getApplication();
        context = getApplicationContext();
        settingInfo = new SettingInfo(context);
        appInfo = new AppInfo(context);
        userInfo = new UserInfo(context);
        pushInfo = new PushInfo(context);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            from = bundle.getString(AppConstants.FROM_ACTIVITY, "");
            pushID = bundle.getString(AppConstants.PUSH_ID, "");
            aroID = bundle.getString(AppConstants.ARO_ID, "");
        }
        // 判断是否第一次运行
        if (appInfo.isFirstInstall()) {
            isFirstOpenApp = true;
        }
        // 判断是否是升级后第一次运行
        if (!TextUtils.equals(appInfo.getVersionName(), PackageUtil.getVersionName(this))) {
            // A stored version name that differs from the installed one marks the first run after
            // an update. onInitARDone then shows the tutorial and stores the new version.
            isUpdate = true;
        }
        // scan dialog session
        scanDialogSession = new ScanDialogSession();
        // The session keeps this activity to show its toasts and dialogs.
        scanDialogSession.setActivity(this);

        // Static device type that initViews passes to the orientation listener, so it has to be
        // set before initViews.
        AppApplication.deviceType = DeviceUtil.getDeviceType(this);

        // task
        taskManager = new TaskManager();

        // Must exist before initViews, because hideAll calls its clear method.
        scanHandler = new ScanHandler(this);

        // The screen receiver is created here and removed in onDestroy.
        initScreenReceiver();

        // new push broadcast receiver
        registerNewPushBroadcastReceiver();

        // Starts true so the first onResume takes the foreground branch.
        isAppOnForeground = true;

        // Stores the news URL built for the current language, as in this example: Japanese gives
        // the base followed by "top.html?type=0&language=jp&user_id=" and the user ID.
        settingInfo.setNewsUrl(getNewsUrl());
    }

    /**
     * Builds the views that do not depend on a mode, then shows only the splash-coloured root.
     */
    private void initViews() {

        bottomBar.setScanBtnLight();

        bottomBar.setOnBottonBarClickListener(this);

        // 复数图片
        pluralImageBox.setContext(this);

        // createSound must run before the shutter flash is handed soundPool and soundID.
        createSound();
        shutterFlash.setSoundPool(soundPool, soundID);

        // Progress is set in milliseconds, so this maximum is 15000.
        videoStopBtn.setMax(MAX_DURATION);

        // 方向监听
        scanOrientationEventListener = new ScanOrientationEventListener(this);
        // Takes the device type set in initParams, and this activity receives its
        // OnOrientationChanged callbacks.
        scanOrientationEventListener.setDeviceType(AppApplication.deviceType);
        scanOrientationEventListener.setOnOrientationChangedListener(this);
        scanOrientationEventListener.enable();

        // ar
        initUnityView();

        // Hides every overlay until a mode is entered from onResume.
        hideAll();

        if (rootLayout != null) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.splash_background));
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();
        }
    }

    /*
     * 初始化unity camera
     */
    private void initUnityView() {
        // Pixel format for the engine's surface, set before the UnityPlayer is created.
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added after setContentView, so the engine view fills the window next to the bound
        // layout.
        addContentView(mUnityPlayer, layoutParams);
    }

    /**
     * Attaches the click handlers. Several of them change state directly instead of going through
     * an enter*Mode method.
     */
    private void initEventListeners() {
        closeDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel while a target is being resolved closes the activity. Cancel while loading
                // returns to scanning.
                switch (state) {
                    // Cancelling while the target is still being resolved closes the activity.
                    // Cancelling during the download returns to scan mode.
                    case AppConstants.APP_STATE_SCANED:
                        exitScanedMode();
                        finish();
                        break;
                    case AppConstants.APP_STATE_LOADING:
                        exitLoadingMode();
                        enterScanMode();
                        break;
                }
            }
        });
        // Close behaves exactly like the back key.
        closeContentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        shutterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取分辨率
                screenSize = DeviceUtil.getScreenSize(ScanActivity.this);

                // Buttons stay disabled until the snapshot finishes or content is exited, which
                // prevents a second shutter press or leaving mid-capture.
                setClickNotAll();
                // The flash covers the screen; onSaveSnapshotFinish hides it.
                shutterFlash.show();

                // 获取截屏的角度
                snapshotDegree = scanOrientationEventListener.toDegrees;

                // 截屏时,关闭自动旋转监听
                scanOrientationEventListener.disable();

                // state
                state = AppConstants.APP_STATE_CREATE_SNAPSHOT;

                // call unity saveSnapshot
                UnityPlayer.UnitySendMessage("ARCamera", "takePhoto", "");
                // onSaveSnapshotFinish checks this flag. exitContentMode clears it if the content
                // closes before the snapshot finishes.
                isSavingSnapshot = true;
            }
        });

        // Only visibility changes here; recording starts when videoStartBtn is tapped.
        switchToVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutterBtn.setVisibility(View.GONE);
                videoStartBtn.setVisibility(View.VISIBLE);
                switchToVideo.setVisibility(View.GONE);
                switchToPhoto.setVisibility(View.VISIBLE);
            }
        });

        switchToPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutterBtn.setVisibility(View.VISIBLE);
                videoStartBtn.setVisibility(View.GONE);
                switchToVideo.setVisibility(View.VISIBLE);
                switchToPhoto.setVisibility(View.GONE);
            }
        });

        videoStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecorderView();
            }
        });

        videoStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within the first second of recording are ignored, so at 800 ms nothing
                // happens and at 1200 ms the recording stops.
                if (isRecording && (System.currentTimeMillis() - startRecordedTime >  DateUtils.SECOND_IN_MILLIS))
                    stopRecorderView();
            }
        });

        switchCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one switch per second. For example, a tap 600 ms after the last switch
                // sends nothing to the engine.
                if (System.currentTimeMillis() - switchCameraTime >= 1000) {
                    // Flips between the two arguments and records which one was sent, so
                    // enterScanMode can switch back to the back camera.
                    if (currentCamera.equals(CAMERA_BACK)) {
                        UnityPlayer.UnitySendMessage("ARCamera", "ConvertCameraDir",
                                CAMERA_FRONT);
                        currentCamera = CAMERA_FRONT;
                    } else {
                        UnityPlayer.UnitySendMessage("ARCamera", "ConvertCameraDir",
                                CAMERA_BACK);
                        currentCamera = CAMERA_BACK;
                    }
                    switchCameraTime = System.currentTimeMillis();
                }
            }
        });

        // Asks the engine to reset the 3D model; the button is shown only for 3D content.
        btnReset3D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityPlayer.UnitySendMessage("MessageReceiver", "reset3D", "");
            }
        });

        // The album button goes through the same path as the bottom bar's history button.
        jump2album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHistoryBtn();
            }
        });
    }

    /**
     * 开始录制
     */
    private void startRecorderView() {
        // unity开始录制
        state = AppConstants.APP_STATE_CREATE_RECORDER;
        // State changes before the engine confirms the start. onUnityRecorderStarted or
        // onUnityStartRecorderError follows.
        UnityPlayer.UnitySendMessage("ARCamera", "startRecorderView", "");

        // view change
        recordGroupLayout.setVisibility(View.GONE);
        // Swaps the capture controls for the stop button and hides the link bar during recording.
        videoStopBtn.setVisibility(View.VISIBLE);
        linkBar.setVisibility(View.GONE);
    }

    /**
     * 结束录制
     */
    private void stopRecorderView() {
        // 视频加载中动画
        shutterFlash.setVisibility(View.VISIBLE);
        // Shows the progress cover until onUnityRecorderPath's UI runnable hides it.
        shutterFlash.showProgress();

        // view change
        closeContentBtn.setEnabled(false);
        // Close is disabled until onUnityRecorderPath re-enables it, so content cannot be left
        // while the file is written.
        videoStopBtn.setVisibility(View.GONE);

        // flag
        isRecording = false;

        // A clip shorter than 3000 ms is not kept. For example, a stop at 2500 ms shows the
        // minimum-time toast and marks the clip for deletion.
        if (isSaveRecorderVideo && (System.currentTimeMillis() - startRecordedTime) < MIN_DURATION) {
            Toast.makeText(getApplicationContext(), R.string.record_min_time_hint, Toast.LENGTH_SHORT).show();
            isSaveRecorderVideo = false;
        }

        // unity停止录制
        UnityPlayer.UnitySendMessage("ARCamera", "stopRecorderView", "");
    }

    /**
     * 录制开始成功后的回调
     */
    public void onUnityRecorderStarted() {
        // Called by the engine once recording has really started. From here the handler ticks and
        // the stop button responds.
        isRecording = true;

        isSaveRecorderVideo = true;
        // Timing starts at this confirmation, not at the button tap.
        startRecordedTime = System.currentTimeMillis();

        // 发送handler进度条读秒
        myHandler.sendEmptyMessageDelayed(HANDLER_RECORD, 10);
    }

    /**
     * 录制完成后的回调 此方法在unity线程中被调用
     *
     * @param path 录制的文件路径
     */
    public void onUnityRecorderPath(String path) {

        // 重命名录制生成的文件
        File file = new File(path);

        // The clip is checked again at the time the callback arrives. Kept clips are renamed, and
        // for example a portrait clip becomes "V_", the formatted time, "_", the ARO ID and "_1",
        // since SCREEN_ORIENTATION_PORTRAIT is 1.
        if (isSaveRecorderVideo && (System.currentTimeMillis() - startRecordedTime) >= MIN_DURATION) {
            if (snapshotRecordOrientation == -1) snapshotRecordOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            String name = "V_" + TimeUtil.formatFileName(new Date()) + "_" +
                    aroInfo.aroId + "_" + snapshotRecordOrientation;
            // The rename returns null on failure. The clip is then left under its engine path and
            // only a toast is shown.
            File newFile = FileUtil.renameFile(file, name);
            if (newFile == null) {
                // This callback runs on the engine's thread; a toast needs the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.failed_record_video, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // unity scan cloud stop
                UnityPlayer.UnitySendMessage("CloudRecognition", "stopScan", "");
                // The detail screen takes a list of files and a start position; here it gets just
                // the new clip.
                ArrayList<File> recordVideos = new ArrayList<>();
                recordVideos.add(newFile);

                Intent intent = new Intent(this, RecordVideoDetailActivity.class);
                intent.putExtra(AppConstants.FROM_ACTIVITY, AppConstants.SCAN_ACTIVITY);
                intent.putExtra(AppConstants.EXTRA_RECORD_VIDEO_FILES, recordVideos);
                intent.putExtra(AppConstants.EXTRA_RECORD_VIDEO_POSITION, 0);

                // Started from the engine's thread; startActivity does not need the UI thread.
                startActivity(intent);
            }

        } else {
            // 短于3秒或不保存 直接删除
            FileUtil.deleteFileSafely(file);
        }

        // change state
        state = AppConstants.APP_STATE_CONTENT;

        // 切换布局 & 重置按钮状态
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // View changes are posted to the UI thread because this callback runs on the
                // engine's thread. They restore the capture controls, the stop button's progress
                // and the link bar without the blink.
                recordGroupLayout.setVisibility(View.VISIBLE);

                videoStopBtn.setProgress(0);
                showLinkBar(false);

                closeContentBtn.setEnabled(true);
                shutterFlash.setVisibility(View.GONE);
                shutterFlash.hide();
            }
        });
    }

    /**
     * 录制开始失败回调
     */
    public void onUnityStartRecorderError() {
        // Resets the recording flags and state to content, with no file to remove.
        Toast.makeText(getApplicationContext(), R.string.device_not_supported, Toast.LENGTH_SHORT).show();
        isRecording = false;
        isSaveRecorderVideo = false;
        // Back in content mode, as after a finished recording.
        state = AppConstants.APP_STATE_CONTENT;

        // Brings back the capture controls that startRecorderView hid.
        videoStopBtn.setEnabled(true);
        recordGroupLayout.setVisibility(View.VISIBLE);
        videoStopBtn.setVisibility(View.GONE);
    }

    // 进入扫描模式
    public void enterScanMode() {
        // Clears the previous target so later orientation and back handling do not use its
        // content.
        this.loadedAroType = "";

        this.aroInfo = null;
        linkBar.clearState();

        // state
        state = AppConstants.APP_STATE_SCAN;

        // 切换摄像头
        if (currentCamera.equals(CAMERA_FRONT)) {
            // Scan mode uses the back camera, so a front camera left from content is switched back
            // here.
            UnityPlayer.UnitySendMessage("ARCamera", "ConvertCameraDir", CAMERA_BACK);
            currentCamera = CAMERA_BACK;
        }

        // 清除所有层
        hideAll();

        // 扫描层
        scanOverlay.setVisibility(View.VISIBLE);
        if(bottomBar != null){
            bottomBar.setVisibility(View.VISIBLE);
        }
        // A transparent root lets the camera view beneath it show through the scan overlay.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();
        }

        // 扫描提示
        if (!isShownHint) scanHintText.setVisibility(View.VISIBLE);

        // 移除提示,再开始计时
        scanHandler.removeMessages(AppConstants.SCAN_START_MESSAGE);

        // scan cloud stop
        UnityPlayer.UnitySendMessage("CloudRecognition", "stopScan", "");

        // 启动提示消失计时
        if (isShownHint) {
            // Any earlier hint message has already been removed. The first entry waits
            // DURATION_2000 so the hint stays longer, and later entries wait DURATION_1000.
            scanHandler.sendEmptyMessageDelayed(AppConstants.SCAN_START_MESSAGE, AppConstants.DURATION_1000);
        } else {
            scanHandler.sendEmptyMessageDelayed(AppConstants.SCAN_START_MESSAGE, AppConstants.DURATION_2000);
            isShownHint = true;
        }
    }

    // 进入扫描后动画
    public void enterScanedMode() {
        // state
        state = AppConstants.APP_STATE_SCANED;

        // 隐藏扫描到的层
        hideAll();

        // Keeps the scan overlay after hideAll while the target's content is looked up.
        scanOverlay.setVisibility(View.VISIBLE);

        // clear dialogs
        scanDialogSession.clear();
    }

    // 退出启动画面
    public void exitSplashMode() {
        // 清除所有层
        hideAll();

        // Removing the runnable stops a pending splash timer from switching to scan mode after
        // this exit.
        scanHandler.removeCallbacks(runnable);
    }

    // 退出扫描
    public void exitScanMode() {
        // The hint timer is removed, so no scan starts after leaving scan mode.
        hideAll();
        scanHandler.removeMessages(AppConstants.SCAN_START_MESSAGE);
    }

    /**
     * Removes only the hint timer and keeps the overlays, for opening another screen from scan
     * mode.
     */
    public void exitScanHandler() {
        scanHandler.removeMessages(AppConstants.SCAN_START_MESSAGE);
    }

    // 退出扫描识别中
    public void exitScanningMode() {
        // Stops the queued tasks along with the overlays.
        hideAll();
        // stop tasks
        if (taskManager != null)
            taskManager.stop();
    }

    /**
     * Stops tasks without hiding anything, for opening another screen while scanning.
     */
    public void stopScanning() {
        if (taskManager != null)
            taskManager.stop();
    }

    // 结束扫描
    public void exitScanedMode() {
        // Stops the task that is looking up the target's content.
        hideAll();

        // stop tasks
        if (taskManager != null)
            taskManager.stop();
    }

    // 退出加载模式
    public void exitLoadingMode() {
        // Stops the running download or load tasks.
        hideAll();

        // stop tasks
        if (taskManager != null)
            taskManager.stop();
    }

    /**
     * Closes the content shown for aroInfo. It resets the views that each content type changed,
     * returns the capture controls to photo mode and stops the tasks. State is left unchanged, so
     * callers decide the next mode.
     */
    public void exitContentMode(boolean withAnimation) {
        // unity scan cloud stop
        UnityPlayer.UnitySendMessage("CloudRecognition", "stopScan", "");

        // Blocks OnOrientationChanged from redrawing the content views from here until
        // enterContentMode.
        this.isExitContentMode = true;

        // 防止在保存照片的过程中退出内容显示
        if (isSavingSnapshot) {
            // 截完图
            isSavingSnapshot = false;
            // With the flag cleared, a late onSaveSnapshotFinish takes its short path: it
            // re-enables the orientation listener and hides the flash without the animation.
            setClickCanAll();
        }

        // Videos, gifs and static 3D models have no Android-side layout to hide. Text and
        // sound need their views torn down and the buttons they hid restored.
        if (!TextUtils.equals(aroInfo.aroType, AppConstants.ARO_VIDEO)) {
            if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_IMAGE)) {
                // Image content hides the extra-image strip only if it was shown, that is if
                // imageNames is not empty.
                if (!TextUtils.isEmpty(aroInfo.imageNames)) pluralImageBox.setVisibility(View.GONE);
            } else if (!TextUtils.equals(aroInfo.aroType, AppConstants.ARO_GIF)
                    && !TextUtils.equals(aroInfo.aroType, AppConstants.ARO_STATIC_3D)) {
                // Sound and text hid some buttons themselves, so those are restored here. Video,
                // gif and static 3D have no view of their own to undo.
                if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_SOUND)) {
                    soundLayout.hide();
                    isAroFullScreen = false;
                    recordGroupLayout.setVisibility(View.VISIBLE);
                    closeContentBtn.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_TEXT)) {
                    textLayout.hide(withAnimation);
                    tvSwitch2VideoTextVideo.setVisibility(View.VISIBLE);
                    switchToVideo.setClickable(true);
                    // Passing false restores the buttons that full-screen text hid and shows the
                    // link bar again.
                    onTextViewClicked(false);
                }
            }
        }

        // Returns to photo mode whatever mode the capture buttons were left in.
        shutterBtn.setVisibility(View.VISIBLE);
        videoStartBtn.setVisibility(View.GONE);
        switchToVideo.setVisibility(View.VISIBLE);
        switchToPhoto.setVisibility(View.GONE);
        btnReset3D.setVisibility(View.GONE);

        // 清除动画
        snapshotAnim.clearAnimation();
        // Stops any running animation on the capture buttons and link bar before they are hidden
        // or reused.
        shutterBtn.clearAnimation();
        videoStartBtn.clearAnimation();
        videoStopBtn.clearAnimation();
        closeContentBtn.clearAnimation();
        linkBar.clearAnimation();
        linkBar.clearState();
        linkBar.setVisibility(View.GONE);

        // stop tasks
        if (taskManager != null)
            taskManager.stop();
    }

    // 进入模型加载模式
    public void enterLoadingMode() {
        // state
        state = AppConstants.APP_STATE_LOADING;

        // 隐藏模型加载/点击目标的层
        hideAll();

        // 点击后的进入模型加载的阴影层,带中断按钮
        scanOverlay.setVisibility(View.VISIBLE);

        closeDownloadButton.setVisibility(View.VISIBLE);
        loadBar.setVisibility(View.VISIBLE);
        loadBar.updateProgress(0);

        // INVISIBLE keeps the bottom bar's space, so the layout does not shift while loading.
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Nothing happens if no target is loaded. Otherwise the engine is set to portrait first and
     * the real orientation is applied at the end. The state is already content by then, so
     * OnOrientationChanged passes it on.
     */
    public void enterContentMode() {

        if (aroInfo != null) {
            // 使内容方向至正
            UnityPlayer.UnitySendMessage("OrientationController", "changeContentOrientation", "devicePortrait");

            // state
            state = AppConstants.APP_STATE_CONTENT;
            // Allows orientation updates for the new content, and every content starts out not in
            // full screen.
            isExitContentMode = false;
            isAroFullScreen = false;

            hideAll();

            // 内容显示层
            contentOverlay.setVisibility(View.VISIBLE);

            // The camera switch is offered only on devices that have a front camera.
            if (CameraUtil.hasFrontCamera()) {
                switchCameraBtn.setVisibility(View.VISIBLE);
            } else {
                switchCameraBtn.setVisibility(View.GONE);
            }

            if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_VIDEO)) {
                showVideoContentView();
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_IMAGE)) {
                showImageContentView();

                if (!TextUtils.isEmpty(aroInfo.imageNames)) {
                    pluralImageBox.showView(scanOrientationEventListener.orientation);
                    pluralImageBox.setVisibility(View.VISIBLE);

                    // Posted on scanHandler, whose clear method hideAll calls.
                    scanHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pluralImageBox.setVisibility(View.GONE);
                        }
                    }, AppConstants.DURATION_5000);
                }
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_STATIC_3D)) {
                show3DContentView();
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_SOUND)) {
                showSoundContentView();
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_TEXT)) {
                showTextContentView();
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_WEB_LINK)) {
                showLinkContentView();
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_GIF)) {
                showImageContentView();
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_DYNAMIC_3D)) {
                show3DContentView();
            }
            // Re-sends the current orientation now that state is content, so the engine and the
            // text, link and image views match the device. For example, a device held in landscape
            // gets "deviceLandscapeLeft".
            OnOrientationChanged(scanOrientationEventListener.orientation);
        }
    }

    /**
     * Shown only when the target has a link address. needTwink starts the blink, used on the first
     * showing of content and not on restores.
     */
    private void showLinkBar(boolean needTwink) {
        if (aroInfo != null && !TextUtils.isEmpty(aroInfo.linkAddress)) {
            linkBar.setVisibility(View.VISIBLE);
            linkBar.setAroInfo(aroInfo);
            linkBar.setActivity(this);
            if (needTwink) linkBar.twinkStart();
        }
    }

    // 展示视频内容(spe视频)
    private void showVideoContentView() {
        // 快照等按钮的层
        showLinkBar(true);
        // Video, image and 3D content share this set of controls; 3D also shows the reset button.
        shutterBtn.setVisibility(View.VISIBLE);
        shutterBtn.setEnabled(true);
    }

    // 展示图片内容
    private void showImageContentView() {
        // 快照等按钮的层
        showLinkBar(true);
        shutterBtn.setVisibility(View.VISIBLE);
        shutterBtn.setEnabled(true);
    }

    // 展示3d模型
    private void show3DContentView() {
        // 快照等按钮的层
        showLinkBar(true);
        shutterBtn.setVisibility(View.VISIBLE);
        shutterBtn.setEnabled(true);

        btnReset3D.setVisibility(View.VISIBLE);
    }

    /**
     * 播放音频
     */
    private void showSoundContentView() {
        // link bar
        showLinkBar(true);
        // Sound content cannot be recorded or photographed, so the capture controls and camera
        // switch are hidden.
        recordGroupLayout.setVisibility(View.GONE);
        switchCameraBtn.setVisibility(View.GONE);
        soundLayout.setCallbacks(this);
        // The sound layout is given the URL and the current orientation; it reports
        // orientation-dependent layout through showSoundView.
        soundLayout.show(aroInfo.aroURL, scanOrientationEventListener.orientation);
        // The thumbnail downloads through the task manager, so leaving content stops it. Without a
        // thumbnail URL the sound-only image is shown instead.
        if (!TextUtils.isEmpty(aroInfo.thumbnailURL)) {
            DownloadSoundThumnailTask downloadSoundThumnailTask = new DownloadSoundThumnailTask();
            downloadSoundThumnailTask.context = this;
            downloadSoundThumnailTask.aroInfo = aroInfo;
            downloadSoundThumnailTask.soundLayout = soundLayout;
            downloadSoundThumnailTask.taskManager = taskManager;
            taskManager.addTask(downloadSoundThumnailTask);
        } else {
            soundLayout.showSoundOnlyImage();
        }
    }

    /**
     * 展示文字内容
     */
    private void showTextContentView() {
        // link bar
        showLinkBar(true);
        textLayout.setCallbacks(this);
        // The text layout is given the display text and current orientation, and it reports taps
        // through onTextViewClicked.
        textLayout.show(aroInfo.displayText, scanOrientationEventListener.orientation);

        shutterBtn.setVisibility(View.VISIBLE);
        shutterBtn.setEnabled(true);

        // Hiding the label and disabling the switch keeps text content in photo mode.
        tvSwitch2VideoTextVideo.setVisibility(View.GONE);
        switchToVideo.setClickable(false);
    }
    
    /**
     * Web-link content has no overlay: hideAll leaves the screen bare while the link opens in one
     * of three ways, chosen by the stanlly check and then by openLinkMode.
     */
    private void showLinkContentView() {
        hideAll();
        String linkURL = aroInfo.linkAddress;
        if (StatiaUtil.isStanlly(this, aroInfo.stanlly, linkURL)) {
            // A stanlly link first gets its key from the server; the task then asks with the dialog.
            ScanGetStanllyKeyTask task = new ScanGetStanllyKeyTask(this);
            task.activity = this;
            task.linkAddress = linkURL;
            task.snsMessage = aroInfo.snsMessage;
            task.execute();
        } else if (TextUtils.equals(AppConstants.IS_OPEN_LINK_BY_WEBVIEW, aroInfo.openLinkMode)) {
            // Opens the link inside the app when openLinkMode asks for the web view.
            Intent intent = new Intent(this, WebViewActivity.class);

            // 打开链接
            intent.putExtra(AppConstants.LINK_ADDRESS, linkURL);
            startActivity(intent);
        } else {
            // Otherwise the link is offered in a dialog together with the target's message.
            scanDialogSession.showWebLinkDialog(linkURL, aroInfo.snsMessage);
        }
    }

    // 进入扫描识别中
    public void enterScanningMode() {
        // state
        state = AppConstants.APP_STATE_SCANNING;

        // 隐藏扫描中的层
        hideAll();

        // Keeps the scan overlay while the engine searches, and hides the hint for good.
        scanOverlay.setVisibility(View.VISIBLE);

        // 隐藏扫描提示
        scanHintText.setVisibility(View.GONE);

        // scan cloud start
        UnityPlayer.UnitySendMessage("CloudRecognition", "restartScan", "");
    }

    // unity callback==============================================================================
    public void onInitARDone() {
        Log.d("wy", "onInitARDone");
        // Runs on the UI thread because it starts activities and changes modes. Of its three
        // choices, the notification path wins even on a first install, and scan mode starts only
        // when the activity is not paused.
        runOnUiThread(new Runnable() {
            public void run() {
                // From now on a pause no longer kills the process, and enterSplashMode may post
                // its timer.
                isCloudRecoInited = true;
                // A launch from a notification opens the push detail with the push and ARO IDs
                // from the intent.
                if (TextUtils.equals(from, AppConstants.NOTIFICATION)) {
                    Intent intent = new Intent();
                    intent.setClass(ScanActivity.this, PushDetailActivity.class);
                    intent.putExtra(AppConstants.FROM_ACTIVITY, AppConstants.SCAN_ACTIVITY);
                    intent.putExtra(AppConstants.PUSH_ID, pushID);
                    intent.putExtra(AppConstants.ARO_ID, aroID);
                    startActivity(intent);
                } else if ((isFirstOpenApp || isUpdate)
                        && getResources().getBoolean(R.bool.isShowTutorial)
                        && !isShowingTutorial) {
                    // 注册推送
                    pushRegister();
                    // Marks the install as done and stores the current version, so neither flag
                    // triggers the tutorial on the next launch.
                    appInfo.setFirstInstall(false);
                    // 更新版本
                    appInfo.setVersionName(PackageUtil.getVersionName(ScanActivity.this));
                    // Returns through onActivityResult with REQUEST_CODE_TUTORIAL, which sets
                    // state to scan for the following onResume.
                    Intent intent = new Intent(getApplication(), TutorialPagerActivity.class);
                    intent.putExtra(AppConstants.IS_FIRST_INSTALL, true);
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_TUTORIAL);
                    isShowingTutorial = true;
                } else if (!isOnPause) {
                    // Skipped while paused; the next onResume chooses the mode from state instead.
                    enterScanMode();
                }
            }
        });
    }

    /**
     * Called with an engine error name. Clearing the init flag makes the next pause end the
     * process. Any name other than the exact no-network text shows the target-finder failure
     * dialog.
     */
    public void showError(String s) {
        isCloudRecoInited = false;
        if (s.equals("INIT_ERROR_NO_NETWORK_CONNECTION")) {
            scanDialogSession.showDialog(ApplicationException.INIT_ERROR_NO_NETWORK_CONNECTION);
        } else {
            scanDialogSession.showDialog(ApplicationException.INIT_TARGET_FINDER_FAILURE);
        }
    }

    /**
     * Queues the video load for the current target. The player helper is created on the first call
     * and reused for later videos.
     */
    public void loadVideo() {

        if (aroInfo != null) {
            LoadVideoTask loadVideoTask = new LoadVideoTask(this);
            loadVideoTask.scanDialogSession = scanDialogSession;
            loadVideoTask.taskManager = taskManager;
            loadVideoTask.aroInfo = aroInfo;
            if (videoPlayerHelper == null) videoPlayerHelper = new VideoPlayerHelper();
            loadVideoTask.videoPlayerHelper = videoPlayerHelper;
            // The engine owns the GL textures and draws the video; 0 is the default texture.
            loadVideoTask.videoPlaybackTextureID = 0;

            taskManager.addTask(loadVideoTask);
        }
    }

    /**
     * Queues the image load; nothing happens when no target is loaded.
     */
    public void loadImage() {
        if (aroInfo != null) {
            LoadImageTask loadImageTask = new LoadImageTask(this);
            taskManager.addTask(loadImageTask);
        }
    }

    /**
     * Queues the extra-image load; nothing happens when no target is loaded.
     */
    public void loadPluralImage() {
        if (aroInfo != null) {
            LoadPluralImageTask loadPluralImageTask = new LoadPluralImageTask(this);
            taskManager.addTask(loadPluralImageTask);
        }
    }

    /**
     * A gif needs no task on the Android side; content mode is entered as soon as the engine
     * reports it.
     */
    public void loadGif() {
        if (aroInfo != null) {
            enterContentMode();
        }
    }

    /**
     * Hides the load bar and its cancel button and shows the gif error. State stays loading, so
     * back or cancel leave through the loading paths.
     */
    public void loadGifError() {
        if (aroInfo != null) {
            if (loadBar != null) {
                loadBar.setVisibility(View.GONE);
                closeDownloadButton.setVisibility(View.GONE);
            }
            scanDialogSession.showGifError();
        }
    }

    /**
     * Types that need files or a model go through loading mode and a task. Sound, text and web
     * link show their content straight away. Any other type leaves the screen in scaned state.
     */
    public void getAroInfoSucceed(AroInfo aroInfo) {
        this.aroInfo = aroInfo;
        if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_VIDEO)
                || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_IMAGE)
                || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_STATIC_3D)
                || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_DYNAMIC_3D)
                || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_GIF)) {
            enterLoadingMode();
            startLoadAroTask();
        } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_SOUND)
                || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_TEXT)
                || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_WEB_LINK)) {
            enterContentMode();
        }

    }

    /**
     * Does nothing while paused. Otherwise it resets the bar to 0 with the loading label and
     * queues one task chosen by type.
     */
    public void startLoadAroTask() {
        if (!isOnPause) {
            loadBar.updateProgress(0);
            loadBar.setDownLoadBarText(getResources().getString(R.string.loading));
            loadBar.setVisibility(View.VISIBLE);

            // Both 3D types use the model-load task.
            if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_STATIC_3D)
                    || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_DYNAMIC_3D)) {
                Load3DModelTask load3DModelTask = new Load3DModelTask(this);
                taskManager.addTask(load3DModelTask);
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_VIDEO)
                    || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_IMAGE)
                    || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_GIF)) {
                // A target with extra images downloads them all through the plural task instead of
                // the single file.
                if (!TextUtils.isEmpty(aroInfo.imageNames)) {

                    DownloadPluralImageTask downloadPluralImageTask = new DownloadPluralImageTask(this);
                    taskManager.addTask(downloadPluralImageTask);
                } else {
                    //CN
                    if (TextUtils.equals(settingInfo.getDataBase(), Locale.SIMPLIFIED_CHINESE.getLanguage())
                            && FileUtil.isExists(AppFileUtil.getAroPath(aroInfo.aroId, aroInfo.aroURL))) {

                        // For the simplified-Chinese database, an already existing content file
                        // hides the bar and cancel button. The download task is still queued.
                        loadBar.setVisibility(View.GONE);
                        closeDownloadButton.setVisibility(View.GONE);
                    }

                    DownloadAroTask downloadAroTask = new DownloadAroTask(this);
                    taskManager.addTask(downloadAroTask);
                }
            }
        }
    }

    /**
     * The engine reports a found target. The scanning mode is exited first, which stops queued
     * tasks, and then the scaned overlay is shown.
     */
    public void onTargetFinded(String aroId, String markerId, String targetId) {

        // clear
        exitScanningMode();

        // The content lookup is queued only when not paused; a paused activity stays in scaned
        // state.
        enterScanedMode();

        // get ARO Info
        if (!isOnPause) {
            GetAroInfoTask getAroInfoTask = new GetAroInfoTask(this);
            getAroInfoTask.aroId = aroId;
            getAroInfoTask.markerId = markerId;
            getAroInfoTask.targetId = targetId;
            taskManager.addTask(getAroInfoTask);
        }
    }

    public void targetFound(String metaData, String targetId) {
        // get ARO Id
        GetVuforiaJsonTask getVuforiaJsonTask = new GetVuforiaJsonTask(this, null);
        getVuforiaJsonTask.metaData = metaData;
        getVuforiaJsonTask.targetId = targetId;
        // Runs with execute() rather than through taskManager, so the stop calls in the exit
        // methods do not reach it.
        getVuforiaJsonTask.execute();
    }

    /**
     * Records the type only; no mode change happens here.
     */
    public void loadFinished(String aroType) {
        Log.d("wy", "loadFinished:" + aroType);
        this.loadedAroType = aroType;
    }
    // unity====================================

    /**
     * 显示扫描中的文字提示
     */
    public void showScanningStatusBar() {
        // Posted to the UI thread, so the engine may call it from its own thread.
        runOnUiThread(new Runnable() {
            public void run() {

                statusBar.setText(R.string.scanning);
                int textColor = getResources().getColor(R.color.scanning_text);
                statusBar.setTextColor(textColor);
                statusBar.setBackgroundResource(R.drawable.scanning);
                statusBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏扫描中的文字提示
     */
    public void hideScanningStatusBar() {
        runOnUiThread(new Runnable() {
            public void run() {
                statusBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 进入启动画面
     */
    private void enterSplashMode() {
        // state
        state = AppConstants.APP_STATE_SPLASH;
        // Sets state, hides every overlay and shows the splash over a splash-coloured root brought
        // to the front.
        hideAll();
        splashOverlay.setVisibility(View.VISIBLE);

        if (rootLayout != null) {
            rootLayout.setBackgroundColor(getResources().getColor(
                    R.color.splash_background));
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();
        }

        // Without camera permission, a dialog that cannot be cancelled ends the process on OK.
        // With permission, the timer to scan mode is posted only if the activity is not paused and
        // the engine is ready; otherwise onInitARDone starts scan mode later.
        if (!selfPermissionGranted()) {
            Dialog dialog = DialogUtil.createMessageDialog(ScanActivity.this, getString(R.string.not_camera_permission),
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, -1);
            dialog.setCancelable(false);
            dialog.show();
        } else if (!isOnPause && isCloudRecoInited) {
            // 仅当activity没有停止并且cloudreco被初始化后才能进行下次handler
            scanHandler.postDelayed(runnable, AppConstants.DURATION_1000);
        }
    }

    /**
     * Runs before the onResume that follows the return. It only sets state to scan, and onResume's
     * foreground branch then calls enterScanMode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A screen-off seen while another screen was on top does not send the return back to the
        // splash.
        if (screenReceiver != null) screenReceiver.setScreenOff(false);
        // Any dialog left from before the other screen opened is cleared.
        if (scanDialogSession != null) scanDialogSession.clear();

        switch (requestCode) {
            // The bottom-bar screens' code falls through on purpose: it also returns to scan, and
            // additionally marks the app as foreground because those screens are part of this app.
            case AppConstants.REQUEST_CODE_HISTORY_FRAGMENT:
                isAppOnForeground = true;
            case AppConstants.REQUEST_CODE_WEBVIEW:
            case AppConstants.REQUEST_CODE_VIDEO_DETAIL:
            case AppConstants.REQUEST_CODE_TUTORIAL:
                // Any other request code leaves state as it was.
                state = AppConstants.APP_STATE_SCAN;
                break;
        }
    }

    /*
     * hide all views
	 */
    public void hideAll() {
        // Hides every overlay, the load bar, the status bar and the cancel button. Leaves the hint
        // text, bottom bar and content controls as they are, for the enter methods to set.
        scanHandler.clear();
        splashOverlay.setVisibility(View.GONE);
        scanOverlay.setVisibility(View.GONE);
        contentOverlay.setVisibility(View.GONE);

        loadBar.setVisibility(View.GONE);

        statusBar.setVisibility(View.GONE);
        closeDownloadButton.setVisibility(View.GONE);
    }

    /**
     * 设置按钮不可点击
     *
     */
    public void setClickNotAll() {
        // Disables the content buttons during a snapshot, and for text also the text view, whose
        // tap switches full screen.
        shutterBtn.setEnabled(false);
        switchToVideo.setEnabled(false);
        jump2album.setEnabled(false);
        closeContentBtn.setEnabled(false);
        switchCameraBtn.setEnabled(false);
        // Only text content has a tappable text view to lock.
        if (aroInfo != null && TextUtils.equals(aroInfo.aroType, AppConstants.ARO_TEXT)) {
            textLayout.textView.setEnabled(false);
        }
    }

    /**
     * 设置按钮可以点击
     *
     */
    public void setClickCanAll() {
        // Reverses setClickNotAll, including the text view for text content.
        shutterBtn.setEnabled(true);
        switchToVideo.setEnabled(true);
        jump2album.setEnabled(true);
        closeContentBtn.setEnabled(true);
        switchCameraBtn.setEnabled(true);
        if (aroInfo != null && TextUtils.equals(aroInfo.aroType, AppConstants.ARO_TEXT)) {
            textLayout.textView.setEnabled(true);
        }
    }

    /**
     * delete the aro directory and db data delete all
     *
     * @param aroInfo the deleteInfo
     */

    public void deleteAroFiles(AroInfo aroInfo) {
        // Runs the delete on the calling thread by calling run directly instead of queuing it.
        DeleteAroTask deleteAroTask = new DeleteAroTask();
        deleteAroTask.setAroInfo(aroInfo);
        deleteAroTask.context = this;
        deleteAroTask.run();
    }

    /**
     * Two paths. If exitContentMode has already cleared isSavingSnapshot, only the listener and
     * flash are restored. Otherwise the thumbnail animation plays, the buttons are enabled again,
     * state returns to content and the current orientation is applied.
     */
    public void onSaveSnapshotFinish(final String filePath) {
        if (!isSavingSnapshot) {
            scanOrientationEventListener.enable();
            shutterFlash.setVisibility(View.GONE);
        } else {
            // 截完图
            isSavingSnapshot = false;

            // The animation set is loaded and given its listener once, then reused for later
            // snapshots.
            if (snapshotFinishAnim == null) {
                // 拍完照片的播放动画
                snapshotFinishAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.snapsho_animation);
                snapshotFinishAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        snapshotAnim.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        snapshotAnim.setVisibility(View.GONE);
                    }
                });
            }

            snapshotAnim.setImageURI(Uri.fromFile(new File(filePath)));
            // INVISIBLE until the listener's onAnimationStart makes it visible, and GONE when the
            // animation ends.
            snapshotAnim.setVisibility(View.INVISIBLE);
            snapshotAnim.startAnimation(snapshotFinishAnim);
            shutterFlash.setVisibility(View.GONE);
            setClickCanAll();

            // change state
            state = AppConstants.APP_STATE_CONTENT;

            // The listener was disabled since the shutter press, so the current orientation is
            // re-applied to catch rotations made during the save.
            scanOrientationEventListener.enable();
            OnOrientationChanged(scanOrientationEventListener.orientation);
        }
    }

    /**
     * Only scan and scanning need work stopped before another screen opens. Those screens
     * return through REQUEST_CODE_HISTORY_FRAGMENT.
     */
    private void exitScanActivity() {
        // Scan mode removes only its hint timer and scanning mode stops its tasks. Other states
        // are left alone.
        switch (state) {
            case AppConstants.APP_STATE_SCAN:
                exitScanHandler();
                break;
            case AppConstants.APP_STATE_SCANNING:
                stopScanning();
                break;
        }
    }

    /**
     * Opens history with no transition. The shared request code makes onActivityResult mark the
     * app as foreground and set state to scan.
     */
    public void onClickHistoryBtn() {
        exitScanActivity();

        // state change
        Intent intent = new Intent();
        intent.setClass(this, HistoryFragmentActivity.class);
        startActivityForResult(intent, AppConstants.REQUEST_CODE_HISTORY_FRAGMENT);
        overridePendingTransition(0, 0);
    }

    /**
     * Already on the scan screen, so the scan button needs no action.
     */
    public void onClickScanBtn() {
    }

    public void onClickSettingBtn() {
        exitScanActivity();

        // state change
        Intent intent = new Intent();
        intent.setClass(this, MobileSettingActivity.class);
        // Uses the history request code so the return is handled the same way as for history.
        startActivityForResult(intent, AppConstants.REQUEST_CODE_HISTORY_FRAGMENT);
        overridePendingTransition(0, 0);
    }

    public void onClickNewsBtn() {
        exitScanActivity();

        // state change
        Intent intent = new Intent();
        intent.setClass(this, NewsActivity.class);
        startActivityForResult(intent, AppConstants.REQUEST_CODE_HISTORY_FRAGMENT);
        overridePendingTransition(0, 0);
    }

    public void onClickPushBtn() {
        exitScanActivity();

        // state change
        Intent intent = new Intent();
        intent.setClass(this, PushListActivity.class);
        startActivityForResult(intent, AppConstants.REQUEST_CODE_HISTORY_FRAGMENT);
        overridePendingTransition(0, 0);
    }

    /**
     * Called with the engine's temporary image path. The final name uses the stored orientation,
     * for example "IMG_", the formatted time, "_", the ARO ID and "_0.jpg" for
     * SCREEN_ORIENTATION_LANDSCAPE, which is 0.
     */
    public void saveSnapshot(String fullPath, String fileName) {
        // The orientation listener has been disabled since the shutter press, so this is read at
        // save time from the listener's stored value.
        snapshotRecordOrientation = scanOrientationEventListener.orientation;
        if (snapshotRecordOrientation == -1) snapshotRecordOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        String name = "IMG_" + TimeUtil.formatFileName(new Date()) + "_" +
                aroInfo.aroId + "_" + snapshotRecordOrientation + ".jpg";
        SaveSnapshotTask saveSnapshotTask = new SaveSnapshotTask(this);
        saveSnapshotTask.aroInfo = aroInfo;
        saveSnapshotTask.tempFilePath = fullPath;
        saveSnapshotTask.snapshotFileName = name;
        // The angle captured at the shutter press goes with the file, separately from the
        // orientation in its name.
        saveSnapshotTask.screenshotDegree = snapshotDegree;
        saveSnapshotTask.execute();
    }

    /**
     * Called by the orientation listener and by enterContentMode and onSaveSnapshotFinish. It
     * tells the engine in content and recording, and lays out the Android content views only in
     * content that has not been exited.
     */
    @Override
    public void OnOrientationChanged(int orientation) {
        if (state == AppConstants.APP_STATE_CONTENT || state == AppConstants.APP_STATE_CREATE_RECORDER) {
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    UnityPlayer.UnitySendMessage("OrientationController", "changeContentOrientation",
                            "deviceLandscapeLeft");
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    UnityPlayer.UnitySendMessage("OrientationController", "changeContentOrientation",
                            "deviceLandscapeRight");
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    UnityPlayer.UnitySendMessage("OrientationController", "changeContentOrientation", "deviceUpsideDown");
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    UnityPlayer.UnitySendMessage("OrientationController", "changeContentOrientation", "devicePortrait");
                    break;
                // -1 and any other value count as portrait.
                default:
                    UnityPlayer.UnitySendMessage("OrientationController", "changeContentOrientation", "devicePortrait");
                    break;
            }
        }

        // Recording is left out of this block, so the text layout, link bar and image strip keep
        // their layout while a clip is recorded.
        if (aroInfo != null && state == AppConstants.APP_STATE_CONTENT && !isExitContentMode) {
            if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_TEXT)) {
                textLayout.showView(orientation);
            }

            linkBar.OnOrientationChanged(orientation);

            // Only targets with extra images have a strip to re-lay out.
            if (!TextUtils.isEmpty(aroInfo.imageNames)) {
                pluralImageBox.showView(orientation);
            }
        }
    }

    // 播放音频的错误处理
    @Override
    public void onError() {
        // The sound layout reports a playback failure here, and a dialog is shown.
        scanDialogSession.showPlaySoundErrorDialog();
    }

    /**
     * The sound layout asks for its layout for an orientation. Portrait and -1 keep the close
     * button; landscape hides it and counts as full screen.
     */
    @Override
    public void showSoundView(int orientation) {
        switch (orientation) {
        case -1:
        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            isAroFullScreen = false;
            closeContentBtn.setVisibility(View.VISIBLE);
            break;
        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            isAroFullScreen = true;
            closeContentBtn.setVisibility(View.GONE);
            break;
        }
        // Any other orientation value changes no flag and only re-lays out the sound layout.
        soundLayout.showView(orientation);
    }

    @Override
    public void onTextViewClicked(boolean isFullScreen) {
        // Text full screen hides every control; leaving it restores them, with the link bar
        // unblinking and the camera switch only on devices that have a front camera.
        if (isFullScreen) {
            isAroFullScreen = true;
            shutterBtn.setVisibility(View.GONE);
            closeContentBtn.setVisibility(View.GONE);
            linkBar.setVisibility(View.GONE);
            switchCameraBtn.setVisibility(View.GONE);
            recordGroupLayout.setVisibility(View.GONE);
        } else {
            isAroFullScreen = false;
            recordGroupLayout.setVisibility(View.VISIBLE);
            shutterBtn.setVisibility(View.VISIBLE);
            closeContentBtn.setVisibility(View.VISIBLE);
            // 显示链接栏,不闪
            showLinkBar(false);

            if ( CameraUtil.hasFrontCamera()) {
                switchCameraBtn.setVisibility(View.VISIBLE);
            } else {
                switchCameraBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when the text hide animation ends. Scan mode is entered only if state is still
     * content, so a mode changed in the meantime is kept.
     */
    @Override
    public void onExitAnimationFinished() {
        if (state == AppConstants.APP_STATE_CONTENT) {
            enterScanMode();
        }
    }

    /**
     * Registers with the Tencent push service. On success the returned token is saved to the token
     * file; either result then goes on to the device registration, which reads whatever token file
     * exists.
     */
    private void registerXinGe() {
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // 保存token
                FileUtil.saveFile(data.toString(), AppConstants.TOKEN_FILE_NAME);
                deviceIdRegister();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // fail
                // 失败时使用推送平台的deviceId
                deviceIdRegister();
            }
        });
    }

    /**
     * The simplified-Chinese database registers with the push service first. Every other database
     * registers the device directly.
     */
    private void pushRegister() {
        if (TextUtils.equals(settingInfo.getDataBase(), Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            registerXinGe();
        } else {
            deviceIdRegister();
        }
    }

    /**
     * Sends the saved token, the previous device ID and the push home URL of the current database
     * to the push server.
     */
    private void deviceIdRegister() {
        RegisterDeviceTask registerDeviceTask = new RegisterDeviceTask();
        registerDeviceTask.context = context;
        registerDeviceTask.deviceToken = FileUtil.readFileSdcardFile(AppConstants.TOKEN_FILE_NAME);
        registerDeviceTask.oldDeviceId = FileUtil.readFileSdcardFile(AppConstants.DEVICE_ID_FILE_NAME);
        registerDeviceTask.pushHomeUrl = pushInfo.getPushHomeUrl();
        // One single-thread executor serves the push tasks; it is shut down in onDestroy.
        if (executorService == null) executorService = Executors.newSingleThreadExecutor();
        // Queued on the shared single-thread executor, so it runs before any unread-count task
        // queued after it.
        registerDeviceTask.executeOnExecutor(executorService);
    }

    /**
     * Asks for the unread count with the stored device ID and push URL, on the same executor as
     * the registration.
     */
    private void getUnreadPushCount() {
        String pushHomeUrl = pushInfo.getPushHomeUrl();
        String deviceId = pushInfo.getDeviceID();
        GetUnreadPushCountTask getUnreadPushCountTask = new GetUnreadPushCountTask(pushHomeUrl, deviceId, context);
        if (executorService == null) executorService = Executors.newSingleThreadExecutor();
        getUnreadPushCountTask.executeOnExecutor(executorService);
    }

    /**
     * Runs when the database setting changed or no device ID is stored yet. It reads the server
     * URL and device ID that were saved to files on the previous run.
     */
    private void changeDB() {
        if (settingInfo.isChangeDB() || TextUtils.equals(pushInfo.getDeviceID(), "")) {
            String url = FileUtil.readFileSdcardFile(AppConstants.CHANGE_DB_URL);
            String deviceId = FileUtil.readFileSdcardFile(AppConstants.DEVICE_ID_FILE_NAME);
            // Only with both saved values present is the change task queued, the flag cleared and
            // both files emptied. With either value missing the flag stays set, and the block runs
            // again on the next onCreate.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(deviceId)) {
                ChangeDataBaseTask changeDataBaseTask = new ChangeDataBaseTask();
                changeDataBaseTask.deviceId = deviceId;
                changeDataBaseTask.pushHomeUrl = url;
                taskManager.addTask(changeDataBaseTask);
                settingInfo.setIsChangeDB(false);
                // 替换了一个数据库，就把cocoar2deviceID和cocoar2_token清空
                FileUtil.saveFile("", AppConstants.DEVICE_ID_FILE_NAME);
                FileUtil.saveFile("", AppConstants.TOKEN_FILE_NAME);
            }
            // The local push state always resets in this block: no device ID or select time, zero
            // unread, notification number 1, and all shown notifications cancelled.
            pushInfo.saveDeviceID("");
            pushInfo.saveSelectTime("");
            pushInfo.saveUnReadCount(0);
            pushInfo.saveNotificationNum(1);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        }
        // Saves the current push URL on every creation, so the next database change reads the URL
        // of the server used before.
        FileUtil.saveFile(pushInfo.getPushHomeUrl(), AppConstants.CHANGE_DB_URL);
    }

    /**
     * 注册新推送广播
     */
    private void registerNewPushBroadcastReceiver() {
        // Listens for the app's own "NEWPUSHBROADCAST" action on the application context, and
        // onDestroy unregisters it.
        newPushBroadcastReceiver = new NewPushBroadcastReceiver();
        IntentFilter newPushIntentFilter = new IntentFilter();
        newPushIntentFilter.addAction("NEWPUSHBROADCAST");
        context.registerReceiver(newPushBroadcastReceiver, newPushIntentFilter);
    }

    /**
     * 注销新推送广播接收者
     */
    private void unRegisterNewPushBroadcastReceiver() {
        // The null check and the reset to null make a second call do nothing.
        if (newPushBroadcastReceiver != null) {
            context.unregisterReceiver(newPushBroadcastReceiver);
            newPushBroadcastReceiver = null;
        }
    }


    /**
     * Base URL from the resource, completed by getUrlByLanguage.
     */
    @Deprecated
    private String getNewsUrl() {
        String newsUrl = getResources().getString(R.string.cocoar2_url_zh_rCN);
        return getUrlByLanguage(newsUrl);
    }

    @Deprecated
    private String getUrlByLanguage(String newsUrl) {
        String userID = "";
        // user_id is filled only when the isMyapp resource is true; otherwise the parameter stays
        // empty.
        if (context.getResources().getBoolean(R.bool.isMyapp)) {
            userID = getResources().getString(R.string.user_id);
        }
        // Japanese is checked first, then simplified and traditional Chinese. For example, a
        // simplified-Chinese setting with no user ID gives the base followed by
        // "top.html?type=0&language=zh&user_id=&" and APP_VERSION.
        if (TextUtils.equals(settingInfo.getLanguage(), Locale.JAPANESE.getLanguage())) {
            return newsUrl + "top.html?type=0&language=jp&user_id=" + userID + "&" + AppConstants.APP_VERSION;
        } else if (settingInfo.isSimplifiedChinese()) {
            return newsUrl + "top.html?type=0&language=zh&user_id=" + userID + "&" + AppConstants.APP_VERSION;
        } else if (settingInfo.isTraditionalChinese()) {
            return newsUrl + "top.html?type=0&language=tw&user_id=" + userID + "&" + AppConstants.APP_VERSION;
        } else {
            // Every other language falls back to English.
            return newsUrl + "top.html?type=0&language=en&user_id=" + userID + "&" + AppConstants.APP_VERSION;
        }
    }

    /**
     * 新推送广播接收者
     */
    public class NewPushBroadcastReceiver extends BroadcastReceiver {
        /**
         * An inner class, so onReceive can reach this activity's bottomBar.
         */
        public NewPushBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 通知有新推送
            if (bottomBar.pushImageView != null) {
                // Marks new pushes with the red push drawable, or with the selected-state drawable
                // when the push tab is highlighted.
                if (BottomBar.isPushBtnLight) {
                    bottomBar.pushImageView.setBackgroundResource(R.drawable.bottom_has_push_selector);
                } else {
                    bottomBar.pushImageView.setBackgroundResource(R.drawable.btn_push_red_style);
                }
            }
        }
    }

    private void createSound() {
        // 设置最多创建10个流
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        // Loads the click sound from the app's assets. The pool allows up to 10 streams on the
        // music stream.
        AssetManager assetManager = this.getAssets();
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            // A missing asset only logs the error, leaving soundID at 0.
            assetFileDescriptor = assetManager.openFd("camera_click.ogg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetFileDescriptor != null) {
            soundID = soundPool.load(assetFileDescriptor, 1);
            // The descriptor is closed once load has returned, with the sound ID already assigned.
            FileUtil.close(assetFileDescriptor);
        }
    }
}
