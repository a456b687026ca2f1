/*
 * Runs the settings screen: a switch for all push messages, and rows that open the language
 * screen, the help page through an ACTION_VIEW intent, a cache clearing dialog, the user info
 * screens and the about screen. The switch starts from the flag in PushInfo; changing it saves the
 * flag and queues an UpdateSendFlagTask. The used size of AppConstants.ARO_DIR is shown when the
 * screen is built and set to 0MB after clearing. As the bottom bar's listener, it switches between
 * main screens and finishes this one without a transition.
 */
package com.bravano.findar.setting.mobile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.application.AppApplication;
import com.bravano.findar.entity.AppInfo;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.history.HistoryFragmentActivity;
import com.bravano.findar.news.NewsActivity;
import com.bravano.findar.push.PushListActivity;
import com.bravano.findar.push.task.UpdateSendFlagTask;
import com.bravano.findar.setting.UserInfoInstructionActivity;
import com.bravano.findar.task.TaskManager;
import com.bravano.findar.ui.BottomBar;
import com.bravano.findar.ui.actionbar.ActionBar;
import com.bravano.findar.util.DialogUtil;
import com.bravano.findar.util.FileUtil;
import com.bravano.findar.util.PackageUtil;

import java.io.File;

public class MobileSettingActivity extends BaseActivity implements BottomBar.OnBottonBarClickListener {

    private ActionBar actionBar;
    private LinearLayout languageLayout;
    private LinearLayout helpLayout;
    private LinearLayout clearCache;
    private TextView usedMemoryTV;
    private LinearLayout userInfoLayout;
    private LinearLayout aboutUs;
    private AppApplication application;
    private BottomBar bottomBar;
    private Switch allPushSwitch;
    private SettingInfo settingInfo;
    private AppInfo appInfo;
    private PushInfo pushInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initParams();
        initViews();
        initEventListners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the settings tab each time the screen comes to the front.
        bottomBar.setSettingBtnLight();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the SettingInfo.updateLanguage call made in initViews whenever the configuration
        // changes.
        settingInfo.updateLanguage();
    }

    @Override
    public void onBackPressed() {
        // Back finishes with no transition animation, as the bottom bar buttons do.
        finish();
        overridePendingTransition(0, 0);
    }

    private void initParams() {
        application = (AppApplication) getApplication();
        settingInfo = new SettingInfo(this);
        appInfo = new AppInfo(this);
        pushInfo = new PushInfo(this);
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.setting_actionbar);
        languageLayout = (LinearLayout) findViewById(R.id.language_layout);
        userInfoLayout = (LinearLayout) findViewById(R.id.info_set_layout);
        helpLayout = (LinearLayout) findViewById(R.id.help_layout);
        usedMemoryTV = (TextView) findViewById(R.id.used_memory);
        clearCache = (LinearLayout) findViewById(R.id.clear_cache);
        aboutUs = (LinearLayout) findViewById(R.id.about_layout);
        allPushSwitch = (Switch) findViewById(R.id.all_push_switch);
        // The saved flag is applied before initEventListners attaches the change listener, so
        // restoring it does not send an UpdateSendFlagTask.
        if (!pushInfo.getAllPushSendFlag()) {
            allPushSwitch.setChecked(false);
        } else {
            allPushSwitch.setChecked(true);
        }
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        // Assigned directly to the bar's public field; the onClick...Btn methods below receive its
        // taps.
        bottomBar.onBottonBarClickListener = this;
        actionBar.setModelOnlyTitle(R.string.setting);

        settingInfo.updateLanguage();

        File file = new File(AppConstants.ARO_DIR);
        // The size is measured once here and not refreshed in onResume, so on screen it changes
        // only through clearAroDataSuccess.
        String fileSize = FileUtil.getFileSizeMB(file);

        usedMemoryTV.setText(fileSize);
    }

    private void initEventListners() {
        allPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateSendFlag(isChecked);
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The language screen is started without finishing this one, so LanguageActivity's
                // own finish returns here.
                intent.setClass(MobileSettingActivity.this, LanguageActivity.class);

                startActivity(intent);
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String helpUrl = getResources().getString(R.string.help_url);
                // The version code is appended as a query parameter: a version code of 12 gives
                // help_url followed by ?Ver=12.
                Uri content_url = Uri.parse(helpUrl + "?Ver=" + PackageUtil.getVersionCode(getApplicationContext()));
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCache();
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The instruction comes first while its flag is set; it clears the flag itself.
                intent.setClass(MobileSettingActivity.this, appInfo.isToInstruction() ? UserInfoInstructionActivity.class : UserInfoActivity.class);

                startActivity(intent);
            }
        });

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks for confirmation first; only yes deletes ARO_DIR, and no just dismisses the dialog.
     */
    private void clearCache() {
        Dialog alertDialog = DialogUtil.createConfirmDialog(MobileSettingActivity.this,
                getString(R.string.dialog_clear_cache_msg),
                getString(R.string.yes),
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileUtil.deleteFold(AppConstants.ARO_DIR);

                        // The success message is shown before the confirmation is dismissed.
                        clearAroDataSuccess();

                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                -1);
        alertDialog.show();
    }

    public void clearAroDataSuccess() {
        // The message dialog is built and shown in one call; its only button resets the size
        // label.
        DialogUtil.createMessageDialog(MobileSettingActivity.this, getString(R.string.dialog_clear_cache_success), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label is set to a fixed 0MB when OK is tapped, rather than measured again.
                usedMemoryTV.setText("0MB");
            }
        }, -1).show();
    }

    /**
     * Each change sends one task through a new TaskManager. The local flag is saved before the
     * task is queued, so the saved flag follows the switch regardless of what the task does.
     */
    private void updateSendFlag(boolean isChecked) {
        TaskManager taskManager = new TaskManager();

        UpdateSendFlagTask task = new UpdateSendFlagTask();
        task.aroId = "";
        task.deviceId = pushInfo.getDeviceID();
        task.pushHomeUrl = pushInfo.getPushHomeUrl();
        if (isChecked) {
            task.sendFlag = AppConstants.ALLOW_SEND_PUSH;
            pushInfo.saveAllPushSendFlag(true);
        } else {
            task.sendFlag = AppConstants.NOT_SEND_PUSH;
            pushInfo.saveAllPushSendFlag(false);
        }

        taskManager.addTask(task);
    }


    @Override
    public void onClickHistoryBtn() {
        Intent intent = new Intent();
        intent.setClass(MobileSettingActivity.this, HistoryFragmentActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0); //去掉加载动画
    }

    @Override
    public void onClickScanBtn() {
        MobileSettingActivity.this.finish();
        overridePendingTransition(0, 0); //去掉加载动画
    }

    @Override
    public void onClickSettingBtn() {

    }

    @Override
    public void onClickNewsBtn() {
        Intent intent = new Intent();
        intent.setClass(MobileSettingActivity.this, NewsActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0); //去掉加载动画
    }

    @Override
    public void onClickPushBtn() {
        Intent intent = new Intent();
        intent.setClass(this, PushListActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
