/*
 * Starts the app's launcher activity under Robolectric, then follows each activity it starts, for
 * up to five hops. On the guide it swipes to the last page and taps its start button. After a 3 s
 * wait it prints the final screen's texts and renders the decor view to a PNG.
 */
package com.galnelor.aino;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "Start"): runs the app from its launcher under Robolectric against the server
 * replacement, lets it move on through the guide to the home screen, prints what that screen shows
 * and writes target/start.png. Not a test: run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + TestHelp.server().baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher activity from the package manager and uses the first match.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup runs the activity through create, start and resume, so its views exist.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        System.out.println("launched: " + activity.getClass().getSimpleName());

        // Follow each screen the app starts; on the guide, swipe to its end and tap its start button.
        for (int step = 0; step < 5; step++) {
            final Activity current = activity;
            // Waits until the screen finishes, starts another activity or is already the home
            // screen.
            TestHelp.waitFor(() -> current.isFinishing()
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || current.getClass().getSimpleName().equals("MainActivity"));
            // Unlike peek, this call takes the started intent off the queue, so the next loop pass
            // sees only newer starts. No intent means the chain has ended.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("then: " + activity.getClass().getSimpleName());
            if (activity.getClass().getSimpleName().equals("GuideActivity")) {
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
                // count - 1 left swipes move from the first guide page to the last.
                for (int i = 1; i < pager.getAdapter().getCount(); i++) TestHelp.swipeLeft(pager);
                TestHelp.tap(pager, "立即体验");
            }
        }
        // Give the home screen's requests time to come back.
        long end = System.currentTimeMillis() + 3000;
        TestHelp.waitFor(() -> System.currentTimeMillis() > end);

        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        for (String text : TestHelp.texts(root)) System.out.println("  " + text);
        // The bitmap takes the decor view's laid-out size; each pixel is ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality value 100 has no effect. The path is relative to the
        // working directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }
}
