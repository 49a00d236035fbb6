/*
 * Runs the launcher activity through its whole start-up under Robolectric, then walks the decor
 * view tree twice: once to print visible text and once to draw it into a bitmap. Nothing is
 * asserted, so the output on the console and on disk is the result.
 */
package com.mivorio.dev700274.app889343;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app on its host here, Robolectric: resolves the manifest's MAIN/LAUNCHER activity,
 * brings it to resumed, prints the texts its screen shows and saves a picture of it as
 * target/start-screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when no MAIN/LAUNCHER activity in this package is found, so
        // info.activityInfo then throws and the run stops there.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, and passing the
        // launcher intent gives it the same intent as a real launch.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Runs the tasks still queued on the main looper, such as work posted during onResume,
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activityClass.getName() + "; the screen shows:");
        printTexts(root);

        // createBitmap throws if either size is zero, so the decor view must already be laid out;
        // at xhdpi (2x) the 360dp by 640dp configuration gives at most 720 by 1280 pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the stream fails if the target folder
        // does not exist.
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved a picture of the screen: " + file.getAbsolutePath());
    }

    /**
     * Depth-first and parent before children, so texts print in view tree order.
     */
    private static void printTexts(View view) {
        // isShown also requires every ancestor to be visible, so text inside a hidden container is
        // skipped, and so is empty text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
