// Stand-in for the device risk service. It answers code 200 with the tag in the system property
// "risk.tag" (200, "pass", when unset).
package com.duoyou.dyid.sdk.openapi;

import android.content.Context;

public class DyIdApi {

    private static final DyIdApi api = new DyIdApi();

    private String oaid;

    public static DyIdApi getApi() {
        return api;
    }

    public void setOAID(Context context, String oaid) {
        this.oaid = oaid;
    }

    public void checkRisk(OnRiskCallback callback) {
        callback.onRiskCallback(200, Integer.parseInt(System.getProperty("risk.tag", "200")));
    }
}
