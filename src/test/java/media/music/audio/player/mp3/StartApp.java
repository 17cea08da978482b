package media.music.audio.player.mp3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the server stand-ins, then the
 * app from its launcher activity as a phone would, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		stubs.Servers.start();
		startMainScreen();
		System.out.println("Main screen: " + pageTitle());
		ViewGroup entries = (ViewGroup) mActivity.findViewById(R.id.music_entry_textview).getParent();
		StringBuilder row = new StringBuilder("Entries:");
		for (int i = 0; i < entries.getChildCount(); i++) {
			View entry = entries.getChildAt(i);
			row.append(" [").append(((TextView) entry).getText()).append(']');
		}
		System.out.println(row);
	}
}
