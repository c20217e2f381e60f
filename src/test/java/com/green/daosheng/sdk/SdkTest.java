/*
 * Runs the SDK's public api against a local StubServer that Net.start launches and publishes
 * through the "api.host" system property. Before each test the server is started and the api is
 * initialised with fixed ids, and after each test both are undone. Results of network calls are
 * posted to the main looper, so each test hands them over with Net.await, which idles that looper
 * until a condition holds. The tests cover stored settings, paged task lists, mini-program launch
 * and its fallback, APK downloads from the api and from a page, opening installed apps, and the
 * signature and reply helpers.
 */
package com.green.daosheng.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import com.green.Net;
import com.green.daosheng.openapi.DyAdApi;
import com.green.daosheng.openapi.IDyAdApi;
import com.green.daosheng.openapi.OnDownloadListener;
import com.green.daosheng.openapi.OnHttpCallback;
import com.green.daosheng.openapi.TaskListParams;
import com.green.daosheng.sdk.entity.GameInfo;
import com.green.daosheng.sdk.utis.JSONUtils;
import com.green.daosheng.sdk.utis.OpenApi;
import com.green.daosheng.sdk.utis.SPManager;
import com.green.daosheng.sdk.utis.SignUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final IDyAdApi api = DyAdApi.getDyAdApi();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every server-backed test starts with "6.8" as the server's latest version.
        server = Net.start("6.8");
        // Re-initialised before each test, so changes made by an earlier test do not carry over
        // here.
        api.init(app, "m1", "k1", "c1");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a test that starts no server does not find a stopped server's origin.
        System.clearProperty("api.host");
    }

    @Test
    public void settingsOutliveTheProcess() throws Exception {
        // The OAID is looked up during init from this property. The empty setOAID that follows
        // must not replace it, as the stored "oaid" value checked at the end shows.
        System.setProperty("oaid", "oaid-1");
        api.init(app, "m2", "k2", "c2").setUserId("u2").setOAID("");
        System.clearProperty("oaid");
        // Clearing OpenApi's static instance by reflection makes getInstance build a new object,
        // the way a fresh process would.
        Field instance = OpenApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a new process
        OpenApi fresh = OpenApi.getInstance();
        // The new instance gets the context first. Its getters must then return what the earlier
        // init and setUserId stored, because no in-memory state is left.
        fresh.setContext(app);
        assertEquals("m2", fresh.getAppId());
        assertEquals("k2", fresh.getAppKey());
        assertEquals("c2", fresh.getChannel());
        assertEquals("u2", fresh.getUserId());
        assertEquals("oaid-1", SPManager.getValue(app, "oaid", ""));
    }

    @Test
    public void getTaskListPagesByTypeAndReportsRefusal() throws Exception {
        TaskListParams params = new TaskListParams();
        params.type = "1";
        params.page = 2;
        // Page 2 with size 1 should yield exactly one item, id 102, from the server's type-1 list.
        params.size = 1;
        List<String> got = new ArrayList<>();
        OnHttpCallback callback = new OnHttpCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                // Kept as text and parsed again below, so one list can hold both successes and
                // failures.
                got.add(data.toString());
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failure is recorded as code followed by message, hence the expected
                // "401缺少用户ID".
                got.add(code + msg);
            }
        };
        api.getTaskList("u1", params, callback);
        Net.await(() -> got.size() == 1);
        JSONArray items = new JSONArray(got.get(0));
        assertEquals(1, items.length());
        assertEquals(102, items.getJSONObject(0).getInt("id"));

        // An empty user id with no params must still reach onFailure, with code 401.
        api.getTaskList("", null, callback);
        Net.await(() -> got.size() == 2);
        assertEquals("401缺少用户ID", got.get(1));
    }

    @Test
    public void launchLittleProgramOpensTheGameWithItsSplash() throws Exception {
        // The splash image and the mini-program flag are set before launching; the image is reset
        // at the end so other tests see no splash.
        api.setSplashPortraitImageResource(android.R.color.black).setIsLikeLittleProgram(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        api.launchLittleProgram(host, "u1", "101");
        // The launch first fetches the game, so the start arrives later. peek leaves the intent
        // queued for the get on the next line.
        Net.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        GameInfo game = (GameInfo) intent.getSerializableExtra("gameInfo");
        assertEquals("g101", game.gameId);
        // The task parameters carry the task id and a signature.
        assertTrue(game.taskParams.contains("id=101") && game.taskParams.contains("&sign="));

        PGActivity screen = Robolectric.buildActivity(PGActivity.class, intent).setup().get();
        WebView webView = screen.findViewById(R.id.dy_web_view);
        // The game screen loads the play URL and the task parameters joined with "&", so the play
        // URL is expected to already hold a query.
        assertEquals(game.playUrl + "&" + game.taskParams, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.dy_title_bar).getVisibility());
        View splash = screen.findViewById(R.id.dy_splash_iv);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Reporting the page as finished must hide the splash, which stays visible until then.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, game.playUrl);
        assertEquals(View.GONE, splash.getVisibility());
        api.setSplashPortraitImageResource(-1);
    }

    @Test
    public void launchLittleProgramFallsBackToTheDetailPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Task 201 has no game and 999 is unknown to the server. Both must fall back to the detail
        // page tasks/<id> in WVActivity.
        for (String taskId : new String[]{"201", "999"}) { // no game; unknown task
            api.launchLittleProgram(host, "u1", taskId);
            Net.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(WVActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("url").startsWith("https://h5.taskhost.example/tasks/" + taskId + "?"));
        }
        api.launchLittleProgram(host, "u1", "");
        // An empty task id is refused at once with a toast; no request and no await are needed.
        assertEquals("任务Id为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadReportsProgressThenTheFile() throws Exception {
        // Records callbacks in order: "waiting", then each progress percentage, then the File or a
        // "failure <code>" string.
        List<Object> events = new ArrayList<>();
        OnDownloadListener listener = new OnDownloadListener() {
            @Override
            public void onWaiting() {
                events.add("waiting");
            }

            @Override
            public void onSuccess(File apkFile) {
                events.add(apkFile);
            }

            @Override
            public void onProgress(int progress, long total, long current, long speed) {
                events.add(progress);
            }

            @Override
            public void onFailure(String code, String msg) {
                events.add("failure " + code);
            }
        };
        // The size query tells the server how many bytes to send. The file is named after the
        // package name plus ".apk".
        api.download(app, server.origin() + "/apk/game.apk?size=300000", "com.example.game", listener);
        Net.await(() -> events.get(events.size() - 1) instanceof File);
        File file = (File) events.get(events.size() - 1);
        assertEquals("com.example.game.apk", file.getName());
        assertEquals(300000, file.length());
        assertEquals("waiting", events.get(0));
        // The last progress report before the file must be 100.
        assertEquals(100, events.get(events.size() - 2));
        // Starting at index 2 compares each progress value with the one before it, skipping
        // "waiting" at index 0, so percentages must rise strictly with no repeats.
        for (int i = 2; i < events.size() - 1; i++) {
            assertTrue((Integer) events.get(i) > (Integer) events.get(i - 1));
        }

        events.clear();
        // An unknown path makes the server answer 404. The expected events are "waiting" and then
        // that failure.
        api.download(app, server.origin() + "/missing", "com.example.none", listener);
        Net.await(() -> events.size() == 2);
        assertEquals("failure 404", events.get(1));
    }

    @Test
    public void pageDownloadLinksAreFetchedInsideTheDetailPage() throws Exception {
        api.jumpAdDetail(app, "u1", "201");
        WVActivity screen = Robolectric.buildActivity(WVActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = screen.findViewById(R.id.dy_web_view);
        // Simulates the detail page offering an APK link through the web view's download listener.
        shadowOf(webView).getDownloadListener().onDownloadStart(server.origin() + "/apk/task201.apk?size=1000",
                "", "", "application/vnd.android.package-archive", 1000);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // The download runs in the background; success is seen only through the "下载完成" toast.
        Net.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity()); // not handed to the system
    }

    @Test
    public void startAppOpensOnlyInstalledApps() {
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        // Registers a MAIN/LAUNCHER activity, so the package manager reports the package as
        // installed and able to launch.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        // checkAppInstalled answers 1 for installed and 0 for not installed, not a boolean.
        assertEquals(1, api.checkAppInstalled(app, "com.example.game"));
        api.startApp(app, "com.example.game");
        // startApp must open exactly the registered launcher component.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        assertEquals(0, api.checkAppInstalled(app, "com.example.none"));
        api.startApp(app, "com.example.none");
        assertEquals("该应用不存在！请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureAndReplyRules() throws Exception {
        // The params include an existing sign entry, an empty value and non-ASCII text. The fixed
        // expected value therefore depends on how generateSignature treats each of these, and a
        // change in key order, skipping or encoding would alter it.
        Map<String, String> params = new TreeMap<>();
        params.put("user_id", "用户");
        params.put("media_id", "m1");
        params.put("device_type", "2");
        params.put("sign", "old");
        params.put("page", "");
        assertEquals("a79968195af1e6b4be6c713cf1db22eb", SignUtil.generateSignature(params, "k9"));

        assertTrue(JSONUtils.isResponseOK("{\"status_code\":200}"));
        // A status_code of 200 counts whether it is sent as a number or as a string.
        assertTrue(JSONUtils.isResponseOK("{\"status_code\":\"200\"}"));
        assertFalse(JSONUtils.isResponseOK("{\"status_code\":401,\"data\":{}}"));
        assertFalse(JSONUtils.isResponseOK("<html>"));
        // A body that is not JSON yields an empty object instead of an exception.
        assertEquals(0, JSONUtils.formatJSONObjectWithData("<html>").length());
    }
}
