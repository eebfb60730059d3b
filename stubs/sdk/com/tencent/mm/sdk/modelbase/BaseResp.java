// Stand-in for the WeChat SDK (a billing service): an answer from WeChat. It reaches the app as the
// extras EXTRA_TYPE and EXTRA_ERR_CODE of the intent that starts the app's wxapi screen.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public static final String EXTRA_TYPE = "wx_resp_type";
	public static final String EXTRA_ERR_CODE = "wx_resp_err_code";

	/** 0 成功，-2 用户取消，其他失败 */
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	/** 5 为支付结果 */
	public int getType() {
		return type;
	}
}
