// Stand-in for the WeChat SDK (a billing service): a request from WeChat; the stand-in sends none.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
