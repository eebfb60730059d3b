// Stand-in for the Baidu map SDK's overlay helper (a map renderer): only its type is used, by fields the
// app never fills.
package com.baidu.mapapi.overlayutil;

public abstract class OverlayManager {
}
