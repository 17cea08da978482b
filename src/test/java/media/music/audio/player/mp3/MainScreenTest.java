/*
 * Starts the app at its splash or main screen and checks where the user lands: the Music screen
 * when no passcode is stored, the passcode dialog and its three outcomes when one is, and each
 * navigation entry together with the back key. The passcode test builds SplashActivity itself
 * after writing the passcode settings, while the other tests use startMainScreen; enter() is the
 * shared way to type a code and confirm it.
 */
package media.music.audio.player.mp3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	@Test
	public void splashOpensTheMusicScreenWhenNoPasscodeIsSet() {
		startMainScreen();
		shownFragment("Music");
		assertEquals("Music", pageTitle());
	}

	@Test
	public void passcodeDialogLetsOnlyTheSavedCodeThrough() {
		// commit() writes the settings at once, before the splash activity is built and reads
		// them.
		mApp.getSharedPreferences(MusicPlayerUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(MusicPlayerUtils.PASSWORD, true)
				.putString(MusicPlayerUtils.PASSWORD_VALUE, "1234").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Runs the main looper two seconds ahead, so the splash's delayed work runs and the
		// passcode dialog is up.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText[] fields = { (EditText) dialog.findViewById(R.id.passcode1_edittext),
				(EditText) dialog.findViewById(R.id.passcode2_edittext),
				(EditText) dialog.findViewById(R.id.passcode3_edittext),
				(EditText) dialog.findViewById(R.id.passcode4_edittext) };

		// An empty field takes the focus and nothing else happens.
		enter(fields, "1", "", "3", "4");
		// Focus moves to the empty second field.
		assertTrue(fields[1].isFocused());
		assertTrue(dialog.isShowing());

		// A wrong code clears the fields and stays on the dialog.
		enter(fields, "1", "2", "3", "5");
		assertEquals("Enter Valid Password", ShadowToast.getTextOfLatestToast());
		for (EditText field : fields) {
			assertEquals("", field.getText().toString());
		}
		assertTrue(dialog.isShowing());
		// No activity was started; getNextStartedActivity consumes what it returns, so the later
		// call sees only the start that follows the right code.
		assertNull(shadowOf(mApp).getNextStartedActivity());

		enter(fields, "1", "2", "3", "4");
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
	}

	private static void enter(EditText[] fields, String... digits) {
		// digits needs a value for each of the four fields; Done is then sent from the last field,
		// as the keyboard's Done key would be.
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(digits[i]);
		}
		fields[3].onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	@Test
	public void eachEntryOpensItsScreenAndBackReturnsToMusic() {
		startMainScreen();
		int[] entries = { R.id.playlist_entry_textview, R.id.favorite_entry_textview,
				R.id.recent_entry_textview, R.id.genres_entry_textview,
				R.id.billboard_entry_textview, R.id.search_entry_textview,
				R.id.setting_entry_textview, R.id.music_entry_textview };
		String[] tags = { "MusicPlaylist", "Favorite", "Recent", "Genres", "Billboard",
				"SearchMusic", "Setting", "Music" };
		String[] titles = { "Playlist", "Favourite", "Recent", "Genres", "Billboard", "Search",
				"Settings", "Music" };
		// The three arrays run in parallel, and the last entry is Music, so the loop ends back on
		// the home screen.
		for (int i = 0; i < entries.length; i++) {
			click(mActivity.findViewById(entries[i]));
			shownFragment(tags[i]);
			assertEquals(titles[i], pageTitle());
		}

		click(mActivity.findViewById(R.id.genres_entry_textview));
		// Back from Genres returns to Music and hides Genres; a second back, from Music, finishes
		// the activity.
		mActivity.onBackPressed();
		shownFragment("Music");
		assertFalse(mActivity.getSupportFragmentManager().findFragmentByTag("Genres").isVisible());
		assertFalse(mActivity.isFinishing());
		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
	}
}
