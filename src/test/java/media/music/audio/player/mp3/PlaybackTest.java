/*
 * Drives the app's four players (search results, playlist, favourites and Recent) under
 * Robolectric by writing songs straight into the databases through DBUtils and then tapping list
 * rows and player buttons as a user would. Each test starts with startMainScreen; a seed helper
 * builds songs with song(i) from TITLES, and a play helper opens a list screen, taps a row through
 * tapRow and then looks up the player fragment by tag. Checks read the player's text views, the
 * static flags and lists of MusicPlayerUtils, SongDetail rows through songDetail, and each
 * service's static MediaPlayer by reflection. Notification, headset and phone-state broadcasts go
 * through the application context, and the main looper is idled after each one so the receivers
 * run before the checks.
 */
package media.music.audio.player.mp3;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RemoveDataService;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.KeyUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback: the four players started from their list screens, the notification,
 * headset and call events, and the Recent list around them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTestBase {

	/**
	 * song(i) pairs TITLES[i] with the SongId i + 1, so TITLES[1] is song "2". seedRecent(4) uses
	 * all four entries, and a larger count would run past the array.
	 */
	private static final String[] TITLES = { "Amber Road", "Birch Lane", "Cobalt Sky", "Delta Run" };

	@Test
	public void searchResultPlayerStartsOnTheTappedSongAndItsControlsAct() throws Exception {
		startMainScreen();
		// Row 1 of the three "Rock" results. The expected titles and the count of 3 come from what
		// the search returns, not from TITLES.
		playSearchResult(1);
		// Row 1 is zero-based, so the player shows "2 of 3", and next should show the third
		// result.
		assertControlsAct("PlayMusic", "Thunder in the Orchard", "Harbour Lights Parade", 2, 3,
				MusicPlayerUtils::getMusicPause);
	}

	@Test
	public void searchResultWhoseStreamCannotBeSetClosesTheBufferingDialog() throws Exception {
		startMainScreen();
		// The stream address is refused, so setDataSource throws.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		playSearchResult(1);
		// The dialog must be closed even though the player never gets a stream to prepare, and the
		// played flag stays false.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(MusicPlayerUtils.getMusicPlayed());
	}

	@Test
	public void playlistPlayerStartsOnTheTappedSongAndItsControlsAct() throws Exception {
		startMainScreen();
		// seedPlaylist returns the new playlist's id, which playPlaylistSong uses to find that
		// playlist's row. Tapping row 1 plays TITLES[1] as "2 of 3", and next gives TITLES[2].
		playPlaylistSong(seedPlaylist(3), 1);
		assertControlsAct("PlayPlayList", TITLES[1], TITLES[2], 2, 3, MusicPlayerUtils::getPlayListPause);
	}

	@Test
	public void favouritesPlayerStartsOnTheTappedSongAndItsControlsAct() throws Exception {
		startMainScreen();
		seedFavourites(3);
		playFavourite(1);
		assertControlsAct("PlayFavorite", TITLES[1], TITLES[2], 2, 3, MusicPlayerUtils::getFavoritePause);
	}

	@Test
	public void recentPlayerStartsOnTheTappedSongAndItsControlsAct() throws Exception {
		startMainScreen();
		seedRecent(3);
		playRecent(1);
		assertControlsAct("RecentPlay", TITLES[1], TITLES[2], 2, 3, MusicPlayerUtils::getRecentPause);
	}

	@Test
	public void controlsTappedBeforeTheServiceConnectsWaitForIt() throws Exception {
		startMainScreen();
		seedFavourites(2);
		seedRecent(2);
		seedPlaylist(2);
		// The Recent screen reuses the favourites list id, so both taps below pass
		// favorite_song_listview. Each tap goes to the second row, so every player should show
		// TITLES[1] as "2 of 2".
		click(mActivity.findViewById(R.id.recent_entry_textview));
		tapPlayBeforeTheServiceConnects(shownFragment("Recent"), R.id.favorite_song_listview, "RecentPlay");
		assertPlaying("RecentPlay", TITLES[1], "2 of 2");
		click(mActivity.findViewById(R.id.favorite_entry_textview));
		tapPlayBeforeTheServiceConnects(shownFragment("Favorite"), R.id.favorite_song_listview, "PlayFavorite");
		assertPlaying("PlayFavorite", TITLES[1], "2 of 2");
		click(mActivity.findViewById(R.id.music_entry_textview));
		// The songs entry of the Music screen opens MusicSong, whose list uses playlist_listview
		// and holds the two seeded playlist songs.
		click(shownFragment("Music").getView().findViewById(R.id.songs_relativelayout));
		tapPlayBeforeTheServiceConnects(shownFragment("MusicSong"), R.id.playlist_listview, "PlayPlayList");
		assertPlaying("PlayPlayList", TITLES[1], "2 of 2");
	}

	@Test
	public void playersPlayAgainAfterTheirLastClientUnbinds() throws Exception {
		startMainScreen();
		seedFavourites(2);
		playFavourite(0);
		// After the unbind, the shadow throws on calls made in an invalid state, so the second
		// play checks that the player works again after its service was left by its last client.
		unbindLastClient(FavoriteMusicService.class, MusicPlayerUtils.getFavoriteMusicService());
		playFavourite(1);
		assertTrue(player(FavoriteMusicService.class).isPlaying());

		long playlistId = seedPlaylist(2);
		playPlaylistSong(playlistId, 0);
		unbindLastClient(PlayListMusicService.class, MusicPlayerUtils.getPlayListService());
		playPlaylistSong(playlistId, 1);
		assertTrue(player(PlayListMusicService.class).isPlaying());

		playSearchResult(0);
		unbindLastClient(MusicPlayService.class, MusicPlayerUtils.getMusicPlayService());
		playSearchResult(1);
		assertTrue(player(MusicPlayService.class).isPlaying());
	}

	@Test
	public void playlistPlayRaisesThePlayCountAndStoresTheUsersRating() throws Exception {
		startMainScreen();
		long playlistId = seedPlaylist(3);
		playPlaylistSong(playlistId, 1);
		// Song "2" is row 1 (TITLES[1]). Trace: playing it gives song "2" a count of 1; next plays
		// song "3" (count 1); previous returns to song "2" (count 2); song "1" never plays, so it
		// stays at 0.
		assertEquals(1, songDetail("SongPlayCount", "2", playlistId));
		View player = shownFragment("PlayPlayList").getView();
		click(player.findViewById(R.id.next_image_button));
		click(player.findViewById(R.id.previous_image_button));
		assertEquals(2, songDetail("SongPlayCount", "2", playlistId));
		assertEquals(1, songDetail("SongPlayCount", "3", playlistId));
		assertEquals(0, songDetail("SongPlayCount", "1", playlistId));

		// Three steps right on the stars, as a user with a d-pad would.
		View stars = player.findViewById(R.id.song_rating_bar);
		// Each right-key press on the focused bar is expected to add one star, so three presses
		// should store 3 on song "2", the one playing, and leave song "3" at 0.
		for (int i = 0; i < 3; i++) {
			stars.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		// Lets queued main-looper work run before the database is read.
		idle();
		assertEquals(3, songDetail("SongRating", "2", playlistId));
		assertEquals(0, songDetail("SongRating", "3", playlistId));
	}

	@Test
	public void ratingARecentOrFavouriteSongStoresItOnItsPlaylistRow() throws Exception {
		startMainScreen();
		long playlistId = seedPlaylist(2);
		seedRecent(2);
		seedFavourites(2);
		// Each update reports one changed row. The rating given through Recent or Favourites is
		// then read back from the playlist's SongDetail row with the same SongId: 4 for song "1"
		// and 5 for song "2".
		assertEquals(1, DBUtils.updateRecentPlaySongRating("1", 4, mApp));
		assertEquals(1, DBUtils.updateFavoriteSongRating("2", 5, mApp));
		assertEquals(4, songDetail("SongRating", "1", playlistId));
		assertEquals(5, songDetail("SongRating", "2", playlistId));
	}

	@Test
	public void notificationNextAndPauseReachTheActivePlayer() throws Exception {
		startMainScreen();
		seedRecent(3);
		long playlistId = seedPlaylist(3);
		// Recent comes before the playlist in the receivers' order; it played first and stopped.
		playRecent(0);
		playPlaylistSong(playlistId, 0);

		// Only the playlist player should act on this. It moves from row 0 to TITLES[1] as "2 of
		// 3", while Recent's played flag stays false.
		mApp.sendBroadcast(new Intent(KeyUtils.NOTIFY_NEXT));
		idle();
		assertPlaying("PlayPlayList", TITLES[1], "2 of 3");
		assertFalse(MusicPlayerUtils.getRecentPlayed());
		mApp.sendBroadcast(new Intent(KeyUtils.NOTIFY_PAUSE));
		idle();
		assertTrue(MusicPlayerUtils.getPlayListPause());
	}

	@Test
	public void headsetUnplugPausesOnlyPlayingMusicAndPlugInResumesOnlyPausedMusic() throws Exception {
		startMainScreen();
		seedFavourites(2);
		playFavourite(0);
		// No headset: the system hands its last plug broadcast to the receiver as it registers.
		mApp.sendStickyBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
		startRemoveDataService();
		idle();
		// The sticky unplug that arrives as the receiver registers must not pause the song that is
		// already playing.
		assertTrue(MusicPlayerUtils.getFavoritePlayed());
		// Plugging in while music plays leaves it playing.
		plugHeadset(1);
		assertTrue(MusicPlayerUtils.getFavoritePlayed());

		// The unplug, preceded by a becoming-noisy broadcast, pauses the playing song.
		plugHeadset(0);
		assertTrue(MusicPlayerUtils.getFavoritePause());
		// Output leaving another device, e.g. a Bluetooth headset, while paused.
		mApp.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle();
		// A noisy broadcast while paused leaves the song paused.
		assertTrue(MusicPlayerUtils.getFavoritePause());
		// Plugging back in resumes the song, because it was paused.
		plugHeadset(1);
		assertTrue(MusicPlayerUtils.getFavoritePlayed());
	}

	@Test
	public void swipingTheAppAwayClosesItsDatabaseAndALaterStartReopensIt() throws Exception {
		startMainScreen();
		// Takes the start that SplashActivity queued, so it must run before any other service
		// start is read from the shadow application.
		RemoveDataService remover = startRemoveDataService();
		seedFavourites(1);
		// Keeps the handle to check after the task is removed. The later insert reports a result
		// above 0, showing that DBUtils can write to favourites again afterwards.
		SQLiteDatabase database = DBUtils.getFavoriteSongDB(mApp);
		remover.onTaskRemoved(null);
		assertFalse(database.isOpen());
		assertTrue(DBUtils.insertFavoriteSong(song(1), mApp) > 0);
	}

	@Test
	public void ringingCallPausesAndIdleResumes() throws Exception {
		startMainScreen();
		playPlaylistSong(seedPlaylist(2), 0);
		// The system reports this app's task as running while its screen is open.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(mApp, MainActivity.class);
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));

		// Ringing pauses the playlist player, and going back to idle resumes it, clearing the
		// pause flag.
		callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		assertTrue(MusicPlayerUtils.getPlayListPause());
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(MusicPlayerUtils.getPlayListPlayed());
		assertFalse(MusicPlayerUtils.getPlayListPause());
	}

	@Test
	public void ringingCallPausesASongStartedAfterAUserPause() {
		startMainScreen();
		seedFavourites(2);
		playFavourite(0);
		View player = shownFragment("PlayFavorite").getView();
		// The user pauses, then next starts another song; ringing must still pause that new song.
		click(player.findViewById(R.id.play_image_button));
		click(player.findViewById(R.id.next_image_button));

		callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		assertTrue(MusicPlayerUtils.getFavoritePause());
	}

	@Test
	public void songPlayedFromSearchResultsTopsRecent() throws Exception {
		startMainScreen();
		seedRecent(1);
		// Recent already holds TITLES[0]. Playing a search result puts that song above it, so the
		// list has 2 rows with the search title first.
		playSearchResult(1);

		click(mActivity.findViewById(R.id.recent_entry_textview));
		ListView recent = recentList();
		assertEquals(2, recent.getCount());
		assertEquals("Thunder in the Orchard", rowTitle(recent, 0));
		assertEquals(TITLES[0], rowTitle(recent, 1));
	}

	@Test
	public void recentPlayerWrapsToTheRightSongAfterNextAndPrevious() throws Exception {
		startMainScreen();
		seedRecent(3);
		// Starts on the last of three songs, so next wraps to TITLES[0] as "1 of 3", and previous
		// wraps back to TITLES[2] as "3 of 3".
		playRecent(2);
		View player = shownFragment("RecentPlay").getView();

		click(player.findViewById(R.id.next_image_button));
		assertPlaying("RecentPlay", TITLES[0], "1 of 3");
		click(player.findViewById(R.id.previous_image_button));
		assertPlaying("RecentPlay", TITLES[2], "3 of 3");
		// Playing from Recent leaves the list's order as it was.
		for (int i = 0; i < 3; i++) {
			assertEquals(TITLES[i], MusicPlayerUtils.getRecentPlaySongList().get(i).getSongTitle());
		}
	}

	@Test
	public void repeatOneReplaysTheLastSongWhenItEnds() {
		startMainScreen();
		seedFavourites(2);
		playFavourite(1);
		// Repeat is set on TITLES[1], the last of the two favourites.
		click(shownFragment("PlayFavorite").getView().findViewById(R.id.repeat_imageview));

		// The 3-minute song plays to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertPlaying("PlayFavorite", TITLES[1], "2 of 2");
	}

	@Test
	public void removingRecentSongsWhilePlayingKeepsThePlayerOnAValidSong() throws Exception {
		startMainScreen();
		// Four songs, playing row 1 (TITLES[1]). Deleting row 0 leaves TITLES[1..3], with the
		// playing song now first, so next gives TITLES[2] as "2 of 3". Deleting row 1 then removes
		// that playing song, which leaves TITLES[1] and TITLES[3], and next is expected to give
		// TITLES[1] as "1 of 2".
		seedRecent(4);
		playRecent(1);

		// An earlier song goes: the player stays on its song, now one place up.
		deleteRecentRow(0);
		pressNextOnRecentPlayer();
		assertPlaying("RecentPlay", TITLES[2], "2 of 3");

		// The playing song itself goes: the next step still lands on a listed song.
		deleteRecentRow(1);
		pressNextOnRecentPlayer();
		assertPlaying("RecentPlay", TITLES[1], "1 of 2");
	}

	/** Checks the shown song, then next, previous and play/pause twice. */
	private void assertControlsAct(String tag, String title, String nextTitle, int position, int count,
			Callable<Boolean> paused) throws Exception {
		// With position 2 and count 3, the labels are "2 of 3", then "3 of 3" after next, then "2
		// of 3" again after previous. The caller must leave room for one next step.
		assertPlaying(tag, title, position + " of " + count);
		View player = shownFragment(tag).getView();
		click(player.findViewById(R.id.next_image_button));
		assertPlaying(tag, nextTitle, (position + 1) + " of " + count);
		click(player.findViewById(R.id.previous_image_button));
		assertPlaying(tag, title, position + " of " + count);
		click(player.findViewById(R.id.play_image_button));
		// paused is a Callable, such as MusicPlayerUtils::getFavoritePause, so each check reads
		// the flag as it stands after that click. The first play tap pauses, and the second
		// resumes.
		assertTrue(paused.call());
		click(player.findViewById(R.id.play_image_button));
		assertFalse(paused.call());
	}

	/** The player's static MediaPlayer, as the service holds it. */
	private static MediaPlayer player(Class<?> service) throws Exception {
		// get(null) works only because the field is static; a missing field throws
		// NoSuchFieldException out of the test.
		Field field = service.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}

	/** The last client unbinds; calls on the released player then throw, as on a phone. */
	private static void unbindLastClient(Class<?> type, Service service) throws Exception {
		// EMULATE makes the shadow player throw on calls made in an invalid state, so it must be
		// set before onUnbind to catch use after release.
		shadowOf(player(type)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		service.onUnbind(new Intent(service, type));
	}

	private void assertPlaying(String tag, String title, String position) {
		View player = shownFragment(tag).getView();
		assertEquals("Now Playing", pageTitle());
		assertEquals(title, ((TextView) player.findViewById(R.id.song_name_textview)).getText().toString());
		assertEquals(position, ((TextView) player.findViewById(R.id.song_position_textview)).getText().toString());
	}

	private static SongModel song(int i) {
		// The id is i + 1 as text, so song(0) has id "1" and its stream URL uses the same id. The
		// duration is in milliseconds.
		String id = "" + (i + 1);
		return new SongModel(id, TITLES[i], "Band " + id, 180000, 0, 0,
				"http://api.soundcloud.com/tracks/" + id + "/stream", "Pop", "original", "2016", true);
	}

	/** A playlist "Road" with the first n songs, made as the app's add-to-playlist does. */
	private long seedPlaylist(int n) {
		// The returned id becomes the tag of the playlist's row on the Playlist screen and the
		// SongPlaylistId of its SongDetail rows.
		long playlistId = DBUtils.insertPlayListName("Road", mApp, "Online");
		for (int i = 0; i < n; i++) {
			DBUtils.insertPlayListSong(song(i), "" + playlistId, mApp);
		}
		return playlistId;
	}

	private void seedFavourites(int n) {
		for (int i = 0; i < n; i++) {
			DBUtils.insertFavoriteSong(song(i), mApp);
		}
	}

	/** Recent shows the newest first, so the songs are played in reverse to list them in order. */
	private void seedRecent(int n) {
		// For n = 3, the inserts run TITLES[2], TITLES[1], TITLES[0], so the newest-first list
		// reads TITLES[0], TITLES[1], TITLES[2], and row i is TITLES[i].
		for (int i = n - 1; i >= 0; i--) {
			SongModel s = song(i);
			DBUtils.insertRecentPlaySong(new RecentPlaySongModel(s.getSongId(), s.getSongTitle(),
					s.getSongUserName(), s.getSongGenre(), s.getSongTrackType(), s.getSongStreamUrl(),
					s.getSongDuration(), 0, 0, s.getSongReleaseYear()), mApp);
		}
	}

	private void playPlaylistSong(long playlistId, int row) {
		click(mActivity.findViewById(R.id.playlist_entry_textview));
		ViewGroup playlists = (ViewGroup) shownFragment("MusicPlaylist").getView()
				.findViewById(R.id.playlist_linearlayout);
		for (int i = 0; i < playlists.getChildCount(); i++) {
			// The tag must be a Long of equal value; a tag of another number type would not match,
			// and no row would be clicked.
			if (Long.valueOf(playlistId).equals(playlists.getChildAt(i).getTag())) {
				click(playlists.getChildAt(i));
			}
		}
		tapRow((ListView) shownFragment("PlaylistDetails").getView().findViewById(R.id.playlist_listview), row);
		// The returned fragment is not kept; the lookup only follows the tap onto the player
		// screen.
		shownFragment("PlayPlayList");
	}

	private void playFavourite(int row) {
		click(mActivity.findViewById(R.id.favorite_entry_textview));
		tapRow((ListView) shownFragment("Favorite").getView().findViewById(R.id.favorite_song_listview), row);
		shownFragment("PlayFavorite");
	}

	private void playRecent(int row) {
		click(mActivity.findViewById(R.id.recent_entry_textview));
		tapRow(recentList(), row);
		shownFragment("RecentPlay");
	}

	/** Taps the second row, then the new player's play button while its service is still connecting. */
	private void tapPlayBeforeTheServiceConnects(Fragment screen, int listId, String tag) {
		ListView list = (ListView) screen.getView().findViewById(listId);
		// No idle follows the tap. executePendingTransactions attaches the player fragment at once
		// so its play button exists, and the button is pressed before the service connection
		// posted to the looper can run.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
		mActivity.getSupportFragmentManager().executePendingTransactions();
		View player = mActivity.getSupportFragmentManager().findFragmentByTag(tag).getView();
		// performClick returns true only when the button has a click listener.
		assertTrue(player.findViewById(R.id.play_image_button).performClick());
		idle();
	}

	/** Searches the stand-in track API for the genre "Rock" (3 songs) and taps a result. */
	private void playSearchResult(int row) throws Exception {
		stubs.Servers.start();
		click(mActivity.findViewById(R.id.search_entry_textview));
		View search = shownFragment("SearchMusic").getView();
		((SearchView) search.findViewById(R.id.item_search_view)).setQuery("Rock", true);
		final ListView results = (ListView) search.findViewById(R.id.search_music_listview);
		// Results arrive asynchronously, so the test waits until all three rows are listed.
		waitFor(() -> results.getCount() == 3);
		tapRow(results, row);
		shownFragment("PlayMusic");
	}

	/** Deletes a row of the Recent screen through its "more" menu. */
	private void deleteRecentRow(int row) {
		click(mActivity.findViewById(R.id.recent_entry_textview));
		ListView recent = recentList();
		int count = recent.getCount();
		// The adapter builds a new row view whose "more" button opens the menu dialog. Delete then
		// has to shrink the list by exactly one row.
		click(recent.getAdapter().getView(row, null, recent).findViewById(R.id.more_item_linearlayout));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_song_linearlayout));
		assertEquals(count - 1, recent.getCount());
	}

	/** Back to the now-playing screen through the header icon, then next. */
	private void pressNextOnRecentPlayer() {
		// Returns from the Recent screen to the player through the header icon before pressing
		// next.
		click(mActivity.findViewById(R.id.music_imageview));
		click(shownFragment("RecentPlay").getView().findViewById(R.id.next_image_button));
	}

	private ListView recentList() {
		return (ListView) shownFragment("Recent").getView().findViewById(R.id.favorite_song_listview);
	}

	private static String rowTitle(ListView list, int row) {
		// Passing no view to reuse makes the adapter build the row, so its title can be read
		// without laying out the list.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.song_title_textview)).getText().toString();
	}

	private static void tapRow(ListView list, int row) {
		// Passes the adapter's view, position and item id as a real tap would, then idles so the
		// work posted by the click runs.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		idle();
	}

	/** SplashActivity asked for RemoveDataService; the system creates and starts it. */
	private RemoveDataService startRemoveDataService() {
		// getNextStartedService removes the start it returns, so a second call would not see the
		// same service start again.
		Intent intent = shadowOf(mApp).getNextStartedService();
		assertEquals(RemoveDataService.class.getName(), intent.getComponent().getClassName());
		// Creates the service and delivers one start with flags 0 and start id 1, as the system
		// would.
		return Robolectric.buildService(RemoveDataService.class, intent).create().startCommand(0, 1).get();
	}

	/** On an unplug the system first says that audio is about to become noisy. */
	private void plugHeadset(int state) {
		if (state == 0) {
			mApp.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		}
		mApp.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", state));
		idle();
	}

	/** The telephony system changes the call state and broadcasts it. */
	private void callState(int state, String extraState) {
		TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's call state is what TelephonyManager reports to the receiver, and the
		// broadcast carries the matching EXTRA_STATE string.
		shadowOf(telephony).setCallState(state, "5550100");
		mApp.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extraState));
		idle();
	}

	/** Reads an int column of the song's SongDetail row in the playlist. */
	private int songDetail(String column, String songId, long playlistId) {
		// SongId and playlist id are bound as arguments, while the column name is joined into the
		// SQL and must be a real SongDetail column.
		Cursor cursor = DBUtils.getPlayListSongDB(mApp).rawQuery("SELECT " + column
				+ " FROM SongDetail WHERE SongId = ? AND SongPlaylistId = ?", new String[] { songId, "" + playlistId });
		try {
			// A missing row fails the test here instead of reading from an empty cursor.
			assertTrue(cursor.moveToFirst());
			return cursor.getInt(0);
		} finally {
			// The cursor is closed even when the assertion fails.
			cursor.close();
		}
	}
}
