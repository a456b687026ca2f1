/*
 * Static helpers that build AlertDialogs through one shared builder. Each factory has builder set
 * the message, optional title and icon, then adds its buttons and calls create, leaving show to
 * the caller.
 */
package com.bravano.findar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds, but does not show, plain dialogs. title may be null for none; icon is a drawable
 * resource id, -1 for none.
 */
public class DialogUtil {

    /**
     * Two-button dialog: yes becomes the positive button and no the negative one, each with its
     * own listener.
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message, String yes, String no,
                                                  DialogInterface.OnClickListener yesListener,
                                                  DialogInterface.OnClickListener noListener, int icon) {
        return builder(context, title, message, icon)
                .setPositiveButton(yes, yesListener)
                .setNegativeButton(no, noListener)
                .create();
    }

    /**
     * Overload without a title; the null it passes makes builder skip setTitle.
     */
    public static AlertDialog createConfirmDialog(Context context, String message, String yes, String no,
                                                  DialogInterface.OnClickListener yesListener,
                                                  DialogInterface.OnClickListener noListener, int icon) {
        return createConfirmDialog(context, null, message, yes, no, yesListener, noListener, icon);
    }

    /**
     * One-button dialog that has only a positive button labelled ok.
     */
    public static AlertDialog createMessageDialog(Context context, String title, String message, String ok,
                                                  DialogInterface.OnClickListener okListener, int icon) {
        return builder(context, title, message, icon)
                .setPositiveButton(ok, okListener)
                .create();
    }

    public static AlertDialog createMessageDialog(Context context, String message, String ok,
                                                  DialogInterface.OnClickListener okListener, int icon) {
        return createMessageDialog(context, null, message, ok, okListener, icon);
    }

    /**
     * The message is always set; title and icon are added only when given, so null and -1 leave
     * the platform defaults.
     */
    private static AlertDialog.Builder builder(Context context, String title, String message, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        // -1 is the only value read as no icon; any other id, 0 included, goes to setIcon.
        if (icon != -1) {
            builder.setIcon(icon);
        }
        return builder;
    }
}
