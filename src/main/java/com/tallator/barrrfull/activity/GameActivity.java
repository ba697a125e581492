/*
 * Runs one play session of a level. onCreate reads the level, speed, set and endless flag from the
 * launching intent, loads the level or level set, queues textures and sounds, and wires the start,
 * pause, loading and game-end overlays that sit over the GL surface view. The surface view is
 * handed mHandler in onResume, and the MESSAGE_ codes it receives drive the loading screen, the
 * game-end screen and in-game info screens. The state field (begin, gameplay, paused, done)
 * decides which overlay may show, while mRun decides whether the renderer advances; setRun and
 * togglePause keep mRun and the view in step. Sound and music switches live in shared preferences
 * and are re-read whenever they matter, and scores are read from and written to the user database,
 * with endless scores also submittable online.
 */
package com.tallator.barrrfull.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallator.barrrfull.FlurryEvents;
import com.tallator.barrrfull.FontManager;
import com.tallator.barrrfull.GameClock;
import com.tallator.barrrfull.GameObjectManager;
import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.LevelAdapter;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.MusicManager;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.ScoreManager;
import com.tallator.barrrfull.Tip;
import com.tallator.barrrfull.UserDbAdapter;
import com.tallator.barrrfull.UserInfo;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;
import com.tallator.barrrfull.infoscreen.InfoScreenOnClickListener;
import com.tallator.barrrfull.level.LevelLoader;
import com.tallator.barrrfull.object.Effects;
import com.tallator.barrrfull.opengl.ClearGLSurfaceView;
import com.tallator.barrrfull.opengl.GameRenderer;
import com.tallator.barrrfull.opengl.TextureManager;
import com.tallator.barrrfull.system.GameObjectSystem;
import com.tallator.barrrfull.system.GameStateSystem;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.system.RenderSystem;
import com.tallator.barrrfull.system.SoundSystem;
import com.tallator.barrrfull.upgrades.UpgradeManager;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;

public class GameActivity extends InfoScreenActivity {

    private static final String TAG = "GameActivity";
    /**
     * Shared preferences file holding the "sound" and "music" switches and the "selectedUserId"
     * read when the game ends.
     */
    public static final String PREFS_NAME = "GamePrefsFile";
    /**
     * Message codes dispatched by mHandler; MESSAGE_LOADING_DONE reveals the loading screen's
     * continue button and, before the first start, the start menu.
     */
    public static final int MESSAGE_LOADING_DONE = 1;

    private TextureManager mManager;
    private Button mResumeButton;
    private Button mStartButton;
    private Button mSoundOn;
    private Button mSoundOff;
    private Button mMusicOn;
    private Button mMusicOff;
    private Button mExitButton;
    private Button mGameMenuButton;
    private Button mGameDoneRestart;
    private Button mGameDoneQuit;
    private ClearGLSurfaceView mGLSurfaceView;
    private FrameLayout mPauseMenuLayout;
    private FrameLayout mGameDoneScreen;
    private TextView mGameDoneScore;
    private TextView mGameDoneOldScore;
    private ProgressBar mProgress;
    private SharedPreferences mSettings;
    private FrameLayout mStartMenuLayout;
    /**
     * The remaining handler codes: loading begun, game over, and the two steps that pause play and
     * then show an in-game info screen.
     */
    public static final int MESSAGE_LOADING_BEGUN = 2;
    public static final int MESSAGE_GAME_DONE = 3;
    public static final int MESSAGE_PAUSE_BEFORE_INFOSCREEN = 4;
    public static final int MESSAGE_SHOW_INFOSCREEN = 5;
    private ScoreController mScoreController;
    private View mSubmitScore;
    private View mSubmitScoreInfo;
    private RelativeLayout mLoadingScreen;
    private Button mLoadingScreenContinue;
    private TextView mLevelLengthText;
    private static final int ACTIVITY_TUTORIAL = 1;
    /**
     * Phases of the session kept in state; only the gameplay and paused phases let the menu
     * button, menu key and back key toggle the pause menu.
     */
    private static int STATE_BEGIN = 0;
    private static int STATE_GAMEPLAY = 1;
    private static int STATE_PAUSED = 2;
    private static int STATE_DONE = 3;
    /**
     * Moves begin to gameplay on Start, between gameplay and paused on pause toggles, to done when
     * the game ends, and back to begin on restart.
     */
    private int state = STATE_BEGIN;
    private PowerManager.WakeLock mWakeLock;
    private Handler mHandler;
    /**
     * Static and public, so the value outlives this instance and is the same for every reader of
     * GameActivity.level; set from the intent extra in onCreate.
     */
    public static int level = 1;
    /**
     * Whether the game loop should advance; every change is also pushed to the surface view so the
     * two agree.
     */
    private boolean mRun = false;
    /**
     * True once Start has been pressed and false again after a restart; stops onDoneLoading from
     * bringing back the start menu during play.
     */
    private boolean mStarted = false;
    /**
     * Speed in tenths of normal; GameRenderer.speedMultiplier is this over 10, so 10 gives 1.0 and
     * 15 gives 1.5.
     */
    private int mSpeed = 10;
    private static final int ACTIVITY_GAME_DONE = 0;
    private UserDbAdapter mDbHelper;
    private TextView mLevelNameText;
    /**
     * Level set index from the intent; selects the upgrades loaded, the endless level set and the
     * input playback data.
     */
    private int mSet;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // User info is loaded before anything below reads the selected user or the list of seen
        // info screens.
        UserInfo.loadUserConditionally(this);
        
        mManager = TextureManager.getInstance();
        
        // Load boolean UI settings
        mSettings = getSharedPreferences(PREFS_NAME, 0);
        
        // Opened here and closed in onDestroy; used for upgrades now and for best scores on the
        // start and game-end screens.
        mDbHelper = new UserDbAdapter(this);
        mDbHelper.open();
        
        LevelLoader loader = LevelLoader.getInstance();
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, since getExtras is used without a check; absent
        // keys read as false or 0.
        boolean endless = extras.getBoolean("endless");
        mSpeed = extras.getInt("speed");
        level = extras.getInt("level");
        mSet = extras.getInt("set");

        UpgradeManager.getInstance().loadAndGetUpgrades(mDbHelper, mSet);

        // The int is cast to float before dividing so 15 gives 1.5 rather than 1.
        GameRenderer.speedMultiplier = (float) mSpeed / 10;
        Log.d(TAG, "speedMultiplier is "+GameRenderer.speedMultiplier);
        // Endless mode clears the upgrades loaded just above and plays a whole level set;
        // otherwise only the numbered level is loaded from resources. The static endless flag
        // chosen here steers the start text, scoring and the end screen.
        if (endless) { 
            UpgradeManager.getInstance().resetUpgrades();
            GameStateSystem.endless = true;
            loader.setLevelSet(mSet);
        } else {
            GameStateSystem.endless = false;
            loader.loadLevel(getResources(), level);
        }

        // The texture manager is reset and given the application context and resources before any
        // load call queues work on it.
        mManager = TextureManager.getInstance();
        mManager.reset();
        mManager.resources =  getApplicationContext().getResources();
        mManager.context = getApplicationContext();
        // The background name is "level_background" followed by the current level set, for example
        // "level_background2" for set 2.
        mManager.loadTexture("level_background"+LevelLoader.currentLevelSet);
        mManager.loadTextureSequences("pirate_walkcycle1", 8, 11);
        mManager.loadTextureSequences("pirate_walkcycle2", 8, 11);
        mManager.loadTextureSequences("machine_tattoo", 8, 3);
        mManager.loadTextureSequences("machine_pbox", 8, 3);
        mManager.loadTextureSequences("machine_bar1", 8, 3);
        mManager.loadTextureSequences("machine_bar2", 8, 3);
        mManager.loadTextureSequences("machine_bar3", 8, 3);
        mManager.loadTextureSequences("machine_darts", 8, 3);
        mManager.loadTextureSequences("machine_guitar1", 8, 3);
        mManager.loadTextureSequences("machine_guitar2", 8, 3);
        mManager.loadTextureSequences("machine_toilet", 1, 3);
        mManager.loadTextureSequences("machine_counter", 8, 1);
        mManager.loadTexture(R.drawable.hud_background);
        mManager.loadTexture(R.drawable.hud_background_endless);
        mManager.loadTexture(R.drawable.hud_clock);
        mManager.loadTexture(R.drawable.hud_clock_arrow);
        mManager.loadTexture(R.drawable.hud_endlessbg);
        mManager.loadTexture(R.drawable.check_marks);
        mManager.loadTexture(R.drawable.noaccess);
        mManager.loadTexture(R.drawable.barclosed);
        mManager.loadTexture(R.drawable.pirate_pee);
        mManager.loadTexture(R.drawable.machine_upgraded);
        mManager.loadTexture(R.drawable.machine_hilight_64);
        mManager.loadTexture(R.drawable.machine_hilight_128);
        mManager.loadTexture(R.drawable.machine_counter_word);
        mManager.loadTexture(R.drawable.machine_bar_middle);
        mManager.loadTexture(R.drawable.machine_bar_end);
        mManager.loadTexture(R.drawable.endless_scorebar);
        mManager.loadTexture(R.drawable.shadow_bar0);
        mManager.loadTexture(R.drawable.shadow_bar1);
        mManager.loadTexture(R.drawable.shadow_bar2);
        mManager.loadTexture(R.drawable.shadow_bar3);
        mManager.loadTexture(R.drawable.shadow_counter);
        mManager.loadTexture(R.drawable.shadow_music_mic);
        mManager.loadTexture(R.drawable.shadow_music_guitar);
        mManager.loadTexture(R.drawable.shadow_pbox);
        mManager.loadTexture(R.drawable.shadow_tattoo);
        mManager.loadTexture(R.drawable.pirate_shadow);
        mManager.loadTexture(R.drawable.object_selected);
        mManager.loadTexture(R.drawable.machine_clock);
        mManager.loadTexture(R.drawable.ballon);
        mManager.loadTexture(R.drawable.ballon_counter);
        mManager.loadTexture(R.drawable.ballon_wc);
        mManager.loadTexture(R.drawable.icons);
        mManager.loadTexture(R.drawable.font);
        mManager.loadTexture(R.drawable.numbers);
        mManager.loadTexture(R.drawable.pirate_onhover);

        mManager.loadTexture(R.drawable.pirate_patience);

        // Views can only be looked up once the layout is set, so all findViewById calls follow
        // this line.
        setContentView(R.layout.game);
        mLoadingScreen = (RelativeLayout) findViewById(R.id.loading_screen);
        mLoadingScreenContinue = (Button) findViewById(R.id.loading_screen_continue);
        // The loading screen starts visible; its continue button is revealed by onDoneLoading and
        // hiding it is left to the player.
        mLoadingScreen.setVisibility(View.VISIBLE);
        Tip.setTip(this);
        mLoadingScreenContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingScreen.setVisibility(View.GONE);
            }
        });
        TextView loadingScreenText = (TextView) findViewById(R.id.loading_screen_text);
        loadingScreenText.setTypeface(FontManager.getTypeface(getApplicationContext()));
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        mProgress.setVisibility(View.VISIBLE);

        mGLSurfaceView = (ClearGLSurfaceView) findViewById(R.id.surface_view);
        mPauseMenuLayout = (FrameLayout) findViewById(R.id.menu_game_pausemenu);
        mLevelLengthText= (TextView) findViewById(R.id.menu_begin_levellength);
        mLevelLengthText.setTypeface(FontManager.getTypeface(getApplicationContext()));
        mLevelNameText = (TextView) findViewById(R.id.menu_begin_levelname);
        mLevelNameText.setTypeface(FontManager.getTypeface(getApplicationContext()));
        mGameMenuButton = (Button) findViewById(R.id.menu_game_menu);
        
        mGameMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the menu key, the button pauses only during play or while paused.
                if (state == STATE_GAMEPLAY || state == STATE_PAUSED) togglePause();
            }
        });
        
        mStartMenuLayout = (FrameLayout) findViewById(R.id.menu_game_startmenu);
        mStartButton = (Button) findViewById(R.id.menu_begin_start);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame();
            }
        });

        mResumeButton = (Button) findViewById(R.id.menu_game_resume);
        mSoundOn = (Button) findViewById(R.id.menu_game_soundon);
        mSoundOff = (Button) findViewById(R.id.menu_game_soundoff);
        mMusicOn = (Button) findViewById(R.id.menu_game_bgmusicon);
        mMusicOff = (Button) findViewById(R.id.menu_game_bgmusicoff);
        mExitButton = (Button) findViewById(R.id.menu_game_exit);
        mPauseMenuLayout.setVisibility(View.INVISIBLE);
        
        mGameDoneScreen = (FrameLayout) findViewById(R.id.menu_gameend);
        mGameDoneScore = (TextView) findViewById(R.id.menu_gameend_score);
        mGameDoneOldScore = (TextView) findViewById(R.id.menu_gameend_oldscore);
        mGameDoneRestart = (Button) findViewById(R.id.menu_gameend_restart);
        mGameDoneQuit = (Button) findViewById(R.id.menu_gameend_quit);
        mGameDoneScore.setTypeface(FontManager.getTypeface(getApplicationContext()));
        mGameDoneOldScore.setTypeface(FontManager.getTypeface(getApplicationContext()));
        
        TextView gameScoreTitle = (TextView) findViewById(R.id.menu_gameend_title);
        gameScoreTitle.setTypeface(FontManager.getTypeface(getApplicationContext()));
        TextView gameScoreScore = (TextView) findViewById(R.id.menu_gameend_score_title);
        gameScoreScore.setTypeface(FontManager.getTypeface(getApplicationContext()));
        mSubmitScore = (Button) findViewById(R.id.menu_gameend_submitscore);
        mSubmitScoreInfo = (Button) findViewById(R.id.menu_gameend_submitscore_info);

        // Restart hides the end screen and returns to the begin phase; restartGame then shows the
        // start menu so Start begins a fresh run.
        mGameDoneRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGameDoneScreen.setVisibility(View.INVISIBLE);
                state = STATE_BEGIN;
                restartGame();
            }
        });
       
        // Quit resets the shared static game state before leaving, since it is static and outlives
        // this activity.
        mGameDoneQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGameDoneScreen.setVisibility(View.INVISIBLE);
                MusicManager.keepPlaying = true;
                GameStateSystem.reset();
                finishGame();
            }
        });
        
        // Resume clears the pause menu and restarts the loop; pausing starts menu music, so it is
        // paused again when sound is on but music is off.
        mResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = STATE_GAMEPLAY;
                mPauseMenuLayout.setVisibility(View.INVISIBLE);
                setRun(true);
                if (getSound() && !getMusic()) MusicManager.pause();
            }
        });
        
        // Reports the quit with set, level, speed and mode before leaving.
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEvents.levelQuit(mSet, level, mSpeed, GameStateSystem.endless);
                MusicManager.keepPlaying = true;
                finishGame();
            }
        });
        
        // The on and off buttons of each pair call the same toggle; setSoundViews then shows only
        // the button that fits the new value.
        mSoundOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSound();
            }
        });
        mSoundOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSound();
            }
        });
        mMusicOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusic();
            }
        });
        mMusicOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusic();
            }
        });
        
        // Only endless runs submit. The Integer score is unboxed to int and widened to double, and
        // the mode is level minus one, so level 1 submits mode 0.
        mSubmitScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameStateSystem.endless) {
                    Log.d(TAG,"Submitting score");
                    Integer scoreValue = ScoreManager.getInstance().score;
                    Score score = new Score((double)((int) scoreValue),null);
                    score.setMode(level-1);
                    mScoreController.submitScore(score);
                    Toast.makeText(GameActivity.this, "Submitting score", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mSubmitScoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoScreen("info_game_submit_online",true);
            }
        });

        // Closing an in-game info screen restarts the loop that showGameInfoscreen stopped.
        mInfoscreenOnClickListener = new InfoScreenOnClickListener() {
            @Override
            public void onClick() {
                setRun(true);
            }
        };
        // The observer reports the outcome of each online score submission with a toast or an
        // error dialog.
        mScoreController = new ScoreController(new ScoresControllerObserver());
        
        /*
         * Handles messages from GLSurfaceView
         */
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case MESSAGE_LOADING_DONE:
                        onDoneLoading();
                        break;
                    case MESSAGE_LOADING_BEGUN:
                        onBegunLoading();
                        break;
                    case MESSAGE_GAME_DONE:
                        onGameDone();
                        break;
                    case MESSAGE_PAUSE_BEFORE_INFOSCREEN:
                        pauseBeforeInfoscreen();
                        break;
                    case MESSAGE_SHOW_INFOSCREEN:
                        showGameInfoscreen();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        
        // Updates the progress bar until all textures are loaded
        new Thread(new Runnable() {
            @Override public void run() {
                while(((float) TextureManager.texturesLoaded / (float) TextureManager.texturesToLoad ) < 1.0f) {
                    mHandler.post(new Runnable() {
                        
                        @Override public void run() {
                            mProgress.setProgress((int) (((float) TextureManager.texturesLoaded / (float) TextureManager.texturesToLoad) * 100f));
                        }
                    });
                }
            }
        }).start();
        
        // set default result
        setResult(mSpeed);
        setSoundViews();
        // volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Both need the loader, the endless flag and the views set up above.
        setLevelInfo();
        setStartInfo();

        // The sound system needs its context before it can load sounds.
        SoundSystem.getInstance().setContext(getApplicationContext());
        SoundSystem.getInstance().loadSounds();

        // When playback is on, recorded input for this level set is loaded to be replayed.
        if (InputSystem.playback) {
            InputSystem.getInstance().loadPlayback(getApplicationContext().getResources(), mSet);
        }

        // Applies the game font to the menu buttons and the start screen's best-score text.
        FontManager.setTypeface(this, new int[] {
                R.id.menu_begin_start,
                R.id.menu_begin_oldscore,
                R.id.menu_game_resume,
                R.id.menu_game_soundoff,
                R.id.menu_game_soundon,
                R.id.menu_game_exit,
                R.id.menu_gameend_restart,
                R.id.menu_gameend_quit,
                R.id.menu_gameend_submitscore,
                R.id.menu_gameend_submitscore_info,
                R.id.menu_game_bgmusicoff,
                R.id.menu_game_bgmusicon
            });
    }

    /**
     * With the debug flag set every info screen counts as unseen and is shown each time.
     */
    private boolean infoScreenIsSeen(String infoId) {
        if (InfoScreenManager.debugAlwaysShow) return false;
        return UserInfo.getSeenInfoscreens().contains(infoId);
    }

    /**
     * Handles the first of the two info screen messages; the view is told to stop only when the
     * screen has not been seen, otherwise play goes on.
     */
    private void pauseBeforeInfoscreen() {
        if (!infoScreenIsSeen(GameRenderer.infoscreenId)) {
            mGLSurfaceView.setRunBeforeInfoscreen();
        }
    }

    /**
     * Stops the loop, sets the inherited flag that ignores focus changes until the next start,
     * shows the screen, then clears the shared id so it is not shown again from that field. Play
     * resumes through mInfoscreenOnClickListener.
     */
    private void showGameInfoscreen() {
        if (!infoScreenIsSeen(GameRenderer.infoscreenId)) {
            mRun = false;
            Log.d(TAG,"showGameInfoscreen showing info screen "+GameRenderer.infoscreenId);
            mIgnoreFocusChangedUntilNextStart = true;
            showInfoScreen(GameRenderer.infoscreenId);
            GameRenderer.infoscreenId = null;
        }
    }

    /**
     * Every exit path, whether quit from the end screen or exit from the pause menu, closes the
     * activity through this method.
     */
    protected void finishGame() {
        finish();
    }
    
    /**
     * Sets the local flag and the surface view together so they never disagree.
     */
    private void setRun(boolean run) {
        Log.d(TAG,"setRun");
        mRun = run;
        mGLSurfaceView.setRun(run);
    }
    
    /**
     * Reveals the continue button and shows the start menu only if play has not begun yet.
     */
    private void onDoneLoading() {
        Log.d(TAG, "Done loading");
        if (mLoadingScreen != null) {
            mLoadingScreenContinue.setVisibility(View.VISIBLE);
            if (!mStarted) mStartMenuLayout.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "mLoadingScreen is null");
        }
    }
    
    /**
     * Shows the loading screen again and hides continue until MESSAGE_LOADING_DONE arrives.
     */
    private void onBegunLoading() {
        Log.d(TAG, "Begun loading");
        if (mLoadingScreen != null) {
            mLoadingScreen.setVisibility(View.VISIBLE);
            mLoadingScreenContinue.setVisibility(View.INVISIBLE);
        } else {
            Log.d(TAG, "mLoadingScreen is null");
        }
    }
    
    /**
     * Marks the run as done and shows the end screen. Its texts are filled, the score stored and
     * the event reported only when a selected user id is saved in preferences; otherwise the
     * screen shows with whatever its views already hold.
     */
    private void onGameDone() {
        Log.d(TAG, "Game has finished!");
        Log.d(TAG,"Waiting average max was "+GameStats.rollingWaitMax);
        state = STATE_DONE;
        Integer score = ScoreManager.getInstance().score;
        mGameDoneScreen.setVisibility(View.VISIBLE);
        // Game clock milliseconds are converted to whole seconds, truncated. toMinutesSeconds
        // later divides these by the speed multiplier to get real playing time.
        int seconds = (int) (GameClock.getMillis() / 1000L);
        if (InputSystem.record) InputSystem.getInstance().dumpRecord();
        if (mSettings.contains("selectedUserId")) {
            // The default of 1 is never used, since the key was checked just above.
            long userId = mSettings.getLong("selectedUserId", 1);
            Integer oldScore = mDbHelper.getScore(userId, GameStateSystem.endless, level, mSpeed);
            // A stored best score of 0 is taken to mean none, so the old-score line is hidden.
            mGameDoneOldScore.setVisibility(oldScore == 0 ? View.GONE : View.VISIBLE);

            TextView title = (TextView) findViewById(R.id.menu_gameend_title);
            TextView text = (TextView) findViewById(R.id.menu_gameend_text);
            ImageView starsImage = (ImageView) findViewById(R.id.menu_gameend_stars);
            int stars = LevelAdapter.getStars(level, score);
            // The score is stored only when it earns at least one star.
            if (stars > 0) mDbHelper.createScore(userId, GameStateSystem.endless, level, mSpeed, score);

            String oldscoreText = String.format(getResources().getString(R.string.gameend_oldscore), oldScore);
            mGameDoneScore.setText(score.toString());
            mGameDoneOldScore.setText(oldscoreText);
            text.setTypeface(FontManager.getTypeface(getApplicationContext()));
            // Endless runs hide the stars image, add the playing time to the text and reveal the
            // submit buttons; other runs pick a title and text from the star count, and a value
            // outside 0 to 3 leaves them unchanged.
            if (GameStateSystem.endless) {
                String gameendText = getResources().getString(R.string.gameend_endless_text);
                // seconds is game time in whole seconds; toMinutesSeconds turns it into real
                // minutes and seconds.
                gameendText = gameendText+" 你已经玩了 "+toMinutesSeconds(seconds);
                starsImage.setVisibility(View.GONE);
                title.setText(R.string.gameend_endless_title);
                text.setText(gameendText);
                mSubmitScore.setVisibility(View.VISIBLE);
                mSubmitScoreInfo.setVisibility(View.VISIBLE);
            } else {
                switch(stars) {
                    case 0:
                        title.setText(R.string.gameend_title_0);
                        text.setText(R.string.gameend_text_0);
                        break;
                    case 1:
                        title.setText(R.string.gameend_title_1);
                        text.setText(R.string.gameend_text_1);
                        break;
                    case 2:
                        title.setText(R.string.gameend_title_2);
                        text.setText(R.string.gameend_text_2);
                        break;
                    case 3:
                        title.setText(R.string.gameend_title_3);
                        text.setText(R.string.gameend_text_3);
                        break;
                }
                starsImage.setImageResource(LevelAdapter.getStarsResId(stars));
            }
            FlurryEvents.levelFinished(mSet, level, mSpeed, GameStateSystem.endless, stars, score);
        }
    }
    
    /**
     * Menu and back toggle the pause menu only during play or pause and are consumed; any other
     * key, or these keys on the start or end screen, go to the inherited handler. The inherited
     * mIgnoreOnKeyDown flag is set on every key press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mIgnoreOnKeyDown = true;
        boolean ret;
        if ((state == STATE_GAMEPLAY || state == STATE_PAUSED) && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
            togglePause();
            ret = true;
        } else {
            ret =  super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    /**
     * Flips mRun, shows or hides the pause menu to match, then tells the surface view.
     */
    private void togglePause() {
        if (mRun) {
            mRun = false;
            setPauseScreen(true);
        } else {
            mRun = true;
            setPauseScreen(false);
        }
        mGLSurfaceView.setRun(mRun);
    }
    
    /**
     * Does nothing outside the gameplay and paused phases, so onPause before Start or after the
     * end shows no pause menu. Pausing starts the menu music; unpausing pauses it when sound is on
     * but music is off.
     */
    private void setPauseScreen(boolean pause) {
        if (state == STATE_GAMEPLAY || state == STATE_PAUSED) {
            if (pause) {
                mPauseMenuLayout.setVisibility(View.VISIBLE);
                state = STATE_PAUSED;
                MusicManager.start(getApplicationContext());
            } else {
                mPauseMenuLayout.setVisibility(View.GONE);
                state = STATE_GAMEPLAY;
                if (getSound() && !getMusic()) MusicManager.pause();
            }
        }
    }
    
    /**
     * Stops the loop and shows the pause menu if in play, pauses the GL view and drops the
     * resources reference, which onResume restores.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        setRun(false);
        setPauseScreen(true);
        mGLSurfaceView.onPause();
        mManager.resources = null;
        
        super.onPause();
    }
    
    /**
     * Resources are restored before the view resumes, and the handler is passed again. onPause set
     * mRun to false, so the game stays paused until the player picks resume.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        mManager.resources = getResources();
        mGLSurfaceView.onResume();
        mGLSurfaceView.setHandler(mHandler);
        setRun(mRun);
    }

    /**
     * Deletes the singletons built for this session so the next one starts with fresh instances,
     * then closes the database opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        InputSystem.deleteInstance();
        GameObjectSystem.deleteInstance();
        RenderSystem.deleteInstance();
        TextureManager.deleteInstance();
        ScoreManager.deleteInstance();
        Effects.deleteInstance();
        
        mDbHelper.close();
    }

    /**
     * A dim-screen wake lock is taken on every start and released in onStop, so each acquire has
     * one matching release.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "GameActivity");
        mWakeLock.acquire();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        mWakeLock.release();
    }
    
    /**
     * Get/set game settings
     */
    
    private boolean getSound() {
        return mSettings.getBoolean("sound", true);
    }
    
    private boolean getMusic() {
        return mSettings.getBoolean("music", true);
    }
    
    /**
     * Saves the flipped switch with a synchronous commit, refreshes the buttons, starts or pauses
     * music to match, and asks the sound system to re-read the setting.
     */
    private void toggleSound() {
        boolean value = !getSound();
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean("sound", value);
        editor.commit();
        setSoundViews();
        if (value) MusicManager.start(getApplicationContext());
        else MusicManager.pause();
        SoundSystem.getInstance().checkSound();
    }
    
    /**
     * Turning music on starts it; turning it off pauses nothing here, and play relies on the pause
     * checks elsewhere.
     */
    private void toggleMusic() {
        boolean value = !getMusic();
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean("music", value);
        editor.commit();
        setSoundViews();
        if (value) MusicManager.start(getApplicationContext());
    }
    
    /**
     * Endless mode hides the star thresholds and shows a fixed message that depends on whether a
     * best score above 0 exists. Other modes show the score needed for each of the three stars and
     * the best score, or hide that line when it is 0.
     */
    private void setStartInfo() {
        if (GameStateSystem.endless) {
            RelativeLayout starScores = (RelativeLayout) findViewById(R.id.menu_begin_starscores);
            starScores.setVisibility(View.GONE);
            long score = mDbHelper.getScore(UserInfo.getSelectedUserId(), true, level, mSpeed);
            String text = "";
            if (score > 0) {
                text = "Your highest score here is "+score+", try to beat it!";
            } else {
                text = "你在此关卡还没有任何分数记录，祝你好运！";
            }
            mLevelNameText.setText("无尽模式");
            mLevelLengthText.setText(text);
        } else {
            RelativeLayout starScores = (RelativeLayout) findViewById(R.id.menu_begin_starscores);
            starScores.setVisibility(View.VISIBLE);
            TextView stars1 = (TextView) findViewById(R.id.menu_begin_stars_1_score);
            TextView stars2 = (TextView) findViewById(R.id.menu_begin_stars_2_score);
            TextView stars3 = (TextView) findViewById(R.id.menu_begin_stars_3_score);
            TextView oldScore = (TextView) findViewById(R.id.menu_begin_oldscore);
            stars1.setText(Integer.valueOf(LevelAdapter.getScoreForStar(level, 1)).toString());
            stars2.setText(Integer.valueOf(LevelAdapter.getScoreForStar(level, 2)).toString());
            stars3.setText(Integer.valueOf(LevelAdapter.getScoreForStar(level, 3)).toString());
            Integer score = mDbHelper.getScore(UserInfo.getSelectedUserId(), GameStateSystem.endless, level, mSpeed);
            if (score > 0) {
                oldScore.setVisibility(View.VISIBLE);
                oldScore.setText("你在此关卡的最高得分为 "+score);
            } else {
                oldScore.setVisibility(View.GONE);
            }
            FontManager.setTypeface(this, new int[] {
                    R.id.menu_begin_stars_1_score,
                    R.id.menu_begin_stars_2_score,
                    R.id.menu_begin_stars_3_score
                });
        }
    }

    /**
     * Each button offers the opposite action, so "sound on" shows while sound is off; both music
     * buttons hide while sound is off.
     */
    private void setSoundViews() {
        if (getSound()) {
            mSoundOn.setVisibility(View.GONE);
            mSoundOff.setVisibility(View.VISIBLE);
            if (getMusic()) {
                mMusicOn.setVisibility(View.GONE);
                mMusicOff.setVisibility(View.VISIBLE);
            } else {
                mMusicOn.setVisibility(View.VISIBLE);
                mMusicOff.setVisibility(View.GONE);
            }
        } else {
            mSoundOn.setVisibility(View.VISIBLE);
            mSoundOff.setVisibility(View.GONE);
            mMusicOn.setVisibility(View.GONE);
            mMusicOff.setVisibility(View.GONE);
        }
    }
    
    /**
     * Starts the level from the start menu
     */
    private void startGame() {
        FlurryEvents.levelStart(mSet, level, mSpeed, GameStateSystem.endless);
        state = STATE_GAMEPLAY;
        mStartMenuLayout.setVisibility(View.INVISIBLE);
        InputSystem.getInstance().reset();
        ScoreManager.getInstance().reset();
        GameObjectSystem.getInstance().reset();
        GameObjectManager.reset();
        GameStateSystem.reset();
        GameStats.reset();
        setRun(true);
        mStarted = true;
        if (getSound() && !getMusic()) MusicManager.pause();
    }
    
    /**
     * Resets input, score and objects, stops the loop and shows the start menu; the remaining
     * resets happen in startGame when Start is pressed again.
     */
    private void restartGame() {
        FlurryEvents.levelRestart(mSet, level, mSpeed, GameStateSystem.endless);
        InputSystem.getInstance().reset();
        ScoreManager.getInstance().reset();
        GameObjectSystem.getInstance().reset();
        setRun(false);
        mStartMenuLayout.setVisibility(View.VISIBLE);
        mStarted = false;
    }
    
    /**
     * Converts game seconds to real time by dividing by the speed multiplier. At 1.5, 180 seconds
     * gives floor(180/60/1.5) = 2 minutes and (180/1.5) % 60 = 0 seconds, so only the minutes part
     * is shown; at 1.0, 100 seconds gives 1 minute and 40 seconds.
     */
    private String toMinutesSeconds(int timeSeconds) {
        int minutes =  (int) Math.floor((float) timeSeconds / 60.0f / GameRenderer.speedMultiplier);
        int seconds =  (int) ((timeSeconds / GameRenderer.speedMultiplier) % 60.0f);
        String text = minutes+" 分";
        if (seconds > 0) text += ", "+seconds+" 秒";
        return text;
    }

    
    /**
     * The level length is cast to int and read as game seconds, so the shown time is scaled by the
     * speed multiplier.
     */
    private void setLevelInfo() {
        mLevelLengthText.setText("时间: "+toMinutesSeconds((int) LevelLoader.levelLength));
        mLevelNameText.setText(LevelLoader.levelName);
    }
    
    /**
     * Failures other than a cancelled request open the inherited network error dialog; a response
     * shows a short toast.
     */
    private class ScoresControllerObserver implements RequestControllerObserver {
        @Override
        public void requestControllerDidFail(RequestController requestController, Exception exception) {
            if (!isRequestCancellation(exception)) showDialog(DIALOG_ERROR_NETWORK);
        }
        
        @Override
        public void requestControllerDidReceiveResponse(RequestController requestController) {
            Toast.makeText(GameActivity.this, "Score submitted", Toast.LENGTH_SHORT).show();
        }
    }
}
