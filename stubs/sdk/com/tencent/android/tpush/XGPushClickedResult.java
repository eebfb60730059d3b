// Stand-in for Tencent XG push (a push service): a pushed notification that was clicked; the stand-in sends none.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
