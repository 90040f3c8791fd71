/*
 * Checks the splash flow end to end. The advice text shows first and the unpacking text after one
 * second. The test then checks the files under the app data directory and the game handed to the
 * player. The helpers reuse LaunchApp's polling, and startedGame is public so BaseActivityTest can
 * check the same intent. The last test swaps in a subclass whose readStringFile returns text that
 * is not JSON.
 */
package com.dalmeria.aopaop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.aopaop.app.entity.game.LocalGameEntity;
import com.aopaop.app.module.game.local.GamePlayerBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Takes the next intent the activity started and fails unless it targets the player. It
     * returns the game carried in the "game" extra, and each call consumes one recorded intent.
     */
    public static LocalGameEntity startedGame(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePlayerBridgeActivity.class.getName(), intent.getComponent().getClassName());
        return (LocalGameEntity) intent.getSerializableExtra("game");
    }

    private static SplashActivity launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LaunchApp.waitForFinish(splash);
        return splash;
    }

    @Test
    public void launchShowsAdviceThenUnpacksAndStartsThePlayer() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View screen = splash.getWindow().getDecorView();
        assertTrue(LaunchApp.shown(screen).contains("健康游戏忠告"));
        assertFalse(LaunchApp.shown(screen).contains("正在释放游戏文件"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LaunchApp.shown(screen).contains("健康游戏忠告"));
        assertTrue(LaunchApp.shown(screen).contains("正在释放游戏文件"));
        LaunchApp.waitForFinish(splash);

        File data = splash.getFilesDir().getParentFile();
        assertTrue(new File(data, "game/www/index.html").isFile());
        assertTrue(new File(data, "game/save").isDirectory());
        assertTrue(new File(data, "game/icon.png").isFile());
        assertTrue(new File(data, "game/cover.png").isFile());
        LocalGameEntity game = startedGame(splash);
        assertEquals("Sample Game", game.gameName);
        // Every path handed over is absolute, under the data directory Robolectric gives this
        // package.
        assertEquals("/data/data/com.dalmeria.aopaop/game/www", game.gamePath);
        assertEquals("/data/data/com.dalmeria.aopaop/game/save", game.gameSavePath);
        assertEquals("/data/data/com.dalmeria.aopaop/game/icon.png", game.icon);
        assertEquals("/data/data/com.dalmeria.aopaop/game/cover.png", game.cover);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondLaunchDoesNotUnpackAgain() throws InterruptedException {
        File index = new File(launch().getFilesDir().getParentFile(), "game/www/index.html");
        // Deleting one unpacked file shows whether the second launch unpacks again: had it done
        // so, index.html would be back.
        assertTrue(index.delete());
        SplashActivity second = launch();
        assertFalse(index.exists());
        assertEquals("Sample Game", startedGame(second).gameName);
    }

    @Test
    public void unreadableGamesJsonStartsThePlayerWithEmptyFields() {
        // create() alone runs only onCreate, so the test calls doStartGame itself instead of
        // waiting out the splash and the unpack.
        SplashActivity splash = Robolectric.buildActivity(BrokenGamesJson.class).create().get();
        splash.doStartGame();
        LocalGameEntity game = startedGame(splash);
        // With the JSON unreadable, the name comes out empty and gamePath is just the data
        // directory with a trailing slash.
        assertEquals("", game.gameName);
        assertEquals("/data/data/com.dalmeria.aopaop/", game.gamePath);
    }

    public static class BrokenGamesJson extends SplashActivity {
        @Override
        public String readStringFile(String fileName) {
            return "not json";
        }
    }
}
