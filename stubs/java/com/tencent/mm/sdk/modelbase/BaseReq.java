/*
 * Stand-in for the WeChat SDK (a sign-in service that can't be had here): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
