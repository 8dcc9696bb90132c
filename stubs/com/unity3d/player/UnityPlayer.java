/*
 * Stand-in for Unity's player view. Unity, the engine that hosts the game, is not part of this
 * project: this plain view only takes the player's place on the screen, so that the plug-in's
 * overlays have a game to lie over.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        // Only one colour; Unity's player renders the game.
        setBackgroundColor(Color.parseColor("#2E7D32"));
        setFocusable(true);
    }
}
