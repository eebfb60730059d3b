// Stand-in for Tencent XG push (a push service): the answer to an operation such as registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
