/*
 * Pairs a game id string with an int task id.
 */
package com.green.daosheng.sdk.entity;

public class LiteTask {
    public String gameId;
    public int taskId;
}
