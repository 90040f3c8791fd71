/*
 * Sets up the shared splash flow for one bundled game. Permission checks are switched off, and the
 * game/game.zip asset is unpacked into the app's data folder. BaseActivity calls doUnzip on a
 * worker thread and then doStartGame on the UI thread. doStartGame reads game/games.json, turns
 * its relative paths into absolute ones and hands a LocalGameEntity to GamePlayerBridgeActivity.
 */
package com.dalmeria.aopaop;

import android.os.Bundle;
import android.util.Log;

import com.aopaop.app.entity.game.LocalGameEntity;
import com.aopaop.app.module.game.local.GamePlayerBridgeActivity;
import com.dalmeria.core.BaseActivity;
import com.dalmeria.core.DataUtils;
import com.zenbevio.gs.StartupHelper;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StartupHelper.prepare is called before super.onCreate, so it runs before BaseActivity
        // builds its layout and schedules the permission check.
        StartupHelper.prepare(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean needCheckPermission() {
        // Returning false makes checkPermission skip both storage requests and go straight to
        // unzip.
        return false;
    }

    @Override
    public void doUnzip() {
        // Type 0 unpacks into the parent of getFilesDir(). DataUtils skips the work when the done
        // flag for this asset size is already saved.
        DataUtils.init(this, "game/game.zip", 0);
    }

    @Override
    public void doStartGame() {
        // readStringFile rethrows any read failure unchecked, so a missing games.json stops here
        // on the UI thread before the game starts.
        String gamesJsonStr = readStringFile("game/games.json");
        Log.i("gamesStr", gamesJsonStr);
        // 解析参数
        String gameName = "";
        String gamePath = "";
        String gameSavePath = "";
        String icon = ""; // 图标
        String cover = ""; // 封面
        try {
            // 转成json对象，解析里面的各个字段
            JSONObject jsonObject = new JSONObject(gamesJsonStr);
            gameName = jsonObject.optString("gameName");
            gamePath = jsonObject.optString("gamePath");
            gameSavePath = jsonObject.optString("gameSavePath");
            icon = jsonObject.optString("gameIcon");
            cover = jsonObject.optString("gameCover");
            jsonObject.optString("gameOriginalLanguage");
        } catch (Exception e) {
            // 有异常就打印出来
            e.printStackTrace();
        }
        gamePath = "/data/data/" + getPackageName() + "/" + gamePath;
        gameSavePath = "/data/data/" + getPackageName() + "/" + gameSavePath;
        icon = "/data/data/" + getPackageName() + "/" + icon;
        cover = "/data/data/" + getPackageName() + "/" + cover;
        // gameName fills both name arguments, and the four absolute paths above are passed in the
        // order path, save path, icon, cover.
        LocalGameEntity localGameEntity = new LocalGameEntity(
                1L,
                1,
                1,
                gameName,
                gameName,
                "",
                gamePath,
                gameSavePath,
                icon,
                cover,
                1757754037,
                0,
                new String[]{"default"},
                new String[]{""},
                2,
                "1.9.0",
                0,
                1,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                "",
                "",
                "en_US",
                "",
                "",
                "",
                "",
                "",
                false,
                false,
                "false"
        );
        // 启动游戏播放界面
        GamePlayerBridgeActivity.start(this, localGameEntity);
    }
}
