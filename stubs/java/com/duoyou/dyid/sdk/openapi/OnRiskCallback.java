// Stand-in for the risk library's callback (the library can't be had here).
package com.duoyou.dyid.sdk.openapi;

public interface OnRiskCallback {

    void onRiskCallback(int code, int tagId);
}
