package media.music.audio.player.mp3;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Application class. Holds the app-wide Volley queue and sends crash reports through
 * MusicCrashReporter.
 */
@ReportsCrashes
public class MainApplication extends Application {

	private static MainApplication mInstance;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new MusicCrashReporter(this));
	}

	public static synchronized MainApplication getInstance() {
		return mInstance;
	}

	/**
	 * The queue is created on first use and shared by every request of the app.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}
}
