/*
 * Turns notification button presses and the audio-becoming-noisy broadcast into calls on the
 * playback services held by MusicPlayerUtils. Each branch looks up the four services again and
 * calls only the first non-null one, in the order main, recent, playlist, favorite, so while
 * several are alive the later ones are never reached. Play, pause, next and previous map to
 * setMusicPlayerStatus, setNextSong and setPreviousSong. Delete removes the notification, releases
 * the player and finishes the activity, and image reopens MainActivity. Actions that match no
 * branch are only logged.
 */
package media.music.audio.player.mp3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/*
 * @ClassName: NotificationBroadcast
 * @Description: Here I have defined Notification Broadcast Class from which we can get information about notification button press. 
 * Here we can get which button is pressed by the user for Control various activity of the Application.
 * 
 * @see {@link BroadcastReceiver}
 */
public class NotificationBroadcast extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A null intent or action is ignored, so the equals calls below never run on null.
		if(null != intent && null != intent.getAction())
		{
			Log.v("FreeMusicPlayer", "Action : " + intent.getAction()); // Get Action of the Intent
			// This is the platform's audio-becoming-noisy broadcast, sent when output is about to
			// move to the speaker. It goes through the same toggle as the buttons, but only while
			// music plays, so it pauses and never starts paused music on the speaker.
			if(intent.getAction().equals("android.media.AUDIO_BECOMING_NOISY"))
			{
				MusicPlayService musicPlay = MusicPlayerUtils.getMusicPlayService();
				RecentPlayMusicService recentPlayMusic = MusicPlayerUtils.getRecentPlayService();
				PlayListMusicService playListMusic = MusicPlayerUtils.getPlayListService();
				FavoriteMusicService favoriteMusic = MusicPlayerUtils.getFavoriteMusicService();
				// The played flags only decide whether anything happens, and the null checks alone
				// pick the target. If the playlist flag is set and musicPlay is also non-null,
				// musicPlay gets the call.
				if(!MusicPlayerUtils.getMusicPlayed() && !MusicPlayerUtils.getRecentPlayed()
						&& !MusicPlayerUtils.getPlayListPlayed() && !MusicPlayerUtils.getFavoritePlayed()) return;
				if(musicPlay != null) musicPlay.setMusicPlayerStatus();
				else if(recentPlayMusic != null) recentPlayMusic.setMusicPlayerStatus();
				else if(playListMusic != null) playListMusic.setMusicPlayerStatus();
				else if(favoriteMusic != null) favoriteMusic.setMusicPlayerStatus();
			}
			else
			{
				Log.v("FreeMusicPlayer", "Receiver Called");
				Log.v("FreeMusicPlayer", "Action : "+ intent.getAction()); // Get Action of the Intent
				// Play and pause run the same code, since both call setMusicPlayerStatus on the
				// chosen service, so this receiver treats the two actions the same way.
				if(intent.getAction().equals("media.music.audio.player.mp3.play"))
				{
					MusicPlayService musicPlay = MusicPlayerUtils.getMusicPlayService();
					RecentPlayMusicService recentPlayMusic = MusicPlayerUtils.getRecentPlayService();
					PlayListMusicService playListMusic = MusicPlayerUtils.getPlayListService();
					FavoriteMusicService favoriteMusic = MusicPlayerUtils.getFavoriteMusicService();
					if(musicPlay != null) musicPlay.setMusicPlayerStatus();
					else if(recentPlayMusic != null) recentPlayMusic.setMusicPlayerStatus();
					else if(playListMusic != null) playListMusic.setMusicPlayerStatus();
					else if(favoriteMusic != null) favoriteMusic.setMusicPlayerStatus();
				}
				else if(intent.getAction().equals("media.music.audio.player.mp3.pause"))
				{
					MusicPlayService musicPlay = MusicPlayerUtils.getMusicPlayService();
					RecentPlayMusicService recentPlayMusic = MusicPlayerUtils.getRecentPlayService();
					PlayListMusicService playListMusic = MusicPlayerUtils.getPlayListService();
					FavoriteMusicService favoriteMusic = MusicPlayerUtils.getFavoriteMusicService();
					if(musicPlay != null) musicPlay.setMusicPlayerStatus();
					else if(recentPlayMusic != null) recentPlayMusic.setMusicPlayerStatus();
					else if(playListMusic != null) playListMusic.setMusicPlayerStatus();
					else if(favoriteMusic != null) favoriteMusic.setMusicPlayerStatus();
				}
				else if(intent.getAction().equals("media.music.audio.player.mp3.next"))
				{
					MusicPlayService musicPlay = MusicPlayerUtils.getMusicPlayService();
					RecentPlayMusicService recentPlayMusic = MusicPlayerUtils.getRecentPlayService();
					PlayListMusicService playListMusic = MusicPlayerUtils.getPlayListService();
					FavoriteMusicService favoriteMusic = MusicPlayerUtils.getFavoriteMusicService();
					if(musicPlay != null) musicPlay.setNextSong();
					else if(recentPlayMusic != null) recentPlayMusic.setNextSong();
					else if(playListMusic != null) playListMusic.setNextSong();
					else if(favoriteMusic != null) favoriteMusic.setNextSong();
				}
				else if(intent.getAction().equals("media.music.audio.player.mp3.previous"))
				{
					MusicPlayService musicPlay = MusicPlayerUtils.getMusicPlayService();
					RecentPlayMusicService recentPlayMusic = MusicPlayerUtils.getRecentPlayService();
					PlayListMusicService playListMusic = MusicPlayerUtils.getPlayListService();
					FavoriteMusicService favoriteMusic = MusicPlayerUtils.getFavoriteMusicService();
					if(musicPlay != null) musicPlay.setPreviousSong();
					else if(recentPlayMusic != null) recentPlayMusic.setPreviousSong();
					else if(playListMusic != null) playListMusic.setPreviousSong();
					else if(favoriteMusic != null) favoriteMusic.setPreviousSong();
				}
				else if(intent.getAction().equals("media.music.audio.player.mp3.delete"))
				{
					// Closing system dialogs collapses the notification shade, so the panel is not
					// left open over a notification that is about to be removed.
					Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					context.sendBroadcast(close);
					MusicPlayService musicPlay = MusicPlayerUtils.getMusicPlayService();
					RecentPlayMusicService recentPlayMusic = MusicPlayerUtils.getRecentPlayService();
					PlayListMusicService playListMusic = MusicPlayerUtils.getPlayListService();
					FavoriteMusicService favoriteMusic = MusicPlayerUtils.getFavoriteMusicService();
					if(musicPlay != null) 
					{
						// The notification is removed through the instance, but the player is
						// released through a static method on that service's class. This happens
						// only for the first non-null service, e.g. when musicPlay is non-null,
						// the recent, playlist and favorite classes are not called here.
						musicPlay.removeNotification();
						MusicPlayService.releaseMediaPlayer();
					}
					else if(recentPlayMusic != null) 
					{
						recentPlayMusic.removeNotification();
						RecentPlayMusicService.releaseMediaPlayer();
					}
					else if(playListMusic != null) 
					{
						playListMusic.removeNotification();
						PlayListMusicService.releaseMediaPlayer();
					}
					else if(favoriteMusic != null) 
					{
						favoriteMusic.removeNotification();
						FavoriteMusicService.releaseMediaPlayer();
					}
					// The stored activity can be null when no screen is open, so finish is
					// guarded. The log line after it runs even when none of the four services was
					// found.
					if(MusicPlayerUtils.getActivity()!=null) MusicPlayerUtils.getActivity().finish();
					Log.v("FreeMusicPlayer","Stop Service Sucessfully");
				}
				else if(intent.getAction().equals("media.music.audio.player.mp3.image"))
				{
					Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					context.sendBroadcast(close);
					// A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
					// required to start MainActivity from it.
					Intent in = new Intent(context, MainActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
				}
			}
		}
	}

	/**
	 * Returns the fully qualified name of the runtime class, e.g.
	 * media.music.audio.player.mp3.receiver.NotificationBroadcast.
	 */
	public String ComponentName()
	{
		return getClass().getName();
	}
}
