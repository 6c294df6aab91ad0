/*
 * One test launches the app's start screen as a user would see it and records it. Order matters:
 * the server starts first, then the activity named by the package's launch intent is built and
 * fully set up, then the test waits until a session id is stored. Only after that wait is the
 * visible view tree printed depth-first and the decor view drawn to a PNG.
 */
package com.quavivo.yallatawfeer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivo.yallatawfeer.helper.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): mvn -B test -Dtest=StartApp
 * Starts the stand-in shop server, launches the manifest's launcher activity under Robolectric, prints the visible
 * view tree with its texts and writes a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Shop.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the manifest rather than named here;
        // getLaunchIntentForPackage gives null when no launcher is declared, and the next line
        // then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the window is attached
        // and laid out before its size is read below.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Blocks until the condition holds, so the printed tree and the screenshot show the screen
        // after a session id was stored.
        Shop.waitFor(() -> new Session(context).getSessionId() != null);

        View root = activity.getWindow().getDecorView();
        print(root, "");
        // At xhdpi (2 px per dp), the 360×640 dp screen gives a 720×1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        // When build.directory is unset, the parent is null and the file resolves against the
        // working directory.
        File file = new File(System.getProperty("build.directory"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is not VISIBLE, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // Ids made at runtime have no resource entry, and the lookup throws; such views print
            // without an id.
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException generated) {
                id = "";
            }
        }
        // Buttons and edit fields extend TextView, so their text is printed too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
