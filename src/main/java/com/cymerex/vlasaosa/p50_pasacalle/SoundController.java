/*
 * Acts as a lazily created singleton that owns four looping or one-shot MediaPlayer music tracks,
 * keyed by the MUSIC_ constants, and nine short effects in a SoundPool, keyed by the SOUND_
 * constants. One track, currentMusicID, is current. Switching tracks pauses the old one, rewinds
 * the new one and starts it when music is enabled. Enable flags are read from the options file on
 * creation and updated through the setters. The blockMusic flag lets a caller make the next pause
 * call do nothing, so music keeps playing across a screen change.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Class that handles all sound effects and music management.
 */
public class SoundController
{
    public static final int MUSIC_MENU = 0;
    public static final int MUSIC_GAME = 1;
    public static final int MUSIC_GAME_LAST_LIFE = 2;
    public static final int MUSIC_GAME_FINISH_TIME = 3;
    public static final int SOUND_LAUNCH_ID = 0;
    public static final int SOUND_COLLISION_ID = 1;
    public static final int SOUND_EXTRA_LIFE_ID = 2;
    public static final int SOUND_EXTRA_TIME_ID = 3;
    public static final int SOUND_LOST_LIFE_ID = 4;
    public static final int SOUND_LAST_LEVEL_ID = 5;
    public static final int SOUND_NEXT_LEVEL_ID = 6;
    public static final int SOUND_GAME_WIN_ID = 7;
    public static final int SOUND_GAME_OVER_ID = 8;
    /**
     * Both are static and live for the whole process once created; nothing here releases the
     * players or the pool.
     */
    private static SoundController instance;
    private static SoundPool soundPool;
    private boolean musicEnabled;
    private boolean soundEnabled;
    /**
     * One-shot flag that is consumed by the next pauseMusic(int) call, whether or not that call
     * pauses.
     */
    private boolean blockMusic = false;
    private Map<Integer, MediaPlayer> mapMediaPlayerMusic;
    private int currentMusicID;
    private Map<Integer, Integer> mapSoundsID;

    private SoundController()
    {
        //Empty constructor.
    }

    /**
     * Synchronized so that two threads cannot both construct and load the sounds. Only the context
     * from the first call is used to load resources; later contexts are ignored.
     */
    private static synchronized void createInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SoundController();
            instance.loadSounds(context);
        }
    }

    public static SoundController getInstance(Context context)
    {
        createInstance(context);
        return instance;
    }

    private void loadSounds(Context context)
    {
        //Loading Music.
        mapMediaPlayerMusic = new HashMap<>();
        // The menu track starts as current, so a plain startMusic before any switch plays the menu
        // music.
        currentMusicID = MUSIC_MENU;
        //Title Activity.
        MediaPlayer mediaPlayerTitle = MediaPlayer.create(context, R.raw.music_menu);
        mediaPlayerTitle.setLooping(true);
        mediaPlayerTitle.setVolume(1.0f, 1.0f);
        mapMediaPlayerMusic.put(MUSIC_MENU, mediaPlayerTitle);

        //Game Activity.
        MediaPlayer mediaPlayerGame = MediaPlayer.create(context, R.raw.music_game);
        mediaPlayerGame.setLooping(true);
        // The game track plays at half volume, while the other three play at full volume.
        mediaPlayerGame.setVolume(0.5f, 0.5f);
        mapMediaPlayerMusic.put(MUSIC_GAME, mediaPlayerGame);

        //Game Activity last life.
        MediaPlayer mediaPlayerGameLastLife = MediaPlayer.create(context, R.raw.music_game_lastlife);
        mediaPlayerGameLastLife.setLooping(true);
        mediaPlayerGameLastLife.setVolume(1.0f, 1.0f);
        mapMediaPlayerMusic.put(MUSIC_GAME_LAST_LIFE, mediaPlayerGameLastLife);

        //Game Activity finish time.
        MediaPlayer mediaPlayerGameFinishTime = MediaPlayer.create(context, R.raw.music_game_finishtime);
        // This track is not set to loop, unlike the other three.
        mediaPlayerGameFinishTime.setVolume(1.0f, 1.0f);
        mapMediaPlayerMusic.put(MUSIC_GAME_FINISH_TIME, mediaPlayerGameFinishTime);


        //Loading Sounds.
        soundPool = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
        mapSoundsID = new HashMap<>();

        // SoundPool.load returns a sample id, and this map translates each SOUND_ constant into
        // that id. Loading is asynchronous, so a play issued right after creation may not sound
        // yet.
        mapSoundsID.put(SOUND_LAUNCH_ID, soundPool.load(context, R.raw.sound_launch, 0));
        mapSoundsID.put(SOUND_COLLISION_ID, soundPool.load(context, R.raw.sound_collision, 0));
        mapSoundsID.put(SOUND_EXTRA_LIFE_ID, soundPool.load(context, R.raw.sound_extralife, 0));
        mapSoundsID.put(SOUND_EXTRA_TIME_ID, soundPool.load(context, R.raw.sound_extratime, 0));
        mapSoundsID.put(SOUND_LOST_LIFE_ID, soundPool.load(context, R.raw.sound_lostlife, 0));
        mapSoundsID.put(SOUND_LAST_LEVEL_ID, soundPool.load(context, R.raw.sound_lastlevel, 0));
        mapSoundsID.put(SOUND_NEXT_LEVEL_ID, soundPool.load(context, R.raw.sound_nextlevel, 0));
        mapSoundsID.put(SOUND_GAME_WIN_ID, soundPool.load(context, R.raw.sound_gamewin, 0));
        mapSoundsID.put(SOUND_GAME_OVER_ID, soundPool.load(context, R.raw.sound_gameover, 0));

        // The casts match Boolean.class; absent keys read as true, so both are on by default.
        musicEnabled = (Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_MUSIC, Boolean.class);
        soundEnabled = (Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_SOUND, Boolean.class);
    }

    /**
     * Resumes the current track from wherever it was paused, and only when music is enabled and
     * the track is not already playing, so repeated calls do not restart it.
     */
    public void startMusic()
    {
        if (musicEnabled)
        {
            if (!isPlayingMusic())
            {
                mapMediaPlayerMusic.get(currentMusicID).start();
            }
        }
    }

    /**
     * For a different id, the old track is paused, the new one becomes current and is rewound,
     * then it starts. For example, current MENU and a call with GAME pauses the menu track, seeks
     * the game track to 0 and plays it if enabled. The same id only resumes, without rewinding.
     * The internal pause consumes any pending block.
     */
    public void startMusic(int musicID)
    {
        if (musicID != currentMusicID)
        {
            pauseMusic();
            currentMusicID = musicID;
            initMusic();
        }
        startMusic();
    }

    public void initMusic()
    {
        initMusic(currentMusicID);
    }

    public void initMusic(int musicID)
    {
        // seekTo only moves the position; playback starts later through startMusic.
        mapMediaPlayerMusic.get(musicID).seekTo(0);
    }

    public void pauseMusic()
    {
        pauseMusic(currentMusicID);
    }

    /**
     * While blockMusic is set, this call is skipped and the flag is cleared.
     */
    public void pauseMusic(int musicID)
    {
        // TitleActivity sets the block before opening training or challenges, so the onPause that
        // follows leaves the menu music running once.
        if (!blockMusic)
        {
            mapMediaPlayerMusic.get(musicID).pause();
        }
        blockMusic = false;
    }

    public boolean isPlayingMusic()
    {
        return isPlayingMusic(currentMusicID);
    }

    public boolean isPlayingMusic(int musicID)
    {
        return mapMediaPlayerMusic.get(musicID).isPlaying();
    }

    public void playSound(int idSound)
    {
        playSound(idSound, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    /**
     * Looks up the SoundPool sample id for idSound. The short overload plays at full volume,
     * priority 1, loop 0 (play once) and rate 1.0 (normal speed). Nothing plays while sound is
     * disabled.
     */
    public void playSound(int idSound, float volLeft, float volRight, int priority, int loop, float rate)
    {
        if (soundEnabled)
        {
            soundPool.play(mapSoundsID.get(idSound), volLeft, volRight, priority, loop, rate);
        }
    }

    /**
     * Disabling clears any pending block first, so the pause cannot be skipped. Enabling resumes
     * the current track through startMusic.
     */
    public void setMusicEnabled(boolean musicEnabled)
    {
        this.musicEnabled = musicEnabled;
        if (musicEnabled)
        {
            startMusic();
        }
        else
        {
            blockMusic = false;
            pauseMusic();
        }
    }

    public void setSoundEnabled(boolean soundEnabled)
    {
        this.soundEnabled = soundEnabled;
    }

    /**
     * Set true by the title screen before it opens the training dialog or the challenge screen,
     * and set false again when the difficulty dialog is closed without playing.
     */
    public void setBlockMusic(boolean blockMusic)
    {
        this.blockMusic = blockMusic;
    }
}
