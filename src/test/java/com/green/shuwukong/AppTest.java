/*
 * Tests the app layer on top of the SDK. It covers GDApp reading manifest metadata and finishing
 * the activities it tracks, and the MaActivity entry flow of protocol dialog, phone-state
 * permission and user id. It also covers CkActivity's risk block screen, and MiniAppApi's update
 * check and phone login against the local StubServer. Only some tests start a server, so tearDown
 * stops it when one exists and always clears the "api.host" and "risk.tag" properties those tests
 * set.
 */
package com.green.shuwukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.duoyou.oaid.api.DeviceID;
import com.green.Net;
import com.green.daosheng.sdk.WVActivity;
import com.green.daosheng.sdk.utis.JSONUtils;
import com.green.daosheng.sdk.utis.OpenApi;
import com.green.shuwukong.api.MiniAppApi;
import com.green.shuwukong.update.UpdateDialog;
import com.green.shuwukong.utils.SPManager;
import com.green.shuwukong.utils.http.okhttp.OkHttpCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final GDApp app = (GDApp) RuntimeEnvironment.getApplication();
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("api.host");
        // DyIdApi.checkRisk reports this property as the risk tag, with 200 when it is unset.
        System.clearProperty("risk.tag");
    }

    private String nextUserId() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WVActivity.class.getName(), intent.getComponent().getClassName());
        // The list screen gets the user id inside the page URL, so the id is read back from that
        // query.
        return android.net.Uri.parse(intent.getStringExtra("url")).getQueryParameter("user_id");
    }

    @Test
    public void startUpReadsMetaDataAndTracksActivities() throws Exception {
        assertEquals("", OpenApi.getInstance().getAppId()); // placeholders count as unset

        // Writes metadata into the installed package info and runs onCreate again, so the app
        // reads it as it would at start-up.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("dy-task-appId", "m9");
        // An integer metadata value must come back as its decimal string "12345".
        metaData.putInt("dy-task-appKey", 12345);
        app.onCreate();
        assertEquals("m9", OpenApi.getInstance().getAppId());
        assertEquals("12345", OpenApi.getInstance().getAppKey());

        Activity one = Robolectric.buildActivity(Activity.class).setup().get();
        Activity two = Robolectric.buildActivity(WVActivity.class).setup().get();
        // Both activities were created after onCreate, and exit must finish each of them, the
        // SDK's WVActivity included.
        GDApp.exit();
        assertTrue(one.isFinishing() && two.isFinishing());
    }

    @Test
    public void entryScreenAsksOnceThenOpensTheListWithTheUserId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MaActivity first = Robolectric.buildActivity(MaActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Agreeing to the protocol leads to the permission request. The looper idle that follows
        // runs the work posted by the click.
        dialog.findViewById(R.id.agree_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        // Discards the permission prompt's start, so that nextUserId reads the list screen's
        // intent.
        shadowOf(app).getNextStartedActivity(); // the system's permission prompt
        first.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("a1b2c3", nextUserId()); // a refusal still opens the list
        assertTrue(first.isFinishing());
        // A denied permission leaves isAgreePermissions false.
        assertFalse(OpenApi.getInstance().isAgreePermissions());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
        MaActivity second = Robolectric.buildActivity(MaActivity.class).setup().get();
        // After the first launch, even one that ended in a refusal, a second launch shows no
        // request.
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertEquals("a1b2c3", nextUserId()); // the saved id wins
    }

    @Test
    public void entryScreenPassesOverAZeroAndroidId() {
        // Protocol already agreed and permission already granted, so neither the dialog nor the
        // prompt appears.
        SPManager.putValue("agree_user_protocol_new", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        Robolectric.buildActivity(MaActivity.class).setup();
        // An ANDROID_ID made only of zeros is not taken. The user id is DeviceID.getUniqueID
        // instead, which makes a random id once and keeps it in preferences, so the test's call
        // returns the same value.
        assertEquals(DeviceID.getUniqueID(app), nextUserId());
        // With the permission granted, isAgreePermissions is true.
        assertTrue(OpenApi.getInstance().isAgreePermissions());
    }

    @Test
    public void riskControlBlocksAndTheBlockScreenExits() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CkActivity.riskControl(caller);
        assertFalse(caller.isFinishing()); // tag 200 passes

        System.setProperty("risk.tag", "503");
        CkActivity.riskControl(caller);
        // Tag 503 blocks: the caller is finished and a CkActivity start is queued.
        assertTrue(caller.isFinishing());
        Intent intent = shadowOf(app).getNextStartedActivity();
        CkActivity block = Robolectric.buildActivity(CkActivity.class, intent).setup().get();
        // The block screen shows the tag in parentheses, followed by the message.
        assertEquals("(503)设备异常", ((TextView) block.findViewById(R.id.device_problem_tv)).getText().toString());

        block.findViewById(R.id.kefu_tv).performClick();
        // The contact entry opens a view intent whose data is this fixed address.
        assertEquals("mqqwpa://im/chat?chat_type=crm&uin=10000&version=1",
                shadowOf(app).getNextStartedActivity().getDataString());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        block.onBackPressed();
        // Back on the block screen finishes every open activity, including ones unrelated to the
        // block.
        assertTrue(other.isFinishing() && block.isFinishing());

        // launch shows a given code and message in the same "(code)message" form.
        CkActivity.launch(other, "7", "账号异常");
        CkActivity shown = Robolectric.buildActivity(CkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("(7)账号异常", ((TextView) shown.findViewById(R.id.device_problem_tv)).getText().toString());
    }

    @Test
    public void updateShowsANewerVersionOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = Net.start("6.7");
        // Reset so a dialog shown in an earlier test does not stop this one from sending its
        // request.
        MiniAppApi.isUpdateShow = false;
        MiniAppApi.update(activity);
        // A condition that never holds just runs the looper for one second, giving the reply time
        // to arrive.
        Net.await(1000, () -> false);
        assertNull(ShadowDialog.getLatestDialog()); // the current version

        server.stop();
        server = Net.start("6.8");
        MiniAppApi.update(activity);
        // The server's 6.8 must count as newer, so the update dialog appears.
        Net.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertEquals("发现新版本 6.8", ((TextView) dialog.findViewById(R.id.update_title_tv)).getText().toString());

        server.stop();
        MiniAppApi.update(activity); // shown once: no request goes out
        Net.await(1000, () -> false);
        // Only one dialog was ever shown, so the stopped server was never contacted.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void phoneLoginTakesTheCodeTheServerSent() throws Exception {
        server = Net.start("6.8");
        List<String> replies = new ArrayList<>();
        OkHttpCallback callback = new OkHttpCallback() {
            @Override
            public void onSuccess(String result) {
                replies.add(result);
            }

            @Override
            public void onFailure(String code, String msg) {
                replies.add(code);
            }
        };
        // The server records the code it sends per phone number in server.codes.
        MiniAppApi.reqPhoneCode("13800001111", callback);
        Net.await(() -> replies.size() == 1);
        assertTrue(JSONUtils.isResponseOK(replies.get(0)));
        // The server's record supplies the correct code for the checks below.
        String code = server.codes.get("13800001111");

        // Picks whichever of two codes differs from the real one, so this login is certain to be
        // refused.
        MiniAppApi.loginWithPhone("13800001111", code.equals("000000") ? "111111" : "000000", callback);
        Net.await(() -> replies.size() == 2);
        assertFalse(JSONUtils.isResponseOK(replies.get(1)));
        MiniAppApi.loginWithPhone("13800001111", code, callback);
        Net.await(() -> replies.size() == 3);
        assertTrue(JSONUtils.isResponseOK(replies.get(2)));
        // The accepted login's data carries the user id the server made for this phone number.
        assertEquals("u13800001111", JSONUtils.formatJSONObjectWithData(replies.get(2)).getString("user_id"));
    }
}
