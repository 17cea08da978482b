package media.music.audio.player.mp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	@Test
	public void splashOpensTheMusicScreenWhenNoPasscodeIsSet() {
		startMainScreen();
		shownFragment("Music");
		assertEquals("Music", pageTitle());
	}
}
