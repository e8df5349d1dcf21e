/*
 * Plays background music through one MediaPlayer that is released and recreated for each track.
 * Club-make mode loops one track and PVP mode loops the PVP track. Normal mode cycles tracks 1, 2,
 * 3 and back to 1, playing tracks 1 and 2 three times each and track 3 once, driven by the
 * completion listener. Volume comes from the volumeBgm setting on a 0–100 scale, and no mode
 * starts while it is 0. Stop, pause and resume act on the current player, and the stopped flag
 * marks that it must be prepared again before restarting.
 */
package com.cytanor.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import com.cytanor.R;

public class MusicPlayer {
    public static final int BGMUSIC_CLUBMAKE = 0;
    public static final int BGMUSIC_NORMAL = 1;
    public static final int BGMUSIC_PVP = 2;
    public static final int NUM_LOOP_BACKGROUND_MUSIC = 3;

    public static final int BACKGROUND_MUSIC01 = R.raw.music_1if_i_had_you;
    public static final int BACKGROUND_MUSIC02 = R.raw.music_2on_top_of_the_world;
    public static final int BACKGROUND_MUSIC03 = R.raw.music_3samba_de_janeiru;
    public static final int BACKGROUND_PVPMUSIC = R.raw.music_pvp_rock_it;

    private int loopcnt;
    private Context context;
    private MediaPlayer mediaPlayer = null;
    private boolean stopped = false;
    private int musicPlayType;
    private int currentMusicRes;

    /**
     * Only attached to non-looping players, so it runs only in normal mode. Tracks 1 and 2 restart
     * until loopcnt reaches 3, then the next track starts; track 3 goes straight back to track 1.
     */
    MediaPlayer.OnCompletionListener musicCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (currentMusicRes == BACKGROUND_MUSIC03) {
                playMusic(BACKGROUND_MUSIC01, false);
            } else if (currentMusicRes == BACKGROUND_MUSIC01 || currentMusicRes == BACKGROUND_MUSIC02) {
                loopcnt++;
                if (loopcnt < NUM_LOOP_BACKGROUND_MUSIC) {
                    mediaPlayer.start();
                } else {
                    if (currentMusicRes == BACKGROUND_MUSIC01) {
                        playMusic(BACKGROUND_MUSIC02, false);
                    } else if (currentMusicRes == BACKGROUND_MUSIC02) {
                        playMusic(BACKGROUND_MUSIC03, false);
                    }
                }
            }
        }
    };

    public MusicPlayer(Context context) {
        this.context = context;
        currentMusicRes = BACKGROUND_MUSIC01;
    }

    /**
     * Releases the previous player before creating the new one and resets loopcnt, so the repeat
     * count starts fresh for each track.
     */
    private void playMusic(int music, boolean isLoop) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        loopcnt = 0;
        currentMusicRes = music;
        mediaPlayer = MediaPlayer.create(context, music);
        stopped = false;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(isLoop);
        if (isLoop) {
            mediaPlayer.setOnCompletionListener(null);
        } else {
            mediaPlayer.setOnCompletionListener(musicCompletionListener);
        }
        // Applied before start, so the track begins at the configured level.
        setVolume();
        mediaPlayer.start();
    }

    private void playMusicClubMake() {
        musicPlayType = BGMUSIC_CLUBMAKE;
        playMusic(BACKGROUND_MUSIC02, true);
    }

    private void playMusicNormal() {
        musicPlayType = BGMUSIC_NORMAL;
        currentMusicRes = BACKGROUND_MUSIC01;
        playMusic(currentMusicRes, false);
    }

    private void playMusicPVP() {
        musicPlayType = BGMUSIC_PVP;
        playMusic(BACKGROUND_PVPMUSIC, true);
    }

    /**
     * Maps the 0–100 setting to MediaPlayer's 0–1 gain: 50 gives 0.5 on both channels.
     */
    private void setVolume() {
        int volume = SettingDataManager.getIntSettingData("volumeBgm");
        int maxVolume = 100;
        mediaPlayer.setVolume(volume * 1.0f / maxVolume, volume * 1.0f / maxVolume);

    }
    private int getVolume() {
        int volume = SettingDataManager.getIntSettingData("volumeBgm");

        return volume;
    }
    /**
     * Unknown types are ignored, and at volume 0 the current player is left as it is.
     */
    public void playBackgroundMusicType(int musicType) {
        if (getVolume() > 0) {
            if (musicType == BGMUSIC_CLUBMAKE) {
                playMusicClubMake();
            } else if (musicType == BGMUSIC_NORMAL) {
                playMusicNormal();
            } else if (musicType == BGMUSIC_PVP) {
                playMusicPVP();
            }
        }
    }

    /**
     * Restarts the last chosen mode from its first track; before any call musicPlayType is 0,
     * which is club-make.
     */
    public void playBackgroundMusic() {
        playBackgroundMusicType(musicPlayType);
    }

    /**
     * When nothing is playing, the mode restarts from the beginning, so raising the volume from 0
     * starts the music.
     */
    public void changeMusicVolume() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            setVolume();
        } else {
            playBackgroundMusic();
        }
    }

    public void stopMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            stopped = true;
        }
    }

    public void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resumeMusic() {
        // A paused player resumes with start alone; a stopped one must be prepared first, and if
        // prepare fails it stays silent.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (stopped) {
                try {
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    return;
                }
                stopped = false;
            }
            mediaPlayer.start();
        }
    }
}
