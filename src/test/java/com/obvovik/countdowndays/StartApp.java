/*
 * Boots the app through its splash screen against a local history server and saves MainActivity's
 * rendered screen. The history data arrives on a background thread in real time, so the test polls
 * the database first. Only then does it advance the main looper's virtual clock past the splash
 * delay, so that the hand-off intent exists.
 */
package com.obvovik.countdowndays;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obvovik.countdowndays.activity.SplashActivity;
import com.obvovik.countdowndays.bean.HistoryModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import historyapi.HistoryServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the history API stand-in runs on this machine, SplashActivity shows
 * for its 3 s and hands on to MainActivity, whose screen is saved to target/main-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger gives null when the property is unset.
        HttpServer server = HistoryServer.start(Integer.getInteger("http.proxyPort"));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Waits at most 100 × 50 ms = 5 s of real time and stops as soon as any HistoryModel
            // row is stored. If none arrive, the test carries on without failing.
            for (int i = 0; i < 100 && LitePal.findAll(HistoryModel.class).isEmpty(); i++) {
                Thread.sleep(50);
            }
            // Runs the main looper's posted tasks over 3 s of virtual time, including the splash's
            // delayed start of MainActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent main = shadowOf(splash).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            save(activity.getWindow().getDecorView(), new File("target/main-screen.png"));
            System.out.println("Started " + activity.getClass().getSimpleName() + "; its screen is in target/main-screen.png");
        } finally {
            // Stopped in finally, so the port is freed even when a step throws.
            server.stop(0);
        }
    }

    static void save(View view, File file) throws Exception {
        // Sized to the laid-out view. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
