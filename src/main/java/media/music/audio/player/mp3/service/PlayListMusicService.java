/*
 * Streams the songs of a playlist through one MediaPlayer held in a static field. It drives the
 * player-screen views handed over by setMusicUI and keeps a foreground notification, lock-screen
 * controls and an equalizer panel in step with playback. A caller binds, takes the service from
 * PlayListBinder, supplies the list through setList and the views through setMusicUI, then picks a
 * track. playSong resets the player and prepares the stream asynchronously. onPrepared starts
 * playback and a 100 ms progress loop, and onCompletion picks the next index and plays again.
 * Which source is playing or paused is published through MusicPlayerUtils flags that the other
 * screens read.
 */
package media.music.audio.player.mp3.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.Equalizer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Random;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.RemoteControlClientCompat;
import media.music.audio.player.mp3.RemoteControlHelper;
import media.music.audio.player.mp3.fragment.MusicSongFragment;
import media.music.audio.player.mp3.fragment.PlayListAlbumDetailsFragment;
import media.music.audio.player.mp3.fragment.PlayListArtistDetailsFragment;
import media.music.audio.player.mp3.fragment.PlayListDetailsFragment;
import media.music.audio.player.mp3.fragment.SmartPlayListDetailsFragment;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.receiver.HeadsetControllerReceiver;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.KeyUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * Implements the player, seek-bar and buffering callbacks itself, so one object receives every
 * event from the shared MediaPlayer and from the main progress SeekBar.
 */
public class PlayListMusicService extends Service implements MediaPlayer.OnPreparedListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener,
MediaPlayer.OnBufferingUpdateListener{
	
	/**
	 * setRepeat cycles these modes in the order NONE, CURRENT, ALL, then back to NONE;
	 * setNextSongPosition and setPreviousSong read them to choose the next index.
	 */
	private static final int REPEAT_NONE = 0;
	private static final int REPEAT_CURRENT = 1;
	private static final int REPEAT_ALL = 2;

	/**
	 * Used both for startForeground and for cancelling in removeNotification, so each
	 * newNotification call replaces the previous notification instead of adding one.
	 */
	public static final int NOTIFICATION_ID = 1111;
	
	/**
	 * Static so pauseService, releaseMediaPlayer and mUpdateTimeTask can reach it without an
	 * instance; it is null between releaseMediaPlayer and the next initMusicPlayer.
	 */
	private static MediaPlayer mMediaPlayer;
	
	/**
	 * Holds the list reference passed to setList; mSongPosition indexes into it, and playSong and
	 * newNotification check the index against its size before reading.
	 */
	private static List<PlayListSongModel> mSongList;
	private static int mSongPosition;
	
	/**
	 * These views are static because the static mUpdateTimeTask writes the elapsed and total times
	 * and the progress into them on each tick.
	 */
	private static TextView mSongStartTimeTV = null;
	private static TextView mSongEndTimeTV = null;
	private static TextView mSongPositionTV = null;
	
	/**
	 * The play button is static so pauseService can swap its play and pause images; pauseService
	 * changes the shared flags only when it is set.
	 */
	private static ImageButton mPlayIB;
	private static SeekBar mSongProgressSB ;
	
	private Context mContext;
	private AudioManager mAudioManager;
	
	private TextView mSongNameTV;
	private ImageView mSongIV;
	
	/**
	 * mIsShuffle and mRepeatMode decide how setNextSongPosition and setPreviousSong move the
	 * index; playSong re-applies their highlight to the current views when they are active.
	 */
	private boolean mIsShuffle = false;
	private boolean mIsEqualizer = false;
	/**
	 * True when the user asked for the next or previous track and false on natural completion, so
	 * REPEAT_CURRENT can replay on completion but still move on a user request.
	 */
	private boolean mIsFromUser = false;
	
	private ImageView mShuffleIV;
	private ImageView mEqualizerIV;
	private LinearLayout mEqualizerLL;
	
	private int mRepeatMode = REPEAT_NONE;
	private ImageView mRepeatIV;
	
	private FragmentActivity mActivity;
	
	private RatingBar mRatingBar ;
	/**
	 * Gates pauseService: cleared by a pause in setMusicPlayerStatus and set again on resume there
	 * or when playSong starts a track.
	 */
	private static boolean mIsMusicPlayed = true ;
	/**
	 * When false, newNotification attaches only the small layout and skips every bigContentView
	 * update.
	 */
	private static boolean sSupportBigNotification = false ;
	
	private NotificationManager mNotificationManager;
	/**
	 * When false, no RemoteControlClient is ever created, so lock-screen state updates are skipped
	 * throughout.
	 */
	private boolean sSupportLockVersion ;
	
	private RemoteControlClientCompat mRemoteControlClient;
	private Equalizer mEqualizer ;
	
	private String TAG = "FreeMusicPlayer";
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	
	/**
	 * Returned from every onBind, so all bound clients reach this same service instance through
	 * getService.
	 */
	private final IBinder mPlayListBinder = new PlayListBinder();
	
    @Override
    public void onCreate() {
        super.onCreate();
        // The position starts at the first track each time the service is created; lock-screen
        // controls are registered in the paused state before anything plays.
        mSongPosition = 0;
        mContext = getApplicationContext();
        initMusicPlayer();
        sSupportBigNotification = MusicPlayerUtils.isSupportBigNotification();
        sSupportLockVersion = MusicPlayerUtils.isSupportLockScreenControls();
        
        if(sSupportLockVersion){
        	RegisterRemoteClient(false);
        }
    }

	 /**
	  * Creates the player only when none exists, so repeated calls reuse the current one.
	  * Registering this service as listener routes prepare, completion, error and buffering events
	  * here, and the instance is also published to MusicPlayerUtils.
	  */
	 public void initMusicPlayer(){
		if(mMediaPlayer == null){
			mMediaPlayer = new MediaPlayer();
	    	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    	mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	    	mMediaPlayer.setOnPreparedListener(this);
	    	mMediaPlayer.setOnCompletionListener(this);
	    	mMediaPlayer.setOnErrorListener(this);
	    	mMediaPlayer.setOnBufferingUpdateListener(this);
	    	
	    	MusicPlayerUtils.setMediaPlayer(mMediaPlayer);
		}
    }
	
	/**
	 * Stores the given reference without copying, so later changes to that list by the caller are
	 * seen here; it must be set before playSong, which skips playback while it is null.
	 */
	public static void setList(List<PlayListSongModel> songList){
		mSongList = songList;
	}
	
	
	/**
	 * Stops and frees the player when the last client unbinds; returning false means the system
	 * will not call onRebind for later binds.
	 */
	@Override
	public boolean onUnbind(Intent intent){
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// The next playSong creates a fresh player through initMusicPlayer.
			mMediaPlayer = null;
		}
		
		return false;
	}
	
	/**
	 * Returns without doing anything unless setMusicUI has supplied an activity. Otherwise it
	 * publishes the playlist as the active source, fills in the song views, bumps the play count
	 * and starts an asynchronous prepare of the stream; playback itself begins in onPrepared.
	 */
	public void playSong() throws InvocationTargetException{
		if(mActivity != null) {
			if(mMediaPlayer == null){
				initMusicPlayer();
				// The new player has a new audio session, so the equalizer is rebuilt on it.
				setupEqualizerFxAndUI();
			}
			
			if(DEBUG)
				Log.v(TAG, "Current Positioin : " + mSongPosition);
			
			// Mirrors the index into KeyUtils so other screens can read which playlist row is
			// playing.
			KeyUtils.SELECTED_SONG_POSITION = mSongPosition;
			
			// Marks the playlist as playing and clears the played and paused flags of every other
			// source, so only one source reads as active.
			MusicPlayerUtils.setMusicPlayed(false);
			MusicPlayerUtils.setPlayListPlayed(true);
			MusicPlayerUtils.setMusicPause(false);
			MusicPlayerUtils.setPlayListPause(false);
			MusicPlayerUtils.setFavoritePlayed(false);
			MusicPlayerUtils.setFavoritePause(false);
			MusicPlayerUtils.setRecentPlayed(false);
			MusicPlayerUtils.setRecentPause(false);
			// A new song plays, so pauseService acts again after a setMusicPlayerStatus pause.
			mIsMusicPlayed = true;
			
			if(mIsShuffle){
				updateShuffleLayout();
			}
			
			if(mRepeatMode == REPEAT_ALL || mRepeatMode == REPEAT_CURRENT){
				updateRepeatLayout();
			}
			
			// A null list or an index at or past the end skips all UI work and playback, so a bad
			// setSong value does nothing here.
			if(mSongList != null && PlayListMusicService.mSongPosition < mSongList.size()) {
				if(!mActivity.isFinishing()){
					((MainActivity)mActivity).createProgressDialog();
				}
				
				PlayListSongModel songModel = mSongList.get(PlayListMusicService.mSongPosition);
				
				// Built before the view updates so the foreground notification shows the new title
				// right away; it reads the same list entry.
				newNotification();
				
				if(songModel != null){
					
					MusicPlayerUtils.CURRENT_PLAYED_SONGID = songModel.getSongId();
					
					updatePlaylistFragment();
					
					String songName = songModel.getSongTitle();
					mSongNameTV.setText(songName);

					// Shown one-based: index 2 in a list of 10 reads "3 of 10".
					mSongPositionTV.setText(PlayListMusicService.mSongPosition + 1 +" of "+mSongList.size());
					
					float rating = songModel.getSongRating();
					mRatingBar.setRating(rating);
					
					int playCount = songModel.getSongPlayCount();
					// The count is raised both in the in-memory model and in the database row
					// keyed by song id and playlist id, so later reads of either agree.
					playCount = playCount + 1;
					
					songModel.setSongPlayCount(playCount);
					
					DBUtils.updateSongPlayCount(songModel.getSongId(), songModel.getSongPlayListId(), playCount, mContext);
					
					MusicPlayerUtils.putBundleMap("playlist_song_position", PlayListMusicService.mSongPosition+"");
					
					//Get the stream URL of the song
					String streamURL = songModel.getSongStreamUrl();
					
					String clientId = MusicPlayerUtils.getClientId();
					
					// The stored stream URL gets the client id appended as a query parameter
					// before it is handed to the player.
					streamURL = streamURL + "?client_id=" + clientId;
					
					
					// Re-registered on each track because setMusicUI may have supplied a different
					// SeekBar.
					mSongProgressSB.setOnSeekBarChangeListener(this);
					
					mSongStartTimeTV.setText("0:00");
					mSongEndTimeTV.setText(""+ milliSecondsToTimer(songModel.getSongDuration()));
					
					// The bar works in percent, 0 to 100, the scale getProgressPercentage produces
					// and progressToTimer reads back.
					mSongProgressSB.setProgress(0);
					mSongProgressSB.setMax(100);
					
					// Lock-screen state is set to playing here; the client is created on first use
					// if onCreate could not create it.
					if(sSupportLockVersion ){
						if(mRemoteControlClient == null)
							RegisterRemoteClient(true);
						else 
							mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
					}
					
					try{
						// reset returns the player to the idle state so setDataSource is allowed;
						// prepareAsync returns at once and the result arrives through onPrepared
						// or onError. Any exception thrown here is passed to onError, which
						// releases the player.
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(streamURL);
						mMediaPlayer.prepareAsync();
					}catch(IllegalArgumentException e){
						Log.v(TAG, "IllegalArgumentException : "+e.getMessage());
						e.printStackTrace();
						onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}catch(SecurityException e){
						Log.v(TAG, "SecurityException : "+e.getMessage());
						e.printStackTrace();
						onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}catch(IllegalStateException e){
						Log.v(TAG, "IllegalStateException : "+e.getMessage());
						e.printStackTrace();
						onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}catch(IOException e){
						Log.v(TAG, "IOException : "+e.getMessage());
						e.printStackTrace();
						onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Also sets mIsShuffle, and gives the shuffle icon the active look: white icon on a background
	 * tinted with the theme color, the opposite of the off look in setSuffle.
	 */
	private void updateShuffleLayout() {
		int mColor = MusicPlayerUtils.getIconColor();
		mIsShuffle = true;
		mShuffleIV.setColorFilter(Color.WHITE);
		Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
		background.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
		
		// setBackground exists only from API 16; older versions fall back to
		// setBackgroundDrawable, and the same split repeats for every icon below.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)	
			mShuffleIV.setBackground(background);
		else 
			mShuffleIV.setBackgroundDrawable(background);
	}

	/**
	 * Redraws the repeat icon for the current mode without changing it: repeat-one artwork for
	 * REPEAT_CURRENT, repeat-all artwork for REPEAT_ALL, both white on a tinted background;
	 * REPEAT_NONE leaves the icon as it is.
	 */
	private void updateRepeatLayout() {
		int mColor = MusicPlayerUtils.getIconColor();
		if(mRepeatMode == REPEAT_CURRENT){
			mRepeatMode = REPEAT_CURRENT;
			Drawable repeatDrawable = getResources().getDrawable(R.drawable.music_repeat_one);
			mRepeatIV.setImageDrawable(repeatDrawable);
			mRepeatIV.setColorFilter(Color.WHITE);
			
			Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			background.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)	
				mRepeatIV.setBackground(background);
			else 
				mRepeatIV.setBackgroundDrawable(background);
		}else if(mRepeatMode == REPEAT_ALL){
			mRepeatMode = REPEAT_ALL;
			Drawable repeatDrawable = getResources().getDrawable(R.drawable.music_repeat);
			mRepeatIV.setImageDrawable(repeatDrawable);
			mRepeatIV.setColorFilter(Color.WHITE);
			
			Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			background.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				mRepeatIV.setBackground(background);
			else 
				mRepeatIV.setBackgroundDrawable(background);
		}
	}

	//set the song
	public void setSong(int songIndex){
		// No range check here; playSong and newNotification compare the index with the list size
		// before using it.
		mSongPosition = songIndex;
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		if(DEBUG) Log.v(TAG, "onCompletion Called");
		
		// Clearing the flag marks this as a natural end, so under REPEAT_CURRENT
		// setNextSongPosition keeps the same index and the track replays.
		mIsFromUser = false;
		
		setNextSongPosition();
	}
	
	/**
	 * Releasing first makes playSong see a null player, so it builds a new one and rebuilds the
	 * equalizer on the new audio session.
	 */
	public void playSelectedSong(int position){
		releaseMediaPlayer();
		setSong(position);
		try {
			playSong();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	 @Override
     public void onDestroy() {
		 if(DEBUG) Log.v(TAG, "PlayMusicService OnDestroy Called");
		 // Frees the player and clears all flags, then frees the equalizer effect and unregisters
		 // the lock-screen client if one was created.
		 releaseMediaPlayer();
		 if(mEqualizer != null)
			 mEqualizer.release();
		 if(mRemoteControlClient != null)
			 RemoteControlHelper.unregisterRemoteControlClient(mAudioManager,mRemoteControlClient);
     }
	 
	 /**
	  * Static so outside code can stop playback without binding. It clears every source flag,
	  * refreshes the main screen, frees the player and removes any pending progress tick, leaving
	  * the player null for the next initMusicPlayer.
	  */
	 public static void releaseMediaPlayer(){
			MusicPlayerUtils.setMusicPlayed(false);
			MusicPlayerUtils.setMusicPause(false);
			MusicPlayerUtils.setPlayListPlayed(false);
			MusicPlayerUtils.setPlayListPause(false);
			MusicPlayerUtils.setFavoritePlayed(false);
			MusicPlayerUtils.setFavoritePause(false);
			MusicPlayerUtils.setRecentPlayed(false);
			MusicPlayerUtils.setRecentPause(false);
		 
		 	MainActivity.updateplayMusicUI();
		 
	        if (mMediaPlayer != null) {
	            mMediaPlayer.stop();
	            mMediaPlayer.reset();
	            mMediaPlayer.release();
	        }

	        mHandler.removeCallbacks(mUpdateTimeTask);
	        mMediaPlayer = null;
	  }
	 
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion and no automatic advance follows a failed track.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		if(DEBUG) Log.v(TAG, "onError Called");
		
		// Closes the loading dialog that playSong opened, since no onPrepared will follow this
		// failure.
		if(mActivity != null){
			((MainActivity)mActivity).dismissDialog();
		}
		
		if(DEBUG){
			Log.v(TAG, "Error what : "+ what);
			Log.v(TAG, "Error extra : "+ extra);
			Log.v(TAG, String.format("Error(%s%s)", what, extra));
		}
		  releaseMediaPlayer();
	        return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
		// Prepare finished, so the loading dialog opened in playSong is closed before playback
		// starts.
		if(mActivity != null){
			((MainActivity)mActivity).dismissDialog();
		}
		
		mp.start();
		// Starts the 100 ms refresh loop, which runs until the player becomes null or a touch on
		// the seek bar removes it.
		updateProgressBar();
		
		MainActivity.updateplayMusicUI();
		
		// Reads the entry at the current index when preparation ends and copies its fields into a
		// recent-play record stored in the database.
		PlayListSongModel playlistModel = mSongList.get(mSongPosition);
		
		if(playlistModel != null){
			RecentPlaySongModel recentModel = new RecentPlaySongModel(playlistModel.getSongId(), playlistModel.getSongTitle(),
					playlistModel.getSongArtist(), playlistModel.getSongGenre(),
					playlistModel.getSongTrackType(), playlistModel.getSongStreamUrl(), playlistModel.getSongDuration(),
					playlistModel.getSongFavoriteCount(), playlistModel.getSongPlayBackCount(),
					playlistModel.getSongYear());
			
			DBUtils.insertRecentPlaySong(recentModel, mContext);
		}
	}
	
	 /**
	  * Hands bound clients this service instance so they can call its public methods directly.
	  */
	 public class PlayListBinder extends Binder {  
         public PlayListMusicService getService() {  
        	 return PlayListMusicService.this;  
         }  
     }

    @Override
    public IBinder onBind(Intent intent) {  
        return mPlayListBinder;  
    }
    
	/**
	 * Must be called before playSong, which writes into all of these views. The equalizer panel is
	 * built here only when a player already exists; otherwise playSong or setEqualizer builds it
	 * once a player is there.
	 */
	public void setMusicUI(TextView txtView, ImageView imageView, SeekBar seekBar, ImageButton pauseButton,
						TextView START_TIME_TV, TextView END_TIME_TV, 
						ImageView repeatIV, ImageView shuffleIV, FragmentActivity activity,
						ImageView equalizerIV, LinearLayout equalizerLL,
						TextView positionTV, RatingBar ratingBar) {
		
		mSongNameTV = txtView;
		mSongIV = imageView;
		mSongProgressSB = seekBar;
		mPlayIB = pauseButton;
		mSongStartTimeTV = START_TIME_TV;
		mSongEndTimeTV = END_TIME_TV;
		mRepeatIV = repeatIV;
		mShuffleIV = shuffleIV;
		mActivity = activity;
		mEqualizerIV = equalizerIV;
		mEqualizerLL = equalizerLL;
		
		setupEqualizerFxAndUI();
		
		mSongPositionTV = positionTV;
		mRatingBar = ratingBar;
	}
	
	/**
	 * Toggles pause and resume. getDuration above zero is the check that a track is loaded, so a
	 * call before preparation ends changes nothing except the notification and list refresh at the
	 * end.
	 */
	public void setMusicPlayerStatus(){
		if(mMediaPlayer != null){
			if(mMediaPlayer.isPlaying() && mMediaPlayer.getDuration() > 0){
				mMediaPlayer.pause();
				// Clearing this makes pauseService ignore outside requests until the user resumes
				// here or playSong starts a track.
				mIsMusicPlayed = false;
					if(mPlayIB != null){
					mPlayIB.setImageResource(R.drawable.btn_play);
					
					if(sSupportLockVersion){
						if(mRemoteControlClient == null)
							RegisterRemoteClient(false);
						else 
							mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
					}
					
					MusicPlayerUtils.setMusicPlayed(false);
					MusicPlayerUtils.setPlayListPlayed(false);
					MusicPlayerUtils.setMusicPause(false);
					MusicPlayerUtils.setPlayListPause(true);
					MusicPlayerUtils.setFavoritePlayed(false);
					MusicPlayerUtils.setFavoritePause(false);
					MusicPlayerUtils.setRecentPlayed(false);
					MusicPlayerUtils.setRecentPause(false);
					
					MainActivity.updateplayMusicUI();
				}
			}else {
				if(mMediaPlayer.getDuration() > 0){
					mMediaPlayer.start();
					mIsMusicPlayed = true;
					mPlayIB.setImageResource(R.drawable.btn_pause);
					if(sSupportLockVersion ){
						if(mRemoteControlClient == null)
							RegisterRemoteClient(true);
						else 
							mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
					}
					
					MusicPlayerUtils.setMusicPlayed(false);
					MusicPlayerUtils.setPlayListPlayed(true);
					MusicPlayerUtils.setMusicPause(false);
					MusicPlayerUtils.setPlayListPause(false);
					MusicPlayerUtils.setFavoritePlayed(false);
					MusicPlayerUtils.setFavoritePause(false);
					MusicPlayerUtils.setRecentPlayed(false);
					MusicPlayerUtils.setRecentPause(false);
					
					MainActivity.updateplayMusicUI();
				}
			}

			// Both branches end here, so the notification picks its play or pause button from the
			// flag just set by getPlayListPause.
			newNotification();
			updatePlaylistFragment();
		}
	}
	
	/**
	 * Static entry for pausing or resuming from outside the service. Acts only while
	 * mIsMusicPlayed is true, and setMusicPlayerStatus clears it on a user pause until playSong
	 * starts a track, so an outside resume cannot restart a track paused here. The shared flags
	 * change only when the play button exists.
	 */
	public static void pauseService(boolean isPause){
		if(mMediaPlayer != null){
			if(mIsMusicPlayed){
				// true pauses and false resumes; playback state changes even when the play button
				// is null, only the icon and shared flags are skipped.
				if(isPause){
					mMediaPlayer.pause();
					if(mPlayIB != null){
						mPlayIB.setImageResource(R.drawable.btn_play);
						
						MusicPlayerUtils.setMusicPlayed(false);
						MusicPlayerUtils.setPlayListPlayed(false);
						MusicPlayerUtils.setMusicPause(false);
						MusicPlayerUtils.setPlayListPause(true);
						MusicPlayerUtils.setFavoritePlayed(false);
						MusicPlayerUtils.setFavoritePause(false);
						MusicPlayerUtils.setRecentPlayed(false);
						MusicPlayerUtils.setRecentPause(false);
						
						MainActivity.updateplayMusicUI();
					}
					
				}else {
					mMediaPlayer.start();
					if(mPlayIB != null){
						mPlayIB.setImageResource(R.drawable.btn_pause);
						
						MusicPlayerUtils.setMusicPlayed(false);
						MusicPlayerUtils.setPlayListPlayed(true);
						MusicPlayerUtils.setMusicPause(false);
						MusicPlayerUtils.setPlayListPause(false);
						MusicPlayerUtils.setFavoritePlayed(false);
						MusicPlayerUtils.setFavoritePause(false);
						MusicPlayerUtils.setRecentPlayed(false);
						MusicPlayerUtils.setRecentPause(false);
						
						MainActivity.updateplayMusicUI();
					}
				}
			}
		}
	}
	
	//Set Next song
	 public void setNextSongPosition(){
		 // Picks the next index and restarts playback from a fresh player. On the last track the
		 // index wraps to 0, whatever the shuffle mode, unless the track ended by itself under
		 // REPEAT_CURRENT, which keeps the index. Otherwise shuffle picks a random index, unless
		 // REPEAT_CURRENT holds, in which case the index stays. Without shuffle, REPEAT_CURRENT
		 // keeps the index on natural completion and advances only when the user asked for the
		 // next song. An empty list does nothing.
		 if(mSongList.size() > 0){
			 
			 // Example with 5 tracks, no shuffle, REPEAT_ALL: at index 2 the index becomes 3; at
			 // index 4 the else-if below sets it to 0.
			 if(PlayListMusicService.mSongPosition < (mSongList.size() - 1)){

				 if(mIsShuffle){
					 if(mRepeatMode == REPEAT_NONE || mRepeatMode == REPEAT_ALL){
						 Random rand = new Random();
						 // nextInt gives a value from 0 to size minus 1, so the same track can be
						 // picked again.
						 PlayListMusicService.mSongPosition = rand.nextInt(mSongList.size());
					 }
				 }else if(mRepeatMode == REPEAT_CURRENT && mIsFromUser) {
					 PlayListMusicService.mSongPosition++;
					 mIsFromUser = false;
				 }else if(mRepeatMode == REPEAT_CURRENT && !mIsFromUser) {
				 }else 
					 PlayListMusicService.mSongPosition++;
			 }else if(mRepeatMode != REPEAT_CURRENT || mIsFromUser)
				 PlayListMusicService.mSongPosition = 0;
			 
			 setSong(PlayListMusicService.mSongPosition);
			 // Releasing before playSong makes it build a new player and a new equalizer, as in
			 // playSelectedSong.
			 releaseMediaPlayer();
			 try {
				playSong();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		 }
	 }
	 
	 /**
	  * Marks the move as a user request before running the shared next-track logic, so
	  * REPEAT_CURRENT advances instead of replaying.
	  */
	 public void setNextSong(){
		 
		 	mIsFromUser = true;
			 
		  	setNextSongPosition();
	}

	 //Set Previous Song
	 public void setPreviousSong(){
		 // Mirrors setNextSongPosition in the other direction. Because the flag is set just above,
		 // REPEAT_CURRENT without shuffle steps back by one, and the flag is cleared for the next
		 // completion. At index 0 the index wraps to the last track in any mode: with 5 tracks it
		 // becomes 4. With shuffle, REPEAT_CURRENT keeps the index and the other modes pick a
		 // random one.
		 mIsFromUser = true;
		 if(mSongList.size() > 0){
			 if(PlayListMusicService.mSongPosition > 0){
				 
				 if(mIsShuffle){
					 if(mRepeatMode == REPEAT_NONE || mRepeatMode == REPEAT_ALL){
						 Random rand = new Random();
						 PlayListMusicService.mSongPosition = rand.nextInt(mSongList.size());
					 }
				 }else if(mRepeatMode == REPEAT_CURRENT && mIsFromUser) {
					 PlayListMusicService.mSongPosition--;
					 mIsFromUser = false;
				 }else if(mRepeatMode == REPEAT_CURRENT && !mIsFromUser) {
					 
				 }else 
					 PlayListMusicService.mSongPosition--;
			 }else 
				 PlayListMusicService.mSongPosition = (mSongList.size() - 1);

			 setSong(PlayListMusicService.mSongPosition);
			 releaseMediaPlayer();
			 try {
				playSong();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		 }
	 }
	 
	 //Set Song Shuffle
	 public void setSuffle(){
		 
		 int mColor = MusicPlayerUtils.getIconColor();
		 
		 if(mIsShuffle){
			 mIsShuffle = false;
			 Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
			 mShuffleIV.setColorFilter(mColor);
			 Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			 background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			 
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				 mShuffleIV.setBackground(background);
			 else 
				 mShuffleIV.setBackgroundDrawable(background);
		 }else {
			 mIsShuffle = true;
			 Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
			 mShuffleIV.setColorFilter(Color.WHITE);
			 
			 Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			 background.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
			 
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				 mShuffleIV.setBackground(background);
			 else 
				 mShuffleIV.setBackgroundDrawable(background);
		 }
	 }
	 
	 //Set Repeat song
	 public void setRepeat(){
		 // Moves to the next repeat mode and redraws the icon to match: repeat-one artwork for
		 // CURRENT, repeat-all artwork for ALL, both white on the tinted background.
		 int mColor = MusicPlayerUtils.getIconColor();
		 
		 if(mRepeatMode == REPEAT_NONE){
			 if(DEBUG) Log.v(TAG, "Repeat of Current Song");
			 
			 mRepeatMode = REPEAT_CURRENT;
			 Drawable repeatDrawable = getResources().getDrawable(R.drawable.music_repeat_one);
			 mRepeatIV.setImageDrawable(repeatDrawable);
			 mRepeatIV.setColorFilter(Color.WHITE);
			 Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			 background.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
			 
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				 mRepeatIV.setBackground(background);
			 else 
				 mRepeatIV.setBackgroundDrawable(background);
			 
		 }else if(mRepeatMode == REPEAT_CURRENT){
			 if(DEBUG) Log.v(TAG, "Repeat of All Song");
			 
			 mRepeatMode = REPEAT_ALL;
			 Drawable repeatDrawable = getResources().getDrawable(R.drawable.music_repeat);
			 mRepeatIV.setImageDrawable(repeatDrawable);
			 mRepeatIV.setColorFilter(Color.WHITE);
			 Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			 background.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
			 
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				 mRepeatIV.setBackground(background);
			 else 
				 mRepeatIV.setBackgroundDrawable(background);
		 }else if(mRepeatMode == REPEAT_ALL){
			 if(DEBUG) Log.v(TAG, "Repeat off");
			 
			 mRepeatMode = REPEAT_NONE;
			 // Leaving REPEAT_ALL keeps the repeat-all artwork and switches to the inactive
			 // colors, a tinted icon on a white background.
			 Drawable repeatDrawable = getResources().getDrawable(R.drawable.music_repeat);
			 mRepeatIV.setColorFilter(mColor);
			 Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			 background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			 
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				 mRepeatIV.setBackground(background);
			 else 
				 mRepeatIV.setBackgroundDrawable(background);
			 
			 mRepeatIV.setImageDrawable(repeatDrawable);
		 }
	 }
	 
	 //Set Equalizer
	 public void setEqualizer(){
		 // Swaps the album image for the equalizer panel and back. Turning it on builds the band
		 // rows first if the panel is empty, which happens when setMusicUI ran before any player
		 // existed.
		 int mColor = MusicPlayerUtils.getIconColor();
		 
		 if(mIsEqualizer){
			 mIsEqualizer = false;
			 
			 mEqualizerIV.setColorFilter(mColor);
			 mEqualizerLL.setVisibility(View.GONE);
			 mSongIV.setVisibility(View.VISIBLE);
			 
			 Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			 background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			 
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				 mEqualizerIV.setBackground(background);
			 else 
				 mEqualizerIV.setBackgroundDrawable(background);
			 
		 }else {
			 mIsEqualizer = true;
			 
			 if(mEqualizerLL != null)
				 if(mEqualizerLL.getChildCount() == 0){
					 setupEqualizerFxAndUI();
				 }
			 
			 mEqualizerIV.setColorFilter(Color.WHITE);
			 mEqualizerLL.setVisibility(View.VISIBLE);
			 mSongIV.setVisibility(View.GONE);
			 
			 Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			 background.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
			 
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				 mEqualizerIV.setBackground(background);
			 else 
				 mEqualizerIV.setBackgroundDrawable(background);
		 }
	 }
	 
	 /**
	  * A Handler built with no Looper argument posts to the Looper of the thread that initializes
	  * this class, so mUpdateTimeTask runs there and can touch views.
	  */
	 public static final Handler mHandler = new Handler();  
	
	 //Custom Runnable task for update the Progressbar
	 public static Runnable mUpdateTimeTask = new Runnable() {
	    	 @Override
	    		public void run() {
	    		 if(mMediaPlayer != null){
	    			 long totalDuration = mMediaPlayer.getDuration();
	    			 long currentDuration = mMediaPlayer.getCurrentPosition();

	    			 mSongStartTimeTV.setText(""+milliSecondsToTimer(currentDuration));
	    			 mSongEndTimeTV.setText(""+milliSecondsToTimer(totalDuration));
	    			 
	    			 int progress = getProgressPercentage(currentDuration, totalDuration);
	    			 
	    			 mSongProgressSB.setProgress(progress);
	    			 
	    			 mHandler.postDelayed(this, 100);
	    		 }
    		}
    };
    
    //This method return the current position of song in percentage
    private static int getProgressPercentage(long currentDuration, long totalDuration){

    	Double percentage = (double) 0;
    	 
    	long currentSeconds = (int) (currentDuration / 1000);
    	long totalSeconds = (int) (totalDuration / 1000);
    	
    	percentage = (((double)currentSeconds)/totalSeconds)*100;
    	
    	return percentage.intValue(); 
    }
    
    //Updating the ui of progressbar
    public void updateProgressBar() {
        // Only schedules the first tick; the runnable keeps itself going after that.
        mHandler.postDelayed(mUpdateTimeTask, 100); 
    }
	
    //On Start of tracking the touch of progressbar
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the refresh loop while the finger is down so ticks do not move the thumb away from
		// the user.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only moves the thumb; the player seeks once, when the touch ends.
		mSongProgressSB.setProgress(progress);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		 if (mHandler != null) {
		        mHandler.removeCallbacks(mUpdateTimeTask);
		    } 
		    
		    if (mMediaPlayer != null) {
		        int totalDuration = mMediaPlayer.getDuration();
		        int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
		        mMediaPlayer.seekTo(currentPosition);
		        updateProgressBar();
		    } 
		
	}
	    
	//This Method converts the progress of SeekBar to time
    private int progressToTimer(int progress, int totalDuration) {
     int currentDuration = 0;
     totalDuration = totalDuration / 1000;
     currentDuration = (int)((((double)progress) / 100) * totalDuration); 
     return currentDuration * 1000;
    }

    // milliseconds to time conversion
  	 private static String milliSecondsToTimer(long milliseconds){
          String finalTimerString = "";
          String secondsString = "";
   
          int hours = (int) (milliseconds / (1000*60*60));
          int minutes = (int) (milliseconds % (1000*60*60)) / (1000*60);
          int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
          if(hours > 0){
              finalTimerString = hours + ":";
          }
           
          if(seconds < 10){
              secondsString = "0" + seconds;
          }else{
              secondsString = "" + seconds;}
           
          finalTimerString = finalTimerString + minutes + ":" + secondsString;
           
          return finalTimerString;
       }
  	 
         /**
          * MediaPlayer reports buffering as a percent from 0 to 100, matching the bar's max of
          * 100, so it is shown directly as the secondary progress.
          */
         public void onBufferingUpdate(MediaPlayer mp, int percent) {
        	 mSongProgressSB.setSecondaryProgress(percent);
         }
         
         //Setup the equalizer effects
		private void setupEqualizerFxAndUI() {
        	 final MediaPlayer mPlayer = mMediaPlayer;
             try {
           	  if(mPlayer != null) {
           		  // Clears earlier rows first, so calling this again after a new player replaces
           		  // the panel instead of adding a second set of bands.
           		  mEqualizerLL.removeAllViews();
           		  if(mEqualizer != null)
           			  mEqualizer.release();
           	       // Priority 0 is the normal priority for an audio effect. Any earlier Equalizer
           	       // is released first.
           	       mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
           	       mEqualizer.setEnabled(true);
           		  
           		int mColor = MusicPlayerUtils.getIconColor();

                  // Equalizer label
                  TextView eqTextView = new TextView(this);
                  eqTextView.setText("Equalizer:");
                  eqTextView.setTextColor(mColor);
                  eqTextView.setLayoutParams(new ViewGroup.LayoutParams(
                          ViewGroup.LayoutParams.FILL_PARENT,
                          ViewGroup.LayoutParams.FILL_PARENT
                  ));
                  eqTextView.setGravity(Gravity.CENTER);
                  mEqualizerLL.addView(eqTextView);

                  // Band levels are in millibels, and the captions divide by 100 to show decibels:
                  // a range of -1500 to 1500 shows "-15 dB" and "15 dB".
                  final short bands =  mEqualizer.getNumberOfBands();
                  final short minEQLevel = mEqualizer.getBandLevelRange()[0];
                  final short maxEQLevel =  mEqualizer.getBandLevelRange()[1];
                  
                  for(short i = 0; i < bands; i++) {
                      final short band = i;

                      // frequence header
                      TextView freqTextView = new TextView(this);
                      freqTextView.setLayoutParams(
                              new ViewGroup.LayoutParams(
                                      ViewGroup.LayoutParams.FILL_PARENT,
                                      ViewGroup.LayoutParams.WRAP_CONTENT)
                      );
                      freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                      // getCenterFreq returns millihertz, so dividing by 1000 gives the header in
                      // hertz.
                      freqTextView.setText((mEqualizer.getCenterFreq(band) / 1000) +
                              " Hz");
                      freqTextView.setTextColor(Color.BLACK);
                      mEqualizerLL.addView(freqTextView);

                      // setup row to hold the min dB caption, the seekbar and the max dB caption
                      LinearLayout row = new LinearLayout(this);
                      row.setPadding(10, 0, 10 , 0);

                      row.setOrientation(LinearLayout.HORIZONTAL);

                      // setup caption min dB
                      TextView minDbTextView = new TextView(this);
                      minDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
                              ViewGroup.LayoutParams.WRAP_CONTENT,
                              ViewGroup.LayoutParams.WRAP_CONTENT
                      ));
                      minDbTextView.setText((minEQLevel / 100) + " dB");
                      minDbTextView.setTextColor(Color.BLACK);
                      
                     TextView maxDbTextView = new TextView(this);
                     maxDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
                             ViewGroup.LayoutParams.WRAP_CONTENT,
                             ViewGroup.LayoutParams.WRAP_CONTENT
                     ));
                     maxDbTextView.setText((maxEQLevel / 100) + " dB");
                     maxDbTextView.setTextColor(Color.BLACK);

                      // setup slider
                      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                              ViewGroup.LayoutParams.FILL_PARENT,
                              ViewGroup.LayoutParams.WRAP_CONTENT
                      );
                      layoutParams.weight = 1;
                      
                      SeekBar bar = new SeekBar(this);
                      bar.setLayoutParams(layoutParams);
                      
                      // The slider works as an offset from the minimum: for -1500 to 1500 its max
                      // is 3000, and a band at 0 mB sits at progress 1500.
                      bar.setMax(maxEQLevel - minEQLevel);
                      bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);
                      
                      ColorDrawable dw = new ColorDrawable(mColor);
                      bar.setProgressDrawable(dw);
                      
                      GradientDrawable shapeDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                              new int[]{mColor, mColor});
                      shapeDrawable.setCornerRadius(30f);
                      
                      InsetDrawable inset = new InsetDrawable(shapeDrawable, 5,5,5,5);
                      LayerDrawable mylayer = new LayerDrawable(new Drawable[]{inset});         
                      // This layered drawable replaces the plain ColorDrawable set just above, so
                      // the rounded inset shape is what the slider shows.
                      bar.setProgressDrawable(mylayer);
                      
                      bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}
						
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							try {
								 // Adds the minimum back to turn slider progress into a band
								 // level: progress 1500 in a -1500 to 1500 range sets 0 mB. A
								 // failure here is only logged.
								 mEqualizer.setBandLevel(band, (short) (minEQLevel + progress));
							 } catch (Exception e) {
								if(DEBUG) Log.v(TAG, "Excepiton : "+ e.getMessage());
							 }
						}
					});
                      
                      // add item in row
                      row.addView(minDbTextView);
                      row.addView(bar);
                      row.addView(maxDbTextView);

                      // add row in layout
                      mEqualizerLL.addView(row);
                  }
           	  }

             } catch (Exception e) {
                   // If creating the effect or building any row throws, the equalizer is dropped
                   // and its toggle button is hidden.
                   mEqualizer = null;
                   mEqualizerIV.setVisibility(View.GONE);
             }
         }
         
        // Update the Fragment list
 		private void updatePlaylistFragment() {
 			FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
 			Fragment playlistFragment = fragmentManager.findFragmentByTag("PlaylistDetails");
 			Fragment smartPlaylistFragment = fragmentManager.findFragmentByTag("SmartPlaylistDetails");
 			Fragment musicSongFragment = fragmentManager.findFragmentByTag("MusicSong");
 			Fragment musicArtistDetailsFragment = fragmentManager.findFragmentByTag("MusicArtistDetails");
 			Fragment musicAlbumDetailsFragment = fragmentManager.findFragmentByTag("MusicAlbumDetails");
 			if(playlistFragment != null && playlistFragment.isVisible()){
 				if(!mActivity.isFinishing()){
 					PlayListDetailsFragment.updateAdapter();
 				}
 			}else if(smartPlaylistFragment != null && smartPlaylistFragment.isVisible()){
 				if(!mActivity.isFinishing()){
 					SmartPlayListDetailsFragment.updateAdapter();
 				}
 			}else if(musicArtistDetailsFragment != null && musicArtistDetailsFragment.isVisible()){
 				if(!mActivity.isFinishing()){
 					PlayListArtistDetailsFragment.updateAdapter();
 				}
 			}else if(musicAlbumDetailsFragment != null && musicAlbumDetailsFragment.isVisible()){
 				if(!mActivity.isFinishing()){
 					PlayListAlbumDetailsFragment.updateAdapter();
 				}
 			}else if(musicSongFragment != null && musicSongFragment.isVisible()){
 				if(!mActivity.isFinishing()){
 					MusicSongFragment.updateAdapter();
 				}
 			}
 		}
 		
 		/**
 		 * Builds custom small and big layouts and chooses the play or pause button from
 		 * getPlayListPause. startForeground with the same id replaces the previous notification
 		 * and keeps the service in the foreground. Returns without a notification when the index
 		 * is outside the list.
 		 */
 		@SuppressLint("NewApi") private void newNotification() {
			if(PlayListMusicService.mSongPosition < mSongList.size()){
				PlayListSongModel songModel = mSongList.get(PlayListMusicService.mSongPosition);
				if(songModel != null){
					String songName = songModel.getSongTitle();
					String albumName = songModel.getSongArtist();
					
					RemoteViews simpleContentView = new RemoteViews(getApplicationContext().getPackageName(),
							R.layout.custom_notification);
					RemoteViews expandedView = new RemoteViews(getApplicationContext().getPackageName(),
							R.layout.custom_big_notification);
					
					Notification notification = new NotificationCompat.Builder(getApplicationContext())
							.setSmallIcon(R.drawable.notification_icon)
							.setContentTitle(songName)
							.build();
					
					setListeners(simpleContentView);
					setListeners(expandedView);
					
					notification.contentView = simpleContentView;
					
					if(sSupportBigNotification) {
						notification.bigContentView = expandedView;
					}
					
					if(MusicPlayerUtils.getPlayListPause()){
						notification.contentView.setViewVisibility(R.id.pause_button_relative_layout, View.GONE);
						notification.contentView.setViewVisibility(R.id.play_button_relative_layout, View.VISIBLE);
						if(sSupportBigNotification) {
							notification.bigContentView.setViewVisibility(R.id.pause_button_relative_layout, View.GONE);
							notification.bigContentView.setViewVisibility(R.id.play_button_relative_layout, View.VISIBLE);
						}
					}else {
						notification.contentView.setViewVisibility(R.id.pause_button_relative_layout, View.VISIBLE);
						notification.contentView.setViewVisibility(R.id.play_button_relative_layout, View.GONE);
						if(sSupportBigNotification) {
							notification.bigContentView.setViewVisibility(R.id.pause_button_relative_layout, View.VISIBLE);
							notification.bigContentView.setViewVisibility(R.id.play_button_relative_layout, View.GONE);
						}
					}
					
					notification.contentView.setTextViewText(R.id.notification_song_name_textview, songName);
					if(sSupportBigNotification) {
						notification.bigContentView.setTextViewText(R.id.notification_song_name_textview, songName);
						notification.bigContentView.setTextViewText(R.id.notification_song_album_textview, albumName);
					}

					// FLAG_ONGOING_EVENT keeps the notification from being swiped away while
					// playback continues.
					notification.flags |= Notification.FLAG_ONGOING_EVENT;

					// removeNotification cancels through this manager, so it relies on
					// newNotification having run at least once.
					mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					startForeground(NOTIFICATION_ID, notification);
				}
			}
		}
		
		/**
		 * Registers the media-button receiver on every call but creates the RemoteControlClient
		 * only once, then sets the playback state from the flag and the transport buttons. Any
		 * exception in that part is swallowed, which can leave the client null.
		 */
		@SuppressLint("NewApi") @SuppressWarnings("deprecation")
		private void RegisterRemoteClient(boolean play){
			// Register a RemoteControlClient for the Lock Screen controls
			ComponentName eventReceiver = new ComponentName(getApplicationContext(), 
					new HeadsetControllerReceiver().ComponentName());
			mAudioManager.registerMediaButtonEventReceiver(eventReceiver);
			try {
				if(mRemoteControlClient == null) {
					Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
					mediaButtonIntent.setComponent(eventReceiver);
					// Wraps the media-button intent aimed at the headset receiver; the client uses
					// it to deliver lock-screen button presses.
					PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0);
					mRemoteControlClient = new RemoteControlClientCompat(mediaPendingIntent);
					RemoteControlHelper.registerRemoteControlClient(mAudioManager,mRemoteControlClient);
				}
				if(play) 
					mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
				else 
					mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);

				// Enables previous, play, pause, play-pause, stop and next on the lock screen.
				mRemoteControlClient.setTransportControlFlags(
						RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | 
						RemoteControlClient.FLAG_KEY_MEDIA_PLAY | 
						RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | 
						RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
						RemoteControlClient.FLAG_KEY_MEDIA_STOP |
						RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
			} catch (Exception e) {
			}

		}
		
		/**
		 * Leaves foreground state, removing the notification, then cancels the same id explicitly
		 * through the manager.
		 */
		public void removeNotification() {
			stopForeground(true);
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
		
		  /**
		   * Wires every notification button to its own broadcast action. All use request code 0,
		   * but the PendingIntents stay distinct because their actions differ. FLAG_UPDATE_CURRENT
		   * reuses a matching PendingIntent and refreshes its extras, and the same wiring is
		   * applied to both the small and the big layout.
		   */
		  public void setListeners(RemoteViews view) {
			  Intent previous = new Intent("media.music.audio.player.mp3.previous");
		        Intent pause = new Intent("media.music.audio.player.mp3.pause");
		        Intent next = new Intent("media.music.audio.player.mp3.next");
		        Intent play = new Intent("media.music.audio.player.mp3.play");
		        Intent delete = new Intent("media.music.audio.player.mp3.delete");
		        Intent image = new Intent("media.music.audio.player.mp3.image");

		        PendingIntent pending_Previous = PendingIntent.getBroadcast(getApplicationContext(), 0, previous,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        
		        view.setOnClickPendingIntent(R.id.previous_button_relative_layout, pending_Previous);
		        
		        PendingIntent pending_pause = PendingIntent.getBroadcast(getApplicationContext(), 0, pause,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        
		        view.setOnClickPendingIntent(R.id.pause_button_relative_layout, pending_pause);
		        
		        PendingIntent pending_delete = PendingIntent.getBroadcast(getApplicationContext(), 0, delete,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        
		        view.setOnClickPendingIntent(R.id.delete_button_relative_layout, pending_delete);
		        
		        PendingIntent pending_next = PendingIntent.getBroadcast(getApplicationContext(), 0, next,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        
		        view.setOnClickPendingIntent(R.id.next_button_relative_layout, pending_next);
		        
		        PendingIntent pending_play = PendingIntent.getBroadcast(getApplicationContext(), 0, play,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        
		        view.setOnClickPendingIntent(R.id.play_button_relative_layout, pending_play);
		        
		        PendingIntent pending_image = PendingIntent.getBroadcast(getApplicationContext(), 0, image,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        
		        view.setOnClickPendingIntent(R.id.notification_song_imageview, pending_image);

		    }
}
