package com.green.daosheng.openapi;

/**
 * Switches a host sets before opening the SDK's screens.
 */
public class CustomConfig {
    /** Hides the back control on the task list home page. */
    public static boolean isHideMainBack = false;
    /** Set when the SDK runs inside the stand-alone app. */
    public static boolean isApp = false;
}
