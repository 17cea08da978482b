/*
 * Shows the full song list held in MusicPlayerUtils and, when a song is tapped, hands playback to
 * the playlist player screen. Creating the view sets up the shared header widgets, binds a
 * SmartPlayListAdapter over the shared song list and attaches a click handler. The handler stops
 * any of the four playback services that is playing or paused, writes the chosen position, song id
 * and source into the shared MusicPlayerUtils state, and swaps this fragment for a
 * PlayedPlayListFragment. Static fields let the static updateAdapter reach the activity and
 * adapter of the latest created instance.
 */
package media.music.audio.player.mp3.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.adapter.SmartPlayListAdapter;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class MusicSongFragment extends Fragment {
	private Typeface mTypeface;
	private String TAG = "FreeMusicPlayer";
	private static ListView mPlayListLV;
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	private static SmartPlayListAdapter mAdapter = null;
	/**
	 * Set at the start of initControl and read by updateAdapter, so updateAdapter must only be
	 * called after a view of this fragment has been created.
	 */
	private static FragmentActivity sActivity;
	private Context mContext = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_smart_playlist,
				container, false);

		initControl(rootView);

		return rootView;
	}

	private void initControl(View rootView) {
		sActivity = getActivity();
		MusicPlayerUtils.setPageCount(true);
		((MainActivity) getActivity()).setAdVisibility(false);

		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();

		mContext = getActivity().getApplicationContext();

		ImageView musicIV = (ImageView) getActivity().findViewById(
				R.id.music_imageview);
		ImageView countryIV = (ImageView) getActivity().findViewById(
				R.id.country_imageview);
		// The activity may lack these header icons, so each is changed only when found.
		if (musicIV != null)
			musicIV.setVisibility(View.VISIBLE);
		if (countryIV != null)
			countryIV.setVisibility(View.GONE);

		MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);

		MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);

		TextView titleTV = (TextView) getActivity().findViewById(
				R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(getResources().getString(R.string.songs));

		mPlayListLV = (ListView) rootView.findViewById(R.id.playlist_listview);
		final List<PlayListSongModel> songModelList = MusicPlayerUtils
				.getPlayListSongList();
		// With no song list no adapter is set and the list stays empty, so the click handler below
		// receives no taps.
		if (songModelList != null) {
			mAdapter = new SmartPlayListAdapter(mContext, songModelList,
					getActivity(), "MusicSong");
			mPlayListLV.setAdapter(mAdapter);
		}

		mPlayListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (DEBUG)
					Log.v(TAG, "Selected Item Position : " + position);

				// Each of the four players is released and its service stopped only when its
				// played or paused flag is set, before the new song is set up below.
				if (MusicPlayerUtils.getMusicPlayed()
						|| MusicPlayerUtils.getMusicPause()) {
					MusicPlayService.releaseMediaPlayer();
					mContext.stopService(new Intent(mContext,
							MusicPlayService.class));
				}

				if (MusicPlayerUtils.getPlayListPlayed()
						|| MusicPlayerUtils.getPlayListPause()) {
					PlayListMusicService.releaseMediaPlayer();
					mContext.stopService(new Intent(mContext,
							PlayListMusicService.class));
				}

				if (MusicPlayerUtils.getFavoritePlayed()
						|| MusicPlayerUtils.getFavoritePause()) {
					FavoriteMusicService.releaseMediaPlayer();
					mContext.stopService(new Intent(mContext,
							FavoriteMusicService.class));
				}

				if (MusicPlayerUtils.getRecentPlayed()
						|| MusicPlayerUtils.getRecentPause()) {
					RecentPlayMusicService.releaseMediaPlayer();
					mContext.stopService(new Intent(mContext,
							RecentPlayMusicService.class));
				}

				// position indexes songModelList directly because the adapter was built over that
				// same list, so row n is song n.
				String songName = songModelList.get(position).getSongTitle();
				Log.v(TAG, "Song Name : " + songName);

				MusicPlayerUtils.setPlayedPlayList(songModelList);

				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				// The position is stored as text, so row 3 becomes "3"; together with the song id
				// and the "MusicSongList" source it tells the next screen what to play.
				MusicPlayerUtils.putBundleMap("playlist_song_position", ""
						+ position);

				MusicPlayerUtils.CURRENT_PLAYED_SONGID = songModelList.get(
						position).getSongId();
				MusicPlayerUtils.putBundleMap("from_playlist",
						"MusicSongList");
				// Only the playlist flag ends up true, marking the playlist player as the active
				// one; the pause flags are left unchanged.
				MusicPlayerUtils.setMusicPlayed(false);
				MusicPlayerUtils.setFavoritePlayed(false);
				MusicPlayerUtils.setPlayListPlayed(true);
				MusicPlayerUtils.setRecentPlayed(false);

				Fragment musicSongFragment = fragmentManager
						.findFragmentByTag("MusicSong");
				// The swap happens only when a fragment tagged "MusicSong" is found and visible;
				// otherwise nothing is committed and the screen stays, though the shared state
				// above has already been written.
				if (musicSongFragment != null && musicSongFragment.isVisible()) {
					fragmentTransaction.hide(musicSongFragment);
					Fragment fragment = new PlayedPlayListFragment();
					if (fragment != null) {
						fragmentTransaction.add(R.id.frame_container, fragment,
								"PlayPlayList");
						fragmentTransaction.show(fragment);
					}

					fragmentTransaction.commit();
				}
			}
		});
	}

	/**
	 * Posts to the stored activity's UI thread, so callers on other threads can use it; it asks
	 * the adapter to refresh its play icon only when both an adapter and the shared bundle map
	 * exist.
	 */
	public static void updateAdapter() {
		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mAdapter != null) {
					Map<String, String> bundleMap = MusicPlayerUtils
							.getBundleMap();
					if (bundleMap != null) {
						mAdapter.showPlayIcon();
					}
				}
			}
		});
	}
}
