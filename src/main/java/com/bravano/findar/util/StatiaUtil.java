/*
 * Decides how an ARO link is opened and built. The code recognises links that use the package's
 * own URL scheme, opens such links or that package's store page, and adds marker parameters to a
 * link. It then routes a link to a background key task, an in-app web view or a plain VIEW intent.
 * isStanlly reads the database language from a fresh SettingInfo, and openLinkAddress uses it to
 * choose the route. Every method is static, and the class holds no state beyond its constants.
 */
package com.bravano.findar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bravano.findar.R;
import com.bravano.findar.activity.WebViewActivity;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.stanlly.HistoryGetStanllyKeyTask;

import java.util.Locale;

@Deprecated
public class StatiaUtil {
    /**
     * ErrorACTIBOOK_PREFIX is itself a prefix of this value, so any path that passes isActiBook
     * also passes isErrorActiBook.
     */
    public static final String ACTIBOOK_PREFIX = "actibook:///";
    public static final String ACTIBOOK = "com.startialab.actibook";
    /**
     * ERROR action of actibook for some ARO.
     */
    public static final String ErrorACTIBOOK_PREFIX = "actibook://";

    /**
     * The market-scheme store URL is tried first, and ACTIBOOK_URL is the web fallback used when
     * no app handles the market scheme.
     */
    public static final String ACTIBOOK_MARKET_URL = "market://details?id="
            + ACTIBOOK;
    public static final String ACTIBOOK_URL = "https://play.google.com/store/apps/details?id=com.startialab.actibook";

    @SuppressLint("DefaultLocale")
    public static boolean isActiBook(String path) {
        // Only the three-slash form counts here; lower-casing first makes the match
        // case-insensitive, and a null path is no actibook link.
        return path != null && path.toLowerCase().startsWith(ACTIBOOK_PREFIX);
    }

    @Deprecated
    public static void openActiBook(Context ctx, String path) {
        // The path must be at least as long as ACTIBOOK_PREFIX, or substring throws; a path that
        // passed isActiBook meets this.
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Turns each escaped "&amp;" in the stored link back into a plain "&" before parsing.
        String url = path.replaceAll("&amp;", "&");
        Uri uri = Uri.parse(ACTIBOOK_PREFIX
                + url.substring(ACTIBOOK_PREFIX.length()));
        i.setData(uri);
        // The flag lets ctx be a non-Activity Context, which Android requires when starting an
        // activity from outside an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    @Deprecated
    public static void openGooglePlay(Context ctx) {
        Toast.makeText(ctx, ctx.getString(R.string.entrance_google_web),
                Toast.LENGTH_LONG).show();
        // If the market intent finds no handler, ActivityNotFoundException sends control to the
        // same intent built on the web URL, and that second start is not guarded.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ACTIBOOK_MARKET_URL));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ACTIBOOK_URL));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    public static boolean isActiBookInstalled(Context ctx) {
        return PackageUtil.isAvailable(ctx, ACTIBOOK);
    }

    /**
     * Some ARO has this Error ACTIBOOK PREFIX
     */
    @Deprecated
    @SuppressLint("DefaultLocale")
    public static boolean isErrorActiBook(String path) {
        // The path must be non-null; unlike isActiBook, this method does not check for null.
        return path.toLowerCase().startsWith(ErrorACTIBOOK_PREFIX);
    }

    @Deprecated
    public static String getLinkAddress(AroInfo aro) {
        String linkAddress;
        // Parameters are added only when bownow equals BOWNOW_ENABLE, the link is not an actibook
        // link, and both markerId and linkAddress are non-empty; every other case returns
        // linkAddress unchanged, including null.
        if (TextUtils.equals(aro.bownow, AppConstants.BOWNOW_ENABLE)) {
            if (isActiBook(aro.linkAddress)) {
                linkAddress = aro.linkAddress;
            } else if (TextUtils.isEmpty(aro.markerId) || TextUtils.isEmpty(aro.linkAddress)) {
                linkAddress = aro.linkAddress;
            } else {
                // append the product and marker parameters to the link
                if (aro.linkAddress.contains("?")) {
                    linkAddress = aro.linkAddress + "&" + "joinproduct=cocoar"
                            + "&" + "markerID=" + aro.markerId;
                } else {
                    linkAddress = aro.linkAddress + "?" + "joinproduct=cocoar"
                            + "&" + "markerID=" + aro.markerId;
                }
            }
        } else {
            linkAddress = aro.linkAddress;
        }
        return linkAddress;
    }

    @Deprecated
    public static Boolean isStanlly(Context context, String stanllyFlag, String src) {
        SettingInfo settingInfo = new SettingInfo(context);

        // This is true only when the flag equals STANLLY_ENABLE and either the database language
        // is "ja" and src contains the jp keyword, or it is "en" and src contains the tw keyword;
        // any other database value gives false, and src must be non-null once the flag and
        // language match.
        if (TextUtils.equals(stanllyFlag, AppConstants.STANLLY_ENABLE)
                && ((TextUtils.equals(settingInfo.getDataBase(), Locale.JAPANESE
                .getLanguage()) && src
                .contains(context.getString(R.string.stanlly_url_key_word_jp))) || (TextUtils
                .equals(settingInfo.getDataBase(), Locale.ENGLISH
                        .getLanguage()) && src.contains(context
                .getString(R.string.stanlly_url_key_word_tw))))) {
            return true;
        } else {
            return false;
        }
    }

    public static void openLinkAddress(Activity activity, AroInfo aro, String linkAddress, View linkTV) {

        // The task's fields are all set before it is started, because it reads them on its own
        // thread.
        if (isStanlly(activity, aro.stanlly, linkAddress)) {
            HistoryGetStanllyKeyTask task = new HistoryGetStanllyKeyTask();
            task.activity = activity;
            task.aroInfo = aro;
            task.linkAddress = linkAddress;
            task.snsMessage = aro.snsMessage;
            task.openLinkMode = aro.openLinkMode;
            task.linkView = linkTV;
            // The shared thread pool runs them, so these tasks never wait behind one another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (TextUtils.equals(AppConstants.IS_OPEN_LINK_BY_WEBVIEW, aro.openLinkMode)) {
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra(AppConstants.LINK_ADDRESS, linkAddress);
                intent.putExtra(AppConstants.SNS_MESSAGE, aro.snsMessage);
                // Starting for result with REQUEST_CODE_WEBVIEW sends the web view's outcome back
                // to this activity's onActivityResult.
                activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_WEBVIEW);
            } else {
                try {
                    String url = aro.linkAddress;
                    if (StatiaUtil.isErrorActiBook(url)) {
                        url = "https://" + url;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(linkAddress));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://" + aro.linkAddress));
                    activity.startActivity(intent);
                }
            }

        }
    }
}
