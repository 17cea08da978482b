package media.music.audio.player.mp3;

import android.media.AudioManager;

/**
 * Registers and unregisters the lock-screen controls of a RemoteControlClientCompat with the AudioManager.
 */
public class RemoteControlHelper {

	/**
	 * Registers the wrapped RemoteControlClient, so the lock screen shows its controls.
	 */
	public static void registerRemoteControlClient(AudioManager audioManager,
			RemoteControlClientCompat remoteControlClient) {
		audioManager.registerRemoteControlClient(remoteControlClient.mActualRemoteControlClient);
	}

	/**
	 * Unregisters the wrapped RemoteControlClient, so the lock screen drops its controls.
	 */
	public static void unregisterRemoteControlClient(AudioManager audioManager,
			RemoteControlClientCompat remoteControlClient) {
		audioManager.unregisterRemoteControlClient(remoteControlClient.mActualRemoteControlClient);
	}
}
