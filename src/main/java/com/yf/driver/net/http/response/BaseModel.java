package com.yf.driver.net.http.response;

/** Base of the app's plain models. */
public class BaseModel {
}
