/*
 * An empty type with no fields or methods.
 */
package com.green.daosheng.sdk.entity;

public class TaskInfo {
}
