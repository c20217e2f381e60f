package com.green.daosheng.openapi;

import com.green.daosheng.sdk.utis.OpenApi;

/**
 * The host's way in to the SDK.
 */
public class DyAdApi {

    public static IDyAdApi getDyAdApi() {
        return OpenApi.getInstance();
    }
}
