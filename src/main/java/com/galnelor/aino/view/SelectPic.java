/*
 * Shows a dialog offering gallery, camera or cancel, and every choice dismisses the dialog. The
 * gallery choice calls ImageUtil.GetPic.action with needCut when cutting is wanted and with
 * maxSize otherwise. The camera choice always passes true together with needCut, so maxSize is
 * only passed when the gallery is chosen without cutting.
 */
package com.galnelor.aino.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.util.ImageUtil;

public class SelectPic {
    public static void show(final Activity activity, final int maxSize, final boolean needCut) {
        final MyBaseDialog dialog = new MyBaseDialog(activity);
        dialog.setContentView(R.layout.layout_uploadreport_dialog);
        LinearLayout pic = (LinearLayout) dialog.findViewById(R.id.pic);
        LinearLayout camera = (LinearLayout) dialog.findViewById(R.id.camera);
        TextView cancle = (TextView) dialog.findViewById(R.id.cancle);

        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needCut) {
                    ImageUtil.GetPic.action(activity, false, needCut);
                } else {
                    ImageUtil.GetPic.action(activity, maxSize);
                }
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.GetPic.action(activity, true, needCut);
                dialog.dismiss();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // All three listeners are attached before show, so each choice works as soon as the dialog
        // appears.
        dialog.show();
    }
}
