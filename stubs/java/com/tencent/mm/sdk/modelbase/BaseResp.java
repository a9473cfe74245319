// Stand-in for the WeChat SDK's BaseResp: errCode 0 is success, -2 a cancel by the user.
package com.tencent.mm.sdk.modelbase;

/**
 * Only errCode is kept; the SDK class also carries errStr, transaction and openId.
 */
public class BaseResp {
	public int errCode;
}
