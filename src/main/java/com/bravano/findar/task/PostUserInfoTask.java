/*
 * Sends a usage log as a single GET request to homeUrl plus "sendLog", carrying the ARO and marker
 * ids and the profile and location stored in UserInfo. It implements ITaskController, so a task
 * queue can run it through executeAction. The response body is never read; any IO failure is
 * printed and dropped. cancel is empty, so a started request runs until it completes or times out.
 */
package com.bravano.findar.task;

import android.content.Context;

import com.bravano.findar.entity.UserInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.task.ITaskController;
import com.bravano.findar.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class PostUserInfoTask implements ITaskController {
	private Context context;

	private String homeUrl;

	private String aroId;

	private String markerId;

	private String strUrl;

	public PostUserInfoTask(Context context, String homeUrl, String aroId, String markerId) {
		this.context = context;
		this.homeUrl = homeUrl;
		this.aroId = aroId;
		this.markerId = markerId;
	}

	@Override
	public void executeAction() {
		HttpURLConnection httpUrlConnection = null;
		try {
			UserInfo userInfo = new UserInfo(context);
			// The four location fields are URL-encoded as UTF-8, since they may hold spaces or
			// non-ASCII text; aroId, sex and birth are appended as they are.
			String country = URLEncoder.encode(userInfo.country, "utf-8");
			String province = URLEncoder.encode(userInfo.province, "utf-8");
			String city = URLEncoder.encode(userInfo.city, "utf-8");
			String address = URLEncoder.encode(userInfo.address, "utf-8");
			strUrl = homeUrl + "sendLog?aroId=" + aroId + "&markerId=" + StringUtil.nullStrToEmpty(markerId)
					+ "&country=" + country + "&province=" + province + "&city=" + city + "&address=" + address + "&sex=" + userInfo.sex
					+ "&birth=" + userInfo.birth + "&device=android" + "&app=ar2" + "&" + AppConstants.APP_VERSION;
			URL httpUrl = new URL(strUrl);
			// 建立一個HttpURLConnection開啟连接
			httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
			httpUrlConnection.setConnectTimeout(AppConstants.CONNECT_TIMEOUT);
			httpUrlConnection.setReadTimeout(AppConstants.READ_TIMEOUT);
			httpUrlConnection.setUseCaches(false);
			// Reading the response code makes the connection actually send the request and wait
			// for the reply.
			httpUrlConnection.getResponseCode();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnects in every case, including after a timeout or other IO failure.
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
	}

	@Override
	public void cancel() {

	}

}
