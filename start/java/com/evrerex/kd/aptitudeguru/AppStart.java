/*
 * Launches whichever activity the manifest marks as launcher under Robolectric, with the quiz
 * server running, and reports what its first screen shows. After setup the main looper is drained,
 * then printTexts walks the decor view depth first, printing visible texts and toolbar menu
 * titles. The same view tree is then laid out at 1080 by 1920 pixels and drawn into a bitmap that
 * is written out as a PNG. The server is stopped in the finally block, even when launching or
 * drawing throws.
 */
package com.evrerex.kd.aptitudeguru;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import quizserver.QuizServer;

/**
 * Starts the app as a user would: the quiz server replacement from stubs/, then the manifest's launcher activity
 * under Robolectric. Prints the texts the screen shows and saves a picture of it to target/start/screen.png.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so the server is already there while the app is
        // being created.
        QuizServer server = QuizServer.start(18080);
        try {
            // The launch intent's component names the launcher activity, so no activity class is
            // hard-coded in this test.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
            // Runs what has been posted to the main looper, such as the stub ads' load callbacks,
            // before the texts are read.
            shadowOf(getMainLooper()).idle();
            System.out.println("== " + launcher.getName() + " shows:");
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Exact specs force the decor view to the bitmap's size of 1080 by 1920, whatever size
            // the window reported.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start/screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Titles are read from the Menu itself, so overflow items that have no view in the tree
        // still print.
        if (view instanceof Toolbar) {
            Menu menu = ((Toolbar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
