// Stand-in for the game player: it plays nothing and shows the game that it was handed.
package com.aopaop.app.module.game.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.aopaop.app.entity.game.LocalGameEntity;

public class GamePlayerBridgeActivity extends Activity {

    public static void start(Context context, LocalGameEntity game) {
        context.startActivity(new Intent(context, GamePlayerBridgeActivity.class).putExtra("game", game));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalGameEntity game = (LocalGameEntity) getIntent().getSerializableExtra("game");
        TextView view = new TextView(this);
        view.setText(game.gameName + "\n" + game.gamePath + "\n" + game.gameSavePath + "\n"
                + game.icon + "\n" + game.cover);
        setContentView(view);
    }
}
