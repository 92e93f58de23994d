/*
 * Lets a chain of screens close together. A RESULT_OK from a child started with
 * finishProcessRequestCode finishes this screen only. For exitRequestCode, this screen finishes
 * and passes RESULT_OK on to its own caller.
 */
package com.galnelor.aino.activity.base;

import android.content.Intent;

import com.module.core.log.Logg;

public class BaseProcessActivity extends BaseSlidingActivity {

    public static final int exitRequestCode = 11;
    public static final int finishProcessRequestCode = 12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.e(TAG, "onActivityResult requestCode=" + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == exitRequestCode) {
                // finishAll reports RESULT_OK upward, so a parent that started this screen with
                // exitRequestCode also runs finishAll, and the whole chain unwinds. Results other
                // than RESULT_OK change nothing.
                finishAll();
            } else if (requestCode == finishProcessRequestCode) {
                finish();
            }
        }
    }

    public void finishAll() {
        setResult(RESULT_OK);
        finish();
    }
}
