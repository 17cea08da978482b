/*
 * Shows one of four derived song lists, chosen by "smart_playlist_position" in the shared bundle
 * map and built from the song list held in MusicPlayerUtils. Position 0 keeps songs rated above 3,
 * 1 keeps one entry per song id in reverse order, 2 takes the most-played list and 3 orders songs
 * by their place in the recent-play list. Tapping a row stops any other playing service, records
 * the list and the tapped index in MusicPlayerUtils and swaps in a PlayedPlayListFragment. Static
 * adapter and activity references let updateAdapter refresh the play icons from outside, so
 * initControl must have run before it is called.
 */
package media.music.audio.player.mp3.fragment;

import android.annotation.SuppressLint;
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
import java.util.TreeMap;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.adapter.SmartPlayListAdapter;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * SmartPlayListDetailsFragment class shows list of the song and song detail in
 * ListView.
 */
@SuppressLint("UseSparseArrays")
public class SmartPlayListDetailsFragment extends Fragment {
	private String TAG = "FreeMusicPlayer";
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	/**
	 * Static, so the list view, adapter and activity belong to the most recently created instance;
	 * updateAdapter depends on sActivity being set in initControl.
	 */
	private static ListView mPlayListLV;
	private Context mContext = null;
	private static SmartPlayListAdapter mAdapter = null;
	private List<PlayListSongModel> mSongModelList = null;
	private static FragmentActivity sActivity;
	private Typeface mTypeface;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_smart_playlist,
				container, false);
		initControl(rootView);
		return rootView;
	}

	/**
	 * This method initialize all control of the layout.
	 * 
	 * @param rootView
	 *            root view of the layout.
	 */
	private void initControl(View rootView) {
		sActivity = getActivity();
		MusicPlayerUtils.setPageCount(true);
		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
		((MainActivity) getActivity()).setAdVisibility(false);
		mContext = getActivity().getApplicationContext();
		ImageView musicIV = (ImageView) getActivity().findViewById(
				R.id.music_imageview);
		ImageView countryIV = (ImageView) getActivity().findViewById(
				R.id.country_imageview);
		if (musicIV != null) {
			musicIV.setVisibility(View.VISIBLE);
		}
		MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
		MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
		if (countryIV != null) {
			countryIV.setVisibility(View.GONE);
		}
		TextView titleTV = (TextView) getActivity().findViewById(
				R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(getResources().getString(R.string.playlist));

		// Defaults to the rated list when the bundle map or the key is absent.
		int smartListPosition = 0;
		Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
		String position = null;
		if (bundleMap != null) {
			position = bundleMap.get("smart_playlist_position");
			if (position != null) {
				// Integer.parseInt throws NumberFormatException if the stored value is not a whole
				// number.
				smartListPosition = Integer.parseInt(position);
			}
		}

		mPlayListLV = (ListView) rootView.findViewById(R.id.playlist_listview);

		mSongModelList = new ArrayList<PlayListSongModel>();
		List<PlayListSongModel> songModelList = MusicPlayerUtils
				.getPlayListSongList();
		// Every case, the most-played one included, runs only when the base song list is
		// non-empty; otherwise, or for a position outside 0 to 3, the adapter gets an empty list.
		if (songModelList != null && songModelList.size() > 0) {
			mSongModelList.clear();
			if (smartListPosition == 0) {
				for (PlayListSongModel model : songModelList) {
					if (smartListPosition == 0) {
						int songRating = model.getSongRating();
						// Example: ratings 5, 3 and 4 keep the first and third songs; a rating of
						// exactly 3 is left out.
						if (songRating > 3) {
							mSongModelList.add(model);
						}
					}
				}
			} else if (smartListPosition == 1) {
				List<String> songIdList = new ArrayList<String>();
				for (PlayListSongModel model : songModelList) {
					if (!songIdList.contains(model.getSongId())) {
						songIdList.add(model.getSongId());
						// Each first occurrence of an id is inserted at the front, giving unique
						// songs in reverse order. Example: ids A, B, A, C become C, B, A.
						mSongModelList.add(0, model);
					}
				}
			} else if (smartListPosition == 2) {
				List<PlayListSongModel> list = MusicPlayerUtils
						.getTopMostPlayedSongList(sActivity);
				if (list != null) {
					mSongModelList.clear();
					mSongModelList.addAll(list);
				}
			} else if (smartListPosition == 3) {
				List<String> recentSongList = MusicPlayerUtils
						.getRecentPlayListSongList();
				Log.v(TAG, "Recent Song List Size : " + recentSongList.size());
				List<PlayListSongModel> songList = new ArrayList<PlayListSongModel>();
				songList.addAll(songModelList);
				// Sorted by key, so the songs follow the recent list, most recent first.
				Map<Integer, PlayListSongModel> itemMap = new TreeMap<Integer, PlayListSongModel>();
				if (songList != null && songList.size() > 0) {
					for (PlayListSongModel model : songList) {
						String songId = model.getSongId();
						// Example: recent list [s7, s2] with songs s2, s5 and s7 gives the map {0:
						// s7, 1: s2}, so the list is s7 then s2 and s5 is dropped. Songs sharing
						// an id overwrite each other, and the later one stays.
						if (songId != null && recentSongList.contains(songId)) {
							int index = recentSongList.indexOf(songId);
							Log.v(TAG, "Song Index : " + index);
							itemMap.put(index, model);
						}
					}
				}
				if (itemMap != null) {
					for (int key : itemMap.keySet()) {
						if (DEBUG) {
							Log.v(TAG, "Key : " + key);
						}
						mSongModelList.add(itemMap.get(key));
					}
				}
			}
		}

		mAdapter = new SmartPlayListAdapter(mContext, mSongModelList,
				getActivity(), "SmartPlaylistDetails");
		mPlayListLV.setAdapter(mAdapter);
		mPlayListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every other player whose played or paused flag is set is stopped, its media
				// player released before its service, and a running playlist service is stopped as
				// well before the new playback.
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
				// The list and the tapped index, stored as a string, are published before the
				// transaction so the played-list screen can read them.
				MusicPlayerUtils.setPlayedPlayList(mSongModelList);
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				MusicPlayerUtils.putBundleMap(
						"playlist_song_position", "" + position);
				MusicPlayerUtils.CURRENT_PLAYED_SONGID = mSongModelList.get(
						position).getSongId();
				MusicPlayerUtils.putBundleMap("from_playlist",
						"SmartPlayList");

				// Of the four played flags, only the playlist flag is left true.
				MusicPlayerUtils.setMusicPlayed(false);
				MusicPlayerUtils.setFavoritePlayed(false);
				MusicPlayerUtils.setPlayListPlayed(true);
				MusicPlayerUtils.setRecentPlayed(false);
				Fragment smartPlayListFragment = fragmentManager
						.findFragmentByTag("SmartPlaylistDetails");
				// The swap is committed only when this fragment is found under the tag
				// "SmartPlaylistDetails" and is visible; otherwise the tap just stops playback and
				// updates the shared state.
				if (smartPlayListFragment != null
						&& smartPlayListFragment.isVisible()) {
					fragmentTransaction.hide(smartPlayListFragment);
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
	 * This method refreshes the play icon of the list.
	 */
	public static void updateAdapter() {
		// Posts to the UI thread, so callers on other threads can use it; the icons are refreshed
		// only when an adapter exists and the bundle map is non-null.
		sActivity.runOnUiThread(new Runnable() {
			@Override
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
