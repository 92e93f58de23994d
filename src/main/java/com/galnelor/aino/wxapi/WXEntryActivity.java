/*
 * Empty subclass: all callback handling comes from WXCallbackActivity.
 */
package com.galnelor.aino.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
