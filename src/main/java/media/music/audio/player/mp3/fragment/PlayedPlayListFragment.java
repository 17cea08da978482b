/*
 * Plays a saved playlist on a "now playing" screen. onCreateView inflates the layout, and
 * initControl wires every control, reads the start index from MusicPlayerUtils' bundle map and the
 * list from getPlayedPlayList, then binds and starts PlayListMusicService. Once the binder
 * arrives, mMusicConnection gives the service the list, the views and the index, and starts
 * playback. From then on the playback buttons forward to the service, while the volume buttons and
 * bar drive AudioManager directly. If no list is stored, the screen shows a toast and opens a
 * fragment chosen by the "from_playlist" entry.
 */
package media.music.audio.player.mp3.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.MainApplication;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class PlayedPlayListFragment extends Fragment implements View.OnClickListener{

	private List<PlayListSongModel> mSongList = null;
	private String TAG = "FreeMusicPlayer";
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	private SeekBar mSongProgressSB = null, mVolumeSB = null;
	private TextView mSongNameTV = null, mSongStartTimeTV = null, mSongEndTimeTV = null, mSongPositionTV = null;
	private ImageButton mPreviousIB = null, mPlayIB = null, mNextIB = null;
	private ImageView mSongIV = null, mRepeatIV = null, mShuffleIV = null, mEqualizerIV = null;
	private Context mContext;
	/**
	 * Index into mSongList of the song to start with; it stays 0 when the bundle map is null or
	 * holds no usable position.
	 */
	private int mCurrentPosition = 0;
	private AudioManager mSongAM = null;
	private LinearLayout mEqualizerLL;
	private Typeface mTypeface;
	private RatingBar mRatingBar;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_music_player, container, false);
		rootView.setBackgroundColor(Color.WHITE);
		initControl(rootView);
		return rootView;
	}

	/**
	 * Every view field is assigned before bindService is called near the end, because
	 * onServiceConnected passes those fields to the service.
	 */
	private void initControl(View rootView){
		MusicPlayerUtils.setPageCount(true);
        ((MainActivity)getActivity()).setAdVisibility(false);
		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
		MainApplication.getInstance().getRequestQueue().getCache().clear();
		mContext  = getActivity().getApplicationContext();
		//Hide the unwanted views
		MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
		MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
		MusicPlayerUtils.getPlayMusicIV().setVisibility(View.VISIBLE);
		MainActivity.updateplayMusicUI();
		ImageView countryIV = (ImageView) getActivity().findViewById(R.id.country_imageview);
		if (countryIV != null) {
			countryIV.setVisibility(View.GONE);
		}

        mSongNameTV = (TextView)rootView.findViewById(R.id.song_name_textview);
        mSongNameTV.setTypeface(mTypeface);
        mSongStartTimeTV = (TextView)rootView.findViewById(R.id.start_time_textview);
        mSongStartTimeTV.setTypeface(mTypeface);
        mSongEndTimeTV = (TextView)rootView.findViewById(R.id.end_time_textview);
        mSongEndTimeTV.setTypeface(mTypeface);
        mSongIV = (ImageView)rootView.findViewById(R.id.song_imageview);
        mSongPositionTV = (TextView)rootView.findViewById(R.id.song_position_textview);
        mSongPositionTV.setTypeface(mTypeface);
		int color = MusicPlayerUtils.getIconColor();
        mRepeatIV = (ImageView)rootView.findViewById(R.id.repeat_imageview);
		mRepeatIV.setOnClickListener(this);
		mRepeatIV.setColorFilter(color);

        mEqualizerIV = (ImageView)rootView.findViewById(R.id.equalizer_imageview);
		mEqualizerIV.setOnClickListener(this);
		mEqualizerIV.setColorFilter(color);

        mShuffleIV = (ImageView)rootView.findViewById(R.id.shuffle_imageview);
		mShuffleIV.setOnClickListener(this);
		mShuffleIV.setColorFilter(color);

        ImageView volumeUp = (ImageView)rootView.findViewById(R.id.plus_imageview);
		volumeUp.setOnClickListener(this);
		volumeUp.setColorFilter(color);
        ImageView volumeDown = (ImageView)rootView.findViewById(R.id.minus_imageview);
		volumeDown.setOnClickListener(this);
		volumeDown.setColorFilter(color);

        mPreviousIB = (ImageButton)rootView.findViewById(R.id.previous_image_button);
		mPreviousIB.setOnClickListener(this);
        mPlayIB = (ImageButton)rootView.findViewById(R.id.play_image_button);
		mPlayIB.setOnClickListener(this);
        mNextIB = (ImageButton)rootView.findViewById(R.id.next_image_button);
		mNextIB.setOnClickListener(this);
		mEqualizerLL = (LinearLayout)rootView.findViewById(R.id.equalizer_linearlayout);

		mSongAM = (AudioManager) mContext.getSystemService(getActivity().AUDIO_SERVICE);
		mSongProgressSB = (SeekBar)rootView.findViewById(R.id.song_seekbar);
		mVolumeSB = (SeekBar)rootView.findViewById(R.id.volume_seekbar);
		// The bar's range is the music stream's own volume steps, so a bar position maps one to
		// one to a stream level; with 15 steps, progress 7 is stream volume 7.
		mVolumeSB.setMax(mSongAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVolumeSB.setProgress(mSongAM.getStreamVolume(AudioManager.STREAM_MUSIC));
		mVolumeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs for user drags and also for setProgress calls from the plus and minus
				// buttons, so those buttons change the real volume through this one path; flag 0
				// shows no system volume UI.
				mSongAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});

		/**
		 *  Current Position of the music
		 *  
		 */
		Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();

		// A stored "3" starts at the fourth song, and a missing key or the literal string "null"
		// falls back to the first; with no bundle map at all the field keeps its default 0.
		if (bundleMap != null) {
			String position = bundleMap.get("playlist_song_position");
			if (position != null && !position.equals("null")) {
				mCurrentPosition = Integer.parseInt(position);
			} else {
				mCurrentPosition = 0;
			}
		}

		if (DEBUG) {
			Log.v(TAG , "Current Position : " + mCurrentPosition);
		}

		TextView titleTV = (TextView)getActivity().findViewById(R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(getResources().getString(R.string.now_playing));

		/**
		 *  Music Song Rating
		 *  
		 */
		mRatingBar = (RatingBar)rootView.findViewById(R.id.song_rating_bar);
		mRatingBar.setVisibility(View.VISIBLE);
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				// The bar can report fractions, so Math.round turns 3.5 into 4 before it is saved.
				int rate = Math.round(rating);
				Log.v(TAG, "Rating : " + rate);
				Log.v(TAG, "From User : " + fromUser);

				// Only user touches are saved; changes made in code arrive with fromUser false, so
				// setting the bar programmatically never triggers a database write.
				if (fromUser) {
					addSongRating(rate);
				}
			}
		});
		/**
		 *  Music Song List
		 *  
		 */
		mSongList = MusicPlayerUtils.getPlayedPlayList();

		// A null list means there is nothing to play, so the else branch leaves this screen
		// instead of binding the service.
		if (mSongList != null) {

			if (DEBUG) {
				Log.v(TAG, "SongList Size : " + mSongList.size());
			}

			// mCurrentPosition must be a valid index of the list here; an index at or past its
			// size makes get throw.
			PlayListSongModel songModel = mSongList.get(mCurrentPosition);

			if (songModel != null) {
				String songName = songModel.getSongTitle();
				mSongNameTV.setText(songName);
			}
			

			// Bind music service
			Intent playIntent = new Intent(getActivity(), PlayListMusicService.class);
			// bindService delivers the binder later through mMusicConnection; startService also
			// starts the service, so under Android's rules it keeps running after the binding is
			// released, until it is stopped.
			mContext.bindService(playIntent, mMusicConnection, Context.BIND_AUTO_CREATE);
			mContext.startService(playIntent);

		} else {

			Toast.makeText(mContext, "Sorry this song is not playing", Toast.LENGTH_LONG).show();

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// The current fragments are hidden in this same transaction, so the hide and the add
			// below take effect together on commit.
			MainActivity.hideFragment(fragmentManager, fragmentTransaction);

			if (bundleMap != null) {
				String fromLastPage = bundleMap.get("from_playlist");

				// Each known source page reopens its own details fragment under its own tag; an
				// unrecognised value commits the transaction with only the hide.
				if (fromLastPage != null) {

					if (fromLastPage.equals("CustomPlayList")) {
						Fragment playlistFragment = new PlayListDetailsFragment();

						if (playlistFragment != null) {
							fragmentTransaction.add(R.id.frame_container, playlistFragment, "PlaylistDetails");
							fragmentTransaction.show(playlistFragment);
						}
					} else if (fromLastPage.equals("SmartPlayList")) {
						Fragment smartPlaylistFragment = new SmartPlayListDetailsFragment();

						if (smartPlaylistFragment != null) {
							fragmentTransaction.add(R.id.frame_container, smartPlaylistFragment, "SmartPlaylistDetails");
							fragmentTransaction.show(smartPlaylistFragment);
						}
					} else if (fromLastPage.equals("MusicSongList")) {
						Fragment musicFragment = new MusicSongFragment();

						if (musicFragment != null) {
							fragmentTransaction.add(R.id.frame_container, musicFragment, "MusicSong");
							fragmentTransaction.show(musicFragment);
						}
					} else if (fromLastPage.equals("MusicArtistList")) {
						Fragment musicFragment = new PlayListArtistDetailsFragment();

						if (musicFragment != null) {
							fragmentTransaction.add(R.id.frame_container, musicFragment, "MusicArtistDetails");
							fragmentTransaction.show(musicFragment);
						}
					} else if (fromLastPage.equals("MusicAlbumList")) {
						Fragment musicFragment = new PlayListAlbumDetailsFragment();

						if (musicFragment != null) {
							fragmentTransaction.add(R.id.frame_container, musicFragment, "MusicAlbumDetails");
							fragmentTransaction.show(musicFragment);
						}
					}

					fragmentTransaction.commit();

				} else {

					//Create MusicPlayListFragment
					Fragment musicPlaylistFragment = new MusicPlayListFragment();

					if (musicPlaylistFragment != null) {
						//Add fragment to FrameLayout
						fragmentTransaction.add(R.id.frame_container, musicPlaylistFragment, "MusicPlaylist");
						fragmentTransaction.show(musicPlaylistFragment);
					}

					fragmentTransaction.commit();
				}
			}
		}
	}

	//connect to the service
	private ServiceConnection mMusicConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// Runs some time after bindService returns. Until then mPlayListMusicService is null,
			// and onClick's service buttons do nothing. Setup order is: list, views, start
			// position, then playback.
			PlayListMusicService.PlayListBinder binder = (PlayListMusicService.PlayListBinder)service;
			// mPlayListMusicService is assigned only here, so every handler that uses it checks
			// for null first.
			mPlayListMusicService = binder.getService();
			// The list is set before setSong, so the index passed to setSong refers to this list.
			PlayListMusicService.setList(mSongList);
			mPlayListMusicService.setMusicUI(mSongNameTV, mSongIV, mSongProgressSB,
					mPlayIB, mSongStartTimeTV, mSongEndTimeTV, mRepeatIV, mShuffleIV, 
					getActivity(), mEqualizerIV, mEqualizerLL, mSongPositionTV, mRatingBar);
			mPlayListMusicService.setSong(mCurrentPosition);
			MusicPlayerUtils.setPlayListService(mPlayListMusicService);
			try {
				mPlayListMusicService.playSong();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private PlayListMusicService mPlayListMusicService;

	@Override
	public void onClick(View v) {
		// Repeat, equalizer, shuffle, previous, play and next do nothing until the service is
		// connected; the two volume buttons use only AudioManager and work at once.
		switch (v.getId()) {
		case R.id.repeat_imageview:
			if (mPlayListMusicService != null) {
				mPlayListMusicService.setRepeat();
			}
			break;
		case R.id.equalizer_imageview:
			if (mPlayListMusicService != null) {
				mPlayListMusicService.setEqualizer();
			}
			break;
		case R.id.shuffle_imageview:
			if (mPlayListMusicService != null) {
				mPlayListMusicService.setSuffle();
			}
			break;
		case R.id.minus_imageview:
			int currentVolume = mSongAM.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (DEBUG) {
				Log.v(TAG, "Current Volume : " + currentVolume);
			}

			// At 0 the press is ignored; otherwise the bar moves down one step and its listener
			// sets the stream, so 5 becomes 4.
			if (currentVolume > 0) {
				currentVolume = currentVolume - 1;
				mVolumeSB.setProgress(currentVolume);
			}
			break;
		case R.id.plus_imageview:
			currentVolume = mSongAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (DEBUG) {
				Log.v(TAG, "Current Volume : " + currentVolume);
			}
			int maxVolume = mSongAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Mirrors the minus case against the stream's maximum: with a max of 15, volume 14
			// goes to 15 and a press at 15 does nothing.
			if (currentVolume < maxVolume) {
				currentVolume = currentVolume + 1;
				mVolumeSB.setProgress(currentVolume);
			}
			break;
		case R.id.previous_image_button:
			if (mPlayListMusicService != null) {
				mPlayListMusicService.setPreviousSong();
			}
			break;
		case R.id.play_image_button:
			if (mPlayListMusicService != null) {
				mPlayListMusicService.setMusicPlayerStatus();
			}
			break;
		case R.id.next_image_button:
			if (mPlayListMusicService != null) {
				mPlayListMusicService.setNextSong();
			}
			break;
		}
	}

	/**
	 * Add song rating to the music table
	 * 
	 * @param rating
	 */
	private void addSongRating(int rating) {

		// Saves the rating for the song at the bundle map's "playlist_song_position" entry, read
		// again here with 0 used when it is absent or "null". The row is keyed by song id and
		// playlist id through DBUtils.updateSongRating. Nothing happens when the list or the
		// bundle map is null.
		if (mSongList != null) {

			Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();

			if (bundleMap != null) {

				String position = bundleMap.get("playlist_song_position");
				int songPostion = 0;

				if (position != null && !position.equals("null")) {
					songPostion = Integer.parseInt(position);
				}

				PlayListSongModel model = mSongList.get(songPostion);

				if (model != null) {

					String songId = model.getSongId();
					String playListId = model.getSongPlayListId();

					int rowAffected = DBUtils.updateSongRating(songId, playListId, rating, mContext);

					// The in-memory model changes only when the database reports at least one
					// updated row, so the two stay in step.
					if (rowAffected > 0) {
						model.setSongRating(rating);
					}
					
				}
				
				// The list is handed to the service again after the rating change.
				PlayListMusicService.setList(mSongList);
			}		
		}	
	}
}
