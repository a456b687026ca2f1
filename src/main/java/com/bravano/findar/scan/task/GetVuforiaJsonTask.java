package com.bravano.findar.scan.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravano.findar.application.AppApplication;
import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.stanlly.StanllyJsonLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server which ARO and marker belong to the recognised target's metadata, then tells the
 * scan screen. Runs on its own, outside the task manager.
 */
public class GetVuforiaJsonTask extends AsyncTask<Void, Void, String[]> {

    public String metaData;
    public String targetId;

    private ScanActivity activity;
    private String url;

    /**
     * @param url the lookup address; null uses the app server's getVuforiaJson
     */
    public GetVuforiaJsonTask(ScanActivity activity, String url) {
        this.activity = activity;
        this.url = url == null ? AppApplication.baseUrl + "getVuforiaJson" : url;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        String json = new StanllyJsonLoader().getJsonString(url + "?metaData=" + GetAroInfoTask.encode(metaData)
                + "&targetId=" + GetAroInfoTask.encode(targetId));
        try {
            JSONObject object = new JSONObject(json);
            String aroId = object.optString("aroId");
            return TextUtils.isEmpty(aroId) ? null : new String[]{aroId, object.optString("markerId")};
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] ids) {
        super.onPostExecute(ids);

        if (ids == null) {
            activity.scanDialogSession.showDialog(ApplicationException.GET_QUALCOMM_JSON_FAIL);
        } else {
            activity.onTargetFinded(ids[0], ids[1], targetId);
        }
    }
}
