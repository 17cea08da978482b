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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RemoteControlClient;
import android.media.audiofx.Equalizer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import media.music.audio.player.mp3.fragment.RecentFragment;
import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.receiver.HeadsetControllerReceiver;
import media.music.audio.player.mp3.utils.KeyUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * Plays the recent list through one shared MediaPlayer. The player, list, position and several
 * views are static, so the static helpers act on whatever the latest instance set up. The list is
 * the same object the Recent screen shows, so deletions there shorten it under the player, and
 * nothing played here is written back into it.
 */
public class RecentPlayMusicService extends Service implements
		OnPreparedListener, OnErrorListener, OnCompletionListener, OnSeekBarChangeListener {

	public static final int NOTIFICATION_ID = 1111;
	private static final int REPEAT_NONE = 0;
	private static final int REPEAT_CURRENT = 1;
	private static final int REPEAT_ALL = 2;
	private static MediaPlayer mMediaPlayer;
	private static List<RecentPlaySongModel> mRecentSongList;
	private static int mSongPosition;
	private AudioManager mAudioManager;
	private Context mContext;
	private String TAG = "FreeMusicPlayer";
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	private static TextView mSongStartTimeTV = null;
	private static TextView mSongEndTimeTV = null;
	private static ImageButton mPlayIB;
	private static TextView mSongPositionTV = null;
	private static boolean mIsMusicPlayed = true;
	private static boolean sSupportBigNotification = false;
	private boolean sSupportLockVersion;
	private boolean mIsShuffle = false, mIsEqualizer = false, mIsFromUser = false;
	private int mRepeatMode = REPEAT_NONE;
	// Binder
	private final IBinder mRecentListBinder = new RecentListBinder();
	// Handler to update UI timer, progress bar etc,.
	private static final Handler mHandler = new Handler();
	private FragmentActivity mActivity;

	private NotificationManager mNotificationManager;

	// For Equalizer.
	private Equalizer mEqualizer;
	private LinearLayout mEqualizerLL;
	private ImageView mEqualizerIV;

	private ImageView mRepeatIV;

	private ImageView mShuffleIV;

	private ImageView mSongIV;

	private TextView mSongNameTV;

	private static SeekBar mSongProgressSB;

	private RemoteControlClientCompat mRemoteControlClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// Initialize position
		mSongPosition = 0;
		// Create Context.
		mContext = getApplicationContext();
		// Runs before RegisterRemoteClient below, which uses mAudioManager.
		initMusicPlayer();
		sSupportLockVersion = MusicPlayerUtils.isSupportLockScreenControls();
		sSupportBigNotification = MusicPlayerUtils.isSupportBigNotification();
		if (sSupportLockVersion) {
			RegisterRemoteClient(false);
		}
	}

	/**
	 * Initialize Musicplayer when service is created, and again when playSong finds none.
	 */
	private void initMusicPlayer() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The player is static, so an existing one is reused.
		if (null == mMediaPlayer) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			// Set mediaplayer object so that we can access in other classes.
			MusicPlayerUtils.setMediaPlayer(mMediaPlayer);
		}
	}

	/**
	 * Stores the given reference, the recent list held by MusicPlayerUtils. The current position
	 * is not reset here.
	 */
	public void setList(List<RecentPlaySongModel> songList) {
		mRecentSongList = songList;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mRecentListBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (null != mMediaPlayer) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// The next playSong creates a fresh player through initMusicPlayer.
			mMediaPlayer = null;
		}
		// Returning false means onRebind is not called when a client binds again.
		return false;
	}

	/**
	 * Plays the song at the current position of the recent list. Called when the Recent player
	 * screen connects, and again for every next, previous, repeat and shuffle step.
	 * @throws InvocationTargetException
	 */
	public void playSong() throws InvocationTargetException {
		// Does nothing until setMusicUI has supplied the activity and the views used below.
		if (null != mActivity) {
			// Then create mediaplayer if it is null
			if (null == mMediaPlayer) {
				initMusicPlayer();
				// The new player has a new audio session, so the equalizer is rebuilt on it.
				setupEqualizerFxAndUI();
			}

			// Recent ends up as the only source marked played; every other source flag is
			// cleared, so the shared notification and UI treat the recent list as active.
			MusicPlayerUtils.setMusicPlayed(false);
			MusicPlayerUtils.setPlayListPlayed(false);
			MusicPlayerUtils.setMusicPause(false);
			MusicPlayerUtils.setPlayListPause(false);
			MusicPlayerUtils.setFavoritePlayed(false);
			MusicPlayerUtils.setFavoritePause(false);
			// Recent Play Status
			MusicPlayerUtils.setRecentPlayed(true);
			MusicPlayerUtils.setRecentPause(false);
			// A new song plays, so pauseService acts again after a setMusicPlayerStatus pause.
			mIsMusicPlayed = true;
			// Check whether we are in Debug mode or not.
			if (DEBUG) {
				Log.v(TAG, "Current Positioin : " + mSongPosition);
			}
			// set selected song position to one more global variable.
			KeyUtils.SELECTED_SONG_POSITION = mSongPosition;
			// if user is implementing shuffling on this song, then change the Shuffle icon
			if (mIsShuffle) {
				updateShuffleLayout();
			}
			// If user is repeating this song, then change the repeat icon
			if (mRepeatMode == REPEAT_ALL || mRepeatMode == REPEAT_CURRENT) {
				updateRepeatLayout();
			}
			// An index at or past the end of the list loads nothing.
			if ((null != mRecentSongList) && (mSongPosition < mRecentSongList.size())) {
				if (!mActivity.isFinishing()) {
					((MainActivity) mActivity).createProgressDialog();
				}
				RecentPlaySongModel songModel = mRecentSongList.get(mSongPosition);
				// Subscribe our service to foreground so that music will continuously
				// play even if user kill the application from notification area
				newNotification();
				if (null != songModel) {
					MusicPlayerUtils.CURRENT_PLAYED_SONGID = songModel.getSongId();
					updateRecentFragment();
					// Get the song name and display it in the player.
					String songName = songModel.getSongTitle();
					mSongNameTV.setText(songName);
					// Shown 1-based: index 2 in a list of 5 reads "3 of 5".
					mSongPositionTV.setText(mSongPosition + 1 + " of " + mRecentSongList.size());
					// Since mediaplayer will store stream url, we have to set the streamurl as follows
					String streamURL = songModel.getSongStreamUrl();
					String clientId = MusicPlayerUtils.getClientId();
					Log.v(TAG, "RecentPlayMusicService.Client Id : " + clientId);
					// The client id is appended to the stream URL as a query parameter.
					streamURL += "?client_id=" + clientId;
					// Attached on every play, so a SeekBar handed in later through setMusicUI is
					// also wired.
					mSongProgressSB.setOnSeekBarChangeListener(this);
					mSongStartTimeTV.setText("0:00");
					mSongEndTimeTV.setText("" + milliSecondsToTimer(songModel.getSongDuration()));
					mSongProgressSB.setProgress(0);
					// Max 100 matches the percentage scale used by getProgressPercentage and
					// progressToTimer.
					mSongProgressSB.setMax(100);
					if (sSupportLockVersion) {
						if (mRemoteControlClient == null) {
							RegisterRemoteClient(false);
						} else {
							mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
						}
					}
					try {
						// Now reset before sending new streamurl to MediaPlayer, otherwise we will get IllegalStateException
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(streamURL);
						// Preparation is asynchronous. onPrepared starts playback, dismisses the
						// dialog and starts the timer; on failure, thrown here or while
						// preparing, onError runs instead.
						mMediaPlayer.prepareAsync();
					} catch (IllegalArgumentException e) {
						Log.v(TAG, "IllegalArgumentException : " + e.getMessage());
						e.printStackTrace();
						onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					} catch (SecurityException e) {
						Log.v(TAG, "SecurityException : " + e.getMessage());
						e.printStackTrace();
						onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					} catch (IllegalStateException e) {
						Log.v(TAG, "IllegalStateException : " + e.getMessage());
						e.printStackTrace();
						onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					} catch (IOException e) {
						Log.v(TAG, "IOException : " + e.getMessage());
						e.printStackTrace();
						onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			}
		}
	}

	/**
	 * Set Song position which is clicked on the Recent list
	 *
	 * @param songIndex
	 */
	public void setSong(int songIndex) {
		// Not bounds-checked here; playSong skips any position at or past the list size.
		mSongPosition = songIndex;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (DEBUG) {
			Log.v(TAG, "onCompletion Called");
		}
		// Update Current Song is false, when user ends the song, this means next song will be played via Repeat
		mIsFromUser = false;
		// Play next song
		setNextSongPosition();
	}

	/**
	 * Reapplies the shuffle-on look when a new song starts while shuffle is on.
	 */
	private void updateShuffleLayout() {
		// Get Icon Color
		int color = MusicPlayerUtils.getIconColor();
		mShuffleIV.setColorFilter(Color.WHITE);
		Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
		background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mShuffleIV.setBackground(background);
		} else {
			mShuffleIV.setBackgroundDrawable(background);
		}
	}

	/**
	 * Applies the repeat-one or repeat-all look, when repeat is turned on and when a new song starts
	 * while repeat is on.
	 */
	private void updateRepeatLayout() {
		// Get Icon Color
		int color = MusicPlayerUtils.getIconColor();
		Drawable repeatDrawable;
		if (mRepeatMode == REPEAT_CURRENT) {
			repeatDrawable = getResources().getDrawable(R.drawable.music_repeat_one);
		} else {
			repeatDrawable = getResources().getDrawable(R.drawable.music_repeat);
		}
		mRepeatIV.setImageDrawable(repeatDrawable);
		mRepeatIV.setColorFilter(Color.WHITE);
		Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
		background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mRepeatIV.setBackground(background);
		} else {
			mRepeatIV.setBackgroundDrawable(background);
		}
	}

	@Override
	public void onDestroy() {
		if (DEBUG) {
			Log.v(TAG, "RecentPlayMusicService OnDestroy Called");
		}
		releaseMediaPlayer();
		if (null != mEqualizer) {
			mEqualizer.release();
		}
		if (null != mRemoteControlClient) {
			RemoteControlHelper.unregisterRemoteControlClient(mAudioManager, mRemoteControlClient);
		}
	}

	/**
	 * Release Media Player when song is ended
	 */
	public static void releaseMediaPlayer() {
		// Clears the played and paused flags of every source, so no list is marked active
		// afterwards. This runs before every track change, so playSong sets the Recent flags
		// again after it.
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
		// Nulling the static reference makes the next playSong create a fresh player through
		// initMusicPlayer.
		mMediaPlayer = null;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (DEBUG) {
			Log.v(TAG, "onError Called");
		}
		if (null != mActivity) {
			((MainActivity) mActivity).dismissDialog();
		}
		if (DEBUG) {
			Log.v(TAG, "Error what : " + what);
			Log.v(TAG, "Error extra : " + extra);
			Log.v(TAG, String.format("Error(%s%s)", what, extra));
		}
		releaseMediaPlayer();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion, which would advance to the next song.
		return true;
	}

	/**
	 * Starts playback once the stream is prepared. Unlike the other players, nothing is written to
	 * the recent list here: that list is the one being played, and inserting into it would reorder
	 * it under the current position.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (null != mActivity) {
			((MainActivity) mActivity).dismissDialog();
		}
		mp.start();
		// The first refresh comes after 100 ms, then every 90 ms.
		updateProgressBar();
		MainActivity.updateplayMusicUI();
		// A delete on the Recent screen may have shortened the list while the stream was
		// preparing, so the position is checked as in newNotification.
		if (mSongPosition < mRecentSongList.size()) {
			RecentPlaySongModel recentModel = mRecentSongList.get(mSongPosition);
			if (null != recentModel) {
				MusicPlayerUtils.CURRENT_PLAYED_SONGID = recentModel.getSongId();
			}
		}
	}

	/**
	 * Must be called before playSong, which dereferences these views without null checks and casts
	 * the activity to MainActivity. The views go into static fields that mUpdateTimeTask and
	 * pauseService also read. The equalizer panel is built here only if a player already exists.
	 */
	public void setMusicUI(TextView songNameTV, ImageView songIV, SeekBar songSB,
			ImageButton playIB, TextView startTimeTV, TextView endTimeTV,
			ImageView repeatIV, ImageView shuffleIV, FragmentActivity activity, final ImageView equalizerIV,
			final LinearLayout equalizerLL, TextView songPositionTV) {
		mSongNameTV = songNameTV;
		mSongIV = songIV;
		mSongProgressSB = songSB;
		mPlayIB = playIB;
		mSongStartTimeTV = startTimeTV;
		mSongEndTimeTV = endTimeTV;
		mRepeatIV = repeatIV;
		mShuffleIV = shuffleIV;
		mActivity = activity;
		mEqualizerIV = equalizerIV;
		mEqualizerLL = equalizerLL;
		setupEqualizerFxAndUI();
		mSongPositionTV = songPositionTV;
	}

	/**
	 * Toggles between pause and play. The flags are set before newNotification, which reads
	 * getRecentPause to choose between the play and pause button.
	 */
	public void setMusicPlayerStatus() {
		if (mMediaPlayer != null) {
			// The duration check limits the toggle to a prepared track. With no source loaded
			// neither branch runs, but the notification below is still rebuilt.
			if (mMediaPlayer.isPlaying() && (mMediaPlayer.getDuration() > 0)) {
				mMediaPlayer.pause();
				// With mIsMusicPlayed false, pauseService ignores calls until this method resumes
				// playback or playSong starts a song.
				mIsMusicPlayed = false;
				if (mPlayIB != null) {
					mPlayIB.setImageResource(R.drawable.btn_play);
					if (sSupportLockVersion) {
						if (mRemoteControlClient == null) {
							RegisterRemoteClient(true);
						} else {
							mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
						}
					}
					MusicPlayerUtils.setMusicPlayed(false);
					MusicPlayerUtils.setPlayListPlayed(false);
					MusicPlayerUtils.setMusicPause(false);
					MusicPlayerUtils.setPlayListPause(false);
					MusicPlayerUtils.setFavoritePlayed(false);
					MusicPlayerUtils.setFavoritePause(false);

					MusicPlayerUtils.setRecentPlayed(false);
					MusicPlayerUtils.setRecentPause(true);
					MainActivity.updateplayMusicUI();
				}
			} else if (mMediaPlayer.getDuration() > 0) {
				if (sSupportLockVersion) {
					if (mRemoteControlClient == null) {
						RegisterRemoteClient(false);
					} else {
						mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
					}
				}
				mMediaPlayer.start();
				mIsMusicPlayed = true;
				mPlayIB.setImageResource(R.drawable.btn_pause);
				MusicPlayerUtils.setMusicPlayed(false);
				MusicPlayerUtils.setPlayListPlayed(false);
				MusicPlayerUtils.setMusicPause(false);
				MusicPlayerUtils.setPlayListPause(false);
				MusicPlayerUtils.setFavoritePlayed(false);
				MusicPlayerUtils.setFavoritePause(false);

				MusicPlayerUtils.setRecentPlayed(true);
				MusicPlayerUtils.setRecentPause(false);
				MainActivity.updateplayMusicUI();
			}
			// Rebuilt after every toggle so the notification's play/pause button matches the new
			// state.
			newNotification();
			updateRecentFragment();
		}
	}

	/**
	 * Static Method to Pause/Start Service
	 * @param flag
	 */
	public static void pauseService(boolean flag) {
		// Does nothing while setMusicPlayerStatus has playback paused (mIsMusicPlayed false). flag
		// true pauses, false resumes; the icon and status flags change only when mPlayIB has been
		// set.
		if (mMediaPlayer != null && mIsMusicPlayed) {
			if (flag) {
				mMediaPlayer.pause();
				if (mPlayIB != null) {
					mPlayIB.setImageResource(R.drawable.btn_play);
					MusicPlayerUtils.setMusicPlayed(false);
					MusicPlayerUtils.setPlayListPlayed(false);
					MusicPlayerUtils.setMusicPause(false);
					MusicPlayerUtils.setPlayListPause(false);
					MusicPlayerUtils.setFavoritePlayed(false);
					MusicPlayerUtils.setFavoritePause(false);

					MusicPlayerUtils.setRecentPlayed(false);
					MusicPlayerUtils.setRecentPause(true);
					MainActivity.updateplayMusicUI();
				}
			} else {
				mMediaPlayer.start();
				if (mPlayIB != null) {
					mPlayIB.setImageResource(R.drawable.btn_pause);
					MusicPlayerUtils.setMusicPlayed(false);
					MusicPlayerUtils.setPlayListPlayed(false);
					MusicPlayerUtils.setMusicPause(false);
					MusicPlayerUtils.setPlayListPause(false);
					MusicPlayerUtils.setFavoritePlayed(false);
					MusicPlayerUtils.setFavoritePause(false);

					MusicPlayerUtils.setRecentPlayed(true);
					MusicPlayerUtils.setRecentPause(false);
					MainActivity.updateplayMusicUI();
				}
			}
		}
	}

	/**
	 * Play next song
	 */
	private void setNextSongPosition() {
		// Check whether cursor has valid song list
		if (mRecentSongList.size() > 0) {
			// If user is not yet listened all the songs in the list, then play the next song
			if (mSongPosition < mRecentSongList.size() - 1) {
				// Shuffle is used only when the current song is not the last one; from the last
				// position the list wraps to 0, unless the song ended by itself under
				// REPEAT_CURRENT. With REPEAT_CURRENT set, shuffle leaves the position unchanged,
				// so the same song plays again.
				if (mIsShuffle) {
					if ((mRepeatMode == REPEAT_NONE) || (mRepeatMode == REPEAT_ALL)) {
						Random random = new Random();
						mSongPosition = random.nextInt(mRecentSongList.size());
					}
				} else if (mRepeatMode == REPEAT_CURRENT && mIsFromUser) {
					mSongPosition = mSongPosition + 1;
					mIsFromUser = false;
				} else if (mRepeatMode == REPEAT_CURRENT && (!mIsFromUser)) {
					// A song that ended by itself under REPEAT_CURRENT plays again.
				} else {
					mSongPosition = mSongPosition + 1;
				}
			} else if (mRepeatMode != REPEAT_CURRENT || mIsFromUser
					|| mSongPosition >= mRecentSongList.size()) {
				// If user trying to play next song from last position,
				// then the next song shold initialized to 0 position. A last song that ended by
				// itself under REPEAT_CURRENT keeps its position and plays again, unless it was
				// deleted and the position is past the end.
				mSongPosition = 0;
			}
			// Set the selected song position
			setSong(mSongPosition);
			// Release the mediaplayer first before sending next song position so that lag won't be occured.
			releaseMediaPlayer();
			try {
				playSong();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set the status of user clicked on Next Button explicitly and then next song will be set. Here Repeat will be performed Manually.
	 */
	public void setNextSong() {
		// Marks the step as a user press, so REPEAT_CURRENT advances instead of replaying.
		mIsFromUser = true;
		setNextSongPosition();
	}

	/**
	 * Play previous song
	 */
	public void setPreviousSong() {
		// User explicitly clicked at this point, so set it to true for the
		// purpose of Repeat should work perfectly.
		mIsFromUser = true;
		// Check whether cursor has valid song list
		if (mRecentSongList.size() > 0) {
			// If user still listening some songs on his list, then he click on
			// previous button to check that song
			if (mSongPosition > 0) {
				// Shuffle is applied only above position 0; from the first song the position
				// always wraps to the last index. Under REPEAT_CURRENT a user press steps back
				// one song.
				if (mIsShuffle) {
					if ((mRepeatMode == REPEAT_NONE) || (mRepeatMode == REPEAT_ALL)) {
						Random random = new Random();
						mSongPosition = random.nextInt(mRecentSongList.size());
					}
				} else if (mRepeatMode == REPEAT_CURRENT && mIsFromUser) {
					mSongPosition = mSongPosition - 1;
					mIsFromUser = false;
				} else {
					mSongPosition = mSongPosition - 1;
				}
			} else {
				// From index 0, wraps to the last song; with 5 songs that is index 4.
				mSongPosition = mRecentSongList.size() - 1;
			}
			// Set the selected song position
			setSong(mSongPosition);
			// Release the mediaplayer first before sending next song position
			// so that lag won't occured.
			releaseMediaPlayer();
			try {
				playSong();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set Shuffling of the List
	 */
	public void setSuffle() {
		// Get Icon Color for respective themes
		int color = MusicPlayerUtils.getIconColor();
		// Toggles only the flag and icon; the list order is untouched, and shuffle takes effect
		// when the next position is chosen.
		if (mIsShuffle) {
			mIsShuffle = false;
			Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
			mShuffleIV.setColorFilter(color);
			Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mShuffleIV.setBackground(background);
			} else {
				mShuffleIV.setBackgroundDrawable(background);
			}
		} else {
			mIsShuffle = true;
			Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
			mShuffleIV.setColorFilter(Color.WHITE);
			Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mShuffleIV.setBackground(background);
			} else {
				mShuffleIV.setBackgroundDrawable(background);
			}
		}
	}

	/**
	 * Repeat the list [First Time-> Current Song, Second Time->All Song, Third Time->Repeat Off]
	 */
	public void setRepeat() {
		// Get Icon Color for respective themes
		int color = MusicPlayerUtils.getIconColor();
		// The cycle is REPEAT_NONE to REPEAT_CURRENT to REPEAT_ALL and back to REPEAT_NONE.
		if (mRepeatMode == REPEAT_NONE) {
			if (DEBUG) {
				Log.v(TAG, "Repeat of Current Song");
			}
			mRepeatMode = REPEAT_CURRENT;
			updateRepeatLayout();
		} else if (mRepeatMode == REPEAT_CURRENT) {
			if (DEBUG) {
				Log.v(TAG, "Repeat of All Song");
			}
			mRepeatMode = REPEAT_ALL;
			updateRepeatLayout();
		} else if (mRepeatMode == REPEAT_ALL) {
			if (DEBUG) {
				Log.v(TAG, "Repeat off");
			}
			mRepeatMode = REPEAT_NONE;
			Drawable repeatDrawable = getResources().getDrawable(R.drawable.music_repeat);
			mRepeatIV.setColorFilter(color);
			Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRepeatIV.setBackground(background);
			} else {
				mRepeatIV.setBackgroundDrawable(background);
			}
			mRepeatIV.setImageDrawable(repeatDrawable);
		}
	}

	/**
	 * Function to display equalizer
	 */
	public void setEqualizer() {
		// Get Icon Color for respective themes
		int color = MusicPlayerUtils.getIconColor();
		// If user clicking on Equalizer for the second time, then hide the equalizer and show the imageview
		if (mIsEqualizer) {
			mIsEqualizer = false;
			mEqualizerIV.setColorFilter(color);
			mEqualizerLL.setVisibility(View.GONE);
			mSongIV.setVisibility(View.VISIBLE);
			Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mEqualizerIV.setBackground(background);
			} else {
				mEqualizerIV.setBackgroundDrawable(background);
			}
		} else {
			// If user clicking on Equalizer for the first time, then hide the ImageView and show the Equalizer
			mIsEqualizer = true;
			// Builds the bands if the panel is still empty, e.g. when setMusicUI ran before any
			// player existed.
			if (null != mEqualizerLL && mEqualizerLL.getChildCount() == 0) {
				setupEqualizerFxAndUI();
			}
			mEqualizerIV.setColorFilter(Color.WHITE);
			mEqualizerLL.setVisibility(View.VISIBLE);
			mSongIV.setVisibility(View.GONE);
			Drawable background = getResources().getDrawable(R.drawable.imageview_shape);
			background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mEqualizerIV.setBackground(background);
			} else {
				mEqualizerIV.setBackgroundDrawable(background);
			}
		}
	}

	/**
	 * Reschedules itself every 90 ms for as long as mMediaPlayer is non-null. releaseMediaPlayer
	 * and onStartTrackingTouch remove it, and updateProgressBar posts it again. It reads the
	 * static views set by setMusicUI, so those must be assigned before playback starts.
	 */
	private static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (null != mMediaPlayer) {
				long totalDuration = mMediaPlayer.getDuration();
				long currentDuration = mMediaPlayer.getCurrentPosition();
				// Displaying time completed playing
				mSongStartTimeTV.setText("" + milliSecondsToTimer(currentDuration));
				// Displaying Total Duration time
				mSongEndTimeTV.setText("" + milliSecondsToTimer(totalDuration));
				// Updating progress bar
				int progress = getProgressPercentage(currentDuration, totalDuration);
				mSongProgressSB.setProgress(progress);
				// Running this thread after 90 milliseconds
				mHandler.postDelayed(this, 90);
			}
		}
	};

	/**
	 * Function to get Progress percentage
	 *
	 * @param currentDuration
	 * @param totalDuration
	 * */
	private static int getProgressPercentage(long currentDuration, long totalDuration) {
		// Both values are truncated to whole seconds first, so the bar moves at most once per
		// second. Example: 107900 of 215500 ms gives 107 / 215 = 49.77, returned as 49.
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Update timer on progress bar
	 * */
	private void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * When user starts moving the slider
	 * */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the timer task while dragging, so the 90 ms refresh does not pull the thumb back
		// to the playing position.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When the slider progress changes
	 * */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		mSongProgressSB.setProgress(progress);
	}

	/**
	 * When user stops moving the slider
	 * */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (null != mMediaPlayer) {
			int totalDuration = mMediaPlayer.getDuration();
			// Seeks to the dragged percentage, then restarts the refresh task that
			// onStartTrackingTouch removed.
			int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
			// forward or backward to certain seconds
			mMediaPlayer.seekTo(currentPosition);
			// update timer progress again
			updateProgressBar();
		}
	}

	/**
	 * Function to change progress to timer
	 *
	 * @param progress
	 *            -
	 * @param totalDuration
	 *            returns current duration in milliseconds
	 * */
	private int progressToTimer(int progress, int totalDuration) {
		// Inverse of getProgressPercentage, at whole-second resolution. Example: progress 50 of
		// 215500 ms gives 215 s * 0.5 = 107.5, truncated to 107, returned as 107000 ms.
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);
		// return current duration in milliseconds
		return currentDuration * 1000;
	}

	/**
	 * Function to convert milliseconds time to Timer Format Hours:Minutes:Seconds
	 * */
	private static String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (((milliseconds % (1000 * 60 * 60)) / (1000 * 60)));
		int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000));
		// Add hours if there
		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	/**
	 * Equalizer framework to display equalizer in each song.
	 */
	private void setupEqualizerFxAndUI() {
		// When no player exists yet, nothing is built and mEqualizerLL stays empty, which
		// setEqualizer checks for so it can build the bands later.
		try {
			if (null != mMediaPlayer) {
				mEqualizerLL.removeAllViews();
				if (null != mEqualizer) {
					mEqualizer.release();
				}
				// Create the Equalizer object (an AudioEffect subclass) and attach it to our media player,
				// with a default priority (0). Any earlier Equalizer is released first.
				mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
				mEqualizer.setEnabled(true);
				int color = MusicPlayerUtils.getIconColor();
				TextView eqTextView = new TextView(this);
				eqTextView.setText("Equalizer:");
				eqTextView.setTextColor(color);
				eqTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				eqTextView.setGravity(Gravity.CENTER);
				mEqualizerLL.addView(eqTextView);
				short bands = mEqualizer.getNumberOfBands();
				final short minEQLevel = mEqualizer.getBandLevelRange()[0];
				final short maxEQLevel = mEqualizer.getBandLevelRange()[1];
				for (short i = 0; i < bands; i++) {
					final short band = i;
					TextView freqTextView = new TextView(this);
					freqTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
					// getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; e.g.
					// 60000 shows "60 Hz".
					freqTextView.setText((mEqualizer.getCenterFreq(band) / 1000) + " Hz");
					freqTextView.setTextColor(Color.BLACK);
					mEqualizerLL.addView(freqTextView);
					LinearLayout row = new LinearLayout(this);
					row.setPadding(10, 0, 10, 0);
					row.setOrientation(LinearLayout.HORIZONTAL);
					TextView minDbTextView = new TextView(this);
					minDbTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// Band levels are in millibels; dividing by 100 gives whole dB, e.g.
					// -1500 shows "-15 dB".
					minDbTextView.setText((minEQLevel / 100) + " dB");
					minDbTextView.setTextColor(Color.BLACK);
					TextView maxDbTextView = new TextView(this);
					maxDbTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					maxDbTextView.setText((maxEQLevel / 100) + " dB");
					maxDbTextView.setTextColor(Color.BLACK);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.weight = 1;
					SeekBar bar = new SeekBar(this);
					bar.setLayoutParams(layoutParams);
					// SeekBar progress starts at 0, so the bar covers the span max - min, and
					// progress is the level minus minEQLevel. For a range of -1500 to 1500
					// millibels the max is 3000, and level 0 sits at progress 1500.
					bar.setMax(maxEQLevel - minEQLevel);
					bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);
					GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { color, color });
					shape.setCornerRadius(30);
					InsetDrawable insetDrawable = new InsetDrawable(shape, 5, 5, 5, 5);
					LayerDrawable mylayer = new LayerDrawable(new Drawable[] { insetDrawable });
					bar.setProgressDrawable(mylayer);
					bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar seekBar) {
							// NOthing to implement when user drag
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
							// NOthing to implement when user drag
						}

						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							try {
								// Apply the new level to this band
								mEqualizer.setBandLevel(band, (short) (minEQLevel + progress));
							} catch (Exception e) {
								// Handle Exception so that app won't stop working even if we encounter any irregular values while using Equalizer
								if (DEBUG) {
									Log.v(TAG, "Excepiton : " + e.getMessage());
								}
							}
						}
					});
					row.addView(minDbTextView);
					row.addView(bar);
					row.addView(maxDbTextView);

					mEqualizerLL.addView(row);
				}
			}
		} catch (Exception e) {
			// Any failure while creating the effect or its views hides the equalizer button and
			// leaves mEqualizer null.
			mEqualizer = null;
			mEqualizerIV.setVisibility(View.GONE);
		}
	}

	/**
	 * Returned from onBind, so a client in the same process can call the service methods directly.
	 */
	public class RecentListBinder extends Binder {
		public RecentPlayMusicService getService() {
			return RecentPlayMusicService.this;
		}
	}

	/**
	 * When a new song plays or the play state changes, the Recent screen redraws its rows so the
	 * playing mark follows.
	 */
	private void updateRecentFragment() {
		// The list is refreshed only when a fragment tagged "Recent" is found and the activity
		// is not finishing.
		Fragment recentFragment = mActivity.getSupportFragmentManager().findFragmentByTag("Recent");
		if (null != recentFragment && (!mActivity.isFinishing())) {
			RecentFragment.updateAdapter();
		}
	}

	/**
	 * Update Song Position when Deleting a song from Recent List. RecentSongAdapter has already
	 * removed the song from this same list, so the list is one shorter here.
	 * @param deletingPosition
	 */
	public static void updateSongPosition(int deletingPosition) {
		// A song removed before the current one moves the current song back by one index.
		// Removing the current song leaves the index on the song that slid into its place; when it
		// was the last one the index is past the end, and the next step wraps to the first song.
		// Removing a later song needs no shift.
		if (mRecentSongList.size() > 0) {
			if (deletingPosition < mSongPosition) {
				mSongPosition = mSongPosition - 1;
			}
		}
	}

	/**
	 * Create Notification but it will be only viewable at Notification bar area
	 */
	@SuppressLint("NewApi")
	private void newNotification() {
		// Does nothing when the position is at or past the list size.
		if (mSongPosition < mRecentSongList.size()) {
			RecentPlaySongModel songModel = mRecentSongList.get(mSongPosition);
			if (null != songModel) {
				String songName = songModel.getSongTitle();
				String albumName = songModel.getSongArtist();
				// Using RemoteViews to bind custom layouts into Notification
				RemoteViews simpleContentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);
				RemoteViews expandedView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_big_notification);
				Notification notification = new NotificationCompat.Builder(getApplicationContext())
						.setSmallIcon(R.drawable.notification_icon).setContentTitle(songName).build();
				setListeners(simpleContentView);
				setListeners(expandedView);
				notification.contentView = simpleContentView;
				if (sSupportBigNotification) {
					notification.bigContentView = expandedView;
				}
				// Shows the pause button while playing and the play button while paused, in both
				// layouts.
				if (MusicPlayerUtils.getRecentPause()) {
					notification.contentView.setViewVisibility(R.id.pause_button_relative_layout, View.GONE);
					notification.contentView.setViewVisibility(R.id.play_button_relative_layout, View.VISIBLE);
					if (sSupportBigNotification) {
						notification.bigContentView.setViewVisibility(R.id.pause_button_relative_layout, View.GONE);
						notification.bigContentView.setViewVisibility(R.id.play_button_relative_layout, View.VISIBLE);
					}
				} else {
					notification.contentView.setViewVisibility(R.id.pause_button_relative_layout, View.VISIBLE);
					notification.contentView.setViewVisibility(R.id.play_button_relative_layout, View.GONE);
					if (sSupportBigNotification) {
						notification.bigContentView.setViewVisibility(R.id.pause_button_relative_layout, View.VISIBLE);
						notification.bigContentView.setViewVisibility(R.id.play_button_relative_layout, View.GONE);
					}
				}
				notification.contentView.setTextViewText(R.id.notification_song_name_textview, songName);
				if (sSupportBigNotification) {
					notification.bigContentView.setTextViewText(R.id.notification_song_name_textview, songName);
					notification.bigContentView.setTextViewText(R.id.notification_song_album_textview, albumName);
				}
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Repeated calls with the same NOTIFICATION_ID replace the previous notification
				// and keep the service in the foreground.
				startForeground(NOTIFICATION_ID, notification);
			}
		}
	}

	/**
	 * Register Lockscreen controls via RemoteControlClient object
	 */
	@SuppressLint("NewApi")
	private void RegisterRemoteClient(boolean flag) {
		ComponentName componentName = new ComponentName(getApplicationContext(), new HeadsetControllerReceiver().ComponentName());
		mAudioManager.registerMediaButtonEventReceiver(componentName);
		try {
			// The client is created and registered once; later calls only update its playback
			// state and transport flags. The media button receiver is registered again on every
			// call.
			if (mRemoteControlClient == null) {
				Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				mediaButtonIntent.setComponent(componentName);
				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
						mediaButtonIntent, 0);
				mRemoteControlClient = new RemoteControlClientCompat(mediaPendingIntent);
				RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClient);
			}
			if (flag) {
				mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			} else {
				mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			mRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
					| RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
					| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
					| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
					| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
					| RemoteControlClient.FLAG_KEY_MEDIA_STOP);
		} catch (Exception ex) {

		}
	}

	/** Removes the notification. */
	public void removeNotification() {
		stopForeground(true);
		// mNotificationManager is set only in newNotification, so a notification must have been
		// posted before this runs.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * Setting all the listeners related to the buttons of the Notification.
	 */
	private void setListeners(RemoteViews view) {
		Intent previous = new Intent("media.music.audio.player.mp3.previous");
		Intent pause = new Intent("media.music.audio.player.mp3.pause");
		Intent next = new Intent("media.music.audio.player.mp3.next");
		Intent play = new Intent("media.music.audio.player.mp3.play");
		Intent delete = new Intent("media.music.audio.player.mp3.delete");
		Intent image = new Intent("media.music.audio.player.mp3.image");

		// All six PendingIntents share request code 0 but carry different actions, so they stay
		// distinct. FLAG_UPDATE_CURRENT refreshes an existing one instead of creating another.
		PendingIntent pPrevious = PendingIntent.getBroadcast(getApplicationContext(), 0, previous, PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.previous_button_relative_layout, pPrevious);
		PendingIntent pPause = PendingIntent.getBroadcast(getApplicationContext(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.pause_button_relative_layout, pPause);
		PendingIntent pDelete = PendingIntent.getBroadcast(getApplicationContext(), 0, delete, PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.delete_button_relative_layout, pDelete);
		PendingIntent pNext = PendingIntent.getBroadcast(getApplicationContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.next_button_relative_layout, pNext);
		PendingIntent pPlay = PendingIntent.getBroadcast(getApplicationContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.play_button_relative_layout, pPlay);
		PendingIntent pImage = PendingIntent.getBroadcast(getApplicationContext(), 0, image, PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.notification_song_imageview, pImage);
	}
}
