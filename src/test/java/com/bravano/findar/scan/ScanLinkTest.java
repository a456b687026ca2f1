/*
 * Drives the scan screen to content and checks where its links lead. The test server is started
 * once for the class. `content` sets the `unity.target` property, so the scan resolves that
 * target, and waits for state 6. `yes` confirms the latest dialog and returns the URI of the
 * activity it started. The tests cover the marker parameters `StatiaUtil.getLinkAddress` adds, the
 * link bar toggle, the in-app web view, links that ask first (including the actibook store page or
 * app), and keyed stanlly links.
 */
package com.bravano.findar.scan;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.activity.WebViewActivity;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.scan.ui.LinkBarNew;
import com.bravano.findar.util.StatiaUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanLinkTest {

    /**
     * One server serves every test in the class and is stopped after the last one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestApp.stopServer();
    }

    /**
     * The property must be set before `startScan` so the scan picks up that target. It is cleared
     * once state 6 is reached, and the wait gives up after 15 seconds.
     */
    private static ScanActivity content(String target) {
        System.setProperty("unity.target", target);
        ScanActivity scan = TestApp.startScan(false).get();
        TestApp.runUntil(() -> scan.state == 6, 15000);
        System.clearProperty("unity.target");
        return scan;
    }

    /**
     * Waits up to 5 seconds for a dialog and presses its positive button. Resetting the shadow
     * makes the next call wait for a new dialog instead of finding this one again.
     */
    private static String yes(ScanActivity scan) {
        TestApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.run(10);
        ShadowAlertDialog.reset();
        return shadowOf(scan).getNextStartedActivity().getDataString();
    }

    @Test
    public void bownowLinksGetTheMarkerAndOneWithoutAddressPassesThrough() {
        AroInfo aro = new AroInfo();
        aro.bownow = "1";
        aro.markerId = "m7";
        // A bownow ARO with no link address gives null, not a bare marker query.
        assertNull(StatiaUtil.getLinkAddress(aro));
        aro.linkAddress = "http://x/a?b=1";
        assertEquals("http://x/a?b=1&joinproduct=cocoar&markerID=m7", StatiaUtil.getLinkAddress(aro));
    }

    @Test
    public void linkBarAndLinks() {
        ScanActivity scan = content("meta-video|tgt-1001");
        LinkBarNew bar = (LinkBarNew) scan.findViewById(R.id.aro_link_bar);
        TextView text = (TextView) bar.findViewById(R.id.link_content_text);
        assertEquals("More about this video", text.getText().toString());
        // Each press of the link button flips the text: the first press leaves it VISIBLE, the
        // second GONE. The 1000 ms run lets each change settle.
        for (int visibility : new int[]{View.VISIBLE, View.GONE}) {
            bar.findViewById(R.id.link_button).performClick();
            TestApp.run(1000);
            assertEquals(visibility, text.getVisibility());
        }

        String link = scan.aroInfo.linkAddress;
        text.performClick();
        // In the default mode, clicking the text starts an activity for result with request code
        // 4. That intent is built into a real WebViewActivity to check the URL it loads.
        ShadowActivity.IntentForResult web = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(4, web.requestCode);
        WebViewActivity webView = Robolectric.buildActivity(WebViewActivity.class, web.intent).setup().get();
        assertEquals(link, shadowOf((WebView) webView.findViewById(R.id.webview)).getLastLoadedUrl());
        webView.onBackPressed();
        assertTrue(webView.isFinishing());

        // Another mode asks first and the content stays; actibook: its store page, or the app once installed.
        scan.aroInfo.openLinkMode = "1";
        // Three rounds. At i=0 the original link opens. At i=1 the link becomes the actibook URI,
        // but no such package is installed, so its market page opens. At i=2 the package is
        // installed, so the actibook URI itself opens. Each round is confirmed in a dialog, and
        // the state stays 6.
        String[] opened = {link, "market://details?id=" + StatiaUtil.ACTIBOOK, "actibook:///book?id=7"};
        PackageInfo actibook = new PackageInfo();
        actibook.packageName = StatiaUtil.ACTIBOOK;
        for (int i = 0; i < opened.length; i++) {
            if (i == 1) scan.aroInfo.linkAddress = opened[2];
            if (i == 2) shadowOf(scan.getPackageManager()).installPackage(actibook);
            TestApp.run(600);
            text.performClick();
            assertEquals(opened[i], yes(scan));
            assertEquals(6, scan.state);
        }

        // Stanlly links get their key (English database: the tw key): a link ARO, and StatiaUtil.openLinkAddress,
        // whose link view waits meanwhile.
        scan = content("meta-stanlly-tw|tgt-1012");
        AroInfo aro = scan.aroInfo;
        // The key is "tw" followed by exactly 8 word characters, after the site and aroId
        // parameters.
        String keyed = ".*help\\.html\\?site=stanlly\\.tw&aroId=1012&key=tw\\w{8}";
        assertTrue(yes(scan).matches(keyed));
        // After the link ARO is confirmed, the scan leaves content for state 2.
        assertEquals(2, scan.state);
        View linkView = new View(scan);
        StatiaUtil.openLinkAddress(scan, aro, aro.linkAddress, linkView);
        // `openLinkAddress` makes the view unclickable until the keyed link has been opened, then
        // makes it clickable again.
        assertFalse(linkView.isClickable());
        TestApp.runUntil(linkView::isClickable, 5000);
        assertTrue(shadowOf(scan).getNextStartedActivity().getDataString().matches(keyed));
    }
}
