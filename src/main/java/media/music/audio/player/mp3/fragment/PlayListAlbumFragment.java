/*
 * Builds an alphabetical album index from the shared song list and opens an album's song list when
 * the album is tapped. Distinct non-empty album names are sorted and interleaved with header rows,
 * one per leading character, with every leading digit grouped under "#". Tapping an album row
 * stores its name as "album_name" in the shared bundle map, hides the current fragment through
 * MainActivity.hideFragment and adds PlayListAlbumDetailsFragment under the tag that fragment
 * later looks itself up by. The static updateAdapter recolors rows to move a highlight.
 */
package media.music.audio.player.mp3.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.adapter.ArtistListAdapter;
import media.music.audio.player.mp3.model.ArtistItemModel;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class PlayListAlbumFragment extends Fragment {
	private Typeface mTypeface;
	private String TAG = "FreeMusicPlayer";
	private static ListView mPlayListLV;
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	private static ArtistListAdapter mAdapter = null;
	private Context mContext = null;
	/**
	 * Header and album rows in display order; the click handler indexes it by list position, so it
	 * must match what the adapter shows.
	 */
	private List<ArtistItemModel> mArtistItemList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_smart_playlist,
				container, false);

		initControl(rootView);

		return rootView;
	}

	private void initControl(View rootView) {
		MusicPlayerUtils.setPageCount(true);
		((MainActivity) getActivity()).setAdVisibility(false);

		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();

		mContext = getActivity().getApplicationContext();

		MusicPlayerUtils.getPlayMusicIV().setVisibility(View.VISIBLE);

		ImageView countryIV = (ImageView) getActivity().findViewById(
				R.id.country_imageview);
		if (countryIV != null)
			countryIV.setVisibility(View.GONE);

		MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);

		MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);

		TextView titleTV = (TextView) getActivity().findViewById(
				R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(getResources().getString(R.string.album));

		mArtistItemList = new ArrayList<ArtistItemModel>();
		mPlayListLV = (ListView) rootView.findViewById(R.id.playlist_listview);
		final List<PlayListSongModel> songModelList = MusicPlayerUtils
				.getPlayListSongList();
		if (songModelList != null) {
			List<String> albumList = new ArrayList<String>();
			if (songModelList != null) {
				for (PlayListSongModel model : songModelList) {
					String album = model.getSongAlbum();
					// Empty names are skipped so substring(0, 1) below always has a character;
					// contains keeps each name once, so three songs from "Blue" give one row.
					if (!album.equals("") && !albumList.contains(album)) {
						albumList.add(album);
					}
				}
			}

			// Natural String order compares character codes, so digits sort before capitals and
			// capitals before lower case: "abbey" lands after "Zoo" under its own "a" header.
			Collections.sort(albumList);

			// A header row is added whenever the first character differs from the previous
			// album's. Example: sorted ["1999", "2046", "Abbey", "Alpha", "Beta"] gives rows #,
			// 1999, 2046, A, Abbey, Alpha, B, Beta.
			String previousLetter = null;
			Pattern numberPattern = Pattern.compile("[0-9]");
			for (String album : albumList) {
				String firstLetter = album.substring(0, 1);

				final Matcher numberMatch = numberPattern.matcher(firstLetter);
				if (numberMatch.matches()) {
					firstLetter = "#";
				}

				if (!firstLetter.equals(previousLetter)) {
					mArtistItemList.add(new ArtistItemModel(firstLetter, true));
				}

				mArtistItemList.add(new ArtistItemModel(album, false));
				previousLetter = firstLetter;
			}

			mAdapter = new ArtistListAdapter(mContext, mArtistItemList);
			mPlayListLV.setAdapter(mAdapter);
		}

		mPlayListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArtistItemModel model = mArtistItemList.get(position);
				// Header rows are ignored; only album rows navigate.
				if (model != null && !model.getSection()) {
					if (DEBUG) {
						Log.v(TAG, "Selected Item Position : " + position);
						Log.v(TAG, "Selected Item : " + model.getTitle());
					}

					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();

					// Written before the transaction commits, since the details fragment reads
					// this entry when its view is created.
					MusicPlayerUtils.putBundleMap("album_name",
							"" + model.getTitle());

					MainActivity.hideFragment(fragmentManager,
							fragmentTransaction);

					Fragment fragment = new PlayListAlbumDetailsFragment();
					if (fragment != null) {
						fragmentTransaction.add(R.id.frame_container, fragment,
								"MusicAlbumDetails");
						fragmentTransaction.show(fragment);
					}

					fragmentTransaction.commit();
				}
			}
		});
	}

	/**
	 * Highlights the row at position with the icon color and resets the row at oldPosition to
	 * white. getChildAt counts only rows currently laid out, so an index with no such child yields
	 * null and that step is skipped; when both positions are equal the white reset runs last and
	 * the row ends up white.
	 */
	public static void updateAdapter(final int position, final int oldPosition) {
		RelativeLayout itemLayout = (RelativeLayout) mPlayListLV
				.getChildAt(position);
		if (itemLayout != null) {
			itemLayout.setBackgroundColor(MusicPlayerUtils.getIconColor());
		}

		RelativeLayout oldItemLayout = (RelativeLayout) mPlayListLV
				.getChildAt(oldPosition);
		if (oldItemLayout != null) {
			oldItemLayout.setBackgroundColor(Color.WHITE);
		}
	}
}
