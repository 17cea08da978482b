/*
 * Shows the music page with three entries: songs, artists and albums. initControl shows the music
 * icon, hides the country and add icons, tints the three entry icons with one color, applies the
 * text typeface and makes this fragment the click listener for each entry. onClick starts a
 * transaction, passes it to MainActivity.hideFragment, then adds MusicSongFragment,
 * PlayListArtistFragment or PlayListAlbumFragment to frame_container under the tag "MusicSong",
 * "MusicArtist" or "MusicAlbum".
 */
package media.music.audio.player.mp3.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class MusicFragment extends Fragment implements View.OnClickListener {

	private Typeface mTypeface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_music, container,
				false);
		initControl(rootView);
		return rootView;
	}

	private void initControl(View rootView) {
		MusicPlayerUtils.setPageCount(true);
		((MainActivity) getActivity()).setAdVisibility(false);
		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
		// Toolbar views belong to the activity, so they are looked up through getActivity() and
		// null-checked; rootView holds this page's own entries.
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
		MainActivity.updateplayMusicUI();
		TextView titleTV = (TextView) getActivity().findViewById(
				R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(getResources().getString(R.string.music));

		ImageView songsIV = (ImageView) rootView
				.findViewById(R.id.songs_imageview);
		ImageView artistIV = (ImageView) rootView
				.findViewById(R.id.artist_imageview);
		ImageView albumIV = (ImageView) rootView
				.findViewById(R.id.album_imageview);
		
		// One color from MusicPlayerUtils tints all three icons so they match.
		int color = MusicPlayerUtils.getIconColor();
		songsIV.setColorFilter(color);
		artistIV.setColorFilter(color);
		albumIV.setColorFilter(color);

		TextView songsTV = (TextView) rootView
				.findViewById(R.id.songs_textview);
		TextView artistTV = (TextView) rootView
				.findViewById(R.id.artist_textview);
		TextView albumTV = (TextView) rootView
				.findViewById(R.id.album_textview);
		songsTV.setTypeface(mTypeface);
		artistTV.setTypeface(mTypeface);
		albumTV.setTypeface(mTypeface);

		RelativeLayout songsRL = (RelativeLayout) rootView
				.findViewById(R.id.songs_relativelayout);
		RelativeLayout artistRL = (RelativeLayout) rootView
				.findViewById(R.id.artist_relativelayout);
		RelativeLayout albumRL = (RelativeLayout) rootView
				.findViewById(R.id.album_relativelayout);

		// All three rows share this fragment's onClick, which picks the target page by view id.
		songsRL.setOnClickListener(this);
		artistRL.setOnClickListener(this);
		albumRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The transaction is handed to MainActivity.hideFragment before any add and is committed
		// in the matching case below.
		MainActivity.hideFragment(fragmentManager, fragmentTransaction);
		Fragment fragment = null;
		// The three row ids each commit the transaction; any other id reaches default, where it is
		// left uncommitted.
		switch (v.getId()) {
		case R.id.songs_relativelayout:
			fragment = new MusicSongFragment();
			if (fragment != null) {
				// The tag set here identifies the added page in the fragment manager, e.g. for
				// findFragmentByTag("MusicSong").
				fragmentTransaction.add(R.id.frame_container, fragment,
						"MusicSong");
				fragmentTransaction.show(fragment);
			}
			fragmentTransaction.commit();
			break;
		case R.id.artist_relativelayout:
			fragment = new PlayListArtistFragment();
			if (fragment != null) {
				fragmentTransaction.add(R.id.frame_container, fragment,
						"MusicArtist");
				fragmentTransaction.show(fragment);
			}
			fragmentTransaction.commit();
			break;
		case R.id.album_relativelayout:
			fragment = new PlayListAlbumFragment();
			if (fragment != null) {
				fragmentTransaction.add(R.id.frame_container, fragment,
						"MusicAlbum");
				fragmentTransaction.show(fragment);
			}
			fragmentTransaction.commit();
			break;
		default:
			break;
		}
	}
}
