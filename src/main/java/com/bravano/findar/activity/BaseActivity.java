package com.bravano.findar.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bravano.findar.activity.manager.AppActivityManager;
import com.bravano.findar.entity.SettingInfo;

/**
 * Common base of the non-Unity screens: applies the saved language and keeps the screen in
 * AppActivityManager's stack while it lives.
 */
public class BaseActivity extends FragmentActivity {

    protected Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before subclasses call setContentView, so their layouts load in the saved language.
        new SettingInfo(this).updateLanguage();
        AppActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Gives every view the same click listener.
     */
    public void setOnClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
