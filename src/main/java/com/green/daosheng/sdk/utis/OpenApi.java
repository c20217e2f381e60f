/*
 * Implements IDyAdApi as a single lazily created object that holds the host app's settings (app id
 * and key, user, task, title bar style, splash images, callbacks) and opens the SDK's screens.
 * Most setters keep the value in a field and also write it to SPManager under a string key. The
 * matching getters read SPManager again while the field is empty or still at its sentinel, so a
 * value written by an earlier call can still be returned. init should run first, because it stores
 * the context that SPManager and Request use; setContext lets internal callers supply one when
 * none is set. The jump and launch methods check the ids, refresh the OAID, store the ids and then
 * start WVActivity, PGActivity or a WVFragment.
 */
package com.green.daosheng.sdk.utis;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.duoyou.oaid.api.DeviceID;
import com.duoyou.oaid.api.IGetter;
import com.green.daosheng.openapi.IDyAdApi;
import com.green.daosheng.openapi.OnDownloadListener;
import com.green.daosheng.openapi.OnHttpCallback;
import com.green.daosheng.openapi.OnNeedLoginCallback;
import com.green.daosheng.openapi.OnPayInterceptorCallback;
import com.green.daosheng.openapi.TaskListParams;
import com.green.daosheng.openapi.WebViewObject;
import com.green.daosheng.sdk.PGActivity;
import com.green.daosheng.sdk.WVActivity;
import com.green.daosheng.sdk.WVFragment;
import com.green.daosheng.sdk.api.Api;
import com.green.daosheng.sdk.download.DLManager;
import com.green.daosheng.sdk.download.DownloadTask;
import com.green.daosheng.sdk.download.OnDLCallback;
import com.green.daosheng.sdk.entity.GameInfo;
import com.green.daosheng.sdk.entity.LiteTask;
import com.green.daosheng.sdk.entity.TaskInfo;
import com.green.daosheng.sdk.http.HttpCallback;
import com.green.daosheng.sdk.http.HttpUrl;
import com.green.daosheng.sdk.http.Request;
import com.green.daosheng.sdk.view.dialog.LoadingUtils;
import com.green.daosheng.sdk.xutils.common.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接入OpenApi
 */
public final class OpenApi implements IDyAdApi {

    /**
     * Created on the first getInstance call and never replaced afterwards, so every caller shares
     * these fields.
     */
    private static OpenApi instance;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private OpenApi() {

    }

    public static OpenApi getInstance() {
        if (instance == null) {
            instance = new OpenApi();
        }
        return instance;
    }

    private String appId;
    private String appKey;
    private String taskId;
    private String userId;
    private String title;
    private String channel;
    /**
     * -1 means unset; getTaskType then loads task_type from SPManager, defaulting to 0.
     */
    private int taskType = -1;
    private View.OnClickListener onClickListener;
    /**
     * -1 until set; the getters treat any value of 0 or below as unset and read SPManager again.
     */
    private int titleBarColorRes = -1;
    private int titleColorRes = -1;
    private boolean isDark = false;
    /**
     * Splash image resource ids; -1 means none. They are kept only in memory, not in SPManager.
     */
    private int splashPortraitImageResource = -1;
    private int splashLandScapeImageResource = -1;
    private boolean isLikeLittleProgram = true;
    /**
     * Set by init. When it is false, getOAID does nothing and the host must pass the id through
     * setOAID or putOAID.
     */
    private boolean isAutoGetOAID = true;
    public WebViewObject javaScriptInterfaceObj;
    public String javaScriptInterfaceName;
    private String rightText;
    private String taskDetailHost;
    /**
     * Starts as an empty map, but becomes null after any call to the map overload of jumpAdDetail;
     * jumpAdDetail checks for both.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    /**
     * Never null: setRecommendList ignores null or empty lists, so the initial empty list or the
     * last non-empty list stays.
     */
    private List<TaskInfo> recommendList = new ArrayList<>();
    private int isShowExitRecommend = -1;

    private int hasTool;

    public int currentPlayIndex = -1;
    public int webViewTaskId = -1;

    /**
     * Set by init, or by setContext if it is still null. Setters and getters that take no context
     * use this one, so one of those two calls must come first.
     */
    private Context context;

    public Activity webViewActivity;

    private boolean isAgreePermissions = true;

    public OnNeedLoginCallback onNeedLoginCallback;

    private String extra;

    @Override
    public IDyAdApi init(Context context, String appId, String appKey, String channel) {
        // Same as the five-argument init with automatic OAID lookup turned on.
        return init(context, appId, appKey, channel, true);
    }

    /**
     * @param context     最好是Application或者相关的Context上下文
     * @param isAutoGetOA 是否自动获取oaid (true:自动获取,false:由开发者调用接口传入)
     */
    @Override
    public IDyAdApi init(Context context, String appId, String appKey, String channel, boolean isAutoGetOA) {
        // Credentials go into both the fields and SPManager. channel is written only to SPManager,
        // so getChannel loads it from there on its first read.
        this.appId = appId;
        this.appKey = appKey;
        this.context = context;
        this.isAutoGetOAID = isAutoGetOA;
        Request.init(context);
        // isForce is true, so every init starts a new OAID lookup even when an OAID is already
        // stored.
        getOAID(context, true);
        SPManager.putValue(context, "media_id", appId);
        SPManager.putValue(context, "app_key", appKey);
        SPManager.putValue(context, "channel", channel);
        return this;
    }

    @Override
    public IDyAdApi setUserId(String userId) {
        // Written with the context stored by init, not with a context passed in.
        this.userId = userId;
        SPManager.putValue(context, "user_id", userId);
        return this;
    }

    @Override
    public void jumpAdList(Context context, String userId, int taskType) {
        // Unlike jumpAdDetail and jumpMine, this does not check userId before storing it.
        this.userId = userId;
        this.taskType = taskType;
        // isForce is false, so a lookup starts only when no OAID is stored yet.
        getOAID(context, false);
        SPManager.putValue(context, "user_id", userId);
        SPManager.putValue(context, "task_type", taskType);
        WVActivity.launch(context, HttpUrl.getHttpUrl("home"));
    }

    @Override
    public void jumpAdList(Context context, int taskType) {
        // The stored user id is left as set by earlier calls.
        this.taskType = taskType;
        getOAID(context, false);
        SPManager.putValue(context, "task_type", taskType);
        WVActivity.launch(context, HttpUrl.getHttpUrl("home"));
    }

    @Override
    public void jumpAdDetail(Context context, String userId, String taskId) {
        // Defaults isFullDownload to true.
        jumpAdDetail(context, userId, taskId, true);
    }

    @Override
    public void jumpAdDetail(Context context, String userId, String taskId, Map<String, String> params) {
        // The caller's map is stored by reference and cleared once the detail URL is built, so
        // these extra parameters apply to one jump only and the caller's map is left empty. The
        // field is dropped afterwards, so a rejected jump's parameters don't reach the next one.
        this.paramsMap = params;
        jumpAdDetail(context, userId, taskId);
        this.paramsMap = null;
    }

    public void jumpAdDetail(Context context, String userId, String taskId, boolean isFullDownload) {
        // The ids are assigned before they are checked, so a rejected call still changes what
        // getUserId and getTaskId return.
        this.userId = userId;
        this.taskId = taskId;
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showShort(context, "缺少用户ID");
            return;
        }
        // Only the exact strings "null" and "NULL" are rejected; other casings such as "Null"
        // pass.
        if ("null".equals(userId)
                || "NULL".equals(userId)) {
            ToastUtils.showShort(context, "用户ID不能为null或者NULL");
            return;
        }

        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showShort(context, "缺少广告ID");
            return;
        }
        getOAID(context, false);
        SPManager.putValue(context, "user_id", userId);
        SPManager.putValue(context, "task_id", taskId);
        SPManager.getValue(context, "en", 1);
        String urlPrefix;
        // This reads the field directly, not getTaskDetailHost, so a host that exists only in
        // SPManager is ignored. Without a host, taskId 9 gives "tasks/9". With a host, taskId is
        // not added: "h/d" becomes "h/d?isHideTitle=1" and "h/d?x=1" becomes
        // "h/d?x=1&isHideTitle=1".
        if (TextUtils.isEmpty(taskDetailHost)) {
            urlPrefix = String.format("tasks/%s", taskId);
        } else {
            urlPrefix = taskDetailHost;
            if(urlPrefix.contains("?")){
                urlPrefix+="&isHideTitle=1";
            }else{
                urlPrefix+="?isHideTitle=1";
            }
        }
        String url = HttpUrl.getHttpUrl(urlPrefix);
        StringBuffer sb = new StringBuffer();
        // Builds "k=v&" pairs from the extra parameters. The order follows the map's iteration
        // order, which a HashMap does not fix. For example {a=1, b=2} on ".../tasks/9" gives
        // ".../tasks/9?a=1&b=2" or "...?b=2&a=1". Keys and values are URL-encoded.
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (String key : paramsMap.keySet()) {
                sb.append(Uri.encode(key));
                sb.append("=");
                sb.append(Uri.encode(paramsMap.get(key)));
                sb.append("&");
            }
            paramsMap.clear();
        }
        // The trailing "&" is removed, then the pairs are joined with "&" if the URL already has a
        // query, else with "?". For example, "a=1&" on ".../d?isHideTitle=1" gives
        // ".../d?isHideTitle=1&a=1".
        if (sb.length() > 0) {
            String paramsStr = sb.toString();
            if (paramsStr.endsWith("&")) {
                paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
            }
            if (url.contains("?")) {
                url = url + "&" + paramsStr;
            } else {
                url = url + "?" + paramsStr;
            }
        }
        // isFullDownload is passed to WVActivity unchanged.
        WVActivity.jumpTaskDetail(context, url, isFullDownload);
    }

    @Override
    public void jumpMine(Context context, String userId) {
        // Applies the same userId checks as jumpAdDetail but needs no taskId; the user id is
        // stored before the OAID check.
        this.userId = userId;
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showShort(context, "缺少用户ID");
            return;
        }
        if ("null".equals(userId)
                || "NULL".equals(userId)) {
            ToastUtils.showShort(context, "用户ID不能为null或者NULL");
            return;
        }
        SPManager.putValue(context, "user_id", userId);
        getOAID(context, false);
        SPManager.getValue(context, "en", 1);
        WVActivity.launch(context, HttpUrl.getHttpUrl("participates"));
    }

    @Override
    public WVFragment getAdListFragment(String userId, int taskType) {
        this.userId = userId;
        this.taskType = taskType;

        SPManager.putValue(context, "user_id", userId);
        SPManager.putValue(context, "task_type", taskType);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("taskType", taskType);
        WVFragment fragment = new WVFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public WVFragment getAdListFragment(int taskType) {

        // The arguments bundle gets no "userId" key in this overload.
        this.taskType = taskType;

        SPManager.putValue(context, "task_type", taskType);
        Bundle bundle = new Bundle();
        bundle.putInt("taskType", taskType);
        WVFragment fragment = new WVFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public IDyAdApi setTitleBarColor(int titleBarColorRes) {
        // Only the bar color changes; title color and isDark keep their earlier values.
        this.titleBarColorRes = titleBarColorRes;
        SPManager.putValue(context, "title_bar_color", titleBarColorRes);
        return this;
    }

    @Override
    public IDyAdApi setTitleBarColor(int titleBarColorRes, int titleColorRes, boolean isDark) {
        this.titleBarColorRes = titleBarColorRes;
        this.titleColorRes = titleColorRes;
        this.isDark = isDark;
        SPManager.putValue(context, "title_bar_color", titleBarColorRes);
        SPManager.putValue(context, "title_color", titleColorRes);
        SPManager.putValue(context, "is_dark", isDark);
        return this;
    }

    @Override
    public IDyAdApi setTitle(String title) {
        this.title = title;
        SPManager.putValue(context, "title", title);
        return this;
    }

    @Override
    public void startWebViewActivity(Context context, String url) {
        // The URL is passed through with no checks or added parameters.
        WVActivity.launch(context, url);
    }

    public String getAppId() {
        // Both null and "" trigger a read from SPManager, so an id stored as empty is looked up
        // again on every call; the getters below follow the same rule.
        if (TextUtils.isEmpty(appId)) {
            appId = SPManager.getValue(context, "media_id", "");
        }
        return appId;
    }

    public String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = SPManager.getValue(context, "app_key", "");
        }
        return appKey;
    }

    public String getTaskId() {
        if (TextUtils.isEmpty(taskId)) {
            taskId = SPManager.getValue(context, "task_id", "");
        }
        return taskId;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = SPManager.getValue(context, "user_id", "");
        }
        return userId;
    }

    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            title = SPManager.getValue(context, "title", "");
        }
        return title;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = SPManager.getValue(context, "channel", "");
        }
        return channel;
    }

    /**
     * Sets the context first so that this works before init; the id is written with the passed
     * context.
     */
    public void setTaskId(Context context, String taskId) {
        setContext(context);
        this.taskId = taskId;
        SPManager.putValue(context, "task_id", taskId);
    }

    public int getTitleBarColorRes() {
        // 0 or below counts as unset, so a stored 0 causes a new SPManager read on every call.
        if (this.titleBarColorRes <= 0) {
            this.titleBarColorRes = SPManager.getValue(context, "title_bar_color", 0);
        }
        return this.titleBarColorRes;
    }

    public int getTaskType() {
        if (this.taskType == -1) {
            this.taskType = SPManager.getValue(context, "task_type", 0);
        }
        return this.taskType;
    }

    public int getTitleColorRes() {
        if (this.titleColorRes > 0) {
            return this.titleColorRes;
        }
        this.titleColorRes = SPManager.getValue(context, "title_color", 0);
        return this.titleColorRes;
    }


    public boolean isDark() {
        // Ignores the isDark field and always returns the stored value.
        return SPManager.getValue(context, "is_dark", false);
    }

    @Override
    public IDyAdApi setOAID(String oaid) {
        // An empty id is ignored, so a stored OAID can be replaced but never cleared here. It is
        // kept only in SPManager, not in a field.
        if (!TextUtils.isEmpty(oaid)) {
            SPManager.putValue(context, "oaid", oaid);
        }
        return this;
    }


    @Override
    public IDyAdApi setSplashPortraitImageResource(int id) {
        // Memory only; the value is lost if the instance's fields are reset.
        this.splashPortraitImageResource = id;
        return this;
    }

    @Override
    public IDyAdApi setSplashLandscapeImageResource(int id) {
        this.splashLandScapeImageResource = id;
        return this;
    }

    @Override
    public IDyAdApi setIsLikeLittleProgram(boolean isLikeLittleProgram) {
        this.isLikeLittleProgram = isLikeLittleProgram;
        return this;
    }

    @Override
    public IDyAdApi setRightText(String text, View.OnClickListener onClickListener) {
        // Sets the text and listener together; setOnClickListener can later replace the listener
        // alone.
        this.rightText = text;
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public IDyAdApi putOAID(Context context, String oaid) {
        // The context argument is not used; setOAID writes with the stored context.
        return setOAID(oaid);
    }

    public int getSplashLandScapeImageResource() {
        return splashLandScapeImageResource;
    }

    public int getSplashPortraitImageResource() {
        return splashPortraitImageResource;
    }

    public boolean isLikeLittleProgram() {
        return isLikeLittleProgram;
    }

    public String getTaskDetailHost() {
        if (TextUtils.isEmpty(taskDetailHost)) {
            taskDetailHost = SPManager.getValue(context, "task_detail_host", "");
        }
        return taskDetailHost;
    }

    @Override
    public IDyAdApi getTaskList(String userId, TaskListParams params, OnHttpCallback onHttpCallback) {
        // Uses the getters, so credentials stored by an earlier init are still found if the fields
        // are empty.
        String appId = getAppId();
        String appKey = getAppKey();
        String sign;
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("media_id", appId);
            paramsMap.put("user_id", userId);
            paramsMap.put("device_type", "2");
            sign = SignUtil.generateSignature(paramsMap, appKey);
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpCallback != null) {
                onHttpCallback.onFailure("-1", "签名失败");
            }
            return this;
        }
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("media_id", appId);
        queryParams.put("user_id", userId);
        queryParams.put("device_type", "2");
        queryParams.put("sign", sign);

        // page and size are sent only when above 0, and type and extra only when non-empty. For
        // example, page 2 with size 0 adds page=2 and nothing for size.
        if (params != null) {
            if (!TextUtils.isEmpty(params.type)) {
                queryParams.put("type", params.type);
            }
            if (params.page > 0) {
                queryParams.put("page", params.page + "");
            }
            if (params.size > 0) {
                queryParams.put("size", params.size + "");
            }
            if (!TextUtils.isEmpty(params.extra)) {
                queryParams.put("extra", params.extra);
            }
        }
        Request.get("https://api.taskhost.example/api/list", queryParams, new HttpCallback() {
            @Override
            public void onFailure(String code, String msg) {
                if (onHttpCallback != null) {
                    onHttpCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success requires status_code to equal the string "200"; a missing code reads
                    // as "" and is reported as a failure along with the message. A missing data
                    // array is replaced by an empty one, so onSuccess never gets null; a JSON
                    // parse error becomes onFailure("-1", ...).
                    String code = jsonObject.optString("status_code");
                    String msg = jsonObject.optString("message");
                    if ("200".equals(code)) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        if (data == null) {
                            data = new JSONArray();
                        }
                        if (onHttpCallback != null) {
                            onHttpCallback.onSuccess(data);
                        }
                    } else {
                        if (onHttpCallback != null) {
                            onHttpCallback.onFailure(code, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onHttpCallback != null) {
                        onHttpCallback.onFailure("-1", e.getMessage());
                    }
                }
            }
        });
        return this;
    }


    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public String getRightText() {
        return rightText;
    }

    public void getOAID(Context context, boolean isForce) {
        // Runs only on Android 10 (API level Q) or later and only in automatic mode; otherwise it
        // returns at once. Without isForce, the lookup is skipped when an OAID is already stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isAutoGetOAID) {
            String oaid = SPManager.getValue(context, "oaid", "");
            if (TextUtils.isEmpty(oaid) || isForce) {
                try {
                    // The result arrives through the callback and is stored with setOAID; empty
                    // results and errors are dropped. The catch handles only exceptions thrown
                    // while starting the lookup.
                    DeviceID.getOAID(context, new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String result) {
                            Log.i("json", "oaid third = " + result);
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }
                            setOAID(result);
                        }

                        @Override
                        public void onOAIDGetError(Exception error) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void setRecommendList(List<TaskInfo> list) {
        // Keeps the previous list when given null or an empty list; otherwise it stores the
        // caller's list object itself.
        if(list==null||list.size()==0){
            return;
        }
        this.recommendList = list;

    }

    public List<TaskInfo> getRecommendList() {
        return recommendList;
    }

    public void setIsShowExitRecommend(int isShowExitRecommend) {
        // Stored as given; -1 remains until this is called.
        this.isShowExitRecommend = isShowExitRecommend;
    }

    public int getIsShowExitRecommend() {
        return this.isShowExitRecommend;
    }

    public void setHasTool(int hasTool){
        // Defaults to 0 until set.
        this.hasTool = hasTool;
    }

    public int getHasTool(){
        return hasTool;
    }


    @Override
    public IDyAdApi changeTaskDetailHost(String taskDetailHost) {
        // A null or empty host makes jumpAdDetail use the "tasks/<id>" path again.
        this.taskDetailHost = taskDetailHost;
        SPManager.putValue(context, "task_detail_host", taskDetailHost);
        return this;
    }

    /**
     * 启动小程序
     *
     * @param taskId   要启动的任务Id
     */
    @Override
    public void launchLittleProgram(Activity activity, String userId, String taskId) {
        // Stores the task id, shows a loading indicator and fetches the task detail. If the
        // request fails, the response is not OK, parsing throws, or h5_game_url is empty, it falls
        // back to jumpAdDetail with the same ids (full download on). Otherwise it starts
        // PGActivity with a GameInfo. The loading indicator is hidden first on every path.
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showLong(activity, "任务Id为空");
            return;
        }
        setTaskId(activity, taskId);
        LoadingUtils.showLoading(activity);
        Api.getTaskDetailInfo(activity, taskId, new HttpCallback() {
            @Override
            public void onFailure(String code, String msg) {
                LoadingUtils.hideLoading();
                jumpAdDetail(activity, userId, taskId);
            }

            @Override
            public void onSuccess(String result) {
                LoadingUtils.hideLoading();
                if (!JSONUtils.isResponseOK(result)) {
                    jumpAdDetail(activity, userId, taskId);
                    return;
                }
                try {
                    JSONObject data = JSONUtils.formatJSONObjectWithData(result);
                    // If "advert" is absent, this is null and the next line throws; the catch
                    // turns that into the same jumpAdDetail fallback.
                    JSONObject jsonObject = data.optJSONObject("advert");
                    String h5GameUrl = jsonObject.optString("h5_game_url");
                    String productName = jsonObject.optString("product_name");
                    String packageUrl = jsonObject.optString("package_url");
                    String productIcon = jsonObject.optString("product_icon");
                    // The common parameters plus id are signed with the app key before the
                    // h5_game_url check; the result becomes taskParams.
                    Map<String, String> paramsMap = UrlUtils.getParamsMap(activity);
                    paramsMap.put("id", taskId);
                    String sign = UrlUtils.getSignWithParams(paramsMap, OpenApi.getInstance().getAppKey());
                    if(TextUtils.isEmpty(h5GameUrl)){
                        jumpAdDetail(activity, userId, taskId);
                        return;
                    }
                    GameInfo gameInfo = new GameInfo();
                    Uri uri = Uri.parse(h5GameUrl);
                    // null when the game URL has no game_id query parameter.
                    gameInfo.gameId = uri.getQueryParameter("game_id");
                    gameInfo.playUrl = h5GameUrl;
                    gameInfo.gameIcon = productIcon;
                    gameInfo.gameName = productName;
                    gameInfo.downloadUrl = packageUrl;
                    gameInfo.taskParams = sign;
                    PGActivity.launch(activity, gameInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    jumpAdDetail(activity, userId, taskId);
                }
            }
        });

    }

    @Override
    public void setOnNeedLoginCallback(OnNeedLoginCallback onNeedLoginCallback) {
        this.onNeedLoginCallback = onNeedLoginCallback;
    }

    @Override
    public IDyAdApi addWebViewJavascriptInterface(WebViewObject javaScriptInterfaceObj, String javaScriptInterfaceName) {
        this.javaScriptInterfaceObj = javaScriptInterfaceObj;
        this.javaScriptInterfaceName = javaScriptInterfaceName;
        return this;
    }

    /**
     * 供部分内部方法设置context(非必要的)
     */
    public void setContext(Context context) {
        // Only the first context is kept, as the application context so that no Activity is held,
        // and Request is initialised only then. init replaces the context unconditionally.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            Request.init(context);
        }
    }


    private List<LiteTask> liteTaskList;

    /**
     * Creates the list on first use and adds three blank entries whenever it is empty, so after
     * the call positions 0 to 2 exist.
     */
    public List<LiteTask> getLiteTaskList() {
        if (liteTaskList == null) {
            liteTaskList = new ArrayList<>();
        }
        if (liteTaskList.size() == 0) {
            liteTaskList.add(new LiteTask());
            liteTaskList.add(new LiteTask());
            liteTaskList.add(new LiteTask());
        }
        return liteTaskList;
    }

    /**
     * A position outside the list throws inside the try; the exception is printed and nothing
     * changes.
     */
    public void setListTaskInfo(int position, String gameId, int taskId) {
        try {
            LiteTask liteTask = getLiteTaskList().get(position);
            liteTask.gameId = gameId;
            liteTask.taskId = taskId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry whose gameId equals the argument, or null if there is none. gameId
     * must not be null, because equals is called on it.
     */
    public LiteTask getLiteTaskByGameId(String gameId) {
        List<LiteTask> liteTaskList = getLiteTaskList();
        for (LiteTask liteTask : liteTaskList) {
            if (gameId.equals(liteTask.gameId)) {
                return liteTask;
            }
        }
        return null;
    }

    @Override
    public IDyAdApi setExtra(String extra) {
        // Kept only in memory; it is not written to SPManager.
        this.extra = extra;
        return this;
    }

    public String getExtra() {
        return this.extra;
    }

    private OnPayInterceptorCallback onPayInterceptorCallback;
    @Override
    public void setOnPayInterceptorCallback(OnPayInterceptorCallback onPayInterceptorCallback) {
        this.onPayInterceptorCallback = onPayInterceptorCallback;
    }

    @Override
    public void download(Context context, String apkUrl, String packageName, OnDownloadListener onDownloadListener) {
        // Passes the download through DLManager and forwards waiting, progress, success and
        // failure to the listener. A null listener is allowed.
        DownloadTask task = DownloadTask.builder(apkUrl,packageName);

        DLManager.getInstance().startDownload(context, task, new OnDLCallback() {
            @Override
            public void onWaiting() {
                if(onDownloadListener!=null){
                    onDownloadListener.onWaiting();
                }
            }

            @Override
            public void onSuccess(File apkFile) {
                if(onDownloadListener!=null){
                    onDownloadListener.onSuccess(apkFile);
                }
            }

            @Override
            public void onProgress(int progress, long total, long current, long speed) {
                if(onDownloadListener!=null){
                    onDownloadListener.onProgress(progress, total, current, speed);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if(onDownloadListener!=null){
                    onDownloadListener.onFailure(code, msg);
                }
            }

            // Cancellation is not forwarded to the listener.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
    }

    @Override
    public void startApp(Context context, String packageName) {
        // An empty package name shows a toast and returns. Otherwise a notice is shown first, and
        // a second toast appears if DLManager cannot launch the app.
        if(TextUtils.isEmpty(packageName)){
            ToastUtils.showShort(context, "包名为空");
            return;
        }
        ToastUtils.showShort(context, "即将打开应用...");
        if(!DLManager.getInstance().launchApp(context, packageName)){
            ToastUtils.showShort(context, "该应用不存在！请稍后再试");
        }
    }

    @Override
    public int checkAppInstalled(Context context, String packageName) {
        // Maps the installed check to 1 for installed and 0 otherwise.
        return CommonUtils.isAppInstalled(context, packageName) ? 1 : 0;
    }

    public OnPayInterceptorCallback getOnPayInterceptorCallback() {
        return onPayInterceptorCallback;
    }

    public void setAgreePermissions(boolean agreePermissions) {
        isAgreePermissions = agreePermissions;
    }

    public boolean isAgreePermissions() {
        return isAgreePermissions;
    }

    @Override
    public String getSdkVersion() {
        // A fixed version string, not read from any build setting.
        return "6.7";
    }
}
