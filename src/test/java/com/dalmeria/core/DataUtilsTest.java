/*
 * Checks how DataUtils unpacks the game zip asset: which root each type number selects, and that a
 * failed unpack is not recorded as done.
 */
package com.dalmeria.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

    @Test
    public void eachTypeUnpacksUnderItsOwnRootWithTheDirAppended() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("external");
        File[] roots = {Environment.getExternalStorageDirectory(), context.getObbDir(),
                context.getExternalFilesDir("").getParentFile(), context.getFilesDir().getParentFile()};
        // Types 1 to 4 pick roots[type - 1]; type 2, for example, unpacks into dir2 under the OBB
        // directory.
        for (int type = 1; type <= 4; type++) {
            DataUtils.unZip(context, "game/game.zip", "dir" + type, type);
            assertTrue(new File(roots[type - 1], "dir" + type + "/game/www/index.html").isFile());
        }
    }

    @Test
    public void anUnpackThatFailsAfterTheFirstFileIsDoneAgainOnTheNextLaunch() {
        Context context = RuntimeEnvironment.getApplication();
        File blocker = new File(context.getFilesDir().getParentFile(), "game/icon.png");
        // A directory where icon.png belongs makes that write fail, so the first init with type 0
        // cannot finish. Once the directory is removed, the second init has to redo the unpack.
        assertTrue(blocker.mkdirs());
        DataUtils.init(context, "game/game.zip", 0);
        assertTrue(blocker.delete());
        DataUtils.init(context, "game/game.zip", 0);
        assertTrue(blocker.isFile());
    }
}
