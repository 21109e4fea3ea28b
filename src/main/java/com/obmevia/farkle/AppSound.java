/*
 * Plays the game's sound effects through one shared static SoundPool. initialize builds the pool,
 * loads every effect into soundPlayerSoundIDs by its index constant, and prepares a one-shot
 * release thread. play and playRollDiceSound look up the loaded ID by index and record the
 * returned stream in streamIDs, which stopPlayingAllSounds later uses. releaseSoundPool stops
 * everything and frees the pool on that thread. initialize must run before play, and again before
 * a second release, because a Thread can be started only once.
 */
package com.obmevia.farkle;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class AppSound {

    private static final String TAG = "AppSound";

    // Pool of sound effects
    private static int numSounds = 17;

    private static SoundPool soundPool;

    // Background Thread used to Release SoundPool Resources.
    private static Thread releaseThread;
    /**
     * Also used as the lock object held while the pool is stopped and released.
     */
    private static Runnable releaseRunnable;

    //@formatter:off
    public static int sDice6a = 1, sDice6b = 2, sDice6c = 3, sDice3a = 4, sDice1a = 5, sCoins = 6, sClick = 7;
    /**
     * Each constant is an index into both soundPlayerSoundIDs and streamIDs, covering 0 to 16, so
     * a new effect needs a new index below numSounds.
     */
    public static int sFanfare = 8, sFanfareWin = 9, sAward = 10, sHarpoon = 11, sKrakenStrike = 12;
    public static int sKrakenAppear = 13, sKrakenDeath = 14, sPirateShip = 15, sCannon = 16, sNegative = 0;
    //@formatter:on

    private static int[] soundPlayerSoundIDs = new int[numSounds];

    // The StreamIDs of the sound. Used to stop playing of this sound if needed.
    private static int[] streamIDs = new int[numSounds];

    /**
     * Initialize Game Sounds.
     * @param context
     */
    public static void initialize(Context context) {
        try {
            // Allows as many simultaneous streams as there are effects.
            final int MAX_STREAMS = numSounds;

            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);

            soundPlayerSoundIDs[sNegative] = soundPool.load(context, R.raw.s_negative, 1);

            // Dice Sounds
            soundPlayerSoundIDs[sDice6a] = soundPool.load(context, R.raw.dice_6_a, 1);
            soundPlayerSoundIDs[sDice6b] = soundPool.load(context, R.raw.dice_6_b, 1);
            soundPlayerSoundIDs[sDice6c] = soundPool.load(context, R.raw.dice_6_c, 1);
            soundPlayerSoundIDs[sDice3a] = soundPool.load(context, R.raw.dice_3_a, 1);
            soundPlayerSoundIDs[sDice1a] = soundPool.load(context, R.raw.dice_1_a, 1);
            soundPlayerSoundIDs[sCoins] = soundPool.load(context, R.raw.coins, 1);

            // UI
            soundPlayerSoundIDs[sClick] = soundPool.load(context, R.raw.s_click, 1);
            soundPlayerSoundIDs[sFanfare] = soundPool.load(context, R.raw.fanfare, 1);
            soundPlayerSoundIDs[sFanfareWin] = soundPool.load(context, R.raw.fanfare_win2, 1);
            soundPlayerSoundIDs[sAward] = soundPool.load(context, R.raw.award, 1);

            // Bosses
            soundPlayerSoundIDs[sHarpoon] = soundPool.load(context, R.raw.harpoon, 1);
            soundPlayerSoundIDs[sKrakenStrike] = soundPool.load(context, R.raw.kraken_strike, 1);
            soundPlayerSoundIDs[sKrakenAppear] = soundPool.load(context, R.raw.kraken_awake, 1);
            soundPlayerSoundIDs[sKrakenDeath] = soundPool.load(context, R.raw.kraken_dead, 1);
            soundPlayerSoundIDs[sPirateShip] = soundPool.load(context, R.raw.pirate_battle_start, 1);

            // Arcade Mode
            soundPlayerSoundIDs[sCannon] = soundPool.load(context, R.raw.cannon, 1);

            releaseRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stops every stream before releasing, then nulls the field so
                    // stopPlayingAllSounds and releaseSoundPool skip the pool. After that, play
                    // throws on the null pool, and the exception is caught and printed.
                    synchronized (releaseRunnable) {
                        try {
                            stopPlayingAllSounds();
                            if (soundPool != null) {
                                soundPool.release();
                            }
                            soundPool = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // The thread is created but not started here. releaseSoundPool starts it, so the
            // release runs off the caller's thread.
            releaseThread = new Thread(releaseRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void play(int soundIndex) {
        try {
            AppUtils.log(TAG, "playSound: " + soundIndex);
            // The setting is read on every call, so turning it on or off takes effect on the next
            // sound.
            if (!AppRMS.getAreSoundEffectsEnabled()) {
                return;
            }
            // Plays at full volume on both channels, with priority 0, no loop and normal rate.
            // Only the latest stream ID for each effect is kept, so an earlier overlapping play of
            // the same effect can no longer be stopped through streamIDs.
            streamIDs[soundIndex] = soundPool.play(soundPlayerSoundIDs[soundIndex], 1.0f, 1.0f, 0, 0, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop all playing sounds.
     */
    public static void stopPlayingAllSounds() {
        try {
            // Stops the last recorded stream of each effect. Slots that were never played still
            // hold 0.
            for (int i = 0; i < soundPlayerSoundIDs.length; i++) {
                if (null != soundPool) {
                    soundPool.stop(streamIDs[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the SoundPool Resources.
     */
    public static void releaseSoundPool() {
        try {
            if (null != soundPool) {
                releaseThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a dice rolling sound chosen by the dice value.
     *
     * @param diceValue the Dice Value from range [1,6].
     */
    public static void playRollDiceSound(int diceValue) {
        // Values 2 and 3 share one sound, and anything outside 1 to 6 plays nothing.
        switch (diceValue) {
            case 1:
                play(sDice1a);
                break;
            case 2:
            case 3:
                play(sDice3a);
                break;
            case 4:
                play(sDice6c);
                break;
            case 5:
                play(sDice6b);
                break;
            case 6:
                play(sDice6a);
                break;
            default:
                break;
        }
    }
}
