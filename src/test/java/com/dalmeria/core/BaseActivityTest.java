/*
 * Exercises the splash's storage-permission paths through a subclass that forces
 * needCheckPermission to true. On the Android 11 path the splash opens the all-files-access
 * settings screen. With SDK_INT set to Q, it requests runtime storage permissions instead. Each
 * test checks that nothing is unpacked while the request is pending, then grants access, delivers
 * the result and expects the usual unpack and player start.
 */
package com.dalmeria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.dalmeria.aopaop.LaunchApp;
import com.dalmeria.aopaop.SplashActivity;
import com.dalmeria.aopaop.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Returning true makes the splash ask for storage access once its delay has passed.
     */
    public static class CheckingSplash extends SplashActivity {
        @Override
        public boolean needCheckPermission() {
            return true;
        }
    }

    private static CheckingSplash launchPastTheDelay() {
        CheckingSplash splash = Robolectric.buildActivity(CheckingSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    private static void assertUnpackedAndStarted(Activity splash) throws InterruptedException {
        LaunchApp.waitForFinish(splash);
        assertTrue(new File(splash.getFilesDir().getParentFile(), "game/www/index.html").isFile());
        assertEquals("Sample Game", SplashActivityTest.startedGame(splash).gameName);
    }

    @Test
    public void fromAndroid11AsksForAllFilesAccessAndGoesOnOnceGranted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the shadow environment an external storage directory before the splash starts.
        ShadowEnvironment.addExternalDir("external");
        // Ties the process uid to this package, the same pair the app-op modes below are set for.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        // Starting with the all-files op ignored leaves the app without that access, so the splash
        // has to ask for it.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        CheckingSplash splash = launchPastTheDelay();

        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        assertEquals(1577, request.requestCode);
        // While the request is pending nothing is unpacked, so no game directory exists yet.
        assertFalse(new File(splash.getFilesDir().getParentFile(), "game").exists());

        // The mode becomes allowed before the result is delivered, so any check the splash makes
        // on the result finds access granted.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertUnpackedAndStarted(splash);
    }

    @Test
    public void belowAndroid11AsksForStoragePermissionsAndGoesOnOnceGranted() throws InterruptedException {
        // Makes the code under test see Android 10, which takes the runtime-permission path used
        // below Android 11.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        CheckingSplash splash = launchPastTheDelay();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1199, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(new File(splash.getFilesDir().getParentFile(), "game").exists());

        // Both storage permissions are granted before the callback runs, so a fresh permission
        // check also succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Calls the callback directly, as the system would after the dialog, passing back the
        // request's own code and permission list.
        splash.onRequestPermissionsResult(1199, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertUnpackedAndStarted(splash);
    }

    @Test(expected = RuntimeException.class)
    public void readStringFileOfAMissingAssetThrows() {
        // readStringFile reports a missing asset with an unchecked exception; this method declares
        // no throws clause, so it can declare no checked IOException.
        Robolectric.buildActivity(SplashActivity.class).create().get().readStringFile("game/missing.json");
    }
}
