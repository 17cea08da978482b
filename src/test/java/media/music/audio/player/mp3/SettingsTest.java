/*
 * Runs the Settings screen, opened from the main screen, under Robolectric: the passcode switch
 * with its four-box dialog, the support mail and tell-a-friend. In the dialog the first full code
 * entered is followed by a "Confirm Passcode" prompt. Turning the passcode on stores a flag and
 * the code in the app's shared preferences, and turning it off first asks for the current code.
 * The send actions are checked through the intents the shadow application records as started
 * activities.
 */
package media.music.audio.player.mp3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Settings screen as reached from the main screen: the passcode switch with its dialog, the
 * support mail and tell-a-friend.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

	/**
	 * Clicks the entry each time, so a test that reopens Settings sees the toggle as the screen
	 * sets it up again.
	 */
	private Fragment openSettings() {
		click(mActivity.findViewById(R.id.setting_entry_textview));
		return shownFragment("Setting");
	}

	private static ToggleButton toggle(Fragment settings) {
		return (ToggleButton) settings.getView().findViewById(R.id.passcode_toggle_button);
	}

	/** Types the four digits into the passcode dialog and presses Done on the last box. */
	private static void enter(Dialog dialog, String code) {
		// Takes one character per box, so code must be at least four characters long.
		int[] boxes = { R.id.passcode1_edittext, R.id.passcode2_edittext, R.id.passcode3_edittext,
				R.id.passcode4_edittext };
		for (int i = 0; i < boxes.length; i++) {
			((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
		((EditText) dialog.findViewById(boxes[3])).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	private static String prompt(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.password_title_textview)).getText().toString();
	}

	/**
	 * The same preference file that MusicPlayerUtils names, opened in private mode.
	 */
	private SharedPreferences prefs() {
		return mApp.getSharedPreferences(MusicPlayerUtils.PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void passcodeTurnsOnWithAConfirmedCodeAndOffWithTheCodeTwice() {
		startMainScreen();
		Fragment settings = openSettings();
		assertFalse(toggle(settings).isChecked());
		click(toggle(settings));
		Dialog dialog = ShadowDialog.getLatestDialog();
		enter(dialog, "1234");
		// The first entry switches the dialog to the confirmation prompt.
		assertEquals("Confirm Passcode", prompt(dialog));
		enter(dialog, "1234");
		assertFalse(dialog.isShowing());
		assertTrue(prefs().getBoolean(MusicPlayerUtils.PASSWORD, false));
		assertEquals("1234", prefs().getString(MusicPlayerUtils.PASSWORD_VALUE, null));

		// Reopening shows that the stored flag checks the toggle.
		settings = openSettings();
		assertTrue(toggle(settings).isChecked());
		click(toggle(settings));
		dialog = ShadowDialog.getLatestDialog();
		// A wrong current code shows a toast and leaves the dialog open for another try.
		enter(dialog, "9999");
		assertEquals("Password not match.", ShadowToast.getTextOfLatestToast());
		enter(dialog, "1234");
		assertEquals("Confirm Passcode", prompt(dialog));
		enter(dialog, "1234");
		assertFalse(dialog.isShowing());
		assertFalse(prefs().getBoolean(MusicPlayerUtils.PASSWORD, true));
		assertFalse(prefs().contains(MusicPlayerUtils.PASSWORD_VALUE));
	}

	@Test
	public void aMismatchedConfirmationShowsItsMessageAndCancelOrBackStartsOver() {
		startMainScreen();
		Fragment settings = openSettings();
		click(toggle(settings));
		Dialog dialog = ShadowDialog.getLatestDialog();
		enter(dialog, "1234");
		enter(dialog, "5678");
		// The dialog stays open and nothing is stored, not even the flag.
		assertEquals("Password and ConfirmPassword not match.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(prefs().contains(MusicPlayerUtils.PASSWORD));

		// Cancel closes the dialog with the toggle still off. Back does the same, and the later
		// 4321 is stored, showing that no earlier entry carried over.
		click(dialog.findViewById(R.id.cancel_textview));
		assertFalse(dialog.isShowing());
		assertFalse(toggle(settings).isChecked());
		click(toggle(settings));
		dialog = ShadowDialog.getLatestDialog();
		enter(dialog, "1234");
		dialog.onBackPressed();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(toggle(settings).isChecked());
		click(toggle(settings));
		dialog = ShadowDialog.getLatestDialog();
		enter(dialog, "4321");
		enter(dialog, "4321");
		assertFalse(dialog.isShowing());
		assertEquals("4321", prefs().getString(MusicPlayerUtils.PASSWORD_VALUE, null));
	}

	@Test
	public void aMismatchedConfirmationCanBeTypedAgain() {
		startMainScreen();
		click(toggle(openSettings()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		enter(dialog, "1234");
		enter(dialog, "5678");
		// After a mismatch, typing the first code again confirms it.
		enter(dialog, "1234");
		assertFalse(dialog.isShowing());
		assertEquals("1234", prefs().getString(MusicPlayerUtils.PASSWORD_VALUE, null));
	}

	@Test
	public void supportMailAndTellAFriendStartTheirSendIntents() {
		startMainScreen();
		Fragment settings = openSettings();
		click(settings.getView().findViewById(R.id.support_textview));
		// Each call removes and returns the next started activity intent. The mail intent names a
		// fixed compose component by class name.
		Intent mail = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "support@musicapp.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Free Music Player - Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		click(settings.getView().findViewById(R.id.tell_friend_relativelayout));
		Intent chooser = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT.
		Intent tell = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, tell.getAction());
		assertEquals("message/rfc822", tell.getType());
		assertEquals("itms://itunes.apple.com/app/id/983253140 iLoveMusic app", tell.getStringExtra(Intent.EXTRA_TEXT));

		// Without a mail app the support mail says so.
		shadowOf(mApp).checkActivities(true);
		click(settings.getView().findViewById(R.id.support_textview));
		assertEquals("There are no email applications installed.", ShadowToast.getTextOfLatestToast());
	}
}
