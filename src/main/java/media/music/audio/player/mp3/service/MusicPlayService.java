/*
 * Runs an Android bound service that owns one static MediaPlayer, streams songs from a list it is
 * given, and drives the player screen whose views are passed in through setMusicUI. A client
 * binds, gets this instance from MusicBinder, calls setList and setMusicUI, then setSong and
 * playSong or playSelectedSong. playSong resets the player to the song's stream URL and calls
 * prepareAsync. onPrepared then starts playback, schedules the 100 ms progress task and records
 * the song as recently played, and onCompletion picks the next index through setNextSongPosition.
 * Every play, pause and release rewrites the same set of MusicPlayerUtils played/paused flags
 * before refreshing MainActivity, and the notification and lock-screen client are updated to
 * match.
 */
package media.music.audio.player.mp3.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Random;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.RemoteControlClientCompat;
import media.music.audio.player.mp3.RemoteControlHelper;
import media.music.audio.player.mp3.fragment.SearchMusicFragment;
import media.music.audio.player.mp3.model.PlayListNameModel;
import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.receiver.HeadsetControllerReceiver;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.KeyUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * Registers itself as the player's prepared, error, completion and buffering listener and as the
 * change listener of the song progress bar, so every playback event and every drag of that bar is
 * handled in this class.
 */
public class MusicPlayService extends Service implements OnPreparedListener,
		OnErrorListener, OnCompletionListener, OnSeekBarChangeListener,
		OnBufferingUpdateListener {

	/**
	 * Static so the static helpers and mUpdateTimeTask can reach it; null means no player exists,
	 * and initMusicPlayer or playSong creates one on demand.
	 */
	private static MediaPlayer mMediaPlayer;
	private List<SongModel> mSongList;
	/**
	 * Static so pauseService can swap the play/pause icon without a service instance.
	 */
	private static ImageButton mPlayIB;
	private AudioManager mAudioManager;
	/**
	 * Static because mUpdateTimeTask, a static Runnable, writes progress into it.
	 */
	private static SeekBar mSongProgressSB;
	/**
	 * Cleared only when setMusicPlayerStatus pauses and set again by a resume or by playSong;
	 * while false, pauseService does nothing, so an outside pause or resume cannot restart a song
	 * the user paused.
	 */
	private static boolean mIsMusicPlayed = true;
	private Context mContext;
	private FragmentActivity mActivity;
	private ImageView mRepeatIV;
	private ImageView mShuffleIV;
	private ImageView mSongIV;
	private LinearLayout mEqualizerLL;;
	private ImageView mEqualizerIV;
	private ImageView mFavoriteIV;

	/**
	 * Index into mSongList of the current song; setSong stores it unchecked and playSong returns
	 * early when it is not below the list size.
	 */
	private int mSongPosition;
	private boolean mIsShuffle = false;
	private boolean mIsEqualizer = false;;
	/**
	 * True when the move comes from setNextSong or setPreviousSong and false for a natural
	 * completion; under REPEAT_CURRENT this decides whether the index moves at all.
	 */
	private boolean mIsFromUser = false;
	private TextView mSongNameTV;

	/**
	 * Same id for startForeground and cancel, so each newNotification replaces the one shown.
	 */
	public static final int NOTIFICATION_ID = 1111;
	private NotificationManager mNotificationManager;
	/**
	 * Read once in onCreate; when false, bigContentView is never set or touched.
	 */
	private static boolean sSupportBigNotification = false;

	private Button mCreatePlayListBtn = null;
	private ScrollView mPlayListSV = null;
	/**
	 * Shared between generateAddToPlayListDialog, genarateFolderList and insertSong so rows added
	 * later land in the dialog that is open.
	 */
	private Dialog mPlayListDialog = null;
	private LinearLayout mSongPlayListFolderLL = null;

	/**
	 * Created at most once by RegisterRemoteClient and unregistered in onDestroy.
	 */
	private RemoteControlClientCompat mRemoteControlClient;

	private final IBinder mMusicBinder = new MusicBinder();

	/**
	 * Bound to the audio session of the player current when it was built, so it is rebuilt each
	 * time playSong creates a new player.
	 */
	private Equalizer mEqualizer;
	/**
	 * Gates every remote-control call; set once in onCreate.
	 */
	private boolean sSupportLockVersion;

	/**
	 * setRepeat cycles NONE to CURRENT to ALL and back to NONE.
	 */
	private static final int REPEAT_NONE = 0;
	private static final int REPEAT_CURRENT = 1;
	private static final int REPEAT_ALL = 2;
	private int mRepeatMode = REPEAT_NONE;
	/**
	 * Static for the same reason as mSongProgressSB: the static progress task writes the elapsed
	 * and total time here.
	 */
	private static TextView mSongStartTimeTV = null;
	private static TextView mSongEndTimeTV = null;
	private static TextView mSongPositionTV = null;

	/**
	 * Created during class initialization, so it posts to the looper of the thread that first
	 * loads this class; it carries the mUpdateTimeTask chain.
	 */
	public static final Handler mHandler = new Handler();;

	@Override
	public void onCreate() {
		super.onCreate();
		// Starts at the first song; the player is built before the capability flags are read
		// because the remote client registration below needs mAudioManager.
		mSongPosition = 0;
		mContext = getApplicationContext();
		initMusicPlayer();
		sSupportBigNotification = MusicPlayerUtils.isSupportBigNotification();
		sSupportLockVersion = MusicPlayerUtils.isSupportLockScreenControls();
		if (sSupportLockVersion) {
			// false registers the lock-screen client in the playing state.
			RegisterRemoteClient(false);
		}
	}

	/**
	 * Does nothing when a player already exists, so repeated calls keep the same player, its
	 * listeners and its audio session.
	 */
	public void initMusicPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			// Routes output to the music stream, the one the volume keys control during playback.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
		}
	}

	/**
	 * Keeps the list reference as given; every later index lookup reads this same list.
	 */
	public void setList(List<SongModel> theSongs) {
		mSongList = theSongs;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMusicBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// The next playSong creates a fresh player through initMusicPlayer.
			mMediaPlayer = null;
		}
		// Returning false means Android calls onBind, not onRebind, when a client binds again.
		return false;
	}

	/**
	 * In-process binder: getService hands back the service object itself, so clients call its
	 * methods directly.
	 */
	public class MusicBinder extends Binder {
		public MusicPlayService getService() {
			return MusicPlayService.this;
		}
	}

	private String TAG = "FreeMusicPlayer";
	/**
	 * Copied from MusicPlayerUtils.DEBUG when the service is constructed.
	 */
	private boolean DEBUG = MusicPlayerUtils.DEBUG;

	/**
	 * Fills the screen for the song at mSongPosition and starts asynchronous preparation; playback
	 * itself begins in onPrepared, or onError runs on failure. A song marked not streamable is
	 * never loaded; it either shows a notice or skips ahead. setMusicUI must have run first, since
	 * the views and mActivity it sets are used throughout.
	 */
	public void playSong() throws InvocationTargetException {

		// Without an attached activity nothing here can run, because the activity is cast to
		// MainActivity and the views come from the same setMusicUI call.
		if (mActivity == null) {
			return;
		}

		if (mMediaPlayer == null) {
			initMusicPlayer();
			// The new player has a new audio session, so the equalizer is rebuilt on it.
			setupEqualizerFxAndUI();
		}

		// The progress dialog stays up until onPrepared, onError or the non-stream branch
		// dismisses it.
		if (!mActivity.isFinishing()) {
			((MainActivity) mActivity).createProgressDialog();
		}

		if (DEBUG)
			Log.v(TAG, "Current Positioin : " + mSongPosition);
		// Publishes the index for other screens that read KeyUtils.
		KeyUtils.SELECTED_SONG_POSITION = mSongPosition;

		// Re-applies the shuffle and repeat highlighting to the views currently attached, since
		// setMusicUI may have supplied fresh ones.
		if (mIsShuffle) {
			updateShuffleLayout();
		}

		if (mRepeatMode == REPEAT_ALL || mRepeatMode == REPEAT_CURRENT) {
			updateRepeatLayout();
		}

		// Exactly one flag, plain music played, ends up true; all the playlist, favorite and
		// recent flags are cleared.
		MusicPlayerUtils.setMusicPlayed(true);
		MusicPlayerUtils.setPlayListPlayed(false);
		MusicPlayerUtils.setMusicPause(false);
		MusicPlayerUtils.setPlayListPause(false);
		MusicPlayerUtils.setFavoritePlayed(false);
		MusicPlayerUtils.setFavoritePause(false);
		MusicPlayerUtils.setRecentPlayed(false);
		MusicPlayerUtils.setRecentPause(false);
		// A new song plays, so pauseService acts again after a setMusicPlayerStatus pause.
		mIsMusicPlayed = true;
		// An unset list or an index past the end ends the call after the flags above are already
		// set.
		if (mSongList == null || mSongPosition >= mSongList.size()) {
			return;
		}

		SongModel songModel = mSongList.get(mSongPosition);
		if (null == songModel) {
			return;
		}
		// Set before updateSearchFragment so the refreshed search list can mark the playing song.
		MusicPlayerUtils.CURRENT_PLAYED_SONGID = songModel.getSongId();
		updateSearchFragment();
		// Called before preparation so the service is already in the foreground while the stream
		// buffers.
		newNotification();
		boolean isStream = songModel.getSongStreamable();
		if (isStream) {
			String songName = songModel.getSongTitle();
			String songId = songModel.getSongId();
			// Shows the filled or empty favorite icon from whether the song id is in the favorites
			// list; both stay tinted white.
			if (MusicPlayerUtils.getFavoriteList().contains(songId)) {
				mFavoriteIV.setImageResource(R.drawable.add_favorite_selected);
				mFavoriteIV.setColorFilter(Color.WHITE);
			} else {
				mFavoriteIV
						.setImageResource(R.drawable.add_favorite_unselected);
				mFavoriteIV.setColorFilter(Color.WHITE);
			}
			mSongNameTV.setText(songName);

			// Shown one-based: index 0 in a list of 12 reads "1 of 12".
			mSongPositionTV.setText((mSongPosition + 1) + " of "
					+ mSongList.size());

			MusicPlayerUtils.putBundleMap("play_song",
					songName);
			String streamURL = songModel.getSongStreamUrl();
			Log.v(TAG, "Stream URL : " + streamURL);
			// The client id is joined with '?', so the stored URL must carry no query string of
			// its own; "…/stream" becomes "…/stream?client_id=" followed by the id.
			String clientId = MusicPlayerUtils.getClientId();
			streamURL += "?client_id=" + clientId;
			// Attached here so a drag on the bar seeks the song that is about to load.
			mSongProgressSB.setOnSeekBarChangeListener(this);
			mSongStartTimeTV.setText("0:00");
			// The model's duration fills the end time until mUpdateTimeTask replaces it with the
			// player's own value.
			mSongEndTimeTV.setText(""
					+ milliSecondsToTimer(songModel.getSongDuration()));
			mSongProgressSB.setProgress(0);
			// The bar works in percent, 0 to 100, which matches getProgressPercentage,
			// progressToTimer and the buffering percent.
			mSongProgressSB.setMax(100);
			if (sSupportLockVersion) {
				// Registers on first use; afterwards only the playback state is updated.
				if (mRemoteControlClient == null) {
					RegisterRemoteClient(false);
				} else {
					mRemoteControlClient
							.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
				}
			}

			try {
				// reset returns the player to idle so a new data source can be set even if it held
				// the previous song; prepareAsync returns at once and later calls onPrepared or
				// onError.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(streamURL);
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
			} catch (Exception e) {
				Log.v(TAG, "Exception : " + e.getMessage());
				e.printStackTrace();
				onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		} else {
			// Not streamable: the song is never loaded, so the progress dialog is dismissed right
			// away.
			if (mActivity != null) {
				((MainActivity) mActivity).dismissDialog();
			}

			String songName = songModel.getSongTitle();
			mSongNameTV.setText(songName);
			mSongPositionTV.setText((mSongPosition + 1) + " of "
					+ mSongList.size());
			MusicPlayerUtils.putBundleMap("play_song",
					songName);
			// With the activity alive and the search or play screen visible, the user is told and
			// the alert's OK moves on; otherwise the song is skipped without asking.
			if (!mActivity.isFinishing()) {
				Fragment searchFragment = mActivity.getSupportFragmentManager()
						.findFragmentByTag("SearchMusic");
				Fragment musicFragment = mActivity.getSupportFragmentManager()
						.findFragmentByTag("PlayMusic");
				if (((searchFragment != null) && searchFragment.isVisible())
						|| ((musicFragment != null) && musicFragment.isVisible())) {
					showStreamAlertDialog();
				}
			} else {
				// Before the last index, setNextSong moves on; for example, with 5 songs at index
				// 2 it goes to 3 unless shuffle draws another index.
				if (mSongPosition != mSongList.size() - 1) {
					setNextSong();
				} else {
					// -1 so that advancing to the next song wraps to the first one
					setSong(-1);
					setNextSong();
				}
			}
		}

	}

	/**
	 * No bounds check; playSong guards the upper end, and the negative value is only used
	 * transiently before setNextSong.
	 */
	public void setSong(int songIndex) {
		mSongPosition = songIndex;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (DEBUG)
			Log.v(TAG, "onCompletion Called");
		// A completion is not a user move, so under REPEAT_CURRENT setNextSongPosition keeps the
		// index and the same song restarts.
		mIsFromUser = false;
		setNextSongPosition();
	}

	public void playSelectedSong(int position) {

		// Releasing first makes playSong build a new player and a new equalizer on its session.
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
		Log.v(TAG, "PlayMusicService OnDestroy Called");
		// The equalizer is released after the player and the lock-screen client is unregistered
		// last; mAudioManager is the instance that registered it.
		releaseMediaPlayer();
		if (mEqualizer != null) {
			mEqualizer.release();
		}
		if (mRemoteControlClient != null) {
			RemoteControlHelper.unregisterRemoteControlClient(mAudioManager, mRemoteControlClient);
		}
	}

	/**
	 * Clears every played/paused flag, refreshes MainActivity and frees the player, leaving
	 * mMediaPlayer null for the next playSong to replace.
	 */
	public static void releaseMediaPlayer() {
		MusicPlayerUtils.setMusicPlayed(false);
		MusicPlayerUtils.setPlayListPlayed(false);
		MusicPlayerUtils.setMusicPause(false);
		MusicPlayerUtils.setPlayListPause(false);
		MusicPlayerUtils.setFavoritePlayed(false);
		MusicPlayerUtils.setFavoritePause(false);
		MusicPlayerUtils.setRecentPlayed(false);
		MusicPlayerUtils.setRecentPause(false);
		MainActivity.updateplayMusicUI();
		// Removed before release, because the task only checks for null and would otherwise query
		// a released player.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
	}

	/**
	 * Clears the flags and the progress task like releaseMediaPlayer, but only resets the player,
	 * so the same object, its audio session and the equalizer bound to it stay in place.
	 */
	public static void clearMediaPlayer() {
		MusicPlayerUtils.setMusicPlayed(false);
		MusicPlayerUtils.setPlayListPlayed(false);
		MusicPlayerUtils.setMusicPause(false);
		MusicPlayerUtils.setPlayListPause(false);
		MusicPlayerUtils.setFavoritePlayed(false);
		MusicPlayerUtils.setFavoritePause(false);
		MusicPlayerUtils.setRecentPlayed(false);
		MusicPlayerUtils.setRecentPause(false);
		MainActivity.updateplayMusicUI();
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not follow it with
	 * onCompletion and no next song is started.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (DEBUG)
			Log.v(TAG, "onError Called");
		if (mActivity != null) {
			((MainActivity) mActivity).dismissDialog();
		}
		if (DEBUG) {
			Log.v(TAG, "Error what : " + what);
			Log.v(TAG, "Error extra : " + extra);
			Log.v(TAG, String.format("Error(%s%s)", what, extra));
		}
		// The player is freed on every error, so the next playSong starts from a new one.
		releaseMediaPlayer();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts playback, begins the 100 ms progress loop and refreshes the screen before
		// recording the song, so the database write does not delay the start.
		if (mp != null) {
			((MainActivity) mActivity).dismissDialog();

			mp.start();
			updateProgressBar();
			MainActivity.updateplayMusicUI();
			// Reads the song at mSongPosition at prepare time, the one playSong loaded.
			SongModel songModel = mSongList.get(mSongPosition);
			if (null != songModel) {
				RecentPlaySongModel model = new RecentPlaySongModel(
						songModel.getSongId(), songModel.getSongTitle(),
						songModel.getSongUserName(), songModel.getSongGenre(),
						songModel.getSongTrackType(),
						songModel.getSongStreamUrl(),
						songModel.getSongDuration(),
						songModel.getSongFavoriteCount(),
						songModel.getSongPlayCount(),
						songModel.getSongReleaseYear());
				// Stores a snapshot of the song's fields in the recent-play table.
				DBUtils.insertRecentPlaySong(model, mContext);
			}
		}
	}

	/**
	 * Refreshes the search list only when that fragment exists and the activity is not finishing.
	 */
	private void updateSearchFragment() {
		Fragment searchFragment = mActivity.getSupportFragmentManager()
				.findFragmentByTag("SearchMusic");
		if ((searchFragment != null) && !mActivity.isFinishing()) {
			SearchMusicFragment.updateAdapter();
		}
	}

	/**
	 * Attaches the player screen's views and host activity. Must run before playSong, which
	 * returns early without an activity and writes to these views.
	 */
	public void setMusicUI(TextView songNameTV, ImageView songIV,
			SeekBar songProgressSB, ImageButton playIB, TextView startTimeTV,
			TextView endTimeTV, ImageView repeatIV, ImageView shuffleIV,
			FragmentActivity activity, ImageView equalizerIV,
			LinearLayout equalizerLL, TextView songPositionTV,
			ImageView favoriteIV) {
		mSongNameTV = songNameTV;
		mSongIV = songIV;
		mSongProgressSB = songProgressSB;
		mPlayIB = playIB;
		mSongStartTimeTV = startTimeTV;
		mSongEndTimeTV = endTimeTV;
		mRepeatIV = repeatIV;
		mShuffleIV = shuffleIV;
		mActivity = activity;
		mEqualizerIV = equalizerIV;
		mEqualizerLL = equalizerLL;
		mFavoriteIV = favoriteIV;
		// Builds the equalizer only if a player exists now; otherwise playSong builds it after
		// creating one. mEqualizerLL is assigned before this call because the bands are added to
		// it.
		setupEqualizerFxAndUI();
		mSongPositionTV = songPositionTV;
	}

	/**
	 * Toggles between pause and resume. Both branches require getDuration above 0, so a player
	 * that is not yet prepared is left alone and only the notification and search list refresh.
	 */
	public void setMusicPlayerStatus() {
		if (mMediaPlayer != null) {
			// Pausing leaves mIsMusicPlayed false so pauseService will not resume it.
			if (mMediaPlayer.isPlaying() && mMediaPlayer.getDuration() > 0) {
				mMediaPlayer.pause();
				mIsMusicPlayed = false;
				if (mPlayIB != null) {
					mPlayIB.setImageResource(R.drawable.btn_play);
					if (sSupportLockVersion) {
						if (mRemoteControlClient == null) {
							RegisterRemoteClient(true);
						} else {
							mRemoteControlClient
									.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
						}
					}
					// The flags are written only when mPlayIB is attached, unlike the resume
					// branch below.
					MusicPlayerUtils.setMusicPlayed(false);
					MusicPlayerUtils.setPlayListPlayed(false);
					MusicPlayerUtils.setMusicPause(true);
					MusicPlayerUtils.setPlayListPause(false);
					MusicPlayerUtils.setFavoritePlayed(false);
					MusicPlayerUtils.setFavoritePause(false);
					MusicPlayerUtils.setRecentPlayed(false);
					MusicPlayerUtils.setRecentPause(false);
					MainActivity.updateplayMusicUI();
				}
			} else if (mMediaPlayer.getDuration() > 0) {
				mMediaPlayer.start();
				mIsMusicPlayed = true;
				mPlayIB.setImageResource(R.drawable.btn_pause);
				if (sSupportLockVersion) {
					if (mRemoteControlClient == null) {
						RegisterRemoteClient(false);
					} else {
						mRemoteControlClient
								.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
					}
				}
				MusicPlayerUtils.setMusicPlayed(true);
				MusicPlayerUtils.setPlayListPlayed(false);
				MusicPlayerUtils.setMusicPause(false);
				MusicPlayerUtils.setPlayListPause(false);
				MusicPlayerUtils.setFavoritePlayed(false);
				MusicPlayerUtils.setFavoritePause(false);
				MusicPlayerUtils.setRecentPlayed(false);
				MusicPlayerUtils.setRecentPause(false);
				MainActivity.updateplayMusicUI();
			}
			// Runs after the flags, because newNotification chooses which button to show from
			// MusicPlayerUtils.getMusicPause.
			newNotification();
			updateSearchFragment();
		}
	}

	/**
	 * Static pause or resume for callers without a service reference. It acts only when a player
	 * exists and mIsMusicPlayed is true; the icon and flags change only when mPlayIB is attached.
	 */
	public static void pauseService(boolean isPause) {
		if (mMediaPlayer != null && mIsMusicPlayed) {
			if (isPause) {
				mMediaPlayer.pause();
				if (mPlayIB != null) {
					mPlayIB.setImageResource(R.drawable.btn_play);
					MusicPlayerUtils.setMusicPlayed(false);
					MusicPlayerUtils.setPlayListPlayed(false);
					MusicPlayerUtils.setMusicPause(true);
					MusicPlayerUtils.setPlayListPause(false);
					MusicPlayerUtils.setFavoritePlayed(false);
					MusicPlayerUtils.setFavoritePause(false);
					MusicPlayerUtils.setRecentPlayed(false);
					MusicPlayerUtils.setRecentPause(false);
					MainActivity.updateplayMusicUI();
				}
			} else {
				mMediaPlayer.start();
				if (mPlayIB != null) {
					mPlayIB.setImageResource(R.drawable.btn_pause);
					MusicPlayerUtils.setMusicPlayed(true);
					MusicPlayerUtils.setPlayListPlayed(false);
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

	/**
	 * Picks the next index and restarts playback. At the last index it wraps to 0, whatever the
	 * shuffle mode, except that a completion under REPEAT_CURRENT keeps the index. Otherwise,
	 * shuffle with REPEAT_NONE or REPEAT_ALL draws any index, the current one included, and
	 * shuffle with REPEAT_CURRENT keeps the index. Without shuffle, a completion under
	 * REPEAT_CURRENT (mIsFromUser false) keeps the index so the same song starts again; every
	 * other case steps forward by one. An empty list does nothing.
	 */
	public void setNextSongPosition() {
		if (mSongList.size() > 0) {
			if (mSongPosition < (mSongList.size() - 1)) {
				if (mIsShuffle) {
					if (mRepeatMode == REPEAT_NONE
							|| mRepeatMode == REPEAT_ALL) {
						// nextInt over the list size gives 0 to size-1, e.g. 0–4 for 5 songs.
						Random rand = new Random();
						mSongPosition = rand.nextInt(mSongList.size());
					}
				} else {
					// Both branches add one; the first also clears mIsFromUser, so a later
					// completion under REPEAT_CURRENT will repeat the new song.
					if (mRepeatMode == REPEAT_CURRENT && mIsFromUser) {
						mSongPosition = mSongPosition + 1;
						mIsFromUser = false;
					} else if (mRepeatMode != REPEAT_CURRENT || mIsFromUser) {
						mSongPosition++;
					}
				}
			} else if (mRepeatMode != REPEAT_CURRENT || mIsFromUser) {
				mSongPosition = 0;
			}
			setSong(mSongPosition);
			// Releasing before playSong makes it create a new player and equalizer.
			releaseMediaPlayer();
			try {
				playSong();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks the move as user driven, so REPEAT_CURRENT still advances.
	 */
	public void setNextSong() {
		mIsFromUser = true;
		setNextSongPosition();
	}

	/**
	 * Mirror of setNextSongPosition going back one. At index 0 it always wraps to the last index,
	 * e.g. 5 songs at 0 go to 4, whatever the shuffle or repeat mode. Since mIsFromUser was just
	 * set true, without shuffle the index always drops by one; with shuffle under REPEAT_CURRENT
	 * it stays put.
	 */
	public void setPreviousSong() {
		mIsFromUser = true;
		if (mSongList.size() > 0) {
			if (mSongPosition > 0) {
				if (mIsShuffle) {
					if (mRepeatMode == REPEAT_NONE
							|| mRepeatMode == REPEAT_ALL) {
						Random rand = new Random();
						mSongPosition = rand.nextInt(mSongList.size());
					}
				} else {
					if (mRepeatMode == REPEAT_CURRENT && mIsFromUser) {
						mSongPosition = mSongPosition - 1;
						mIsFromUser = false;
					} else if (mRepeatMode != REPEAT_CURRENT || mIsFromUser) {
						mSongPosition--;
					}
				}
			} else {
				// Wraps to the end even under shuffle, where any other index would be drawn at
				// random.
				mSongPosition = mSongList.size() - 1;
			}

			setSong(mSongPosition);
			releaseMediaPlayer();
			try {
				playSong();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Toggles shuffle. Off shows the icon in the theme color on a white shape; on shows a white
	 * icon on a shape tinted with the theme color.
	 */
	public void setSuffle() {
		int color = MusicPlayerUtils.getIconColor();
		if (mIsShuffle) {
			mIsShuffle = false;
			Toast.makeText(getApplicationContext(), "Shuffle is OFF",
					Toast.LENGTH_SHORT).show();
			mShuffleIV.setColorFilter(color);
			Drawable bgDrawable = getResources().getDrawable(
					R.drawable.imageview_shape);
			// SRC_ATOP recolors only the shape's opaque pixels, so the outline of imageview_shape
			// is kept.
			bgDrawable.setColorFilter(Color.WHITE, Mode.SRC_ATOP);
			// setBackground exists from API 16 (JELLY_BEAN); older devices use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mShuffleIV.setBackground(bgDrawable);
			} else {
				mShuffleIV.setBackgroundDrawable(bgDrawable);
			}
		} else {
			mIsShuffle = true;
			Toast.makeText(getApplicationContext(), "Shuffle is ON",
					Toast.LENGTH_SHORT).show();
			mShuffleIV.setColorFilter(Color.WHITE);
			Drawable bgDrawable = getResources().getDrawable(
					R.drawable.imageview_shape);
			bgDrawable.setColorFilter(color, Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mShuffleIV.setBackground(bgDrawable);
			} else {
				mShuffleIV.setBackgroundDrawable(bgDrawable);
			}
		}
	}

	/**
	 * Forces the shuffle-on look and flag without a toast; playSong calls it only when shuffle is
	 * already on.
	 */
	private void updateShuffleLayout() {
		int color = MusicPlayerUtils.getIconColor();
		mIsShuffle = true;
		mShuffleIV.setColorFilter(Color.WHITE);
		Drawable bgDrawable = getResources().getDrawable(
				R.drawable.imageview_shape);
		bgDrawable.setColorFilter(color, Mode.SRC_ATOP);
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mShuffleIV.setBackground(bgDrawable);
		} else {
			mShuffleIV.setBackgroundDrawable(bgDrawable);
		}
	}

	/**
	 * Redraws the highlight for REPEAT_CURRENT or REPEAT_ALL on the attached view and leaves
	 * REPEAT_NONE untouched; the assignments keep the mode unchanged.
	 */
	private void updateRepeatLayout() {
		int color = MusicPlayerUtils.getIconColor();
		if (mRepeatMode == REPEAT_CURRENT) {
			mRepeatMode = REPEAT_CURRENT;
			Drawable drawable = getResources().getDrawable(
					R.drawable.music_repeat_one);
			mRepeatIV.setImageDrawable(drawable);
			mRepeatIV.setColorFilter(Color.WHITE);
			Drawable bgDrawable = getResources().getDrawable(
					R.drawable.imageview_shape);
			bgDrawable.setColorFilter(color, Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mRepeatIV.setBackground(bgDrawable);
			} else {
				mRepeatIV.setBackgroundDrawable(bgDrawable);
			}
		} else if (mRepeatMode == REPEAT_ALL) {
			mRepeatMode = REPEAT_ALL;
			Drawable drawable = getResources().getDrawable(
					R.drawable.music_repeat);
			mRepeatIV.setImageDrawable(drawable);
			mRepeatIV.setColorFilter(Color.WHITE);
			Drawable bgDrawable = getResources().getDrawable(
					R.drawable.imageview_shape);
			bgDrawable.setColorFilter(color, Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mRepeatIV.setBackground(bgDrawable);
			} else {
				mRepeatIV.setBackgroundDrawable(bgDrawable);
			}
		}
	}

	/**
	 * Advances the repeat mode one step and restyles the button for the new mode.
	 */
	public void setRepeat() {
		int color = MusicPlayerUtils.getIconColor();
		if (mRepeatMode == REPEAT_NONE) {
			if (DEBUG)
				Log.v(TAG, "Repeat of Current Song");
			mRepeatMode = REPEAT_CURRENT;
			Drawable drawable = getResources().getDrawable(
					R.drawable.music_repeat_one);
			mRepeatIV.setImageDrawable(drawable);
			mRepeatIV.setColorFilter(Color.WHITE);
			Drawable bgDrawable = getResources().getDrawable(
					R.drawable.imageview_shape);
			bgDrawable.setColorFilter(color, Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mRepeatIV.setBackground(bgDrawable);
			} else {
				mRepeatIV.setBackgroundDrawable(bgDrawable);
			}
		} else if (mRepeatMode == REPEAT_CURRENT) {
			if (DEBUG)
				Log.v(TAG, "Repeat of All Song");
			mRepeatMode = REPEAT_ALL;
			Drawable drawable = getResources().getDrawable(
					R.drawable.music_repeat);
			mRepeatIV.setImageDrawable(drawable);
			mRepeatIV.setColorFilter(Color.WHITE);
			Drawable bgDrawable = getResources().getDrawable(
					R.drawable.imageview_shape);
			bgDrawable.setColorFilter(color, Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mRepeatIV.setBackground(bgDrawable);
			} else {
				mRepeatIV.setBackgroundDrawable(bgDrawable);
			}
		} else if (mRepeatMode == REPEAT_ALL) {
			if (DEBUG)
				Log.v(TAG, "Repeat off");
			mRepeatMode = REPEAT_NONE;

			// Off keeps the repeat-all image; only the colors differ from REPEAT_ALL, with the
			// icon in the theme color on a white shape.
			Drawable drawable = getResources().getDrawable(
					R.drawable.music_repeat);
			mRepeatIV.setColorFilter(color);
			Drawable bgDrawable = getResources().getDrawable(
					R.drawable.imageview_shape);
			bgDrawable.setColorFilter(Color.WHITE, Mode.SRC_ATOP);
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mRepeatIV.setBackground(bgDrawable);
			} else {
				mRepeatIV.setBackgroundDrawable(bgDrawable);
			}

			mRepeatIV.setImageDrawable(drawable);
		}
	}

	/**
	 * Switches between the equalizer panel and the song image, with the same color swap as
	 * shuffle. Any exception is caught and logged only in debug builds, so a failure part way
	 * leaves the earlier steps applied.
	 */
	public void setEqualizer() {
		int color = MusicPlayerUtils.getIconColor();
		try {
			if (mIsEqualizer) {
				mIsEqualizer = false;
				mEqualizerIV.setColorFilter(color);
				mEqualizerLL.setVisibility(View.GONE);
				mSongIV.setVisibility(View.VISIBLE);
				Drawable bgDrawable = getResources().getDrawable(
						R.drawable.imageview_shape);
				bgDrawable.setColorFilter(Color.WHITE, Mode.SRC_ATOP);
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					mEqualizerIV.setBackground(bgDrawable);
				} else {
					mEqualizerIV.setBackgroundDrawable(bgDrawable);
				}
			} else {
				mIsEqualizer = true;
				// An empty panel means no bands were built yet, for example when setMusicUI ran
				// before any player existed, so they are built on first opening.
				if (mEqualizerLL != null && mEqualizerLL.getChildCount() == 0) {
					setupEqualizerFxAndUI();
				}
				mEqualizerIV.setColorFilter(Color.WHITE);
				mEqualizerLL.setVisibility(View.VISIBLE);
				mSongIV.setVisibility(View.GONE);
				Drawable bgDrawable = getResources().getDrawable(
						R.drawable.imageview_shape);
				bgDrawable.setColorFilter(color, Mode.SRC_ATOP);
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					mEqualizerIV.setBackground(bgDrawable);
				} else {
					mEqualizerIV.setBackgroundDrawable(bgDrawable);
				}
			}
		} catch (Exception e) {
			if (DEBUG)
				Log.v(TAG, "Exception : " + e.getLocalizedMessage());
		}
	}

	/**
	 * Cuts both times to whole seconds before dividing: 65,400 ms of 200,900 ms gives 65 of 200,
	 * 32.5, returned as 32.
	 */
	private static int getProgressPercentage(long currentDuration,
			long totalDuration) {
		Double percentage = (double) 0;
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		percentage = (((double) currentSeconds) / totalSeconds) * 100;
		return percentage.intValue();
	}

	public void updateProgressBar() {
		// The first tick comes after 100 ms; each tick then schedules the next.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Reschedules itself every 100 ms while a player exists and stops once mMediaPlayer is null.
	 * It writes to the static time views and bar, so setMusicUI must have set them.
	 */
	public static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mMediaPlayer != null) {
				long totalDuration = mMediaPlayer.getDuration();
				long currentDuration = mMediaPlayer.getCurrentPosition();
				mSongStartTimeTV.setText(""
						+ milliSecondsToTimer(currentDuration));
				mSongEndTimeTV.setText("" + milliSecondsToTimer(totalDuration));
				int progress = getProgressPercentage(currentDuration,
						totalDuration);
				mSongProgressSB.setProgress(progress);
				mHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		// Halts the updates while the user drags, so the task does not move the thumb under the
		// finger.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		mSongProgressSB.setProgress(progress);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		// Cleared before seeking so that updateProgressBar below starts a single new chain.
		if (mHandler != null)
			mHandler.removeCallbacks(mUpdateTimeTask);
		if (mMediaPlayer != null) {
			int totalDuration = mMediaPlayer.getDuration();
			int currentPosition = progressToTimer(seekbar.getProgress(),
					totalDuration);
			mMediaPlayer.seekTo(currentPosition);
			updateProgressBar();
		}
	}

	/**
	 * Converts a percent back to milliseconds in whole seconds: progress 25 of 200,900 ms gives
	 * 200 s, 50 s, then 50,000 ms.
	 */
	private int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);
		return currentDuration * 1000;
	}

	/**
	 * Formats as minutes and zero-padded seconds, with an hours prefix only when at least one
	 * hour: 65,400 ms gives "1:05" and 600,000 ms gives "10:00".
	 */
	private static String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		return finalTimerString;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffered percent, 0 to 100, matches the bar's max of 100 set in playSong and is
		// shown as the secondary progress.
		mSongProgressSB.setSecondaryProgress(percent);
	}

	/**
	 * Attaches a new Equalizer at priority 0 to the current player's audio session and builds one
	 * block per band: a frequency label, then a row with the minimum dB, a seek bar and the
	 * maximum dB. It does nothing when there is no player.
	 */
	private void setupEqualizerFxAndUI() {
		// The local reads the same static player; the constructor below reads the field directly.
		MediaPlayer mMediaPlayer = MusicPlayService.mMediaPlayer;
		try {
			if (null != mMediaPlayer) {
				// Cleared first so a rebuild does not stack a second set of bands.
				mEqualizerLL.removeAllViews();

				if (mEqualizer != null) {
					// The old effect is released before a new one takes the session.
					mEqualizer.release();
				}
				mEqualizer = new Equalizer(0,
						MusicPlayService.mMediaPlayer.getAudioSessionId());

				mEqualizer.setEnabled(true);

				int color = MusicPlayerUtils.getIconColor();
				TextView eqTextView = new TextView(this);
				eqTextView.setText("Equalizer:");
				eqTextView.setTextColor(color);
				eqTextView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				eqTextView.setGravity(Gravity.CENTER);
				mEqualizerLL.addView(eqTextView);

				final short bands = mEqualizer.getNumberOfBands();

				// Levels are in millibels: a range of -1500 to 1500 shows as "-15 dB" and "15 dB"
				// once divided by 100.
				final short minEQLevel = mEqualizer.getBandLevelRange()[0];
				final short maxEQLevel = mEqualizer.getBandLevelRange()[1];

				for (short i = 0; i < bands; i++) {
					final short band = i;

					TextView freqTextView = new TextView(this);
					freqTextView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
					// The center frequency comes in milliHertz, so dividing by 1000 gives Hz.
					freqTextView.setText((mEqualizer.getCenterFreq(band) / 1000)
							+ " Hz");
					freqTextView.setTextColor(Color.BLACK);
					mEqualizerLL.addView(freqTextView);

					LinearLayout row = new LinearLayout(this);
					row.setPadding(10, 0, 10, 0);
					row.setOrientation(LinearLayout.HORIZONTAL);

					TextView minDbTextView = new TextView(this);
					minDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					minDbTextView.setText((minEQLevel / 100) + " dB");
					minDbTextView.setTextColor(Color.BLACK);

					TextView maxDbTextView = new TextView(this);
					maxDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					maxDbTextView.setText((maxEQLevel / 100) + " dB");
					maxDbTextView.setTextColor(Color.BLACK);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.weight = 1;
					SeekBar bar = new SeekBar(this);
					bar.setLayoutParams(layoutParams);
					// The bar counts from the band minimum: with -1500 to 1500 its max is 3000,
					// and a band level of 0 sits at progress 1500.
					bar.setMax(maxEQLevel - minEQLevel);
					bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);

					bar.setProgressDrawable(new ColorDrawable(color));
					GradientDrawable shape = new GradientDrawable(
							GradientDrawable.Orientation.BOTTOM_TOP,
							new int[] { color, color });
					shape.setCornerRadius(30f);
					InsetDrawable insetDrawable = new InsetDrawable(shape, 5, 5,
							5, 5);
					LayerDrawable mylayer = new LayerDrawable(
							new Drawable[] { insetDrawable });
					bar.setProgressDrawable(mylayer);

					bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							try {
								// Maps back the same way: progress 2000 on that range sets 500
								// millibels.
								mEqualizer.setBandLevel(band,
										(short) (minEQLevel + progress));
							} catch (Exception e) {
								if (DEBUG)
									Log.v(TAG, "Excepiton : " + e.getMessage());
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
			// Any failure while building discards the effect and hides the equalizer button.
			mEqualizer = null;
			mEqualizerIV.setVisibility(View.GONE);
		}
	}

	/**
	 * Offers the song at mSongPosition for adding to a playlist.
	 */
	public void addSongIntoPlaylist() {
		Log.v(TAG, "Position : " + mSongPosition);
		SongModel model = mSongList.get(mSongPosition);
		if (model != null) {
			generateAddToPlayListAlertDialog(model);
		}
	}

	/**
	 * First step: a small dialog with the favorite option hidden; choosing the playlist option
	 * closes it and opens the playlist list.
	 */
	private void generateAddToPlayListAlertDialog(final SongModel model) {
		final Dialog playListAlertDialog = new Dialog(mActivity);
		playListAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		playListAlertDialog.setCanceledOnTouchOutside(false);
		playListAlertDialog
				.setContentView(R.layout.custom_add_to_playlist_alert_dialog);
		playListAlertDialog.getWindow().setLayout(
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT);

		LinearLayout addPlayListLL = (LinearLayout) playListAlertDialog
				.findViewById(R.id.add_to_playlist_linearlayout);
		LinearLayout addFavoriteLL = (LinearLayout) playListAlertDialog
				.findViewById(R.id.add_to_favorite_linearlayout);
		addFavoriteLL.setVisibility(View.GONE);
		LinearLayout closeLL = (LinearLayout) playListAlertDialog
				.findViewById(R.id.close_linearlayout);
		closeLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playListAlertDialog.dismiss();
			}
		});

		addPlayListLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playListAlertDialog.dismiss();
				generateAddToPlayListDialog(model);
			}
		});
		playListAlertDialog.show();
	}

	/**
	 * Lists the saved playlists in a full-screen dialog kept in mPlayListDialog. Both the add icon
	 * and the create button open the new-playlist dialog; with no playlists only the create button
	 * shows.
	 */
	private void generateAddToPlayListDialog(final SongModel model) {
		mPlayListDialog = new Dialog(mActivity);
		mPlayListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPlayListDialog.setCanceledOnTouchOutside(false);
		mPlayListDialog.setContentView(R.layout.custom_add_to_playlist_dialog);
		mPlayListDialog.getWindow().setLayout(
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.MATCH_PARENT);
		int color = MusicPlayerUtils.getIconColor();

		ImageView addSongIV = (ImageView) mPlayListDialog
				.findViewById(R.id.add_imageview);
		addSongIV.setColorFilter(color);
		Button cancelBtn = (Button) mPlayListDialog
				.findViewById(R.id.cancel_button);
		cancelBtn.setTextColor(color);
		cancelBtn.setTypeface(MusicPlayerUtils.getTextTypeFaceFont());
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayListDialog.dismiss();
			}
		});

		addSongIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				generatePlayListFolderDialog(model);
			}
		});

		mPlayListSV = (ScrollView) mPlayListDialog
				.findViewById(R.id.song_scrollview);
		mCreatePlayListBtn = (Button) mPlayListDialog
				.findViewById(R.id.create_playlist_button);
		mCreatePlayListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				generatePlayListFolderDialog(model);
			}
		});

		mSongPlayListFolderLL = (LinearLayout) mPlayListDialog
				.findViewById(R.id.add_song_linearlayout);

		List<PlayListNameModel> playListNameList = MusicPlayerUtils
				.getPlayListNameList();

		if (playListNameList != null && playListNameList.size() > 0) {
			for (PlayListNameModel nameModel : playListNameList) {
				String folderName = nameModel.getPlaylistName();
				long folderId = nameModel.getPlaylistId();
				// Playlists without a name are skipped.
				if (folderName != null) {
					genarateFolderList(folderName, model, folderId);
				}
			}
		} else {
			mCreatePlayListBtn.setVisibility(View.VISIBLE);
			mPlayListSV.setVisibility(View.GONE);
		}
		mPlayListDialog.show();
	}

	/**
	 * Appends one tappable row for a playlist and switches the dialog from the create button to
	 * the list, so adding the first row changes the view. The row's tag holds the song and its
	 * name view's tag holds the playlist id; a tap highlights the row and inserts the song.
	 */
	private void genarateFolderList(String folderName, final SongModel model,
			long folderId) {
		mPlayListSV.setVisibility(View.VISIBLE);
		mCreatePlayListBtn.setVisibility(View.GONE);
		final Typeface typeface = MusicPlayerUtils.getTextTypeFaceFont();
		final LinearLayout itemLayout = (LinearLayout) View.inflate(mActivity,
				R.layout.custom_billboard_detail_listview_row, null);

		itemLayout.setTag(model);
		TextView nameTV = (TextView) itemLayout
				.findViewById(R.id.name_textview);
		nameTV.setText(folderName);
		nameTV.setTextSize(20);
		nameTV.setTag(Long.valueOf(folderId));
		nameTV.setTypeface(typeface);

		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshPlayListBackground();
				itemLayout.setBackgroundColor(getResources().getColor(
						R.color.sky_blue));
				TextView nameTV = (TextView) itemLayout
						.findViewById(R.id.name_textview);
				// Reads back the Long stored on the name view.
				long folderId = (Long) nameTV.getTag();
				if (DEBUG)
					Log.v(TAG, "Selected Folder Id : " + folderId);
				insertSong(itemLayout, folderId, mPlayListDialog);
			}
		});
		mSongPlayListFolderLL.addView(itemLayout);
	}

	/**
	 * Turns every row white before one is highlighted; with a single row there is nothing else to
	 * clear, so the loop is skipped.
	 */
	private void refreshPlayListBackground() {
		if (null != mSongPlayListFolderLL) {
			int count = mSongPlayListFolderLL.getChildCount();
			if (count > 1) {
				for (int i = 0; i < count; i++) {
					LinearLayout itemLayout = (LinearLayout) mSongPlayListFolderLL
							.getChildAt(i);
					if (itemLayout != null) {
						itemLayout.setBackgroundColor(Color.WHITE);
					}
				}
			}
		}
	}

	/**
	 * A row id of 0 from the insert is taken as already present and keeps the list dialog open;
	 * any other id shows success and closes it.
	 */
	private void insertSong(final LinearLayout itemLayout, long folderId,
			Dialog playlistDialog) {
		SongModel model = (SongModel) itemLayout.getTag();
		long rowId = DBUtils.insertPlayListSong(model, folderId + "", mContext);

		if (rowId == 0) {
			showAlertDialog(mActivity, getResources().getString(
					R.string.song_exists_message), playlistDialog, false);
		} else {
			showAlertDialog(mActivity, getResources().getString(
					R.string.song_added_message), playlistDialog, true);
		}
	}

	/**
	 * Adds the current song to favorites; only a positive row id counts as added and fills the
	 * favorite icon.
	 */
	public void insertFavoriteSong() {
		SongModel model = mSongList.get(mSongPosition);
		long rowId = DBUtils.insertFavoriteSong(model, mContext);
		if (rowId > 0) {
			MusicPlayerUtils.showAlertDialog(mActivity, getResources()
					.getString(R.string.favorite_song_added_message), false);
			mFavoriteIV
					.setImageResource(R.drawable.add_favorite_selected);
			mFavoriteIV.setColorFilter(Color.WHITE);
		} else {
			MusicPlayerUtils.showAlertDialog(mActivity, getResources()
					.getString(R.string.song_already_added_message), false);
		}
	}

	/**
	 * OK closes this alert and, when isExit is true, also the playlist dialog passed in.
	 */
	private void showAlertDialog(Context context, String message,
			final Dialog playlistDialog, final boolean isExit) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		final Typeface typeFace = MusicPlayerUtils.getTextTypeFaceFont();

		TextView errorTV = (TextView) dialog
				.findViewById(R.id.alert_message_textview);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_button);
		okBtn.setTypeface(typeFace);
		errorTV.setText(message);
		errorTV.setTypeface(typeFace);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isExit) {
					playlistDialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Asks for a new playlist name. Save closes the dialog and stores the name with the type
	 * "Online"; a positive id adds a row for it to the open list dialog so it can be tapped,
	 * otherwise the name-exists alert appears.
	 */
	private void generatePlayListFolderDialog(final SongModel model) {
		final Dialog addFolderDialog = new Dialog(mActivity);
		addFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addFolderDialog.setCanceledOnTouchOutside(false);
		addFolderDialog
				.setContentView(R.layout.custom_create_playlist_folder_dialog);
		addFolderDialog.getWindow().setLayout(
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT);

		final EditText folderNameET = (EditText) addFolderDialog
				.findViewById(R.id.folder_name_edittext);
		Button saveButton = (Button) addFolderDialog
				.findViewById(R.id.save_button);
		saveButton.setTypeface(MusicPlayerUtils.getTextTypeFaceFont());
		Button cancelBtn = (Button) addFolderDialog
				.findViewById(R.id.cancel_button);
		cancelBtn.setTypeface(MusicPlayerUtils.getTextTypeFaceFont());
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFolderDialog.dismiss();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFolderDialog.dismiss();
				String folderName = folderNameET.getText().toString();
				long insertedRowId = DBUtils.insertPlayListName(folderName,
						mContext, "Online");
				if (insertedRowId > 0) {
					genarateFolderList(folderName, model, insertedRowId);
				} else {
					MusicPlayerUtils
							.showAlertDialog(
									mActivity,
									getResources().getString(
											R.string.playlist_exists_message),
									false);
				}
			}
		});
		addFolderDialog.show();
	}

	/**
	 * Tells the user the song cannot be streamed; OK closes the notice and moves on through
	 * setNextSong.
	 */
	private void showStreamAlertDialog() {
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		final Typeface typeFace = MusicPlayerUtils.getTextTypeFaceFont();

		TextView errorTV = (TextView) dialog
				.findViewById(R.id.alert_message_textview);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_button);
		okBtn.setTypeface(typeFace);
		errorTV.setText(getResources().getString(R.string.song_streamable_alert));
		errorTV.setTypeface(typeFace);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mSongPosition != mSongList.size() - 1) {
					setNextSong();
				} else {
					setNextSong();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Builds the custom notification for the song at mSongPosition and shows it through
	 * startForeground. Play or pause is shown from the music pause flag, and the expanded layout
	 * is used only where big notifications are supported.
	 */
	@SuppressLint({ "NewApi" })
	private void newNotification() {
		if (mSongPosition < mSongList.size()) {
			SongModel songModel = mSongList.get(mSongPosition);
			if (songModel != null) {
				String songName = songModel.getSongTitle();
				String albumName = songModel.getSongUserName();
				RemoteViews simpleContentView = new RemoteViews(
						getApplicationContext().getPackageName(),
						R.layout.custom_notification);
				RemoteViews expandedView = new RemoteViews(
						getApplicationContext().getPackageName(),
						R.layout.custom_big_notification);
				android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
						getApplicationContext())
						.setSmallIcon(R.drawable.notification_icon)
						.setContentTitle(songName);
				Notification notification = builder.build();
				setListeners(simpleContentView);
				setListeners(expandedView);

				notification.contentView = simpleContentView;
				if (sSupportBigNotification) {
					notification.bigContentView = expandedView;
				}
				// Paused shows the play button and hides pause; playing does the opposite.
				if (MusicPlayerUtils.getMusicPause()) {
					notification.contentView.setViewVisibility(
							R.id.pause_button_relative_layout, View.GONE);
					notification.contentView.setViewVisibility(
							R.id.play_button_relative_layout, View.VISIBLE);
					if (sSupportBigNotification) {
						notification.bigContentView.setViewVisibility(
								R.id.pause_button_relative_layout, View.GONE);
						notification.bigContentView
								.setViewVisibility(
										R.id.play_button_relative_layout,
										View.VISIBLE);
					}
				} else {
					notification.contentView.setViewVisibility(
							R.id.pause_button_relative_layout, View.VISIBLE);
					notification.contentView.setViewVisibility(
							R.id.play_button_relative_layout, View.GONE);
					if (sSupportBigNotification) {
						notification.bigContentView.setViewVisibility(
								R.id.pause_button_relative_layout, View.VISIBLE);
						notification.bigContentView.setViewVisibility(
								R.id.play_button_relative_layout, View.GONE);
					}
				}
				notification.contentView.setTextViewText(
						R.id.notification_song_name_textview, songName);
				if (sSupportBigNotification) {
					notification.bigContentView.setTextViewText(
							R.id.notification_song_name_textview, songName);
					notification.bigContentView.setTextViewText(
							R.id.notification_song_album_textview, albumName);
				}
				// Ongoing, so the user cannot swipe it away while it is shown.
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				mNotificationManager = (NotificationManager) getSystemService(
						Context.NOTIFICATION_SERVICE);
				// Reusing NOTIFICATION_ID replaces the notification shown and keeps the service in
				// the foreground.
				startForeground(NOTIFICATION_ID, notification);
			}
		}
	}

	/**
	 * Registers the headset receiver for media buttons on every call, creates and registers the
	 * lock-screen client only once, then sets its state and transport buttons. Any exception is
	 * ignored.
	 */
	@SuppressLint("NewApi")
	private void RegisterRemoteClient(boolean isPause) {
		ComponentName receiverComponentName = new ComponentName(
				getApplicationContext(), new HeadsetControllerReceiver()
						.ComponentName());
		mAudioManager.registerMediaButtonEventReceiver(receiverComponentName);
		try {
			if (mRemoteControlClient == null) {
				Intent mediaButtonIntent = new Intent(
						Intent.ACTION_MEDIA_BUTTON);
				mediaButtonIntent.setComponent(receiverComponentName);
				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(
						getApplicationContext(), 0, mediaButtonIntent, 0);

				mRemoteControlClient = new RemoteControlClientCompat(
						mediaPendingIntent);
				RemoteControlHelper.registerRemoteControlClient(mAudioManager,
						mRemoteControlClient);
			}

			if (isPause) {
				mRemoteControlClient
						.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			} else {
				mRemoteControlClient
						.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			mRemoteControlClient
					.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
							| RemoteControlClient.FLAG_KEY_MEDIA_PLAY
							| RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
							| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
							| RemoteControlClient.FLAG_KEY_MEDIA_STOP
							| RemoteControlClient.FLAG_KEY_MEDIA_NEXT);

		} catch (Exception ex) {
		}
	}

	/**
	 * Leaves the foreground and cancels the notification; mNotificationManager is only obtained in
	 * newNotification, so that must have run first.
	 */
	public void removeNotification() {
		stopForeground(true);
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * Wires each notification button to a broadcast with its own action. All use request code 0,
	 * but distinct actions make distinct PendingIntents, and FLAG_UPDATE_CURRENT reuses an
	 * existing one for the same action.
	 */
	public void setListeners(RemoteViews view) {
		Intent previousIntent = new Intent(
				"media.music.audio.player.mp3.previous");
		Intent pauseIntent = new Intent("media.music.audio.player.mp3.pause");
		Intent nextIntent = new Intent("media.music.audio.player.mp3.next");
		Intent playIntent = new Intent("media.music.audio.player.mp3.play");
		Intent deleteIntent = new Intent("media.music.audio.player.mp3.delete");
		Intent imageIntent = new Intent("media.music.audio.player.mp3.image");

		PendingIntent pPrevent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, previousIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.previous_button_relative_layout,
				pPrevent);

		PendingIntent pIntentPause = PendingIntent.getBroadcast(
				getApplicationContext(), 0, pauseIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.pause_button_relative_layout,
				pIntentPause);

		PendingIntent pIntentDelete = PendingIntent.getBroadcast(
				getApplicationContext(), 0, deleteIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.delete_button_relative_layout,
				pIntentDelete);

		PendingIntent pIntentNext = PendingIntent.getBroadcast(
				getApplicationContext(), 0, nextIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.next_button_relative_layout,
				pIntentNext);

		PendingIntent playIntentPlay = PendingIntent.getBroadcast(
				getApplicationContext(), 0, playIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.play_button_relative_layout,
				playIntentPlay);
		PendingIntent pIntentImage = PendingIntent.getBroadcast(
				getApplicationContext(), 0, imageIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.notification_song_imageview,
				pIntentImage);
	}
}
