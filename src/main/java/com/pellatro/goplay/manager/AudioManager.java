/*
 * Plays sound files packaged in the app's assets through three kinds of MediaPlayer. One reused
 * player handles one-shot sounds, a second reused player can be paused and resumed, and each
 * looping sound gets a fresh player kept in playerList so the loops can be paused, restarted or
 * released together. Every play method opens the asset as a descriptor slice, sets it as the data
 * source, prepares synchronously and starts. The holder class makes every caller share the same
 * players.
 */
package com.pellatro.goplay.manager;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 声音播放类
 */
public class AudioManager {
    private AssetManager assetManager;
    private MediaPlayer mediaPlayer;
    private MediaPlayer canPauseMediaPlayer;
    /**
     * Holds every looping player made by playCycleAudio; only cycleClose removes entries, by
     * releasing them all and emptying the list.
     */
    private List<MediaPlayer> playerList = new ArrayList<>();

    private static class AudioManagerHolder {
        private static AudioManager audioManager = new AudioManager();
    }

    public static AudioManager getInstance() {
        return AudioManagerHolder.audioManager;
    }

    /**
     * Calling this again while a sound plays cuts that sound off, since reset stops the player
     * before the new source is loaded. An IOException, for example from a missing asset, is logged
     * and swallowed, so nothing plays.
     */
    public void openAssetMusics(String assetName) {

        /**获得AssetManager，可以用它来管理assets文件*/
        if (assetManager == null) {
            assetManager = Utils.getApp().getAssets();
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        /**获得ASSETs中音乐文件的 文件描述FileDescriptor*/
        AssetFileDescriptor afd = null;
        try {
            afd = assetManager.openFd(assetName);
            // reset puts the reused player back into the idle state, which setDataSource requires
            // after an earlier prepare.
            mediaPlayer.reset();
            /**使用MediaPlayer加载指定的声音文件。*/
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            /**准备声音*/
            mediaPlayer.prepare();
            /**播放*/
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("GsonUtils", "IOException" + e.toString());
        } finally {
            CloseUtils.closeIO(afd);
        }
    }

    /**
     * Plays on the dedicated player that pause and reStart act on. Unlike openAssetMusics, the
     * descriptor is closed right after setDataSource, before prepare.
     */
    public void playPauseAudio(String assetName) {
        try {
            /**获得AssetManager，可以用它来管理assets文件*/
            if (assetManager == null) {
                assetManager = Utils.getApp().getAssets();
            }
            if (canPauseMediaPlayer == null) {
                canPauseMediaPlayer = new MediaPlayer();
            }
            /**获得ASSETs中音乐文件的 文件描述FileDescriptor*/
            AssetFileDescriptor afd = assetManager.openFd(assetName);
            try {
                canPauseMediaPlayer.reset();
                /**使用MediaPlayer加载指定的声音文件。*/
                canPauseMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            /**准备声音*/
            canPauseMediaPlayer.prepare();
            /**播放*/
            canPauseMediaPlayer.start();
            // The listener is set again on each call; when the sound ends, the player is reset to
            // idle.
            canPauseMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    canPauseMediaPlayer.reset();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("GsonUtils", "IOException" + e.toString());
        }
    }

    /**
     * Each call makes a new looping player, so two calls with the same asset play two overlapping
     * loops. The player is listed before loading, so cycleClose still releases it if opening or
     * preparing fails.
     */
    public void playCycleAudio(String assetName) {

        if (assetManager == null) {
            assetManager = Utils.getApp().getAssets();
        }

        MediaPlayer cycleMediaPlayer = new MediaPlayer();
        playerList.add(cycleMediaPlayer);

        /**
         * 获得ASSETs中音乐文件的 文件描述FileDescriptor
         */
        AssetFileDescriptor afd = null;
        try {
            afd = assetManager.openFd(assetName);
            /**重置MediaPlayer*/
            cycleMediaPlayer.reset();
            cycleMediaPlayer.setLooping(true);
            /**使用MediaPlayer加载指定的声音文件。*/
            cycleMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            /**准备声音*/
            cycleMediaPlayer.prepare();
            /**播放*/
            cycleMediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("GsonUtils", "IOException" + e.toString());
        } finally {
            CloseUtils.closeIO(afd);
        }
    }

    public void pause() {
        if (canPauseMediaPlayer != null) {
            canPauseMediaPlayer.pause();
        }
    }

    /**
     * Looping players are released, not paused, so cycleRestart afterwards finds an empty list and
     * the loops must be started again with playCycleAudio.
     */
    public void pauseAll() {
        pause();
        cycleClose();
    }

    public void reStart() {
        if (canPauseMediaPlayer != null) {
            canPauseMediaPlayer.start();
        }
    }

    /**
     * Paused players stay listed so cycleRestart can resume them; an exception ends the loop
     * silently, leaving later players untouched.
     */
    public void cycleVideoPause() {
        try {
            for (MediaPlayer mediaPlayer : playerList) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
        }
    }

    public void cycleClose() {
        try {
            for (MediaPlayer mediaPlayer : playerList) {
                // Every listed player is released; the list is cleared either way.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    mediaPlayer.release();
                }
            }
            playerList.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Calls start on every listed player, including ones never paused; an exception from one stops
     * the loop, so later players are not restarted.
     */
    public void cycleRestart() {
        try {
            for (MediaPlayer mediaPlayer : playerList) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }
}
