/*
 * Fetches this device's push list as JSON in a background task, copies it into pushList and lets
 * PushAdapter draw each entry with its title, company, time and unread mark. onResume starts the
 * fetch when a network is connected and otherwise shows the no-network message; tapping a row
 * passes its pushId and aroId to PushDetailActivity. The bottom bar buttons start the chosen tab
 * and finish this screen with no transition animation.
 */
package com.bravano.findar.push;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.history.HistoryFragmentActivity;
import com.bravano.findar.news.NewsActivity;
import com.bravano.findar.setting.mobile.MobileSettingActivity;
import com.bravano.findar.ui.BottomBar;
import com.bravano.findar.ui.actionbar.ActionBar;
import com.bravano.findar.util.NetworkUtil;
import com.bravano.findar.util.TimeUtil;
import com.bravano.findar.stanlly.StanllyJsonLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Push tab: lists this device's push messages from the push server, newest first, and opens one
 * in PushDetailActivity. The list is read again on every resume, so read marks follow the detail
 * screen.
 */
public class PushListActivity extends BaseActivity implements BottomBar.OnBottonBarClickListener {

    private BottomBar bottomBar;
    private TextView messageTV;
    private View progressBar;
    private PushAdapter adapter;
    private PushInfo pushInfo;
    /**
     * Shared by the adapter and the row click listener; it is changed only on the UI thread in
     * onPostExecute, so the positions the listener receives match the rows the adapter last drew.
     */
    private ArrayList<JSONObject> pushList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);

        // Source of the push home url and device id that each resume sends to the server.
        pushInfo = new PushInfo(this);
        ActionBar actionBar = (ActionBar) findViewById(R.id.push_list_actionbar);
        actionBar.setModelOnlyTitle(R.string.push_list_title);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setOnBottonBarClickListener(this);
        messageTV = (TextView) findViewById(R.id.push_list_message);
        progressBar = findViewById(R.id.push_list_progress);

        ListView listView = (ListView) findViewById(R.id.push_list);
        adapter = new PushAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one to one onto pushList, so the clicked position indexes it directly.
                JSONObject push = pushList.get(position);
                Intent intent = new Intent(PushListActivity.this, PushDetailActivity.class);
                intent.putExtra(AppConstants.FROM_ACTIVITY, AppConstants.PUSH_LIST_ACTIVITY);
                // optString passes "" for an id the entry lacks, so the extra is never null.
                intent.putExtra(AppConstants.PUSH_ID, push.optString("pushId"));
                intent.putExtra(AppConstants.ARO_ID, push.optString("aroId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomBar.setPushBtnLight();

        // No request is made and pushList is not cleared, so rows from an earlier load stay listed
        // under the message.
        if (!NetworkUtil.isConnected(this)) {
            messageTV.setText(R.string.UPDATE_ERROR_NO_NETWORK_CONNECTION_DESC);
            messageTV.setVisibility(View.VISIBLE);
        } else {
            // Hides a message left from an earlier failure before the new request starts.
            messageTV.setVisibility(View.GONE);
            // The two arguments arrive in doInBackground as params[0] (base url) and params[1]
            // (device id).
            new GetPushListTask().execute(pushInfo.getPushHomeUrl(), pushInfo.getDeviceID());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Reads the list in the background from (push home url, device id); a null result means the
     * request failed.
     */
    class GetPushListTask extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                // The method name is appended straight to the push home url, so that url has to
                // end with a separator; the device id is URL-encoded, e.g. "a b" becomes "a+b".
                String json = new StanllyJsonLoader().getJsonString(params[0] + "getPushList?deviceId="
                        + URLEncoder.encode(params[1], "utf-8"));
                // Bad JSON or a missing pushList key throws, which ends in the null result below.
                return new JSONObject(json).getJSONArray("pushList");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            progressBar.setVisibility(View.GONE);
            // On failure the previous rows are kept and only the retry message is added.
            if (result == null) {
                messageTV.setText(R.string.please_try_again);
                messageTV.setVisibility(View.VISIBLE);
                return;
            }
            // The list is replaced rather than appended to, so loading again on each resume does
            // not duplicate rows.
            pushList.clear();
            for (int i = 0; i < result.length(); i++) {
                pushList.add(result.optJSONObject(i));
            }
            // Tells the ListView to redraw its rows from the new contents.
            adapter.notifyDataSetChanged();
        }
    }

    class PushAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pushList.size();
        }

        @Override
        public Object getItem(int position) {
            return pushList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is offered, and every field
            // below is set again so nothing carries over from the entry the row showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_push_list, parent, false);
            }
            JSONObject push = pushList.get(position);
            ((TextView) convertView.findViewById(R.id.push_item_title)).setText(push.optString("pushTitle"));
            ((TextView) convertView.findViewById(R.id.push_item_company)).setText(push.optString("companyName"));
            ((TextView) convertView.findViewById(R.id.push_item_time)).setText(TimeUtil.getTimeExceptSec(push.optString("pushUpdateTime")));
            // The red mark is shown only on unread pushes.
            boolean unread = AppConstants.PUSH_NOT_READ.equals(push.optString("readFlag"));
            // INVISIBLE rather than GONE keeps the mark's space, so read and unread rows keep the
            // same layout.
            convertView.findViewById(R.id.push_item_unread).setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    @Override
    public void onClickHistoryBtn() {
        Intent intent = new Intent();
        intent.setClass(this, HistoryFragmentActivity.class);
        startActivity(intent);
        // Finishing after starting the next tab keeps only one tab screen open at a time.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The scan screen is beneath the tab screens, so finishing returns to it.
     */
    @Override
    public void onClickScanBtn() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClickSettingBtn() {
        Intent intent = new Intent();
        intent.setClass(this, MobileSettingActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClickNewsBtn() {
        Intent intent = new Intent();
        intent.setClass(this, NewsActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * This is already the push tab, so nothing happens.
     */
    @Override
    public void onClickPushBtn() {

    }
}
