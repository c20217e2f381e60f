package com.green.daosheng.openapi;

/**
 * Optional filters of {@link IDyAdApi#getTaskList}; page and size count only when positive.
 */
public class TaskListParams {
    public String type;
    public int page;
    public int size;
    public String extra;
}
