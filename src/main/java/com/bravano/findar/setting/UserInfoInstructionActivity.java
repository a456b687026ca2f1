/*
 * Shows an instruction screen before the user info screen. On creation it clears the instruction
 * flag in AppInfo, which MobileSettingActivity reads to choose between this screen and
 * UserInfoActivity. Its link opens UserInfoActivity, and its back row and back key open
 * MobileSettingActivity. Each path finishes this screen so that it does not stay in the back
 * stack.
 */
package com.bravano.findar.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.entity.AppInfo;
import com.bravano.findar.setting.mobile.MobileSettingActivity;
import com.bravano.findar.setting.mobile.UserInfoActivity;

public class UserInfoInstructionActivity extends BaseActivity {
    private TextView toUserInfo;
    private AppInfo appInfo;
    private RelativeLayout backRL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_instruction_setting);

        initParams();
        initViews();
        initEventListeners();
    }

    private void initParams() {
        appInfo = new AppInfo(this);
        // Clearing the flag on creation, before any tap, means that leaving by back also counts as
        // having seen the instruction.
        appInfo.setToInstruction(false);
    }

    private void initViews() {
        toUserInfo = (TextView) findViewById(R.id.tv_user_info);
        backRL = (RelativeLayout) findViewById(R.id.rl_back);
    }

    private void initEventListeners() {
        toUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfoInstructionActivity.this, UserInfoActivity.class);

                UserInfoInstructionActivity.this.startActivity(intent);
                UserInfoInstructionActivity.this.finish();
            }
        });

        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfoInstructionActivity.this, MobileSettingActivity.class);
                UserInfoInstructionActivity.this.startActivity(intent);
                UserInfoInstructionActivity.this.finish();
            }
        });
    }

    /**
     * Back does the same as the back row: it starts a settings screen and finishes this one,
     * instead of only popping this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, MobileSettingActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

}
