// Stand-in for the Baidu auto-update SDK: there is no update service here, so every check
// completes at once without offering an update.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
        if (callback != null) {
            callback.onCheckComplete();
        }
    }
}
