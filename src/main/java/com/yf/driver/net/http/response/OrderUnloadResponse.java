/*
 * Carries only errcode and errinfo, so success is judged by errcode alone.
 */
package com.yf.driver.net.http.response;

public class OrderUnloadResponse extends BaseHttpResponse {
}
