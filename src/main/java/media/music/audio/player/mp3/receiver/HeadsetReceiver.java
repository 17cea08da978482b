package media.music.audio.player.mp3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/*
 * @ClassName: HeadsetReceiver
 * @Description: I have defined Headset BroadcastReceiver which pauses the playing music when the headset is
 * 				unplugged, resumes paused music when it is plugged in, and toggles the music player status
 * 				when a media button is pressed.
 * 
 * @see {@link BroadcastReceiver}
 */
public class HeadsetReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Check whether the headset was plugged in or unplugged.
		if(intent.getAction().equals(android.content.Intent.ACTION_HEADSET_PLUG))
		{
			// Registering hands over the last plug broadcast, which only reports the state as it
			// already is, so it changes nothing.
			if(isInitialStickyBroadcast()) return;
			// The default of -1 matches neither case, so a plug broadcast without a state extra
			// does nothing.
			int state = intent.getIntExtra("state", -1);
			switch (state)
			{
				// Unplugging pauses only music that plays, so paused music is not started on the
				// speaker, and plugging in resumes only paused music.
				case 0: // Headset unplugged
						MusicPlayService musicService = MusicPlayerUtils.getMusicPlayService();
						RecentPlayMusicService recentMusicService = MusicPlayerUtils.getRecentPlayService();
						PlayListMusicService playListService = MusicPlayerUtils.getPlayListService();
						FavoriteMusicService favoriteService = MusicPlayerUtils.getFavoriteMusicService();
						
						// Same priority as the other receivers: main, recent, playlist, favorite.
						// Only the first non-null service is toggled, and only while music plays.
						if(!MusicPlayerUtils.getMusicPlayed() && !MusicPlayerUtils.getRecentPlayed()
								&& !MusicPlayerUtils.getPlayListPlayed() && !MusicPlayerUtils.getFavoritePlayed()) break;
						if(musicService != null) musicService.setMusicPlayerStatus();
						else if(recentMusicService != null) recentMusicService.setMusicPlayerStatus();
						else if(playListService != null) playListService.setMusicPlayerStatus();
						else if(favoriteService != null) favoriteService.setMusicPlayerStatus();
						break;
						
				case 1: // Headset plugged in
						MusicPlayService musicPlay = MusicPlayerUtils.getMusicPlayService();
						RecentPlayMusicService recentPlayMusic = MusicPlayerUtils.getRecentPlayService();
						PlayListMusicService playListMusic = MusicPlayerUtils.getPlayListService();
						FavoriteMusicService favoriteMusic = MusicPlayerUtils.getFavoriteMusicService();
						// Plugging in resumes only paused music, so music that plays goes on.
						if(!MusicPlayerUtils.getMusicPause() && !MusicPlayerUtils.getRecentPause()
								&& !MusicPlayerUtils.getPlayListPause() && !MusicPlayerUtils.getFavoritePause()) break;
						if(musicPlay != null) musicPlay.setMusicPlayerStatus();
						else if(recentPlayMusic != null) recentPlayMusic.setMusicPlayerStatus();
						else if(playListMusic != null) playListMusic.setMusicPlayerStatus();
						else if(favoriteMusic != null) favoriteMusic.setMusicPlayerStatus();
						break;
			}
		}
		else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON))
		{
			// A press delivers both an ACTION_DOWN and an ACTION_UP event, so acting only on DOWN
			// makes one press toggle once. Any key toggles.
			KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if(event != null && event.getAction() != KeyEvent.ACTION_DOWN) return;
			MusicPlayService musicService = MusicPlayerUtils.getMusicPlayService();
			RecentPlayMusicService recentMusicService = MusicPlayerUtils.getRecentPlayService();
			PlayListMusicService playListService = MusicPlayerUtils.getPlayListService();
			FavoriteMusicService favoriteService = MusicPlayerUtils.getFavoriteMusicService();
			
			if(musicService != null) musicService.setMusicPlayerStatus();
			else if(recentMusicService != null) recentMusicService.setMusicPlayerStatus();
			else if(playListService != null) playListService.setMusicPlayerStatus();
			else if(favoriteService != null) favoriteService.setMusicPlayerStatus();
		}
	}
}
