/*
 * Plays a draw-game prompt sound, passing a fixed 14 with its source.
 */
package com.sq.delegate;

import com.quavovo.hsing.utils.DrawGamePromptPlayer;

public class DrawCoreDelegate {
    public void playPrompt(int promptAudioSrc) {
        //播放
        DrawGamePromptPlayer.playPromptAndWait(14, promptAudioSrc);
    }
}
