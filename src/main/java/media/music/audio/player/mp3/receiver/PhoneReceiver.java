package media.music.audio.player.mp3.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/*
 * @ClassName: PhoneReceiver
 * @Description: This CallReceiver extend {@link BroadcastReceiver} this will check various call activity on mobile like <br>
 * 				1. If any third party call arrives.<br>
 * 				2. If user receiver the call.<br>
 * 				3. If user Disconnect Call or call disconnected.<br>
 * 					Etc...
 */
public class PhoneReceiver extends BroadcastReceiver
{
	private String TAG = "FreeMusicPlayer";
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	private Context mContext = null; 

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(DEBUG) Log.v(TAG, "CallReceiver.OnReceive Called");
		// Kept so the listener and isRunning can reach a context later. It always holds the
		// context of the most recent broadcast.
		mContext = context;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Every broadcast registers the same listener field again, so there is only ever one
		// listener object.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private final PhoneStateListener phoneListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			try
			{
				switch (state)
				{
					// Resume only happens while isRunning is true. The order is playlist, music,
					// favorite, recent, and the first set pause flag wins.
					case TelephonyManager.CALL_STATE_IDLE: // No call active: resume the music that was paused for a call
						if(DEBUG) Log.v(TAG, "CallReceiver.CALL_STATE_IDLE Called");
						if(DEBUG) Log.v(TAG, "Is Activity Running : "+isRunning());
						if(isRunning())
						{ // Check when my activity is running.
							if(MusicPlayerUtils.getPlayListPause()) PlayListMusicService.pauseService(false);
							else if(MusicPlayerUtils.getMusicPause()) MusicPlayService.pauseService(false);
							else if(MusicPlayerUtils.getFavoritePause()) FavoriteMusicService.pauseService(false);
							else if(MusicPlayerUtils.getRecentPause()) RecentPlayMusicService.pauseService(false);
						}
						break;
						
					case TelephonyManager.CALL_STATE_RINGING: // I have handled here while ringing state of a phone and if we play song then pause it.
						if(DEBUG) Log.v(TAG, "CallReceiver.CALL_STATE_RINGING Called");
						// Same order as the resume branch. Only the first service whose played
						// flag is set gets paused, so the pause and resume flags stay paired.
						if(MusicPlayerUtils.getPlayListPlayed()) PlayListMusicService.pauseService(true);
						else if(MusicPlayerUtils.getMusicPlayed()) MusicPlayService.pauseService(true);
						else if(MusicPlayerUtils.getFavoritePlayed()) FavoriteMusicService.pauseService(true);
						else if(MusicPlayerUtils.getRecentPlayed()) RecentPlayMusicService.pauseService(true);
						break;
						
					case TelephonyManager.CALL_STATE_OFFHOOK: // Here we check off hook state when call is running or when call is received
						if(DEBUG) Log.v(TAG, "CallReceiver.CALL_STATE_OFFHOOK Called");
						// Nothing happens here. Music paused while ringing stays paused through
						// the call, and an outgoing call never passes through RINGING, so it
						// pauses nothing.
						break;
				}
			}
			catch(Exception ex)
			{
				// Exceptions from the services are swallowed and logged only when DEBUG is set.
				if(DEBUG) Log.v(TAG, "Exception from Call Receiver : "+ex.getLocalizedMessage());
			}
		}
	};
	
	/*
	 * @MethodName: isRunning
	 * @Description: I have created this method which will check that the activity is running or not?
	 */
	public boolean isRunning()
	{
		// Stays false until onReceive has stored a context.
		if(mContext!=null)
		{
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every task with no limit.
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
			for (ActivityManager.RunningTaskInfo rti : list)
			{
				// True when any task's base activity belongs to this package, whether or not it is
				// in the foreground.
				if(mContext.getPackageName().equalsIgnoreCase(rti.baseActivity.getPackageName()))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
}
