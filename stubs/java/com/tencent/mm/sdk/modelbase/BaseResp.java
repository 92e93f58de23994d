// Stand-in for the WeChat SDK: base of the answers IWXAPI.handleIntent hands to the app.
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the WeChat SDK's BaseResp, this has no errStr or transaction field.
 */
public abstract class BaseResp {
    /** 0 成功, -1 错误, -2 用户取消 */
    public int errCode;

    public abstract int getType();
}
