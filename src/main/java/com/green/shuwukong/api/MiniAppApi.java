/*
 * Static helpers that build form parameters and send them through OkRequest. update() checks an
 * absolute upgrade URL and shows an UpdateDialog when the server says one is due. The SMS and
 * login calls post to relative paths and attach a signature computed with the SDK's app key. The
 * public isUpdateShow flag stops repeat dialogs within a process, and MaActivity resets it.
 */
package com.green.shuwukong.api;

import android.app.Activity;
import android.util.Log;

import com.green.daosheng.sdk.utis.JSONUtils;
import com.green.daosheng.sdk.utis.OpenApi;
import com.green.daosheng.sdk.utis.SignUtil;
import com.green.shuwukong.BuildConfig;
import com.green.shuwukong.update.UpdateDialog;
import com.green.shuwukong.update.UpdateInfo;
import com.green.shuwukong.utils.http.okhttp.OkHttpCallback;
import com.green.shuwukong.utils.http.okhttp.OkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MiniAppApi {
    public static boolean isUpdateShow = false;

    /**
     * 更新
     */
    public static void update(Activity activity) {
        // Once a dialog has been shown, later calls send no request until something sets the flag
        // back to false.
        if (isUpdateShow) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        // Here media_id is sent empty, unlike the SMS and login calls, which use OpenApi's app id.
        data.put("media_id", "");
        data.put("version", BuildConfig.VERSION_NAME);
        OkRequest.get(data, "https://api.upgrade.example/index.php/score/upgrade", new OkHttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("json", "result = " + result);
                // Only responses that pass isResponseOK are parsed; optInt yields 0 for a missing
                // "update" key, so the dialog opens only when the server sends exactly 1.
                if (JSONUtils.isResponseOK(result)) {
                    JSONObject jsonObject = JSONUtils.formatJSONObjectWithData(result);
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.update = jsonObject.optInt("update");
                    updateInfo.downloadUrl = jsonObject.optString("download_url");
                    updateInfo.force = jsonObject.optInt("force");
                    updateInfo.remark = jsonObject.optString("remark");
                    updateInfo.version = jsonObject.optString("version");
                    if (updateInfo.update == 1) {
                        // The flag is raised before the dialog is created, so a second response
                        // arriving meanwhile can't open another.
                        isUpdateShow = true;
                        new UpdateDialog(activity, updateInfo).show();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failure is only logged and leaves isUpdateShow false, so the next call
                // retries.
                Log.i("json", "update code = " + code + msg);
            }
        });
    }

    /**
     * 请求短信验证码
     * @param phoneNum 手机号
     * @param callback 回调
     */
    public static void reqPhoneCode(String phoneNum, OkHttpCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", phoneNum);
        data.put("media_id", OpenApi.getInstance().getAppId());
        try {
            // Only media_id is signed, not the mobile number, with the app key as the secret. If
            // signing throws, the request still goes out without a "sign" field.
            Map<String, String> params = new HashMap<>();
            params.put("media_id", OpenApi.getInstance().getAppId());
            String sign = SignUtil.generateSignature(params, OpenApi.getInstance().getAppKey());
            data.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A relative path, unlike the absolute URL used by update; the callback gets the raw
        // result.
        OkRequest.post(data, "index.php/login/send_sms", callback);
    }

    /**
     * 登录接口
     * @param phoneNum 手机号
     * @param checkCode 验证码
     * @param callback 回调
     */
    public static void loginWithPhone(String phoneNum, String checkCode, OkHttpCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", phoneNum);
        data.put("check_code", checkCode);
        data.put("media_id", OpenApi.getInstance().getAppId());
        try {
            // The signature covers the same single media_id entry as in reqPhoneCode, so mobile
            // and check_code are not part of it.
            Map<String, String> params = new HashMap<>();
            params.put("media_id", OpenApi.getInstance().getAppId());
            String sign = SignUtil.generateSignature(params, OpenApi.getInstance().getAppKey());
            data.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkRequest.post(data, "index.php/login/check_sms", callback);
    }

}
