/*
 * Serializable so that PGActivity can pass it in an Intent; playUrl and taskParams form the page
 * URL.
 */
package com.green.daosheng.sdk.entity;

import java.io.Serializable;

public class GameInfo implements Serializable {
    public String gameId;
    public String playUrl;
    public String gameIcon;
    public String gameName;
    public String downloadUrl;
    public String taskParams;
}
