package media.music.audio.player.mp3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/*
 * @ClassName: HeadsetReceiver
 * @Description: I have defined Headset BroadcastReceiver which toggles the music player status when the headset
 * 				is plugged in or unplugged, or when a media button is pressed.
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
			// The default of -1 matches neither case, so a plug broadcast without a state extra
			// does nothing.
			int state = intent.getIntExtra("state", -1);
			switch (state)
			{
				// Unplug and plug both call the same toggle, so each flips whatever state the
				// player is in rather than forcing pause or play.
				case 0: // Headset unplugged
						MusicPlayService musicService = MusicPlayerUtils.getMusicPlayService();
						RecentPlayMusicService recentMusicService = MusicPlayerUtils.getRecentPlayService();
						PlayListMusicService playListService = MusicPlayerUtils.getPlayListService();
						FavoriteMusicService favoriteService = MusicPlayerUtils.getFavoriteMusicService();
						
						// Same priority as the other receivers: main, recent, playlist, favorite.
						// Only the first non-null service is toggled.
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
						if(musicPlay != null) musicPlay.setMusicPlayerStatus();
						else if(recentPlayMusic != null) recentPlayMusic.setMusicPlayerStatus();
						else if(playListMusic != null) playListMusic.setMusicPlayerStatus();
						else if(favoriteMusic != null) favoriteMusic.setMusicPlayerStatus();
						break;
			}
		}
		else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON))
		{
			// The KeyEvent is not read here, so every media button broadcast toggles, whatever the
			// key and whether it is a down or up event.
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
