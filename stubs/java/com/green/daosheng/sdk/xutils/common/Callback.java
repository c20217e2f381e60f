// Stand-in for the copied xUtils Callback type; only its CancelledException is named.
package com.green.daosheng.sdk.xutils.common;

public interface Callback {

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
