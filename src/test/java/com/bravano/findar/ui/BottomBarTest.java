/*
 * From each of the five tab screens, checks that only that screen's label is white. It then clicks
 * every other tab: non-scan screens start the chosen tab's activity and finish, a click on the
 * scan tab starts nothing, and the scan screen itself never finishes. The scan screen is started
 * once through TestApp and reused as the first screen. Finally, a fresh news screen must load the
 * news page URL the scan screen stored.
 */
package com.bravano.findar.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.history.HistoryFragmentActivity;
import com.bravano.findar.news.NewsActivity;
import com.bravano.findar.push.PushListActivity;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.setting.mobile.MobileSettingActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    @Test
    public void everyTabScreenOpensEachTabAndLightsItsButton() {
        // screens, tabs and labels share one order: the screen at index i owns tab i and label i.
        Class<?>[] screens = {ScanActivity.class, HistoryFragmentActivity.class, NewsActivity.class,
                PushListActivity.class, MobileSettingActivity.class};
        int[] tabs = {R.id.scan_bottom_btn, R.id.history_bottom_btn, R.id.news_bottom_btn, R.id.push_bottom_btn, R.id.setting_bottom_btn};
        int[] labels = {R.id.tv_scan, R.id.tv_history, R.id.tv_news, R.id.tv_push, R.id.tv_setting};
        ScanActivity scan = TestApp.startScan(false).get();
        // The loop begins only after the scan screen's state has reached 2, checked for up to
        // 5000.
        TestApp.runUntil(() -> scan.state == 2, 5000);
        for (int i = 0; i < screens.length; i++) {
            // Index 0 reuses the scan screen already started instead of building a second one.
            Activity screen = i == 0 ? scan : Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            for (int j = 0; j < labels.length; j++) {
                int color = ((TextView) screen.findViewById(labels[j])).getCurrentTextColor();
                // Exactly the label at the current screen's own index is white; every other label
                // must not be.
                assertEquals(i == j, color == Color.WHITE);
            }
            for (int j = 0; j < tabs.length; j++) {
                if (j == i) continue;
                TestApp.run(510); // the bar ignores a click within 500 ms of the last one
                screen.findViewById(tabs[j]).performClick();
                // The scan screen lies beneath the others, which give way to the tab they open.
                Intent next = shadowOf(screen).getNextStartedActivity();
                // Worked case: from history (i = 1), clicking news (j = 2) must start NewsActivity
                // and finish history; from scan (i = 0), every click leaves scan open.
                assertEquals(j == 0 ? null : screens[j].getName(), next == null ? null : next.getComponent().getClassName());
                assertEquals(i != 0, screen.isFinishing());
            }
        }
        // The news tab shows the news page the scan screen saved.
        WebView news = (WebView) Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id.news_webview);
        // The URL carries language=en, an empty user_id and version=810.
        assertEquals("http://127.0.0.1:8090/cocoar2/top.html?type=0&language=en&user_id=&version=810",
                shadowOf(news).getLastLoadedUrl());
    }
}
