/*
 * Exercises the online screens end to end: search with paging, genre rows, the country picker and
 * its top songs, chart rows and crash reporting, against the servers that startServers starts
 * before every test. A test starts the main screen, clicks through entries and waits with waitFor
 * until a screen's rows or a toast appear, since the answers arrive later. Most paths end by
 * tapping a row, which opens the search screen and runs a search whose results are read back as
 * SongModel titles. The last test checks that failed or empty answers, and one arriving after the
 * activity is destroyed, end in a toast and empty screens.
 */
package media.music.audio.player.mp3;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.acra.ACRA;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online features against the stand-in servers (stubs/catalogue.tsv), started from the main
 * screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest extends AppTestBase {

	@Before
	public void startServers() {
		// Runs before each test, so every test, the crash test included, can reach the servers.
		stubs.Servers.start();
	}

	@Test
	public void searchFromTheMainScreenListsTheMatchingTracksAndLoadsTheNextPageAtTheBottom() throws Exception {
		startMainScreen();
		click(mActivity.findViewById(R.id.search_entry_textview));
		SearchView searchView = (SearchView) shownFragment("SearchMusic").getView()
				.findViewById(R.id.item_search_view);
		searchView.setQuery("Blues", true);
		final ListView list = resultList();
		// getCount reads the adapter, so it turns positive once the answer is in, possibly before
		// rows are laid out; the idle() below lays them out for getChildAt.
		waitFor(() -> list.getCount() > 0);
		assertEquals(Arrays.asList("Low Road Blues", "Crossroads Lullaby"), titles(list));
		idle();
		View row = list.getChildAt(0);
		assertEquals("Mabel Stokes", text(row, R.id.song_user_textview));
		// The duration is shown as minutes and seconds.
		assertEquals("4:35", text(row, R.id.song_duration_textview));
		assertEquals("260", text(row, R.id.song_like_count_textview));
		assertEquals("18500", text(row, R.id.song_play_count_textview));
		// No toast yet; the error toast belongs to the empty page further down.
		assertNull(ShadowToast.getLatestToast());

		// The next page is a text search that starts after the rows shown, and is appended.
		dragUp(list);
		// A count above two means the second page was appended rather than replacing the first.
		waitFor(() -> list.getCount() > 2);
		assertEquals(Arrays.asList("Low Road Blues", "Crossroads Lullaby", "Motorway Blues"), titles(list));

		// The page after that is empty: the rows stay and the empty page is reported.
		dragUp(list);
		// A toast marks the empty third page, and the three rows stay.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(mApp.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getCount());
	}

	@Test
	public void genreRowSearchesTracksOfThatGenre() throws Exception {
		startMainScreen();
		click(mActivity.findViewById(R.id.genres_entry_textview));
		ViewGroup rows = rows("Genres");
		// Row 2 of the genres list is Rock; tapping it switches to the screen titled Search.
		assertEquals("Rock", text(rows.getChildAt(2), R.id.category_name_textview));
		click(rows.getChildAt(2));
		final ListView list = resultList();
		assertEquals("Search", pageTitle());
		waitFor(() -> list.getCount() > 0);
		assertEquals(Arrays.asList("Northbound Static", "Thunder in the Orchard", "Harbour Lights Parade"),
				titles(list));
		idle();
		assertEquals("4:01", text(list.getChildAt(0), R.id.song_duration_textview));
	}

	@Test
	public void pickedCountryGivesItsTopSongsUnderTheCategoryTitleAndARowSearchesIt() throws Exception {
		startMainScreen();
		click(mActivity.findViewById(R.id.genres_entry_textview));
		click(mActivity.findViewById(R.id.country_imageview));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView countries = (ListView) dialog.findViewById(R.id.country_name_listview);
		// Japan is position 7 of the country adapter; its row is built with getView and no
		// convertView because it may not be on screen, and performItemClick is given that view.
		int japan = 7;
		assertEquals("Japan", text(countries.getAdapter().getView(japan, null, countries), R.id.country_name_textview));
		countries.performItemClick(countries.getAdapter().getView(japan, null, countries), japan, japan);
		idle();
		assertFalse(dialog.isShowing());
		// The pick is saved as "jp" under "country", and the dialog has closed.
		assertEquals("jp", mApp.getSharedPreferences(MusicPlayerUtils.PREFS_NAME, Context.MODE_PRIVATE)
				.getString("country", null));
		ImageView flag = (ImageView) mActivity.findViewById(R.id.country_imageview);
		// The flag is checked by the drawable resource it was created from.
		assertEquals(R.drawable.jp, shadowOf(flag.getDrawable()).getCreatedFromResId());

		// Genres row 0 opens the top-songs screen for the picked country, titled Top 100.
		click(rows("Genres").getChildAt(0));
		final ViewGroup songs = rows("ItuneTop");
		assertEquals("Top 100", pageTitle());
		waitFor(() -> songs.getChildCount() > 0);
		assertEquals(Arrays.asList("Neon Tidepool", "Blue Hour Shuffle", "Sonata for a Quiet Harbour",
				"Glass Circuit", "Nocturne in Grey"), texts(songs, R.id.category_name_textview));

		// Row 3 is Glass Circuit; a tap searches for it and the result list holds just that track.
		click(songs.getChildAt(3));
		final ListView list = resultList();
		waitFor(() -> list.getCount() > 0);
		assertEquals(Arrays.asList("Glass Circuit"), titles(list));
	}

	@Test
	public void chartRowsComeFromTheFeedAndARowSearchesTheSong() throws Exception {
		startMainScreen();
		click(mActivity.findViewById(R.id.billboard_entry_textview));
		ViewGroup charts = rows("Billboard");
		// Row 2 of the chart list opens that chart, whose rows read rank, title and artist.
		assertEquals("Country Songs", text(charts.getChildAt(2), R.id.category_name_textview));
		click(charts.getChildAt(2));
		final ViewGroup chart = rows("BillboardDetail");
		assertEquals("Country Songs Billboard", pageTitle());
		waitFor(() -> chart.getChildCount() > 0);
		assertEquals(Arrays.asList("1. Dust on the Dashboard, Hollis Reed", "2. Rust Belt Morning, Hollis Reed",
				"3. Midnight at the Grange, Clara Dunmore"), texts(chart, R.id.name_textview));

		// Tapping the third entry searches for its song.
		click(chart.getChildAt(2));
		final ListView list = resultList();
		waitFor(() -> list.getCount() > 0);
		assertEquals(Arrays.asList("Midnight at the Grange"), titles(list));
	}

	@Test
	public void crashReachesTheCrashEndpointWithItsStackTrace() throws Exception {
		// nanoTime makes the message unique, so report() cannot match a report the servers hold
		// from another run.
		final String message = "online test crash " + System.nanoTime();
		// ACRA sends a report for the exception without the app crashing.
		ACRA.getErrorReporter().handleSilentException(new RuntimeException(message));
		waitFor(() -> report(message) != null);
		JSONObject data = new JSONObject(report(message));
		// The app name arrives with a trailing newline.
		assertEquals("FreeMusicAndMP3Player\n", data.getString("AppName"));
		String log = data.getString("CrashLog");
		assertTrue(log, log.contains("Package: media.music.audio.player.mp3"));
		assertTrue(log, log.contains("java.lang.RuntimeException: " + message));
		// The stack trace has to hold a frame of this test method, matched by its name prefix.
		assertTrue(log, log.contains("at " + OnlineTest.class.getName() + ".crashReachesTheCrashEndpoint"));
	}

	@Test
	public void failingRequestsLeaveTheScreensEmptyWithoutACrash() throws Exception {
		// A phone set to a language without a region has no country, and the feed has no such page.
		Locale locale = Locale.getDefault();
		// The previous default is put back in finally, even when an assertion fails.
		Locale.setDefault(new Locale("en"));
		try {
			startMainScreen();
			click(mActivity.findViewById(R.id.genres_entry_textview));
			click(rows("Genres").getChildAt(0));
			// Just after the tap the latest dialog is the loading one, and its closing marks the
			// end of the failed request.
			final Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> !loading.isShowing());
			// No rows, yet the page title is still set.
			assertEquals(0, rows("ItuneTop").getChildCount());
			assertEquals("Top 100", pageTitle());
		} finally {
			Locale.setDefault(locale);
		}

		// A search nothing matches.
		click(mActivity.findViewById(R.id.search_entry_textview));
		SearchView searchView = (SearchView) shownFragment("SearchMusic").getView()
				.findViewById(R.id.item_search_view);
		searchView.setQuery("Polka", true);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(mApp.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
		// The list stays empty and the loading dialog is closed.
		assertEquals(0, resultList().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The same search again, and the user leaves the app before it ends.
		final int toasts = ShadowToast.shownToastCount();
		searchView.setQuery("Polka", true);
		// The activity goes through pause, stop and destroy while the search runs; the answer
		// still ends in a toast.
		mController.pause().stop().destroy();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(mApp.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
	}

	private ListView resultList() {
		return (ListView) shownFragment("SearchMusic").getView().findViewById(R.id.search_music_listview);
	}

	private ViewGroup rows(String tag) {
		// The genre, top-songs and chart screens all put their rows in a LinearLayout with this
		// id, so one lookup serves all of them.
		return (ViewGroup) shownFragment(tag).getView().findViewById(R.id.geners_list_linearlayout);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Reads every adapter item through getItemAtPosition, not only the rows on screen, so no
		// idle() is needed; each item must be a SongModel.
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(((SongModel) list.getItemAtPosition(i)).getSongTitle());
		}
		return titles;
	}

	private static List<String> texts(ViewGroup rows, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			texts.add(text(rows.getChildAt(i), id));
		}
		return texts;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The decoded data field of the crash report whose text holds the message, or null. */
	private static String report(String message) {
		for (String data : stubs.Servers.crashReports()) {
			// A report matches when its data holds the message anywhere; the null result until the
			// servers have it is what waitFor polls on.
			if (data.contains(message)) {
				return data;
			}
		}
		return null;
	}

	/** A finger drag upwards over the list, to its bottom. */
	private static void dragUp(ListView list) {
		// Starts at the list's centre and moves up 40 pixels every 10 ms for five steps, lifting
		// 200 pixels above the start; idle() then lets the scroll and any load it triggers run.
		long time = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 5; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
		idle();
	}
}
