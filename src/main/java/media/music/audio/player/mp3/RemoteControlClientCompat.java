package media.music.audio.player.mp3;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * Wraps the platform RemoteControlClient that shows the lock-screen controls. The services pass
 * the playback state and transport flags through unchanged.
 */
public class RemoteControlClientCompat {

	/**
	 * Package-private so RemoteControlHelper can hand it to the AudioManager.
	 */
	RemoteControlClient mActualRemoteControlClient;

	/**
	 * The media button PendingIntent receives the key presses made on the lock screen.
	 */
	public RemoteControlClientCompat(PendingIntent pendingIntent) {
		mActualRemoteControlClient = new RemoteControlClient(pendingIntent);
	}

	/**
	 * Hands the state to RemoteControlClient.setPlaybackState as given.
	 */
	public void setPlaybackState(int state) {
		mActualRemoteControlClient.setPlaybackState(state);
	}

	/**
	 * Hands the flags, RemoteControlClient.FLAG_KEY_MEDIA_* values combined with "|", to
	 * RemoteControlClient.setTransportControlFlags as given.
	 */
	public void setTransportControlFlags(int transportControlFlags) {
		mActualRemoteControlClient.setTransportControlFlags(transportControlFlags);
	}
}
