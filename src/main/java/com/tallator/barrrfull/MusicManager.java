package com.tallator.barrrfull;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.util.Random;

public class MusicManager  {

	private static final String TAG = "MusicManager";
	
	private static int mCurrentSong = 0;
	private static int[] mSongs;
	public static boolean keepPlaying = false;
	private static boolean mStarted = false;
    private static MediaPlayer mMediaPlayer;   
    private static MediaPlayer[] mMediaPlayers;
    	
    public static void start(final Context c) {
    	Log.d(TAG, "start");
        if (mSongs == null) {
        	mSongs = new int[] {R.raw.bg1, R.raw.bg2};
        }
        
        if (mMediaPlayer == null) {
        	
        	// Pick a random song on create
        	Random generator = new Random();
        	
        	mMediaPlayers = new MediaPlayer[mSongs.length];
        	
        	 for (int i=0; i < mSongs.length; i++) {
        		 mMediaPlayers[i] = MediaPlayer.create( c.getApplicationContext(), mSongs[i] );
        		 
        		 // A player that failed to create stays null and gets no listener; it can still be
        		 // picked below, and is skipped as the next song.
        		 if (mMediaPlayers[i] == null) continue;
        		 
        		 mMediaPlayers[i].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Once destroy() clears mStarted, completion no longer chains to the
							// next song.
							if (mStarted) {
								Log.d(TAG, "onCompletion, currentsong: " + mCurrentSong);
								// Song completed playing. Pick the next song and start it
								mCurrentSong++;
								if (mCurrentSong >= mSongs.length) mCurrentSong = 0;
								
								// Wraps round after the last song, so with two songs playback
								// alternates between them; a song without a player is skipped
								// and the finished one plays again.
								if (mMediaPlayers[mCurrentSong] != null) mMediaPlayer = mMediaPlayers[mCurrentSong];
								
								Log.d(TAG, "starting next song, currentsong: " + mCurrentSong);
								
								mMediaPlayer.start();
							}
						}
				});
        	 }
        	 
             
             // The first song is picked at random, but only on the first start; later calls reuse
             // the current player.
             mCurrentSong = generator.nextInt(mMediaPlayers.length);
             
             mMediaPlayer = mMediaPlayers[mCurrentSong];
        }
  
        startIfNeeded(c);
        // Reset after every start, so a pause only skips once per keepPlaying request.
        keepPlaying = false;
    }

    public static void pause() {
    	Log.d(TAG, "pause");
        if (keepPlaying == true) return;
        else if (mStarted && mMediaPlayer != null) mMediaPlayer.pause();
    }
    
    /**
     * The current player is stopped, and every player in mMediaPlayers is released, since the
     * next start creates a new set.
     */
    public static void destroy() {
    	Log.d(TAG, "destroy");

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release(); 
            for (MediaPlayer player : mMediaPlayers) {
                if (player != null && player != mMediaPlayer) player.release();
            }
            mMediaPlayer = null;
            mStarted = false;
        }
    }
    
	
	private static void startIfNeeded(Context c) {
    	Log.d(TAG, "startIfNeeded");
        SharedPreferences settings = c.getSharedPreferences(
				"GamePrefsFile", 0);
		// Sound defaults to on when the preference has never been saved; when it is off, mStarted
		// stays false and completion does not chain.
		boolean playSound = settings.getBoolean("sound", true);
		
		if (playSound) {
	        if (mMediaPlayer != null) mMediaPlayer.start();
	        mStarted = true;
		}
	}
}
