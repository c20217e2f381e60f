/*
 * The type passed to setOnPayInterceptorCallback; it declares no methods.
 */
package com.green.daosheng.openapi;

public interface OnPayInterceptorCallback {
}
