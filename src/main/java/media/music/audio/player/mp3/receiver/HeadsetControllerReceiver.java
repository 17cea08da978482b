/*
 * Handles media-button broadcasts from a headset or other controller and passes play/pause, next
 * and previous to one of the four playback services held by MusicPlayerUtils. The services are
 * looked up again on each broadcast. Only the first non-null one, in the order main, recent,
 * playlist, favorite, gets the call, so one press reaches at most one service. Only key-down
 * events act, and keys other than the four handled ones do nothing.
 */
package media.music.audio.player.mp3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/*
 * @ClassName: HeadsetControllerReceiver
 * @Description: I have created this Receiver Class for checking the various controller related activity which : 
 * 				1. Previous Button controller
 * 				2. Next Button controller
 * 				3. Play & Pause Button controller
 *  
 * @see {@link BroadcastReceiver}
 */
public class HeadsetControllerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts without an action are dropped here, before the equals call below, which would
		// throw on a null action.
		if(null != intent && null!=intent.getAction()) // Here we checking whether intent and getAction is not null or not.
		{
			if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) // Means MEDIA Button is Pressed
			{
				try
				{
					// If the key event extra is absent, event is null and getKeyCode throws. The
					// catch below then logs the error, only when DEBUG is set, and the press is
					// ignored.
					KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					int keycode = event.getKeyCode();
					int action = event.getAction();
					
					MusicPlayService musicService = MusicPlayerUtils.getMusicPlayService();
					RecentPlayMusicService recentMusicService = MusicPlayerUtils.getRecentPlayService();
					PlayListMusicService playListService = MusicPlayerUtils.getPlayListService();
					FavoriteMusicService favoriteService = MusicPlayerUtils.getFavoriteMusicService();
					
					switch (keycode)
					{
						// The single hook button on a wired headset is handled exactly like the
						// dedicated play/pause key.
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						case KeyEvent.KEYCODE_HEADSETHOOK:
							// Each press sends both a DOWN and an UP event. Acting on DOWN alone
							// makes one press change the player once instead of twice.
							if(action == KeyEvent.ACTION_DOWN)
							{
								if(musicService != null) musicService.setMusicPlayerStatus();
								else if(recentMusicService != null) recentMusicService.setMusicPlayerStatus();
								else if(playListService != null) playListService.setMusicPlayerStatus();
								else if(favoriteService != null) favoriteService.setMusicPlayerStatus();
							}
							break;
							
						case KeyEvent.KEYCODE_MEDIA_NEXT:
							if(action==KeyEvent.ACTION_DOWN)
							{
								if(musicService != null) musicService.setNextSong();
								else if(recentMusicService != null) recentMusicService.setNextSong();
								else if(playListService != null) playListService.setNextSong();
								else if(favoriteService != null) favoriteService.setNextSong();
							}
							break;
							
						case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
							if(action==KeyEvent.ACTION_DOWN)
							{
								if(musicService != null) musicService.setPreviousSong();
								else if(recentMusicService != null) recentMusicService.setPreviousSong();
								else if(playListService != null) playListService.setPreviousSong();
								else if(favoriteService != null) favoriteService.setPreviousSong();
							}
							break;
					}
				}
				catch(Exception ex)
				{
					if(MusicPlayerUtils.DEBUG) Log.v("FreeMusicPlayer","Exception :"+ex.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Returns the fully qualified name of the runtime class, e.g.
	 * media.music.audio.player.mp3.receiver.HeadsetControllerReceiver.
	 */
	public String ComponentName()
	{
		return getClass().getName();
	}
}
