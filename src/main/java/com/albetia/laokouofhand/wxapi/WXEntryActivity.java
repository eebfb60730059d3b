/*
 * WeChat share callback activity that keeps the Frontia superclass's intent handling unchanged.
 */
package com.albetia.laokouofhand.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

/**
 * 微信回调识别
 */
public class WXEntryActivity extends FrontiaWeixinShareActivity {

     @Override
    protected boolean handleIntent() {
        return super.handleIntent();
    };

}
