package media.music.audio.player.mp3;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import media.music.audio.player.mp3.fragment.BillboardDataFragment;
import media.music.audio.player.mp3.fragment.FavoriteFragment;
import media.music.audio.player.mp3.fragment.GenresFragment;
import media.music.audio.player.mp3.fragment.MusicFragment;
import media.music.audio.player.mp3.fragment.MusicPlayListFragment;
import media.music.audio.player.mp3.fragment.RecentFragment;
import media.music.audio.player.mp3.fragment.SearchMusicFragment;
import media.music.audio.player.mp3.fragment.SettingFragment;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * Main screen. Holds the header (page title, country, add-to-playlist, add-favourite and
 * play-music icons), a row of entries for the top-level screens, the fragment container and the
 * ad placeholder. Every screen is a fragment added into frame_container under a fixed tag; the
 * Music screen opens first.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/** Icon colour used until another one is saved under the "color" preference. */
	private static final String DEFAULT_ICON_COLOR = "#3F51B5";

	/** Page count right after the Music screen opened first (setPageCount(false) plus its own). */
	private static final int FIRST_PAGE_COUNT = 4;

	/** Every tag a screen is added under; hideFragment hides the shown ones. */
	private static final String[] FRAGMENT_TAGS = { MusicPlayerUtils.ITUNE_TOP_TAG,
			MusicPlayerUtils.SDCARD_SONG_TAG, MusicPlayerUtils.PLAY_PLAYLIST_TAG,
			MusicPlayerUtils.PLAY_FAVORITE_SONG_TAG, MusicPlayerUtils.PLAY_RECENT_SONG_TAG,
			MusicPlayerUtils.MUSIC_ALBUM_DETAILS_TAG, MusicPlayerUtils.MUSIC_ARTIST_DETAILS_TAG,
			MusicPlayerUtils.PLAYLIST_DETAIL_TAG, MusicPlayerUtils.SMART_PLAYLIST_DETAIL_TAG,
			MusicPlayerUtils.PLAY_MUSIC_TAG, MusicPlayerUtils.MUSIC_TAG,
			MusicPlayerUtils.SETTING_TAG, MusicPlayerUtils.BILLBOARD_DETAIL_TAG,
			MusicPlayerUtils.FAVORITE_TAG, MusicPlayerUtils.MUSIC_PLAYLIST_TAG,
			MusicPlayerUtils.MUSIC_SONG_TAG, MusicPlayerUtils.MUSIC_ALBUM_TAG,
			MusicPlayerUtils.MUSIC_ARTIST_TAG, MusicPlayerUtils.RECENT_TAG,
			MusicPlayerUtils.GENRES_TAG, MusicPlayerUtils.BILLBOARD_TAG,
			MusicPlayerUtils.SEARCH_MUSIC_TAG, MusicPlayerUtils.EDIT_TAG,
			MusicPlayerUtils.MUSIC_SDCARD_PLAYLIST_TAG };

	private TextView mPageNameTV;
	private ImageView mCountryIV;
	private View mAdView;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		MusicPlayerUtils.setActivity(this);
		MusicPlayerUtils.setTextTypeFaceFont(this);
		MusicPlayerUtils.setClientIdList();
		MusicPlayerUtils.setIconColor(MusicPlayerUtils.getLastSelectorColor(this, DEFAULT_ICON_COLOR));
		MusicPlayerUtils.setPlayListNameList(this);
		MusicPlayerUtils.setPlayListSongList(this);
		MusicPlayerUtils.setFavoriteSongList(this);
		MusicPlayerUtils.setRecentPlaySongList(this);
		MusicPlayerUtils.setRecentPlayListSongList(this);

		mPageNameTV = (TextView) findViewById(R.id.page_name_textview);
		mCountryIV = (ImageView) findViewById(R.id.country_imageview);
		mAdView = findViewById(R.id.ad_textview);

		// The fragments show, hide and wire these icons in their onCreateView, so they are
		// registered before the first fragment is added.
		ImageView playMusicIV = (ImageView) findViewById(R.id.music_imageview);
		playMusicIV.setOnClickListener(this);
		MusicPlayerUtils.setPlayMusicIV(playMusicIV);
		MusicPlayerUtils.setAddMusicIV((ImageView) findViewById(R.id.add_music_imageview));
		ImageView addFavoriteIV = (ImageView) findViewById(R.id.add_favorite_imageview);
		addFavoriteIV.setColorFilter(Color.WHITE);
		MusicPlayerUtils.setAddFavoriteIV(addFavoriteIV);

		Typeface typeface = MusicPlayerUtils.getTextTypeFaceFont();
		int[] entryIds = { R.id.music_entry_textview, R.id.playlist_entry_textview,
				R.id.favorite_entry_textview, R.id.recent_entry_textview,
				R.id.genres_entry_textview, R.id.billboard_entry_textview,
				R.id.search_entry_textview, R.id.setting_entry_textview };
		for (int entryId : entryIds) {
			TextView entryTV = (TextView) findViewById(entryId);
			entryTV.setTypeface(typeface);
			entryTV.setOnClickListener(this);
		}

		openMusicFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_imageview:
			showPlayMusicFragment();
			break;
		case R.id.music_entry_textview:
			openMusicFragment();
			break;
		case R.id.playlist_entry_textview:
			addFragment(new MusicPlayListFragment(), MusicPlayerUtils.MUSIC_PLAYLIST_TAG);
			break;
		case R.id.favorite_entry_textview:
			addFragment(new FavoriteFragment(), MusicPlayerUtils.FAVORITE_TAG);
			break;
		case R.id.recent_entry_textview:
			addFragment(new RecentFragment(), MusicPlayerUtils.RECENT_TAG);
			break;
		case R.id.genres_entry_textview:
			addFragment(new GenresFragment(), MusicPlayerUtils.GENRES_TAG);
			break;
		case R.id.billboard_entry_textview:
			addFragment(new BillboardDataFragment(), MusicPlayerUtils.BILLBOARD_TAG);
			break;
		case R.id.search_entry_textview:
			MusicPlayerUtils.putBundleMap("search_song", "");
			MusicPlayerUtils.putBundleMap("from_search", MusicPlayerUtils.FROM_MENU_SEARCH);
			addFragment(new SearchMusicFragment(), MusicPlayerUtils.SEARCH_MUSIC_TAG);
			break;
		case R.id.setting_entry_textview:
			addFragment(new SettingFragment(), MusicPlayerUtils.SETTING_TAG);
			break;
		default:
			break;
		}
	}

	/**
	 * Back returns to the Music screen from any other screen, and leaves the app from the Music
	 * screen. Every screen adds one to the page count when it is created.
	 */
	@Override
	public void onBackPressed() {
		if (MusicPlayerUtils.getPageCount() > FIRST_PAGE_COUNT) {
			openMusicFragment();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Opens a new Music screen as the first screen: the page count is reset before it is added.
	 */
	private void openMusicFragment() {
		MusicPlayerUtils.setPageCount(false);
		addFragment(new MusicFragment(), MusicPlayerUtils.MUSIC_TAG);
	}

	/**
	 * Hides the shown screens and adds the given one into frame_container under the tag.
	 * @param fragment
	 * @param tag
	 */
	private void addFragment(Fragment fragment, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideFragment(fragmentManager, fragmentTransaction);
		fragmentTransaction.add(R.id.frame_container, fragment, tag);
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Shows again the now-playing screen of the active player. The screen keeps its view, so the
	 * header is set here as the screen set it when it was created.
	 */
	private void showPlayMusicFragment() {
		String tag = null;
		if (MusicPlayerUtils.getMusicPlayed() || MusicPlayerUtils.getMusicPause()) {
			tag = MusicPlayerUtils.PLAY_MUSIC_TAG;
		} else if (MusicPlayerUtils.getPlayListPlayed() || MusicPlayerUtils.getPlayListPause()) {
			tag = MusicPlayerUtils.PLAY_PLAYLIST_TAG;
		} else if (MusicPlayerUtils.getFavoritePlayed() || MusicPlayerUtils.getFavoritePause()) {
			tag = MusicPlayerUtils.PLAY_FAVORITE_SONG_TAG;
		} else if (MusicPlayerUtils.getRecentPlayed() || MusicPlayerUtils.getRecentPause()) {
			tag = MusicPlayerUtils.PLAY_RECENT_SONG_TAG;
		}
		if (tag == null) {
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			hideFragment(fragmentManager, fragmentTransaction);
			fragmentTransaction.show(fragment);
			fragmentTransaction.commit();

			MusicPlayerUtils.setPageCount(true);
			mPageNameTV.setText(getResources().getString(R.string.now_playing));
			mCountryIV.setVisibility(View.GONE);
			// Only the search player offers add to playlist and add to favourites.
			int addVisibility = MusicPlayerUtils.PLAY_MUSIC_TAG.equals(tag) ? View.VISIBLE : View.GONE;
			MusicPlayerUtils.getAddMusicIV().setVisibility(addVisibility);
			MusicPlayerUtils.getAddFavoriteIV().setVisibility(addVisibility);
			setAdVisibility(!MusicPlayerUtils.PLAY_PLAYLIST_TAG.equals(tag));
		}
	}

	/**
	 * Adds a hide for every shown screen to the transaction. The caller commits it.
	 * @param fragmentManager
	 * @param fragmentTransaction
	 */
	public static void hideFragment(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction) {
		for (String tag : FRAGMENT_TAGS) {
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
				fragmentTransaction.hide(fragment);
			}
		}
	}

	/**
	 * Shows the play-music icon while a player is playing or paused, and hides it otherwise.
	 */
	public static void updateplayMusicUI() {
		ImageView playMusicIV = MusicPlayerUtils.getPlayMusicIV();
		if (playMusicIV == null) {
			return;
		}
		if (MusicPlayerUtils.getMusicPlayed() || MusicPlayerUtils.getMusicPause()
				|| MusicPlayerUtils.getPlayListPlayed() || MusicPlayerUtils.getPlayListPause()
				|| MusicPlayerUtils.getFavoritePlayed() || MusicPlayerUtils.getFavoritePause()
				|| MusicPlayerUtils.getRecentPlayed() || MusicPlayerUtils.getRecentPause()) {
			playMusicIV.setVisibility(View.VISIBLE);
		} else {
			playMusicIV.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides the ad placeholder.
	 * @param isVisible
	 */
	public void setAdVisibility(boolean isVisible) {
		mAdView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the buffering dialog while a song is prepared. Only one is shown at a time.
	 */
	public void createProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Buffering...");
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Closes the buffering dialog, if it is shown.
	 */
	public void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
