/*
 * Drives the library screens through Robolectric as a user would, with the data written beforehand
 * through DBUtils and the shared lists held statically in MusicPlayerUtils. Most tests call
 * seedPlaylists, or loadLists followed by their own inserts, before startMainScreen, so the
 * screens are built over the seeded rows. The private helpers click a view and return the fragment
 * then shown under a tag, or read row texts from a ListView or a LinearLayout. Each test then
 * checks the rows, the alerts and the MusicPlayerUtils state (bundle map, played list, current
 * song id) that a tap leaves behind. Several tests reload a MusicPlayerUtils list after acting on
 * a screen, to check what was stored and not only what is shown.
 */
package media.music.audio.player.mp3;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import media.music.audio.player.mp3.model.FavoriteSongModel;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local library as a user reaches it from the main screen: Music home, playlists, smart
 * playlists, the per-song menu, edit tags, favourites, recent plays, and adding an online song.
 * The library is seeded through the app's own DBUtils calls before the main screen starts, as
 * songs only reach it from the online search (tested once, with the stand-in servers).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestBase {

	/**
	 * Only the titles are constants: the expected lists compare titles, while ids such as "1001"
	 * are repeated literally where a test checks the stored side.
	 */
	private static final String PAPER = "Paper Lanterns", NORTH = "Northbound Static",
			DUST = "Dust on the Dashboard", GLASS = "Glass Circuit";

	/** Playlist ids of "Road" (Paper, North, Dust) and "Gym" (Glass, Paper). */
	private String mRoad, mGym;

	/**
	 * Every seeded song gets the same numeric fields, the genre "Pop" and the same trailing
	 * values; only the id, title and artist differ, and the stream URL is built from the id.
	 * Calling it twice with one id, as seedPlaylists does for "1001", gives two separate model
	 * objects for the same song.
	 */
	private static SongModel song(String id, String title, String artist) {
		return new SongModel(id, title, artist, 180000, 10, 20,
				"http://api.soundcloud.com/tracks/" + id + "/stream", "Pop", "original", "2016", true);
	}

	/** Loads the app's lists as the main screen does, so that DBUtils can add to them. */
	private void loadLists() {
		// Each set call refills one static list in MusicPlayerUtils from the app's storage; tests
		// later call single ones again, such as setPlayListSongList, to reread what a screen has
		// stored.
		MusicPlayerUtils.setPlayListNameList(mApp);
		MusicPlayerUtils.setPlayListSongList(mApp);
		MusicPlayerUtils.setFavoriteSongList(mApp);
		MusicPlayerUtils.setRecentPlaySongList(mApp);
		MusicPlayerUtils.setRecentPlayListSongList(mApp);
	}

	/**
	 * Road is created first, so it is row 0 of the user playlists that openFirstPlaylist taps.
	 * Paper goes into both playlists, so the all-songs list shows it twice (rows 0 and 4) and its
	 * artist has two songs. The insert order is the order the all-songs list and Recently Added
	 * rely on.
	 */
	private void seedPlaylists() {
		loadLists();
		// Concatenating with "" turns the returned id into a String, because bundle values and
		// getSongPlayListId are compared as Strings.
		mRoad = "" + DBUtils.insertPlayListName("Road", mApp, "Online");
		mGym = "" + DBUtils.insertPlayListName("Gym", mApp, "Online");
		DBUtils.insertPlayListSong(song("1001", PAPER, "Mira Castell"), mRoad, mApp);
		DBUtils.insertPlayListSong(song("1002", NORTH, "The Gravel Saints"), mRoad, mApp);
		DBUtils.insertPlayListSong(song("1004", DUST, "Hollis Reed"), mRoad, mApp);
		DBUtils.insertPlayListSong(song("1011", GLASS, "Kilowatt Orchard"), mGym, mApp);
		DBUtils.insertPlayListSong(song("1001", PAPER, "Mira Castell"), mGym, mApp);
	}

	/**
	 * Clicks a view found anywhere in the activity, such as a main-screen entry, and returns the
	 * fragment then shown under the tag; openIn does the same for a view inside a given fragment,
	 * which the Music home's tiles need.
	 */
	private Fragment open(int viewId, String tag) {
		click(mActivity.findViewById(viewId));
		return shownFragment(tag);
	}

	private Fragment openIn(Fragment fragment, int viewId, String tag) {
		click(fragment.getView().findViewById(viewId));
		return shownFragment(tag);
	}

	private static ListView list(Fragment fragment, int listId) {
		// idle() runs first, so pending list work is done before the ListView is looked up and
		// read.
		idle();
		return (ListView) fragment.getView().findViewById(listId);
	}

	/** The texts the list shows, one per row on screen. */
	private static List<String> rows(ListView list, int textId) {
		idle();
		List<String> texts = new ArrayList<String>();
		// getChildCount counts only the row views laid out on screen, so a row scrolled out of
		// view would be missing; section letters such as "H" in the artist list are rows too and
		// appear in the result.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private static List<String> songRows(Fragment fragment, int listId) {
		return rows(list(fragment, listId), R.id.song_title_textview);
	}

	private static void tapRow(ListView list, int position) {
		// performItemClick returns false when the list has no item click listener, so the
		// assertion fails if a tap would do nothing; the position is also passed as the row id.
		// idle() then lets the screen change finish.
		assertTrue(list.performItemClick(list.getChildAt(position), position, position));
		idle();
	}

	/** Opens the row's "more" menu and taps one of its entries. */
	private void menu(ListView list, int position, int entryId) {
		// The menu opens as a dialog, so the entry is looked up in the latest dialog rather than
		// in the row; if no new dialog opened, the previous one would be searched.
		click(list.getChildAt(position).findViewById(R.id.more_item_linearlayout));
		click(ShadowDialog.getLatestDialog().findViewById(entryId));
	}

	/** Checks the latest alert's message and taps its OK. */
	private void alert(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog also returns a dialog that has already closed, so the showing check
		// comes before the message is read.
		assertTrue(dialog.isShowing());
		assertEquals(message, ((TextView) dialog.findViewById(R.id.alert_message_textview)).getText().toString());
		click(dialog.findViewById(R.id.ok_button));
	}

	private static List<String> playlistRows(Fragment playlists) {
		// The playlist screen lays its rows out in a LinearLayout rather than a ListView, so every
		// child is read directly, with no recycling to cut the count short.
		LinearLayout rows = (LinearLayout) playlists.getView().findViewById(R.id.playlist_linearlayout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.add(((TextView) rows.getChildAt(i).findViewById(R.id.playlist_textview)).getText().toString());
		}
		return names;
	}

	/** Opens the Playlists screen from the main screen, then its first user playlist. */
	private Fragment openFirstPlaylist() {
		Fragment playlists = open(R.id.playlist_entry_textview, "MusicPlaylist");
		// Index 0 of playlist_linearlayout is the first user playlist; smart playlists sit apart
		// in smart_playlist_linearlayout.
		click(playlistRow(playlists, R.id.playlist_linearlayout, 0));
		return shownFragment("PlaylistDetails");
	}

	private static View playlistRow(Fragment playlists, int listId, int index) {
		return ((LinearLayout) playlists.getView().findViewById(listId)).getChildAt(index);
	}

	private static String bundle(String key) {
		// Reads the static bundle map that the screens fill when a song or playlist is tapped; the
		// keys used here are from_playlist, playlist_song_position and playlist_name_id.
		return MusicPlayerUtils.getBundleMap().get(key);
	}

	@Test
	public void allSongsListsEverySongRowAndATapPlaysThatList() {
		seedPlaylists();
		startMainScreen();
		Fragment songs = openIn(shownFragment("Music"), R.id.songs_relativelayout, "MusicSong");
		assertEquals("Songs", pageTitle());
		// Songs of both playlists in insertion order, Paper twice because it is in Road and in
		// Gym.
		assertEquals(Arrays.asList(PAPER, NORTH, DUST, GLASS, PAPER), songRows(songs, R.id.playlist_listview));

		// Row 2 is Dust; its position is stored as the string "2", and the played list is all five
		// rows, not only the tapped song.
		tapRow(list(songs, R.id.playlist_listview), 2);
		shownFragment("PlayPlayList");
		assertEquals("MusicSongList", bundle("from_playlist"));
		assertEquals("2", bundle("playlist_song_position"));
		assertEquals(5, MusicPlayerUtils.getPlayedPlayList().size());
	}

	@Test
	public void artistsAndAlbumsListSortedNamesUnderLettersAndOpenTheirSongs() {
		seedPlaylists();
		// Only North and Glass get an album, so the album list below has two entries.
		DBUtils.updateSongDetails("1002", NORTH, "The Gravel Saints", "Static Age", "Rock", "original", "2015", mApp);
		DBUtils.updateSongDetails("1011", GLASS, "Kilowatt Orchard", "circuits", "Electronic", "original", "2018", mApp);
		startMainScreen();

		Fragment artists = openIn(shownFragment("Music"), R.id.artist_relativelayout, "MusicArtist");
		ListView artistList = list(artists, R.id.playlist_listview);
		// Artists are sorted, each under a row holding its first letter, so the eight rows
		// alternate letter and name.
		assertEquals(Arrays.asList("H", "Hollis Reed", "K", "Kilowatt Orchard", "M", "Mira Castell",
				"T", "The Gravel Saints"), rows(artistList, R.id.title_textview));
		// Row 4 is the letter "M": tapping a letter row leaves the artist list shown instead of
		// opening details.
		tapRow(artistList, 4);
		assertFalse(artists.isHidden());
		// Row 5 is Paper's artist, whose single song is listed twice, once for each playlist
		// holding it.
		tapRow(artistList, 5);
		Fragment artistSongs = shownFragment("MusicArtistDetails");
		assertEquals(Arrays.asList(PAPER, PAPER), songRows(artistSongs, R.id.playlist_listview));
		tapRow(list(artistSongs, R.id.playlist_listview), 1);
		shownFragment("PlayPlayList");
		assertEquals("MusicArtistList", bundle("from_playlist"));

		// Back to the Music home, where the album tile is.
		click(mActivity.findViewById(R.id.music_entry_textview));
		Fragment albums = openIn(shownFragment("Music"), R.id.album_relativelayout, "MusicAlbum");
		ListView albumList = list(albums, R.id.playlist_listview);
		// Songs without an album are left out; the sort is case-sensitive.
		assertEquals(Arrays.asList("S", "Static Age", "c", "circuits"), rows(albumList, R.id.title_textview));
		// Row 1 is "Static Age", whose only song is North.
		tapRow(albumList, 1);
		Fragment albumSongs = shownFragment("MusicAlbumDetails");
		assertEquals(Arrays.asList(NORTH), songRows(albumSongs, R.id.playlist_listview));
		tapRow(list(albumSongs, R.id.playlist_listview), 0);
		shownFragment("PlayPlayList");
		assertEquals("MusicAlbumList", bundle("from_playlist"));
	}

	@Test
	public void createdPlaylistShowsOnceAndADuplicateNameGivesItsAlert() {
		loadLists();
		DBUtils.insertPlayListName("Road", mApp, "Online");
		startMainScreen();
		Fragment playlists = open(R.id.playlist_entry_textview, "MusicPlaylist");
		assertEquals(Arrays.asList("Road"), playlistRows(playlists));

		// The same name is saved twice: the first save creates Gym, the second also closes the
		// create dialog but raises the duplicate alert instead of adding a row.
		for (int i = 0; i < 2; i++) {
			click(playlists.getView().findViewById(R.id.add_playlist_textview));
			Dialog create = ShadowDialog.getLatestDialog();
			((EditText) create.findViewById(R.id.folder_name_edittext)).setText("Gym");
			click(create.findViewById(R.id.save_button));
			assertFalse(create.isShowing());
		}
		alert("A playlist with this name already exists.");
		assertEquals(Arrays.asList("Road", "Gym"), playlistRows(playlists));
		// The static name list holds Road and a single Gym, so the duplicate was not stored.
		assertEquals(2, MusicPlayerUtils.getPlayListNameList().size());
	}

	@Test
	public void playlistDetailsFilterByTitleCancelClearsAndATapPlaysTheShownSongs() {
		seedPlaylists();
		startMainScreen();
		Fragment details = openFirstPlaylist();
		// Opening the playlist stores its id in the bundle map.
		assertEquals(mRoad, bundle("playlist_name_id"));
		assertEquals(Arrays.asList(PAPER, NORTH, DUST), songRows(details, R.id.playlist_listview));

		SearchView search = (SearchView) details.getView().findViewById(R.id.item_search_view);
		// The filter ignores case: "STA" matches only "Northbound Static".
		search.setQuery("STA", false);
		assertEquals(Arrays.asList(NORTH), songRows(details, R.id.playlist_listview));
		// Cancel clears the query and brings back all three rows.
		click(details.getView().findViewById(R.id.cancel_textview));
		assertEquals(Arrays.asList(PAPER, NORTH, DUST), songRows(details, R.id.playlist_listview));

		// "o" matches North and Dust but not "Paper Lanterns".
		search.setQuery("o", false);
		assertEquals(Arrays.asList(NORTH, DUST), songRows(details, R.id.playlist_listview));
		// Row 1 of the filtered list is Dust (id 1004), and the played list is the two filtered
		// songs, not the three of the playlist.
		tapRow(list(details, R.id.playlist_listview), 1);
		shownFragment("PlayPlayList");
		assertEquals("CustomPlayList", bundle("from_playlist"));
		assertEquals("1004", MusicPlayerUtils.CURRENT_PLAYED_SONGID);
		assertEquals(2, MusicPlayerUtils.getPlayedPlayList().size());
	}

	@Test
	public void clearEmptiesAPlaylistAndDeleteRemovesItAfterYes() {
		seedPlaylists();
		// One played song in each playlist, so the recent check below can show that the clear
		// drops only Road's.
		DBUtils.updateSongPlayCount("1002", mRoad, 1, mApp);
		DBUtils.updateSongPlayCount("1011", mGym, 1, mApp);
		startMainScreen();
		Fragment details = openFirstPlaylist();

		click(details.getView().findViewById(R.id.clear_textview));
		Dialog ask = ShadowDialog.getLatestDialog();
		// No leaves the three rows; only Yes clears them.
		click(ask.findViewById(R.id.no_button));
		assertEquals(3, songRows(details, R.id.playlist_listview).size());
		click(details.getView().findViewById(R.id.clear_textview));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_button));
		assertEquals(0, songRows(details, R.id.playlist_listview).size());
		// The static list already holds only Gym's two rows without a reload, so the clear updates
		// it as well as the screen.
		assertEquals(2, MusicPlayerUtils.getPlayListSongList().size());
		for (PlayListSongModel left : MusicPlayerUtils.getPlayListSongList()) {
			assertEquals(mGym, left.getSongPlayListId());
		}
		// The recent list is reread from storage, where Road's played song 1002 went with the
		// clear.
		MusicPlayerUtils.setRecentPlayListSongList(mApp);
		assertEquals(Arrays.asList("1011"), MusicPlayerUtils.getRecentPlayListSongList());

		// Delete then Yes removes Road and goes back to the playlist screen, which keeps Gym.
		click(details.getView().findViewById(R.id.delete_textview));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_button));
		assertEquals(Arrays.asList("Gym"), playlistRows(shownFragment("MusicPlaylist")));
	}

	@Test
	public void smartPlaylistsPickTopRatedRecentlyAddedMostPlayedAndRecentlyPlayed() {
		seedPlaylists();
		// Ratings 4 and 3 and play counts 7 and 2; the expected lists below show what each one
		// does.
		DBUtils.updateSongRating("1004", mRoad, 4, mApp);
		DBUtils.updateSongRating("1002", mRoad, 3, mApp);
		DBUtils.updateSongPlayCount("1011", mGym, 7, mApp);
		DBUtils.updateSongPlayCount("1002", mRoad, 2, mApp);
		startMainScreen();

		// Top Rated keeps Dust (4) but not North (3); Recently Added lists songs newest first with
		// Paper once, at its first insert; Most Played starts with Glass (7), then North (2);
		// Recently Played starts with the last count update, North, then Glass.
		List<List<String>> expected = Arrays.asList(Arrays.asList(DUST),
				Arrays.asList(GLASS, DUST, NORTH, PAPER),
				Arrays.asList(GLASS, NORTH),
				Arrays.asList(NORTH, GLASS));
		String[] names = { "My Top Rated", "Recently Added", "Top Most Played", "Recently Played" };
		// The playlist screen is opened again each round because a smart row replaces it with its
		// details screen; positions 0 to 3 follow the names array.
		for (int position = 0; position < 4; position++) {
			Fragment playlists = open(R.id.playlist_entry_textview, "MusicPlaylist");
			View row = playlistRow(playlists, R.id.smart_playlist_linearlayout, position);
			assertEquals(names[position], ((TextView) row.findViewById(R.id.playlist_textview)).getText().toString());
			click(row);
			Fragment smart = shownFragment("SmartPlaylistDetails");
			List<String> shown = songRows(smart, R.id.playlist_listview);
			// Only the first two Most Played rows are checked. The playlist name is the failure
			// message, so a failure says which smart list went wrong.
			assertEquals(names[position], expected.get(position),
					position == 2 ? shown.subList(0, 2) : shown);
		}
		// The loop ends on Recently Played, so row 0 there is North (1002).
		tapRow(list(shownFragment("SmartPlaylistDetails"), R.id.playlist_listview), 0);
		shownFragment("PlayPlayList");
		assertEquals("SmartPlayList", bundle("from_playlist"));
		assertEquals("1002", MusicPlayerUtils.CURRENT_PLAYED_SONGID);
	}

	@Test
	public void recentlyPlayedKeepsThePlayOrderAfterAPlaylistIsCleared() {
		// Glass Circuit is played, then fifteen songs of Road, then Monsoon Radio; Road is cleared.
		seedPlaylists();
		// Monsoon joins Gym so that it survives the clear of Road; its count is set last and
		// Glass's first, so the two bracket the fifteen Road plays.
		DBUtils.insertPlayListSong(song("1017", "Monsoon Radio", "Priya Anand"), mGym, mApp);
		DBUtils.updateSongPlayCount("1011", mGym, 1, mApp);
		for (int i = 0; i < 15; i++) {
			// Ids 2000 to 2014, each played once, all in Road.
			DBUtils.insertPlayListSong(song("" + (2000 + i), "Song " + i, "Wexford Lane"), mRoad, mApp);
			DBUtils.updateSongPlayCount("" + (2000 + i), mRoad, 1, mApp);
		}
		DBUtils.updateSongPlayCount("1017", mGym, 1, mApp);
		startMainScreen();
		click(openFirstPlaylist().getView().findViewById(R.id.clear_textview));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_button));

		Fragment playlists = open(R.id.playlist_entry_textview, "MusicPlaylist");
		click(playlistRow(playlists, R.id.smart_playlist_linearlayout, 3));
		// All fifteen Road plays go with the clear, and the two left keep their play order:
		// Monsoon, played last, then Glass.
		assertEquals(Arrays.asList("Monsoon Radio", GLASS),
				songRows(shownFragment("SmartPlaylistDetails"), R.id.playlist_listview));
	}

	@Test
	public void songMenuAddsAFavouriteOnceAndDeletesFromThePlaylist() {
		seedPlaylists();
		startMainScreen();
		Fragment details = openFirstPlaylist();
		ListView songs = list(details, R.id.playlist_listview);

		// Row 0 is Paper; the second add gives the already-present alert, and the stored
		// favourites stay at one.
		menu(songs, 0, R.id.favorite_song_linearlayout);
		alert("Song added to favourites.");
		menu(songs, 0, R.id.favorite_song_linearlayout);
		alert("This song is already in your favourites.");
		assertEquals(1, MusicPlayerUtils.getFavoriteSongList().size());

		// Deleting row 2 (Dust) removes it from the screen and, after the reload, from the stored
		// playlist songs: 5 seeded minus 1 leaves 4, none with id 1004.
		menu(songs, 2, R.id.delete_song_linearlayout);
		assertEquals(Arrays.asList(PAPER, NORTH), songRows(details, R.id.playlist_listview));
		MusicPlayerUtils.setPlayListSongList(mApp);
		assertEquals(4, MusicPlayerUtils.getPlayListSongList().size());
		for (PlayListSongModel left : MusicPlayerUtils.getPlayListSongList()) {
			assertFalse(left.getSongId().equals("1004"));
		}
	}

	@Test
	public void editTagsStepsThroughTheListAndSavesTheChangeIntoTheLists() {
		seedPlaylists();
		// The track API gave no genre for Dust; the app stores that as "null".
		DBUtils.updateSongDetails("1004", DUST, "Hollis Reed", "", "null", "original", "2016", mApp);
		startMainScreen();
		Fragment songs = openIn(shownFragment("Music"), R.id.songs_relativelayout, "MusicSong");
		// Row 1 of the all-songs list is North, so the editor opens on it; next steps to row 2
		// (Dust) and prev back to row 1.
		menu(list(songs, R.id.playlist_listview), 1, R.id.edit_tag_linearlayout);
		Fragment edit = shownFragment("EditTag");
		EditText title = (EditText) edit.getView().findViewById(R.id.song_title_edittext);
		EditText artist = (EditText) edit.getView().findViewById(R.id.song_artist_edittext);
		assertEquals(NORTH, title.getText().toString());
		assertEquals("The Gravel Saints", artist.getText().toString());
		click(edit.getView().findViewById(R.id.next_textview));
		assertEquals(DUST, title.getText().toString());
		assertEquals("Hollis Reed", artist.getText().toString());
		// The stored "null" genre is shown as an empty field.
		assertEquals("", ((EditText) edit.getView().findViewById(R.id.song_genre_edittext)).getText().toString());
		click(edit.getView().findViewById(R.id.prev_textview));
		assertEquals(NORTH, title.getText().toString());

		click(edit.getView().findViewById(R.id.save_textview));
		// Saving with no field changed only shows a toast and leaves the editor open.
		assertEquals("Nothing to update", ShadowToast.getTextOfLatestToast());
		title.setText("Northbound Static (Live)");
		((EditText) edit.getView().findViewById(R.id.song_album_edittext)).setText("Static Age");
		click(edit.getView().findViewById(R.id.save_textview));
		// A save with changes closes the editor and shows the song list again.
		assertTrue(edit.isHidden());
		shownFragment("MusicSong");

		click(mActivity.findViewById(R.id.music_entry_textview));
		songs = openIn(shownFragment("Music"), R.id.songs_relativelayout, "MusicSong");
		assertEquals(Arrays.asList(PAPER, "Northbound Static (Live)", DUST, GLASS, PAPER),
				songRows(songs, R.id.playlist_listview));
		click(mActivity.findViewById(R.id.music_entry_textview));
		Fragment albums = openIn(shownFragment("Music"), R.id.album_relativelayout, "MusicAlbum");
		// Only "Static Age" is listed: Dust's album was set to "", and songs without an album are
		// left out.
		assertEquals(Arrays.asList("S", "Static Age"), rows(list(albums, R.id.playlist_listview), R.id.title_textview));
		MusicPlayerUtils.setPlayListSongList(mApp);
		// North was the second playlist row inserted, so index 1 of the reread list carries the
		// new title.
		assertEquals("Northbound Static (Live)", MusicPlayerUtils.getPlayListSongList().get(1).getSongTitle());
	}

	@Test
	public void favouritesListTheSavedSongsAndTheMenuRemovesOne() {
		loadLists();
		DBUtils.insertFavoriteSong(song("1001", PAPER, "Mira Castell"), mApp);
		DBUtils.insertFavoriteSong(song("1004", DUST, "Hollis Reed"), mApp);
		startMainScreen();
		Fragment favourites = open(R.id.favorite_entry_textview, "Favorite");
		// Favourites show in the order they were inserted.
		assertEquals(Arrays.asList(PAPER, DUST), songRows(favourites, R.id.favorite_song_listview));

		// Deleting row 0 removes Paper; the reread stored list keeps only 1004.
		menu(list(favourites, R.id.favorite_song_listview), 0, R.id.delete_song_linearlayout);
		assertEquals(Arrays.asList(DUST), songRows(favourites, R.id.favorite_song_listview));
		MusicPlayerUtils.setFavoriteSongList(mApp);
		List<FavoriteSongModel> stored = MusicPlayerUtils.getFavoriteSongList();
		assertEquals(1, stored.size());
		assertEquals("1004", stored.get(0).getSongId());
	}

	@Test
	public void recentListsNewestFirstAndTheMenuRemovesOne() {
		loadLists();
		playPaperThenDust();
		startMainScreen();
		Fragment recent = open(R.id.recent_entry_textview, "Recent");
		// Dust was recorded after Paper, so it comes first.
		assertEquals(Arrays.asList(DUST, PAPER), songRows(recent, R.id.favorite_song_listview));

		menu(list(recent, R.id.favorite_song_listview), 0, R.id.delete_song_linearlayout);
		assertEquals(Arrays.asList(PAPER), songRows(recent, R.id.favorite_song_listview));
		MusicPlayerUtils.setRecentPlaySongList(mApp);
		assertEquals(1, MusicPlayerUtils.getRecentPlaySongList().size());
		assertEquals("1001", MusicPlayerUtils.getRecentPlaySongList().get(0).getSongId());
	}

	@Test
	public void aRowOfThePlayingSongReusedForAnotherSongDropsThePlayIcon() {
		seedPlaylists();
		playPaperThenDust();
		// Paper is marked as the playing song before the screens are built.
		MusicPlayerUtils.CURRENT_PLAYED_SONGID = "1001";
		startMainScreen();
		Fragment songs = openIn(shownFragment("Music"), R.id.songs_relativelayout, "MusicSong");
		// In the all-songs list Paper is row 0 and North row 1; in the recent list Dust is newest,
		// so Paper is row 1 there.
		assertPlayIconLeavesReusedRow(list(songs, R.id.playlist_listview), 0, 1);
		Fragment recent = open(R.id.recent_entry_textview, "Recent");
		assertPlayIconLeavesReusedRow(list(recent, R.id.favorite_song_listview), 1, 0);
	}

	/** Records Paper, then a second later Dust, as recently played. */
	private void playPaperThenDust() {
		DBUtils.insertRecentPlaySong(new RecentPlaySongModel("1001", PAPER, "Mira Castell", "Pop",
				"original", "http://api.soundcloud.com/tracks/1001/stream", 180000, 10, 20, "2016"), mApp);
		// Moves the main looper's clock on by a second, so Dust is recorded later than Paper and
		// the newest-first order is fixed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		DBUtils.insertRecentPlaySong(new RecentPlaySongModel("1004", DUST, "Hollis Reed", "Pop",
				"original", "http://api.soundcloud.com/tracks/1004/stream", 180000, 10, 20, "2014"), mApp);
	}

	/** Scrolling hands the playing song's row to the adapter for another song, as the list does. */
	private static void assertPlayIconLeavesReusedRow(ListView list, int playing, int other) {
		View row = list.getChildAt(playing);
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_music_imageview).getVisibility());
		// Passing the playing row's view to getView as convertView for another position is what
		// the ListView does on scroll; the adapter has to hide the icon it showed before, or the
		// other song would look as if it were playing.
		View reused = list.getAdapter().getView(other, row, list);
		assertEquals(View.GONE, reused.findViewById(R.id.play_music_imageview).getVisibility());
	}

	@Test
	public void aSearchResultGoesIntoAPlaylistOnceAndIntoFavourites() throws Exception {
		stubs.Servers.start();
		loadLists();
		DBUtils.insertPlayListName("Road", mApp, "Online");
		startMainScreen();
		Fragment search = open(R.id.search_entry_textview, "SearchMusic");
		((SearchView) search.getView().findViewById(R.id.item_search_view)).setQuery("Pop", true);
		final ListView results = (ListView) search.getView().findViewById(R.id.search_music_listview);
		// waitFor repeats the check until the search answer has filled the list.
		waitFor(() -> results.getChildCount() > 0);
		// The same row view serves both rounds and the favourite add, so the list must not be
		// rebuilt in between.
		View first = results.getChildAt(0);
		String title = ((TextView) first.findViewById(R.id.song_title_textview)).getText().toString();

		// The first add succeeds and closes the picker; the second finds the song already in Road,
		// shows its alert and leaves the picker open, so it is cancelled by hand.
		for (String message : new String[] { "Song added to playlist.", "This song already exists in the playlist." }) {
			click(first.findViewById(R.id.add_playlist_imageview));
			click(ShadowDialog.getLatestDialog().findViewById(R.id.add_to_playlist_linearlayout));
			Dialog picker = ShadowDialog.getLatestDialog();
			LinearLayout names = (LinearLayout) picker.findViewById(R.id.add_song_linearlayout);
			assertEquals("Road", ((TextView) names.getChildAt(0).findViewById(R.id.name_textview)).getText().toString());
			click(names.getChildAt(0));
			alert(message);
			if (message.startsWith("This")) {
				assertTrue(picker.isShowing());
				click(picker.findViewById(R.id.cancel_button));
			}
			assertFalse(picker.isShowing());
		}
		click(first.findViewById(R.id.add_playlist_imageview));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.add_to_favorite_linearlayout));
		alert("Song added to favourites.");

		// Road holds the song once after the two adds, and favourites hold it too.
		assertEquals(Arrays.asList(title), songRows(openFirstPlaylist(), R.id.playlist_listview));
		Fragment favourites = open(R.id.favorite_entry_textview, "Favorite");
		assertEquals(Arrays.asList(title), songRows(favourites, R.id.favorite_song_listview));
	}
}
