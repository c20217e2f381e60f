/*
 * Entry screen that styles the ad SDK's UI, then goes through three steps in order: user-agreement
 * check, a one-time READ_PHONE_STATE request, and initDataAfterPermissions. The agreement and the
 * "already asked" marker are stored in SPManager, and the permission outcome goes into OpenApi's
 * agree flag, which GDApp also reads. The last step picks a user id, opens the ad list with it and
 * finishes this screen. The activity never shows its own layout.
 */
package com.green.shuwukong;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.duoyou.oaid.api.DeviceID;
import com.green.daosheng.openapi.CustomConfig;
import com.green.daosheng.openapi.DyAdApi;
import com.green.daosheng.sdk.utis.OpenApi;
import com.green.shuwukong.api.MiniAppApi;
import com.green.shuwukong.protocol.UserProtocolDialog;
import com.green.shuwukong.utils.CommonUtils;
import com.green.shuwukong.utils.SPManager;
import com.green.shuwukong.utils.ranger.RangersUtils;

public class MaActivity extends AppCompatActivity {

    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DyAdApi.getDyAdApi().setTitleBarColor(android.R.color.white, R.color.black3
                , true);
        DyAdApi.getDyAdApi().setTitle(getResources().getString(R.string.app_name));
        CustomConfig.isHideMainBack = false; // 是否隐藏主页左上角返回按钮

        CustomConfig.isApp = true;

        showUserPermissionDialog();
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        // Because of this stored marker the prompt appears at most once. Later launches skip
        // straight to initDataAfterPermissions and leave the OpenApi agree flag unchanged.
        boolean reqPermissions = SPManager.getValue("request_permissions", false);
        // Below Android 6 there is no runtime prompt, so the flow continues without setting the
        // agree flag here.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !reqPermissions) {
            try {
                boolean hasPermissionDismiss = false;//有权限没有通过
                for (int i = 0; i < permissions.length; i++) {
                    if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        hasPermissionDismiss = true;
                        break;
                    }
                }
                //如果有权限没有被允许
                if (hasPermissionDismiss) {
                    // The marker is stored before the prompt opens, so a denial is not asked about
                    // again on a later launch.
                    SPManager.putValue("request_permissions", true);
                    // Starts as false; onRequestPermissionsResult turns it true only if the
                    // permission is granted.
                    OpenApi.getInstance().setAgreePermissions(false);
                    ActivityCompat.requestPermissions(MaActivity.this, permissions, 0);

                } else {//全部权限通过，可以进行下一步操作。。。
                    OpenApi.getInstance().setAgreePermissions(true);
                    initDataAfterPermissions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initDataAfterPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Results are matched to permissions by index. initDataAfterPermissions runs whatever the
        // user chose, so a denial still reaches the ad list, just without RangersUtils.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                if (grantResult!=null && grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                    OpenApi.getInstance().setAgreePermissions(true);
                }
            }
        }
        initDataAfterPermissions();
    }

    private void showUserPermissionDialog() {
        boolean agree_user_protocol = SPManager.getValue("agree_user_protocol_new", false);
        if (agree_user_protocol) {
            requestPermissions();
        } else {
            UserProtocolDialog userProtocolDialog = new UserProtocolDialog(this);
            userProtocolDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    userProtocolDialog.dismiss();
                    // The choice is read back from storage after the dialog closes; without a
                    // stored agreement the activity finishes and the whole process exits.
                    if (SPManager.getValue("agree_user_protocol_new", false)) {
                        requestPermissions();
                    } else {
                        MaActivity.this.finish();
                        System.exit(0);
                    }
                }
            });
            userProtocolDialog.show();
        }
    }

    private void initDataAfterPermissions() {
        if (OpenApi.getInstance().isAgreePermissions()) {
            // Analytics start only when phone-state access was granted.
            RangersUtils.init(this);
        }

        // Clears the guard so MiniAppApi.update can show its dialog again.
        MiniAppApi.isUpdateShow = false;
        // The id is resolved through a fallback chain: cached "user_id", then the Android ID, then
        // DeviceID.getUniqueID, then DeviceID.getOAID. Any value that is empty or starts with six
        // zeros counts as missing and moves the chain on. Only an accepted value is cached and
        // passed to jumpAdList; if none is found the ad list opens without a user id.
        String androidId = SPManager.getValue("user_id", "");
        if (TextUtils.isEmpty(androidId)) {
            androidId = CommonUtils.getAndroidId(MaActivity.this);
        }
        if (TextUtils.isEmpty(androidId) || androidId.startsWith("000000")) {
            androidId = DeviceID.getUniqueID(getApplicationContext());
        }
        if (TextUtils.isEmpty(androidId) || androidId.startsWith("000000")) {
            androidId = DeviceID.getOAID();
        }
        if (!TextUtils.isEmpty(androidId) && !androidId.startsWith("000000")) { // 传用户id
            SPManager.putValue("user_id", androidId);
            DyAdApi.getDyAdApi().jumpAdList(this, androidId, 0);
        } else { // 不传用户id
            DyAdApi.getDyAdApi().jumpAdList(this, 0);
        }
        // Finishing after handing off keeps this invisible screen out of the back stack.
        finish();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MaActivity.class);
        // NEW_TASK is needed so callers can start this screen from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
