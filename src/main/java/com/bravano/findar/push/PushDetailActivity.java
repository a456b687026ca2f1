/*
 * Shows the details of one push notice, identified by the push and ARO IDs in the launching
 * Intent. onCreate reads the extras, binds the views, makes a mask view swallow touches and starts
 * GetPushDetailTask, handing it this activity, the progress views and the IDs, while setView fills
 * the screen from a PushInfo. A 30-second Handler timer cancels the task and offers a retry
 * dialog. One dialog field is shared by the no-network and retry dialogs and is dismissed in
 * onDestroy. Pressing back returns to PushListActivity when the screen came from a notification or
 * the scan screen.
 */
package com.bravano.findar.push;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.activity.manager.AppActivityManager;
import com.bravano.findar.application.AppApplication;
import com.bravano.findar.dao.AroDao;
import com.bravano.findar.entity.AppInfo;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.push.task.GetPushDetailTask;
import com.bravano.findar.ui.actionbar.ActionBar;
import com.bravano.findar.util.DeviceUtil;
import com.bravano.findar.util.DialogUtil;
import com.bravano.findar.util.NetworkUtil;
import com.bravano.findar.util.TimeUtil;

public class PushDetailActivity extends BaseActivity {

	private ActionBar actionBar;
	private TextView pushTimeTV;
	private TextView aroTitleTV;
	private TextView companyTitleTv;
	private TextView pushTitleTV;
	private TextView pushMsgTV;
	private ProgressBar progressBar;
	private View pushDetailMask;

	/**
	 * back() compares this value with NOTIFICATION and SCAN_ACTIVITY.
	 */
	private String fromActivity;
	private String pushID = "";
	private String aroID = "";
	private String aroTitle = "";
	private PushInfo pushInfo;
    private AppApplication application;

    /**
     * Holds at most one dialog. Both show methods do nothing while it is non-null, and every close
     * path resets it to null so a later dialog can be created.
     */
    private Dialog dialog;

	/**
	 * The handler is created in initParams, and runnable is created only when a request is
	 * started.
	 */
	public Handler handler;
	public Runnable runnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_detail);

        // Order matters. initParams creates the handler and PushInfo that loadPushDetailData uses,
        // and initViews must run before initListeners and the task setup, which read
        // pushDetailMask and progressBar.
        initParams();
        initViews();
        initListeners();
		loadPushDetailData();
	}

    private void initViews() {
		actionBar = (ActionBar) findViewById(R.id.push_detail_actionbar);
		pushTimeTV = (TextView) findViewById(R.id.push_time_tv);
		aroTitleTV = (TextView) findViewById(R.id.aro_title_tv);
		companyTitleTv = (TextView) findViewById(R.id.company_title_tv);
		pushTitleTV = (TextView) findViewById(R.id.push_title_tv);
		pushMsgTV = (TextView) findViewById(R.id.push_message_tv);
		// Web URLs in the message text become clickable links.
		pushMsgTV.setAutoLinkMask(Linkify.WEB_URLS);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		pushDetailMask = findViewById(R.id.push_detail_mask);
	}

    private void initParams() {
        application = (AppApplication) getApplication();
        pushInfo = new PushInfo(application);

        // Device type 1 locks the screen to portrait, and other types keep the default
        // orientation.
        if(DeviceUtil.getDeviceType(this) == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();
        // getExtras() returns null for an Intent without extras, so launchers must supply extras.
        // Missing keys fall back to empty strings.
        Bundle bundle = intent.getExtras();
        fromActivity = bundle.getString(AppConstants.FROM_ACTIVITY, "");
        pushID = bundle.getString(AppConstants.PUSH_ID, "");
        aroID = bundle.getString(AppConstants.ARO_ID, "");
        // The title shown comes from the local AroDao lookup by aroID, not from the fetched push
        // details.
        aroTitle = AroDao.getInstance(this).getAroTitle(aroID);

        if(TextUtils.equals(fromActivity, AppConstants.NOTIFICATION)){
            AppInfo appInfo = new AppInfo(this);
            appInfo.setIsFromNotific(true);
        }

        handler = new Handler();
    }

	/**
	 * Besides filling the text views, this installs the action bar back button, which runs the
	 * same back() as the hardware key.
	 */
	public void setView(PushInfo pushInfo) {
		
		actionBar.setModelBack(R.string.details_of_a_notice, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		pushTimeTV.setText(TimeUtil.getTimeExceptSec(pushInfo.pushUpdateTime));
		aroTitleTV.setText(aroTitle);
		pushTitleTV.setText(pushInfo.pushTitle);
		companyTitleTv.setText(pushInfo.companyName);
		pushMsgTV.setText(pushInfo.pushMessages);
	}

	/**
	 * With no connection, only the no-network dialog is shown, and no task or timer is started.
	 */
	public void loadPushDetailData() {
		if (!NetworkUtil.isConnected(PushDetailActivity.this)) {
			showNoNetwork();
		} else {
			GetPushDetailTask getPushDetailTask = new GetPushDetailTask();
			getPushDetailTask.pushDetailActivity = PushDetailActivity.this;
			getPushDetailTask.progressBar = progressBar;
			getPushDetailTask.pushDetailMask = pushDetailMask;
			getPushDetailTask.deviceId = pushInfo.getDeviceID();
			getPushDetailTask.pushHomeUrl = pushInfo.getPushHomeUrl();
			getPushDetailTask.pushId = pushID;
			getPushDetailTask.aroId = aroID;

			// The task reads its public fields, so every one of them is set before execute().
			getPushDetailTask.execute();

			// 30秒超时后取消任务并提示重试
			runnable = new Runnable() {
				@Override
				public void run() {
					getPushDetailTask.onCancelled();
                    showTryAgainDialog();
				}
			};
			// When 30000 ms pass, the task's onCancelled is called directly and the retry dialog
			// appears. The retry dialog shows nothing if another dialog is already open.
			handler.postDelayed(runnable, 30000L);
		}
	}

	private void initListeners() {
		// Returning true consumes every touch on the mask, so views under it do not react while it
		// is visible.
		pushDetailMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending timeout keeps it from showing a dialog after the activity is gone.
		handler.removeCallbacks(runnable);
		// A dialog still showing goes with the screen.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 返回按钮/返回键动作
	 */
	private void back() {
		// From a notification or the scan screen, the whole activity stack is finished and a new
		// PushListActivity is started, so back lands on the list. Otherwise it just finishes into
		// the previous screen.
		if (TextUtils.equals(fromActivity, AppConstants.NOTIFICATION)
				|| TextUtils.equals(fromActivity, AppConstants.SCAN_ACTIVITY)) {
			AppActivityManager.getInstance().finishAllActivity();
			Intent intent = new Intent();
			// showlist
			intent.setClass(PushDetailActivity.this, PushListActivity.class);
			startActivity(intent);
		}
		finish();
		// Passing 0, 0 suppresses the exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void showNoNetwork() {
		// OK and the back key both dismiss the dialog, clear the field and finish the activity
		// directly. This skips back(), so no list screen is opened.
		if (dialog == null) {
			dialog = DialogUtil.createMessageDialog(PushDetailActivity.this, null, getString(R.string.UPDATE_ERROR_NO_NETWORK_CONNECTION_DESC),
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// 清除对话框对象
							if (PushDetailActivity.this.dialog != null) {
								PushDetailActivity.this.dialog.dismiss();
								PushDetailActivity.this.dialog = null;
							}
							// 关闭窗口
							PushDetailActivity.this.finish();
							overridePendingTransition(0, 0);// 关闭动画
						}
					}, -1);

			// Returning true for the back key replaces the dialog's own cancel handling, and other
			// keys pass through unchanged.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					// 点击返回键时直接关闭窗口
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// 清除对话框对象
						if (PushDetailActivity.this.dialog != null) {
							PushDetailActivity.this.dialog.dismiss();
							PushDetailActivity.this.dialog = null;
						}
						// 关闭窗口
						PushDetailActivity.this.finish();
						overridePendingTransition(0, 0);// 关闭动画
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}
	}

    /**
     * Closes the same way as showNoNetwork but with the retry message. OK or back finishes the
     * activity and does not reload the data.
     */
    private void showTryAgainDialog() {
        if (dialog == null) {
            dialog = DialogUtil.createMessageDialog(PushDetailActivity.this, null, getString(R.string.please_try_again),
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // 清除对话框对象
                    if (PushDetailActivity.this.dialog != null) {
                        PushDetailActivity.this.dialog.dismiss();
                        PushDetailActivity.this.dialog = null;
                    }
                    // 关闭窗口
                    PushDetailActivity.this.finish();
                    overridePendingTransition(0, 0);// 关闭动画
                }
            }, -1);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // 点击返回键时直接关闭窗口
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 清除对话框对象
                        if (PushDetailActivity.this.dialog != null) {
                            PushDetailActivity.this.dialog.dismiss();
                            PushDetailActivity.this.dialog = null;
                        }
                        // 关闭窗口
                        PushDetailActivity.this.finish();
                        overridePendingTransition(0, 0);// 关闭动画
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }
}
