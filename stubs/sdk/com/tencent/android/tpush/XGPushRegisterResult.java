// Stand-in for Tencent XG push (a push service): the result of a registration; the stand-in sends none.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
