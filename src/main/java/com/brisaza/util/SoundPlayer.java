/*
 * Each step sound uses a fresh MediaPlayer and releases the previous one first, so at most one
 * player is held; create can return null, hence the check.
 */
package com.brisaza.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.brisaza.R;

/**
 * Plays the games' sounds.
 */
public class SoundPlayer {

	private static MediaPlayer stepPlayer;

	// 移动一步的声音
	public static void sound_step(Context context) {
		if (stepPlayer != null) {
			stepPlayer.release();
		}
		stepPlayer = MediaPlayer.create(context, R.raw.step);
		if (stepPlayer != null) {
			stepPlayer.start();
		}
	}
}
