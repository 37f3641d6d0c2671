package com.norlezo.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: {@code mvn -q test -Dtest=Start} runs the stub server with the sample station,
 * launches the app from LaunchActivity as its host does, follows the screens it starts, prints
 * each screen's class and texts and writes a screenshot of the first content screen to
 * target/start-screen.png. Not part of the normal test run; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = AppRun.startServer();
        try {
            Activity screen = AppRun.launch(new Intent(), 20000);
            show(screen);
            Activity first = AppRun.next(screen, 20000);
            if (first == null) {
                return;
            }
            AppRun.waitFor(() -> false, 3000);
            show(first);
            View decor = first.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : AppRun.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
