/*
 * Checks that each SDK jump method opens WVActivity on a page under the H5 root, with the query
 * the call implies. The flow is always the same: an api call records a start intent, next() takes
 * that intent and builds the screen, and the assertions read the URL the web view loaded. The api
 * object's settings outlive a single call, so tests put back what they changed: the right text and
 * JavaScript interface, and the detail host. The last test checks the same home page in the
 * fragment form.
 */
package com.green.daosheng.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.green.daosheng.openapi.DyAdApi;
import com.green.daosheng.openapi.IDyAdApi;
import com.green.daosheng.openapi.WebViewObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Root of every page URL asserted here; paths such as home, tasks/<id>, participates and a
     * custom detail host are appended to it.
     */
    private static final String H5 = "https://h5.taskhost.example/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final IDyAdApi api = DyAdApi.getDyAdApi();

    /** Starts the screen the SDK last asked for. */
    private WVActivity next() {
        // Robolectric hands out each recorded start once, so a jump must come before every next()
        // call.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() runs the screen through create, start and resume, so the page has been loaded by
        // the time the URL is read.
        return Robolectric.buildActivity(WVActivity.class, intent).setup().get();
    }

    private static String url(WVActivity screen) {
        // Reads what the web view actually loaded rather than the intent extras, so the test
        // covers what the screen does with the address.
        return shadowOf((WebView) screen.findViewById(R.id.dy_web_view)).getLastLoadedUrl();
    }

    @Test
    public void taskListWearsWhatTheHostSet() {
        WebViewObject js = new WebViewObject();
        // A one-slot array lets the click lambda hand the clicked view back to the test.
        View[] clicked = new View[1];
        api.setTitle("任务大厅").setTitleBarColor(android.R.color.black, android.R.color.white, true)
                .setRightText("规则", v -> clicked[0] = v).addWebViewJavascriptInterface(js, "dyHost");
        api.jumpAdList(app, "u7", 2);
        WVActivity screen = next();
        assertTrue(url(screen).startsWith(H5 + "home?"));
        // The home query must carry the user id, the task type and a signature.
        assertTrue(url(screen).contains("user_id=u7") && url(screen).contains("task_type=2") && url(screen).contains("sign="));
        assertEquals("任务大厅", ((TextView) screen.findViewById(R.id.dy_title_tv)).getText().toString());
        // The second colour given to setTitleBarColor ends up as the title text colour, and the
        // first as the bar background (next line).
        assertEquals(0xFFFFFFFF, ((TextView) screen.findViewById(R.id.dy_title_tv)).getCurrentTextColor());
        assertEquals(0xFF000000, ((ColorDrawable) screen.findViewById(R.id.dy_title_bar).getBackground()).getColor());
        View right = screen.findViewById(R.id.dy_right_tv);
        right.performClick();
        // The right-text listener receives the right text view itself.
        assertSame(right, clicked[0]);
        assertSame(js, shadowOf((WebView) screen.findViewById(R.id.dy_web_view)).getJavascriptInterface("dyHost"));
        screen.findViewById(R.id.dy_back_tv).performClick();
        assertTrue(screen.isFinishing());
        // Clears the right text and the JavaScript interface so later screens don't inherit them.
        api.setRightText(null, null).addWebViewJavascriptInterface(null, null);
    }

    @Test
    public void taskDetailChecksItsIdsAndBuildsItsAddress() {
        // Each row holds a user id, an ad id and the toast expected for it: empty id, the literal
        // strings "null" and "NULL", then an empty ad id.
        String[][] rejected = {{"", "9", "缺少用户ID"}, {"null", "9", "用户ID不能为null或者NULL"},
                {"NULL", "9", "用户ID不能为null或者NULL"}, {"u1", "", "缺少广告ID"}};
        for (String[] c : rejected) {
            api.jumpAdDetail(app, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A rejected call shows only the toast and starts no screen.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("from", "banner");
        api.jumpAdDetail(app, "u1", "9", extra);
        String first = url(next());
        // Extra parameters go after the built query. In this case the address ends with
        // "&from=banner".
        assertTrue(first.startsWith(H5 + "tasks/9?") && first.endsWith("&from=banner"));
        // The extras map is emptied by the call, which is why the next call without extras must
        // not carry from=banner.
        assertTrue(extra.isEmpty());
        api.jumpAdDetail(app, "u1", "9");
        assertTrue(!url(next()).contains("from=banner"));

        // A custom detail host is taken relative to the H5 root. Because "detail?x=1" already has
        // a query, isHideTitle=1 and the rest are joined to it with "&".
        api.changeTaskDetailHost("detail?x=1");
        api.jumpAdDetail(app, "u1", "9");
        assertTrue(url(next()).startsWith(H5 + "detail?x=1&isHideTitle=1&"));
        // Passing null puts the default tasks/<id> path back for later tests.
        api.changeTaskDetailHost(null);
    }

    @Test
    public void mineAndAnyPageOpenInTheWebScreen() {
        api.jumpMine(app, "u3");
        assertTrue(url(next()).startsWith(H5 + "participates?"));
        // An arbitrary page is loaded exactly as given, with nothing appended.
        api.startWebViewActivity(app, "https://example.org/help");
        assertEquals("https://example.org/help", url(next()));
    }

    @Test
    public void taskListFragmentShowsTheHomePage() {
        Fragment fragment = api.getAdListFragment("u5", 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view right away, so its URL can be read on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment's root view is the WebView itself, hence the direct cast.
        String url = shadowOf((WebView) fragment.getView()).getLastLoadedUrl();
        assertTrue(url.startsWith(H5 + "home?") && url.contains("user_id=u5") && url.contains("task_type=1"));
    }
}
