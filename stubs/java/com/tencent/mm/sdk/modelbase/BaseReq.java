// Stand-in for the WeChat SDK: base of the requests handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the WeChat SDK's BaseReq, this has no transaction field, getType or checkArgs.
 */
public abstract class BaseReq {
    public String openId;
}
