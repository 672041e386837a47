/*
 * Starts a StubServer, points the app at it through a system property, builds whichever activity
 * the package manager reports as the launcher, and draws its window into a PNG file. The port
 * comes from the stub.port property (8082 if unset) and the output path from the screenshot
 * property, so a run can be redirected without code changes.
 */
package com.dralarex.educationcph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import stubserver.StubServer;

/**
 * The start: the server stand-in on loopback, then the launcher activity under Robolectric (the
 * app's host), and a PNG screenshot of the screen it shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8082));
        // Set before any activity is built, since TestSupport notes the app reads the server
        // address only once.
        System.setProperty("educationcph.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        TestSupport.waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup(); Bitmap.createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String path = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Server " + server.url() + ", " + type.getSimpleName() + " drawn to " + path);
        server.stop();
    }
}
