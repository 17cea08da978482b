/*
 * Registers receivers for phone-state changes and headset plugging while the service lives, and
 * tears playback down when the user removes the app's task. onCreate registers both receivers.
 * onTaskRemoved closes the database, unregisters them, removes the notification and releases the
 * player of one playback service fetched from MusicPlayerUtils, then finishes the stored activity.
 * onDestroy unregisters again and swallows the IllegalArgumentException raised when that was
 * already done.
 */
package media.music.audio.player.mp3.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import media.music.audio.player.mp3.receiver.HeadsetReceiver;
import media.music.audio.player.mp3.receiver.PhoneReceiver;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class RemoveDataService extends Service {
    private String TAG = "FreeMusicPlayer";
    private PhoneReceiver mCallReceiver;
    private HeadsetReceiver mHeadSetReceiver;
    /**
     * Copied once from MusicPlayerUtils.DEBUG when the instance is built; gates every verbose log
     * here except the one written just before onTaskRemoved returns.
     */
    private boolean DEBUG = MusicPlayerUtils.DEBUG;

    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUG)
            Log.v(TAG, "onCreate(): Service Started.");
        /**
         * Call Receiver
         */
        mCallReceiver = new PhoneReceiver();

        IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(mCallReceiver, intentFilter);

        /**
         * Headset Plug In/Out detection Receiver
         */
        IntentFilter receiverFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        mHeadSetReceiver = new HeadsetReceiver();
        registerReceiver(mHeadSetReceiver, receiverFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated on its own, so the receivers stay unregistered until something starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // onTaskRemoved may have unregistered the receivers already, which makes
        // unregisterReceiver throw IllegalArgumentException.
        try {
            unregisterReceiver(mCallReceiver);
            unregisterReceiver(mHeadSetReceiver);
        } catch (IllegalArgumentException iae) {
            if (DEBUG)
                Log.v(TAG, "Error is : " + iae.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG)
            Log.v(TAG, "onBind: Service Started.");
        // Returning null means clients cannot bind; the service only runs in started mode.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (DEBUG)
            Log.v(TAG, "onTaskRemoved called");
        /**
         * close Database
         */
        DBUtils.closeDB();
        try {
            /**
             * Unregister call receiver.
             */
            if (mCallReceiver != null) {
                unregisterReceiver(mCallReceiver);
            }
            /**
             * Unregister headset receiver.
             */
            if (mHeadSetReceiver != null) {
                unregisterReceiver(mHeadSetReceiver);
            }
        } catch (IllegalArgumentException iae) {
            if (DEBUG)
                Log.v(TAG, "Error is : " + iae.getMessage());
            mCallReceiver = null;
        }

        MusicPlayService musicService = MusicPlayerUtils.getMusicPlayService();
        RecentPlayMusicService recentMusicService = MusicPlayerUtils.getRecentPlayService();
        PlayListMusicService playListService = MusicPlayerUtils.getPlayListService();
        FavoriteMusicService favoriteService = MusicPlayerUtils.getFavoriteMusicService();
        // The services are checked in a fixed order (music, recent, playlist, favorite) and only
        // the first non-null one is handled; e.g. if both the music and favorite services exist,
        // only the music service's notification is removed and its player released.
        if (musicService != null) {
            musicService.removeNotification();
            MusicPlayService.releaseMediaPlayer();
        } else if (recentMusicService != null) {
            recentMusicService.removeNotification();
            RecentPlayMusicService.releaseMediaPlayer();
        } else if (playListService != null) {
            playListService.removeNotification();
            PlayListMusicService.releaseMediaPlayer();
        } else if (favoriteService != null) {
            favoriteService.removeNotification();
            FavoriteMusicService.releaseMediaPlayer();
        }

        if (MusicPlayerUtils.getActivity() != null) {
            MusicPlayerUtils.getActivity().finish();
        }
        // Logged without the DEBUG check, unlike the other messages.
        Log.v("FreeMusicPlayer", "Stop Service Sucessfully");
        super.onTaskRemoved(rootIntent);
    }
}
