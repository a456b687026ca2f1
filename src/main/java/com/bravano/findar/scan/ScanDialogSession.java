package com.bravano.findar.scan;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravano.findar.R;
import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.util.DialogUtil;
import com.bravano.findar.util.StatiaUtil;

/**
 * Owns the scan screen's dialogs and toasts, one dialog at a time. Error dialogs lead back to scan
 * mode, except the engine init errors, which close the screen.
 */
public class ScanDialogSession {

    private ScanActivity activity;

    private Dialog dialog;

    public ScanDialogSession() {
    }

    public void setActivity(ScanActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the message for an ApplicationException code. May be called off the main thread
     * (the engine reports init errors from its own thread).
     */
    public void showDialog(int code) {
        boolean isInitError = code == ApplicationException.INIT_TARGET_FINDER_FAILURE
                || code == ApplicationException.INIT_ERROR_NO_NETWORK_CONNECTION;
        showMessage(getMessageId(code), isInitError);
    }

    public void showGifError() {
        showMessage(R.string.scan_dialog_gif_error, false);
    }

    public void showPlaySoundErrorDialog() {
        showMessage(R.string.scan_dialog_sound_error, false);
    }

    /**
     * Only -3 (no network) has a toast; its text follows the app language, whatever the database.
     */
    public void showToast(int code, String dataBase) {
        if (code == ApplicationException.UPDATE_ERROR_NO_NETWORK_CONNECTION) {
            Toast.makeText(activity, R.string.scan_dialog_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks before opening the link of a link ARO; either answer returns to scan mode.
     */
    public void showWebLinkDialog(String url, String snsMessage) {
        showLinkDialog(url, true);
    }

    /**
     * Asks before opening the link bar's link; the content stays on screen.
     */
    public void showWebLinkNotExitAroDialog(String url, String snsMessage) {
        showLinkDialog(url, false);
    }

    public void clear() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private int getMessageId(int code) {
        switch (code) {
            case ApplicationException.INIT_TARGET_FINDER_FAILURE:
                return R.string.scan_dialog_init_error;
            case ApplicationException.INIT_ERROR_NO_NETWORK_CONNECTION:
            case ApplicationException.DOWNLOAD_ARO_NO_NETWORK_CONNECTION:
                return R.string.scan_dialog_no_network;
            case ApplicationException.GET_ARO_JSON_FAIL:
            case ApplicationException.GET_QUALCOMM_JSON_FAIL:
                return R.string.scan_dialog_get_info_failed;
            case ApplicationException.GET_ARO_JSON_CANCEL:
                return R.string.scan_dialog_cancelled;
            case ApplicationException.GET_ARO_INFO_ON_PAUSE:
            case ApplicationException.DOWNLOAD_ARO_INTERRUPTED:
                return R.string.scan_dialog_interrupted;
            case ApplicationException.DOWNLOAD_ARO_FAIL_SDCARD_ERROR:
            case ApplicationException.DOWNLOAD_ARO_FAIL_SDCARD_SPACE_LACK:
            case ApplicationException.SD_CARD_NOT_EXISTS:
                return R.string.scan_dialog_storage_error;
            case ApplicationException.PLAY_VIDEO_ERROR:
                return R.string.scan_dialog_video_error;
            case ApplicationException.UNZIP_FILE_FAILURE:
            case ApplicationException.NO_OBJ_FILE_FAILURE:
            case ApplicationException.FAILED_LOADING_3D_CONTENT:
                return R.string.scan_dialog_3d_error;
            default:
                // DOWNLOAD_ARO_FAIL, DOWNLOAD_ARO_TIMEOUT, IO_EXCEPTION and anything unnamed
                return R.string.scan_dialog_download_failed;
        }
    }

    private void showMessage(final int messageId, final boolean finishOnOk) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(DialogUtil.createMessageDialog(activity, activity.getString(messageId),
                        activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (finishOnOk) {
                                    activity.finish();
                                } else {
                                    backToScan();
                                }
                            }
                        }, -1));
            }
        });
    }

    private void showLinkDialog(final String url, final boolean exitAro) {
        show(DialogUtil.createConfirmDialog(activity, activity.getString(R.string.scan_dialog_open_link, url),
                activity.getString(R.string.yes), activity.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        openUrl(url);
                        if (exitAro) backToScan();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (exitAro) backToScan();
                    }
                }, -1));
    }

    private void show(Dialog newDialog) {
        clear();
        if (activity.isFinishing()) {
            return;
        }
        dialog = newDialog;
        // Back must not leave the screen stuck behind a closed dialog, so only the buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void backToScan() {
        if (activity.state == AppConstants.APP_STATE_CONTENT && activity.aroInfo != null) {
            activity.exitContentMode(false);
        }
        activity.enterScanMode();
    }

    /**
     * Opens the link outside the app; an actibook link goes to the actibook app when installed,
     * else to its store page.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (StatiaUtil.isActiBook(url)) {
            if (StatiaUtil.isActiBookInstalled(activity)) {
                StatiaUtil.openActiBook(activity, url);
            } else {
                StatiaUtil.openGooglePlay(activity);
            }
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
