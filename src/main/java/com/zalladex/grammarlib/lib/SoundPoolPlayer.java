/*
 * Plays short app sounds through one shared SoundPool, loading each EnumSound resource on first
 * use and caching its sample id. Callers get the player from getInstance and may call preLoadAll
 * first so samples can finish loading. playSound then stops any tracked stream before starting the
 * next one, recording its stream id.
 */
package com.zalladex.grammarlib.lib;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.config.enums.EnumSound;

import java.util.HashMap;

public class SoundPoolPlayer {

    private Context context;

    private SoundPool soundPool;

    private boolean isPlaying = false;

    private boolean loopPlay = false;

    private int streamId = 0;

    /**
     * Maps each sound to the sample id returned by SoundPool.load; the constructor replaces it
     * with an empty map.
     */
    private static HashMap<EnumSound, Integer> loadedSounds;

    private static SoundPoolPlayer instance;

    private SoundPoolPlayer() {
        context = AppLib.getContext();
        loadedSounds = new HashMap<>();
        createSoundPool();
    }

    /**
     * Created on first call; later calls return the same player, so all callers share one pool and
     * one stream state.
     */
    public static SoundPoolPlayer getInstance() {
        if (null == instance) {
            instance = new SoundPoolPlayer();
        }
        return instance;
    }

    private void createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // At most three streams can sound at once.
            this.soundPool = new SoundPool.Builder()
                    .setMaxStreams(3)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                }
            });
        }
    }

    private int loadSound(EnumSound enumSound) {
        int sound = soundPool.load(context, enumSound.getSoundResource(), 1);
        // Each call loads again and overwrites the cached id, so calling preLoadAll twice reloads
        // every sound.
        loadedSounds.put(enumSound, sound);
        return sound;
    }

    public synchronized void playSound(EnumSound enumSound, boolean loopPlay) {
        this.loopPlay = loopPlay;
        if (isPlaying) {
            stop();
        }
        int sound = loadedSounds.containsKey(enumSound) ? loadedSounds.get(enumSound) : loadSound(enumSound);
        play(sound);
    }

    private void play(int sound) {
        isPlaying = true;
        int loop = 0;
        if (loopPlay) {
            // With -1, SoundPool repeats the sound until it is stopped; 0 plays it once.
            loop = -1;
        }
        streamId = soundPool.play(sound, 1.0f, 1.0f, 1, loop, 1.0f);
    }

    public void stop() {
        isPlaying = false;
        soundPool.stop(streamId);
    }

    public void preLoadAll() {
        for(EnumSound enumSound : EnumSound.values()) {
            loadSound(enumSound);
        }
    }

    /**
     * Stays true after a non-looping sound ends, until stop is called.
     */
    public boolean isPlaying() {
        return isPlaying;
    }
}
