/*
 * Lists only the songs of one album chosen in the album index and starts playlist playback when
 * one of them is tapped. The album name comes from the "album_name" entry in the shared
 * MusicPlayerUtils bundle map, which the album index writes before adding this fragment under the
 * tag "MusicAlbumDetails". The shared song list is filtered into a new list that both the adapter
 * and the click handler use, so row positions match it. A tap stops any active player service,
 * records the pick in the shared state and replaces this fragment with PlayedPlayListFragment,
 * while the static updateAdapter lets other code refresh the play icon.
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

import java.util.ArrayList;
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

public class PlayListAlbumDetailsFragment extends Fragment {
	private Typeface mTypeface;
	private String TAG = "FreeMusicPlayer";
	private static ListView mPlayListLV;
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	private static SmartPlayListAdapter mAdapter = null;
	/**
	 * Static so the static updateAdapter can post to it; it holds the activity from the most
	 * recent initControl.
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
		MusicPlayerUtils.getPlayMusicIV().setVisibility(View.VISIBLE);

		ImageView countryIV = (ImageView) getActivity().findViewById(
				R.id.country_imageview);
		if (countryIV != null)
			countryIV.setVisibility(View.GONE);

		TextView titleTV = (TextView) getActivity().findViewById(
				R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(getResources().getString(R.string.album));

		MusicPlayerUtils.getAddMusicIV()
				.setVisibility(View.GONE);

		MusicPlayerUtils.getAddFavoriteIV()
				.setVisibility(View.GONE);

		// Stays null when the bundle map or its "album_name" entry is missing; then no filtering
		// runs, no adapter is set and the list shows nothing.
		String albumName = null;
		Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
		if (bundleMap != null) {
			albumName = bundleMap.get("album_name");
		}

		mPlayListLV = (ListView) rootView.findViewById(R.id.playlist_listview);
		final List<PlayListSongModel> songModelList = MusicPlayerUtils
				.getPlayListSongList();
		// A fresh list, so the shared song list is not changed; it is final because the click
		// handler reads it later. Example: songs A (album X), B (album Y), C (album X) with album
		// name X give [A, C].
		final List<PlayListSongModel> modelList = new ArrayList<PlayListSongModel>();
		if (songModelList != null && albumName != null) {
			for (PlayListSongModel model : songModelList) {
				// The match is exact, as the album index lists "Hits" and "HITS" apart. Every song
				// is expected to have a non-null album.
				if (model.getSongAlbum().equals(albumName)) {
					modelList.add(model);
				}
			}

			// The adapter is set even when no song matched, which gives an empty list.
			mAdapter = new SmartPlayListAdapter(mContext, modelList,
					getActivity(), "MusicAlbumDetails");
			mPlayListLV.setAdapter(mAdapter);
		}

		mPlayListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (DEBUG)
					Log.v(TAG, "Selected Item Position : " + position);

				// Releases and stops each of the four playback services whose played or paused
				// flag is set, before the tapped song is set up.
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

				// position indexes the filtered list, not the full one: with [A, C] row 1 is C,
				// and this same filtered list goes to setPlayedPlayList so the stored position
				// points into it.
				String songName = modelList.get(position).getSongTitle();
				Log.v(TAG, "Song Name : " + songName);

				MusicPlayerUtils.setPlayedPlayList(modelList);

				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				// Stored as text, so row 1 becomes "1"; with the song id and the "MusicAlbumList"
				// source it describes the pick to the next screen.
				MusicPlayerUtils.putBundleMap("playlist_song_position", ""
						+ position);

				MusicPlayerUtils.CURRENT_PLAYED_SONGID = modelList
						.get(position).getSongId();
				MusicPlayerUtils.putBundleMap("from_playlist",
						"MusicAlbumList");
				// Leaves only the playlist flag true, marking the playlist player as active; the
				// pause flags are not touched.
				MusicPlayerUtils.setMusicPlayed(false);
				MusicPlayerUtils.setFavoritePlayed(false);
				MusicPlayerUtils.setPlayListPlayed(true);
				MusicPlayerUtils.setRecentPlayed(false);

				// Looked up by the tag the album index used when adding this fragment; if it is
				// not found or not visible nothing is committed and the screen stays, though the
				// shared state has already changed.
				Fragment playlistAlbumDetailFragment = fragmentManager
						.findFragmentByTag("MusicAlbumDetails");
				if (playlistAlbumDetailFragment != null
						&& playlistAlbumDetailFragment.isVisible()) {
					fragmentTransaction.hide(playlistAlbumDetailFragment);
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
	 * Runs on the UI thread of the activity stored by the latest initControl, so it must not be
	 * called before a view of this fragment has been created; it refreshes the play icon only when
	 * an adapter and the bundle map exist.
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
