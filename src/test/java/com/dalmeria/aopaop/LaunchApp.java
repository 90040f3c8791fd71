/*
 * Drives one launch under Robolectric and prints what each screen shows. It builds the splash,
 * prints its text, advances the main-looper clock one second and prints again, then polls until
 * the splash finishes. It then builds the player from the intent the splash started, because
 * Robolectric only records started activities. Last, it lists every path under the app data
 * directory. waitForFinish and shown are public so the other tests reuse the same polling and text
 * capture.
 */
package com.dalmeria.aopaop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aopaop.app.module.game.local.GamePlayerBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the app as Android's launcher would and prints what each screen shows. Not a test: it
 * asserts nothing. Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Sends android.util.Log output to the console, so app logging appears among the printed
        // screens.
        ShadowLog.stream = System.out;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== splash ==\n" + shown(splash.getWindow().getDecorView()));
        // Moves the paused main looper's clock on one second, running whatever the splash posted
        // with a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== after one second ==\n" + shown(splash.getWindow().getDecorView()));
        waitForFinish(splash);
        Intent started = shadowOf(splash).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(GamePlayerBridgeActivity.class, started).setup().get();
        System.out.println("== player ==\n" + shown(player.getWindow().getDecorView()));
        File data = splash.getFilesDir().getParentFile();
        System.out.println("== files under the data directory ==");
        // skip(1) drops the data directory itself, and sorting puts each directory ahead of the
        // paths inside it.
        Files.walk(data.toPath()).skip(1).sorted()
                .forEach(path -> System.out.println(data.toPath().relativize(path)));
    }

    /** Runs what the unpack thread posts back to the main looper until the activity finishes. */
    public static void waitForFinish(Activity activity) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds; if the activity is still not finishing,
        // the loop simply ends without an error.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible TextViews under view, one a line. */
    public static String shown(View view) {
        // A hidden or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Any TextView subclass, such as Button, counts here as a leaf.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
