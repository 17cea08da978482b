package media.music.audio.player.mp3;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would (splash, its 2-second wait, then the main screen) and gives the
 * tests a few ways to act on it. A phone starts every run in a fresh process; Robolectric keeps
 * one class loader for all tests, so the app's static state is put back before each test.
 */
public abstract class AppTestBase {

	private static final Class<?>[] PLAYERS = { MusicPlayService.class, PlayListMusicService.class,
			FavoriteMusicService.class, RecentPlayMusicService.class };

	private static final Map<Field, Object> sInitialStatics = new HashMap<Field, Object>();

	protected Application mApp;
	protected MainActivity mActivity;
	protected ActivityController<MainActivity> mController;

	@Before
	public void resetAppState() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		DBUtils.closeDB();
		resetStatics(MusicPlayerUtils.class);
		for (Class<?> player : PLAYERS) {
			resetStatics(player);
		}
		actAsTheSystem();
	}

	/**
	 * Does the system's part that Robolectric leaves to the caller: every bind to one of the four
	 * players gets that service's binder, and every data source decodes as a 3-minute song.
	 */
	private void actAsTheSystem() {
		for (Class<?> player : PLAYERS) {
			@SuppressWarnings("unchecked")
			Service service = Robolectric.buildService((Class<Service>) player).create().get();
			Intent intent = new Intent(mApp, player);
			shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(mApp, player), service.onBind(intent));
		}
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(180000, 0);
			}
		});
	}

	@After
	public void stopPlayersAndDatabase() {
		MusicPlayService.releaseMediaPlayer();
		PlayListMusicService.releaseMediaPlayer();
		FavoriteMusicService.releaseMediaPlayer();
		RecentPlayMusicService.releaseMediaPlayer();
		DBUtils.closeDB();
	}

	/** Puts every static field of the class back to its value before the first test. */
	private static void resetStatics(Class<?> type) throws Exception {
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			if (!sInitialStatics.containsKey(field)) {
				sInitialStatics.put(field, field.get(null));
			}
			Object initial = sInitialStatics.get(field);
			if (initial instanceof Map || initial instanceof Collection) {
				initial = initial.getClass().newInstance();
			}
			field.set(null, initial);
		}
	}

	/** Launches SplashActivity, waits out its 2 seconds and returns the activity it starts. */
	protected Intent startFromSplash() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		return shadowOf(mApp).getNextStartedActivity();
	}

	/** Starts the app from its launcher activity up to the main screen. */
	protected MainActivity startMainScreen() {
		Intent intent = startFromSplash();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		mActivity = mController.get();
		return mActivity;
	}

	protected String pageTitle() {
		return ((TextView) mActivity.findViewById(R.id.page_name_textview)).getText().toString();
	}

	protected Fragment shownFragment(String tag) {
		idle();
		Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(tag + " shown", fragment != null && fragment.isVisible());
		return fragment;
	}

	protected void click(View view) {
		assertTrue(view.performClick());
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
