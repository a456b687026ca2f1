/*
 * Rotates itself to match a screen orientation code and lays out its message child centered, with
 * side margins sized from the screen width. setContext must run first: it stores the context used
 * for the width and looks up the message view, so the layout's children must already exist.
 * showView then picks rotation and margins per orientation.
 */
package com.bravano.findar.scan.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bravano.findar.R;
import com.bravano.findar.util.DeviceUtil;

public class PluralImageBox extends RelativeLayout {
    private RelativeLayout messageRL;

    private Context context;

    public PluralImageBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public PluralImageBox(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PluralImageBox(Context context) {
        super(context);
    }

    public void setContext(Context context) {
        this.context = context;

        messageRL = (RelativeLayout) findViewById(R.id.plural_image_message);
    }

    public void showView(int currentOrientation) {
        // Each call builds fresh params, so centering and margins from the layout file are
        // replaced rather than merged, but only when a case below matches.
        RelativeLayout.LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Unknown (-1) and portrait share the upright layout; landscape and reverse landscape
        // rotate sideways with wider margins; reverse portrait turns it upside down. Any other code
        // leaves the layout unchanged.
        switch (currentOrientation) {
            case -1:
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                this.setRotation(0);
                messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Margins truncate to whole units: a width of 1080 gives 1080 * 0.1 = 108 per side
                // here and 162 in the landscape cases, while a width of 1075 gives 107 here.
                messageParams.setMargins((int) (DeviceUtil.getScreenWidth(context) * 0.1f), 0, (int) (DeviceUtil.getScreenWidth(context) * 0.1f), 0);
                messageRL.setLayoutParams(messageParams);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                // setRotation turns clockwise in degrees, so landscape turns the box a quarter
                // turn right and reverse landscape three quarters.
                this.setRotation(90);
                messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                messageParams.setMargins((int) (DeviceUtil.getScreenWidth(context) * 0.15f), 0, (int) (DeviceUtil.getScreenWidth(context) * 0.15f), 0);
                messageRL.setLayoutParams(messageParams);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                this.setRotation(270);
                messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                messageParams.setMargins((int) (DeviceUtil.getScreenWidth(context) * 0.15f), 0, (int) (DeviceUtil.getScreenWidth(context) * 0.15f), 0);
                messageRL.setLayoutParams(messageParams);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                this.setRotation(180);
                messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                messageParams.setMargins((int) (DeviceUtil.getScreenWidth(context) * 0.1f), 0, (int) (DeviceUtil.getScreenWidth(context) * 0.1f), 0);
                messageRL.setLayoutParams(messageParams);
                break;
        }
    }
}
