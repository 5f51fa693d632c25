/*
 * Boots the launcher activity under Robolectric with native graphics, saves the decor view's
 * drawing as a PNG, and writes the text of every shown TextView, depth first, one per line. start
 * drives the capture and writeText walks the view tree.
 */
package com.elderia.mobility.client;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elderia.mobility.client.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Starts the app as Android does (the manifest's application, then the launcher activity) under
 * Robolectric and writes what the screen shows: target/screen.png and target/screen.txt.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() runs create, start, resume and makes the window visible, so the decor view has a
        // measured size before the bitmap takes its width and height.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what startup posted to the main looper, so those changes are in the view tree
        // before it is drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8")) {
            writeText(root, out);
        }
    }

    private static void writeText(View view, PrintWriter out) {
        // isShown is false for a hidden view or for any view under a hidden ancestor, so returning
        // here skips the whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty labels are skipped, so each line of the file holds text that has content.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeText(group.getChildAt(i), out);
            }
        }
    }
}
