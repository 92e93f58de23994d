// Stand-in for the Umeng social SDK: WeChat's sign-in/share callback screen. Nothing calls back
// here, so it is a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
