/*
 * Fetches a key from a locale-specific JSON URL in the background, then opens linkAddress through
 * an ACTION_VIEW intent with that key added as a query parameter. The public fields activity,
 * aroInfo and linkAddress must be set before execute; linkView is optional. linkView is made
 * unclickable from onPreExecute until onPostExecute, which blocks repeat taps while the key loads.
 * onCancelled cancels the loader created in onPreExecute.
 */
package com.bravano.findar.stanlly;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.bravano.findar.R;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.util.StatiaUtil;

import java.util.Locale;

import org.json.JSONObject;

public class HistoryGetStanllyKeyTask extends AsyncTask<Void, Void, String> {
	public Activity activity;

	public AroInfo aroInfo;

	public String linkAddress;

	public String snsMessage;

	public String openLinkMode;

	public View linkView;

	public String getStanllyJsonUrl;

	public StanllyJsonLoader stanllyJsonLoader;

	private String dataBase;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (linkView != null)
			linkView.setClickable(false);

		SettingInfo info = new SettingInfo(activity);
		dataBase = info.getDataBase();
		stanllyJsonLoader = new StanllyJsonLoader();

		// If the stored database matches neither the Japanese nor the English language code,
		// getStanllyJsonUrl stays null and is passed to the loader as is.
		if (TextUtils.equals(dataBase, Locale.JAPANESE.getLanguage())) {
			getStanllyJsonUrl = activity.getString(R.string.stanlly_key_url_jp);
		} else if (TextUtils.equals(dataBase, Locale.ENGLISH.getLanguage())) {
			getStanllyJsonUrl = activity.getString(R.string.stanlly_key_url_tw);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		String jsonString = stanllyJsonLoader.getJsonString(getStanllyJsonUrl);
		String key = "";
		try {
			// A missing or malformed response lands in the catch, leaving key empty, so the link
			// then opens without a key.
			JSONObject object = new JSONObject(jsonString);
			key = object.optString("key");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return key;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (linkView != null)
			linkView.setClickable(true);

		String key = "";
		// With result "abc", "page?id=1" gets "&key=abc" and "page" gets "?key=abc"; an empty
		// result adds nothing.
		if (!TextUtils.isEmpty(result)) {
			if (linkAddress.contains("?")) {
				key = "&key=" + result;
			} else {
				key = "?key=" + result;
			}
		}

		try {
			String uri = aroInfo.linkAddress;
			if (StatiaUtil.isErrorActiBook(uri)) {
				uri = "https://" + uri;
			}
			Intent mIntent = new Intent();
			mIntent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(linkAddress + key);
			mIntent.setData(content_url);
			activity.startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			mIntent.setData(Uri.parse("https://" + aroInfo.linkAddress));
			activity.startActivity(mIntent);
		}
	}

	protected void onCancelled() {
		if (stanllyJsonLoader != null)
			stanllyJsonLoader.cancel();
		super.onCancelled();
	}
}
