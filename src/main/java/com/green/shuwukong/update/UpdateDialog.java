/*
 * Fills in the version and remark from UpdateInfo. The update button hands downloadUrl to
 * ACTION_VIEW, and the later button dismisses.
 */
package com.green.shuwukong.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.green.shuwukong.R;

/**
 * Offers a newer version; a forced update can't be put off.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Activity activity, UpdateInfo updateInfo) {
        super(activity);
        setContentView(R.layout.update_dialog);
        ((TextView) findViewById(R.id.update_title_tv)).setText("发现新版本 " + updateInfo.version);
        ((TextView) findViewById(R.id.update_remark_tv)).setText(updateInfo.remark);
        // The dialog stays open after the intent, so a forced update still blocks when the user
        // comes back.
        findViewById(R.id.update_btn).setOnClickListener(v ->
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.downloadUrl))));
        View laterBtn = findViewById(R.id.later_btn);
        laterBtn.setOnClickListener(v -> dismiss());
        // Only force == 1 removes both the later button and back dismissal; any other value leaves
        // both.
        if (updateInfo.force == 1) {
            laterBtn.setVisibility(View.GONE);
            setCancelable(false);
        }
    }
}
