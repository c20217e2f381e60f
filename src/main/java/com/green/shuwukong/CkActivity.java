/*
 * Shows a blocking screen for a device-risk result, with the error code, a message and a support
 * link. riskControl asks DyIdApi.checkRisk for a verdict; on code 200 with a tag other than 200 or
 * 100 it finishes the calling activity and calls launch, which passes the tag as "errorCode" and
 * no message. Pressing back closes every activity GDApp tracks, then this one.
 */
package com.green.shuwukong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.duoyou.dyid.sdk.openapi.DyIdApi;
import com.duoyou.dyid.sdk.openapi.OnRiskCallback;
import com.green.shuwukong.utils.CommonUtils;

public class CkActivity extends AppCompatActivity {

    private String errorCode;

    private TextView kefuTv, deviceProblemTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_layout);
        initView();
        initData();
    }

    public void initView() {
        kefuTv = findViewById(R.id.kefu_tv);
        deviceProblemTv = findViewById(R.id.device_problem_tv);
        // Both extras come from launch. When riskControl opens this screen the message is null, so
        // the fixed default text is used; tag 403, for example, shows "(403)" followed by that
        // default.
        errorCode = getIntent().getStringExtra("errorCode");
        String message = getIntent().getStringExtra("message");
        if (TextUtils.isEmpty(message)) {
            message = "设备异常";
        }
        deviceProblemTv.setText("(" + errorCode + ")" + message);
    }

    public void initData() {
        kefuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.startQQKeFuCRM(CkActivity.this);
            }
        });
    }

    public static void riskControl(Activity context) {
        DyIdApi.getApi().checkRisk(new OnRiskCallback() {
            @Override
            public void onRiskCallback(int code, int tagId) {
                if (code == 200) {
                    if (tagId == 200) {
                        // 不拦截
                    } else if (tagId == 100) {
                        // 不拦截
                    } else {
                        // 拦截
                        if (!TextUtils.isEmpty("") && tagId == 503) {
                            return;
                        }
                        // The caller finishes before this screen starts, so the blocked screen
                        // can't be reached again by pressing back.
                        context.finish();
                        CkActivity.launch(context, tagId + "", null);
                    }
                }
            }
        });
    }

    public static void launch(Context context, String code, String message) {
        Intent intent = new Intent(context, CkActivity.class);
        intent.putExtra("errorCode", code);
        intent.putExtra("message", message);
        // CLEAR_TOP reuses an instance of this screen already in the task and clears the
        // activities above it, so no second copy is stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen; it runs the same exit path as killAppProcess.
        killAppProcess();
    }

    public void killAppProcess() {
        GDApp.exit();
        finish();
    }

}
