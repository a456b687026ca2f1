/*
 * Loads the same locale-specific key as the history task, but hands the keyed link to the scan
 * screen's dialog instead of opening it. The context comes from the constructor and selects the
 * URL in onPreExecute; activity, linkAddress and snsMessage must be set before execute. The
 * background step parses only the "key" field, and onPostExecute builds the final link on the UI
 * thread.
 */
package com.bravano.findar.stanlly;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravano.findar.R;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.scan.ScanActivity;

import java.util.Locale;

import org.json.JSONObject;

@Deprecated
public class ScanGetStanllyKeyTask extends AsyncTask<Void, Void, String> {

	private Context context;
	
    public ScanActivity activity;

    public String linkAddress;

    public String snsMessage;

    public String openLinkMode;

    private String getStanllyJsonUrl;
    
    private String dataBase;
    
    private StanllyJsonLoader stanllyJsonLoader;

    public ScanGetStanllyKeyTask(Context context) {
    	
    	this.context = context;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        SettingInfo info = new SettingInfo(context);
        dataBase = info.getDataBase();
        stanllyJsonLoader = new StanllyJsonLoader();

        // With any other database value the URL stays null and goes to the loader unchanged.
        if (TextUtils.equals(dataBase, Locale.JAPANESE.getLanguage())) {
            getStanllyJsonUrl = context.getString(R.string.stanlly_key_url_jp);
        } else if (TextUtils.equals(dataBase, Locale.ENGLISH.getLanguage())) {
            getStanllyJsonUrl = context.getString(R.string.stanlly_key_url_tw);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String jsonString = stanllyJsonLoader.getJsonString(getStanllyJsonUrl);
        String key = "";
        try {
            // Invalid or missing JSON is caught here and leaves key as "", so the dialog gets the
            // bare link.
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

        String key = "";
        // A link already holding "?" takes "&key=", otherwise "?key="; "scan?a=1" with key "k9"
        // becomes "scan?a=1&key=k9".
        if (!TextUtils.isEmpty(result)) {
            if (linkAddress.contains("?")) {
                key = "&key=" + result;
            } else {
                key = "?key=" + result;
            }
        }
        // Runs on the UI thread, so the scan activity's dialog can be shown directly.
        activity.scanDialogSession.showWebLinkDialog(linkAddress + key, snsMessage);
    }
    
    /**
     * Stops an in-flight load so a cancelled task does not keep the connection open.
     */
    protected void onCancelled() {
    	if (stanllyJsonLoader != null)
    		stanllyJsonLoader.cancel();
    	super.onCancelled();
    }
    
}
