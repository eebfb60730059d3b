// Stand-in for Tencent XG push (a push service): a pushed notification that was shown; the stand-in sends none.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
