/*
 * Sets up the about screen once in onCreate: the back-mode action bar closes the activity, and the
 * version line joins the about_version string, a space and the version name from PackageUtil.
 */
package com.bravano.findar.setting.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.ui.actionbar.ActionBar;
import com.bravano.findar.util.PackageUtil;

/**
 * About screen: the app name and its version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        ActionBar actionBar = (ActionBar) findViewById(R.id.about_us_actionbar);
        // Back mode hides the bar's other buttons and shows only back with this title.
        actionBar.setModelBack(R.string.about_us, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView versionTV = (TextView) findViewById(R.id.tv_version);
        versionTV.setText(getString(R.string.about_version) + " " + PackageUtil.getVersionName(this));
    }
}
