/*
 * Config.apiHost is pointed at the server before the launcher activity is built, so the screen's
 * requests reach it. Both the server and apiHost are reset in finally, even when layout, drawing
 * or writing fails. The decor view is measured at exactly 540 by 960, dumped recursively and then
 * drawn, with native graphics, into a bitmap of the same size.
 */
package me.bradera.droid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import me.bradera.droid.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, boots the app from the manifest's
 * launcher, prints the view tree of the first screen and writes it to target/start-screen.png.
 * Runs only when asked for: mvn -B -o test -Dtest=StartScreen -Dstart=true
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property start, so without -Dstart=true the test is
        // skipped rather than failed.
        assumeTrue(Boolean.getBoolean("start"));
        StubServer server = StubServer.start(0);
        Config.apiHost = server.baseUrl();
        System.out.println("stand-in server: " + server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // The class is loaded by name, so whichever activity the manifest marks as launcher is
        // built; asSubclass throws if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup()) {
            // Idling the main looper runs work the activity posted during setup, so the tree and
            // the picture show the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            View root = controller.get().getWindow().getDecorView();
            // Exact specs force the 540 by 960 size whatever the views ask for, matching the
            // bitmap drawn below.
            root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 540, 960);
            StringBuilder tree = new StringBuilder(launcher.getName()).append('\n');
            dump(root, 1, tree);
            System.out.println(tree);
            Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist because FileOutputStream does not create it; PNG is lossless, so the quality
            // value of 100 has no effect.
            File out = new File("target/start-screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
            Config.apiHost = null;
        }
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // A GONE view and its whole subtree are left out, while INVISIBLE views are still listed.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        // For example, 0x7f0a0012 >>> 24 is 0x7f, which is nonzero, so that id's entry name is
        // printed.
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {    // a resource id, not a generated one
            sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
        }
        // Left and top are relative to the parent, so a line reads like "    FrameLayout #content
        // 0,63 540x897".
        sb.append(' ').append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight());
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        // Each child is printed one level deeper, which adds two more spaces of indent per level.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
            }
        }
    }
}
