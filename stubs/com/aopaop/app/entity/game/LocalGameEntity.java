// Stand-in for the game player's game entity: it keeps only what the stand-in player shows.
package com.aopaop.app.entity.game;

import java.io.Serializable;

public class LocalGameEntity implements Serializable {
    public final String gameName;
    public final String gamePath;
    public final String gameSavePath;
    public final String icon;
    public final String cover;

    public LocalGameEntity(long id, int type, int state, String gameName, String title,
            String description, String gamePath, String gameSavePath, String icon, String cover,
            int addTime, int playTime, String[] profiles, String[] arguments, int engine,
            String engineVersion, int mode, int count, boolean option1, boolean option2,
            boolean option3, boolean option4, boolean option5, boolean option6, boolean option7,
            boolean option8, boolean option9, boolean option10, boolean option11, boolean option12,
            boolean option13, boolean option14, boolean option15, boolean option16, String text1,
            String text2, String language, String text4, String text5, String text6, String text7,
            String text8, boolean option17, boolean option18, String extra) {
        this.gameName = gameName;
        this.gamePath = gamePath;
        this.gameSavePath = gameSavePath;
        this.icon = icon;
        this.cover = cover;
    }
}
