/*
 * Consent is stored as boolean true through the app's SPManager, which writes the SDK's
 * preferences; disagreeing stores nothing.
 */
package com.green.shuwukong.protocol;

import android.app.Activity;
import android.app.Dialog;

import com.green.shuwukong.R;
import com.green.shuwukong.utils.SPManager;

/**
 * The user protocol: "同意" stores the agreement; either button closes the dialog.
 */
public class UserProtocolDialog extends Dialog {

    public UserProtocolDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.user_protocol_dialog);
        // Only touches outside are ignored; back still cancels, since the dialog stays cancelable.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.agree_btn).setOnClickListener(v -> {
            SPManager.putValue("agree_user_protocol_new", true);
            dismiss();
        });
        findViewById(R.id.disagree_btn).setOnClickListener(v -> dismiss());
    }
}
