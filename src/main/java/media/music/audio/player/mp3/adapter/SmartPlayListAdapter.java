/*
 * Binds a list of playlist songs to list rows and highlights the row whose song id matches the
 * shared current song id in MusicPlayerUtils. That row gets the icon color as background and white
 * text, and its frame animation runs while any play flag is set. Each row's more button opens a
 * dialog with four actions: close, add to favorites, open the tag editor, and delete from the
 * playlist. Delete updates the database, this adapter's list and the shared played list, then
 * passes that list to PlayListMusicService. It stops the service if that list becomes empty while
 * the playlist is playing or paused.
 */
package media.music.audio.player.mp3.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.fragment.EdiTagFragment;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * Adapter for list view of playlist songs. Displays basic song information.
 */
public class SmartPlayListAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list reference as is, so a delete removes the song from
	 * the caller's list too.
	 */
	private List<PlayListSongModel> mPlayListSongList = null;
	/** View container. Set in the constructor. */
	LayoutInflater inflater;

	/** Application context access is needed for setting text, etc. */
	Context mContext;
	
	/**
	 * Used for the dialogs, string resources and the support fragment manager.
	 */
	FragmentActivity mActivity;
	
	/**
	 * Holds the most recently created dialog; every more-button click replaces it, and the
	 * dialog's listeners dismiss it through this field.
	 */
	private Dialog mMoreItemDialog;
	
	/**
	 * Stored in shared state under the key "from_edittag" when the tag editor opens.
	 */
	private String mFromBundle;

	/*
	 * Views held by the view container.
	 */
	public class ViewHolder {
		TextView songTitleTV;
		TextView songUserTV;
		ImageView songIV;
		ImageView songPlayIV;
		LinearLayout moreItemLL;
		ImageView moreIV;
	}

	/**
	 * Constructs a {@link media.music.audio.player.mp3.adapter.SmartPlayListAdapter}.
	 * 
	 * @param context context used to access application assets
	 * @param playListSongList songs to display
	 * @param activity activity hosting the list
	 * @param fromBundle origin value passed on to the edit tag screen
	 */
	public SmartPlayListAdapter(Context context, List<PlayListSongModel> playListSongList, FragmentActivity activity, String fromBundle) {
		mContext = context;
		mPlayListSongList = playListSongList;
		inflater = LayoutInflater.from(mContext);
		mActivity = activity;
		mFromBundle = fromBundle;
	}

	@Override
	public int getCount() {
		// Requires a non-null list, since the constructor does not check it.
		return mPlayListSongList.size();
	}

	@Override
	public PlayListSongModel getItem(int position) {
		return mPlayListSongList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a delete.
		return position;
	}

	/**
	 * Always inflates and binds a new row, because a null convertView skips recycling.
	 */
	public View getItemView(int position) {

		return getView(position, null, null);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		/*
		 * Inflate a new view container only if there is no recycled view
		 * available.
		 */
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the row's root layout parameters are not resolved
			// against the list.
			convertView = inflater.inflate(
					R.layout.custom_playlist_music_search_row, null);
			holder.songTitleTV = (TextView) convertView.findViewById(R.id.song_title_textview);
			holder.songUserTV = (TextView)convertView.findViewById(R.id.song_user_textview);
			holder.songIV = (ImageView) convertView.findViewById(R.id.song_imageview);
			holder.songPlayIV = (ImageView) convertView.findViewById(R.id.play_music_imageview);
			holder.moreItemLL = (LinearLayout) convertView.findViewById(R.id.more_item_linearlayout);
			holder.moreIV = (ImageView) convertView.findViewById(R.id.more_imageview);
			//record the way to bind recycled container
			convertView.setTag(holder);
			
		} else {
			/*
			 * Recycle the existing container which can be resued. Don't need to
			 * inflate.
			 */
			holder = (ViewHolder) convertView.getTag();

		}
		String songName = mPlayListSongList.get(position).getSongTitle();
		String songUser = mPlayListSongList.get(position).getSongArtist();
		/* Bind view to data set in container class. */
		holder.songUserTV.setText(songUser);
		// The play icon's drawable must be an AnimationDrawable or this cast throws.
		AnimationDrawable frameAnimation = (AnimationDrawable) holder.songPlayIV.getDrawable();
		// Every branch resets colors, visibility and animation, because a recycled row may still
		// carry the highlight from another song. With no current song id, all rows get the default
		// style.
		if (MusicPlayerUtils.CURRENT_PLAYED_SONGID != null) {
			if (mPlayListSongList.get(position).getSongId()
					.equals(MusicPlayerUtils.CURRENT_PLAYED_SONGID)) {

				holder.songTitleTV.setText(songName);
				boolean isPlayed = MusicPlayerUtils.getMusicPlayed();
				boolean isPlayListPlayed = MusicPlayerUtils.getPlayListPlayed();
				boolean isFavoritePlayed = MusicPlayerUtils.getFavoritePlayed();
				boolean isRecentPlayed = MusicPlayerUtils.getRecentPlayed();
				holder.songTitleTV.setTextColor(Color.WHITE);
				holder.songPlayIV.setVisibility(View.VISIBLE);
				holder.songUserTV.setTextColor(Color.WHITE);
				holder.songPlayIV.setColorFilter(Color.WHITE);
				convertView.setBackgroundColor(MusicPlayerUtils.getIconColor());
				holder.moreIV.setColorFilter(Color.WHITE);
				// Any one of the four flags keeps the animation running. For example, when all
				// four are false, the icon stays visible but stops animating.
				if (isPlayed || isPlayListPlayed || isFavoritePlayed || isRecentPlayed) {
					frameAnimation.start();
				} else {
					frameAnimation.stop();
				}

			} else {
				holder.songTitleTV.setText(songName);
				convertView.setBackgroundColor(Color.WHITE);
				holder.songTitleTV.setTextColor(Color.BLACK);
				holder.songUserTV.setTextColor(MusicPlayerUtils.getIconColor());
				holder.moreIV.setColorFilter(Color.BLACK);
				holder.songPlayIV.setVisibility(View.GONE);
				frameAnimation.stop();
			}
		} else {
			holder.songTitleTV.setText(songName);
			convertView.setBackgroundColor(Color.WHITE);
			holder.songTitleTV.setTextColor(Color.BLACK);
			holder.songUserTV.setTextColor(MusicPlayerUtils.getIconColor());
			holder.moreIV.setColorFilter(Color.BLACK);
			holder.songPlayIV.setVisibility(View.GONE);
			frameAnimation.stop();
		}
		
		
		// The listener is set again on every bind, so a recycled row's button opens the dialog for
		// its current position.
		holder.moreItemLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				createMoreItemsDialog(position);
				
			}
		});

		return convertView;
	}
	
	/**
	 * Builds a new dialog on each call. Touching outside does not cancel it; only close or one of
	 * the actions dismisses it.
	 */
	private void createMoreItemsDialog(final int position) {
		mMoreItemDialog = new Dialog(mActivity);
		mMoreItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMoreItemDialog.setContentView(R.layout.custom_list_item_dialog);
		mMoreItemDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mMoreItemDialog.setCanceledOnTouchOutside(false);
		mMoreItemDialog.show();
		LinearLayout editTagLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.edit_tag_linearlayout);
		LinearLayout deleteSongLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.delete_song_linearlayout);
		LinearLayout favoriteSongLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.favorite_song_linearlayout);
		LinearLayout closeLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.close_linearlayout);
		
		closeLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMoreItemDialog.dismiss();
				
			}
		});
		
		favoriteSongLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is the one captured when the row was last bound.
				PlayListSongModel model = mPlayListSongList.get(position);
				if (model != null) {
					
					SongModel songModel = new SongModel(model.getSongId(),
							model.getSongTitle(), model.getSongArtist(),
							model.getSongDuration(),
							model.getSongFavoriteCount(),
							model.getSongPlayBackCount(),
							model.getSongStreamUrl(),
							model.getSongGenre(),
							model.getSongTrackType(),
							model.getSongYear(), 
							true);
					// A positive row id counts as a new favorite; any other result is reported as
					// already added.
					long row = DBUtils.insertFavoriteSong(songModel, mContext);
					if (row > 0) {
						MusicPlayerUtils.showAlertDialog(mActivity, 
								mActivity.getResources().getString(R.string.favorite_song_added_message), 
								false);
					} else {
						MusicPlayerUtils.showAlertDialog(mActivity, 
								mActivity.getResources().getString(R.string.song_already_added_message), 
								false);
					}
					
				}
				mMoreItemDialog.dismiss();
				
			}
		});
		
		editTagLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMoreItemDialog.dismiss();
				// The tag editor gets no arguments directly; the list, the position as a string
				// and the origin are put into shared state before the transaction commits.
				MusicPlayerUtils.setPlayedPlayList(mPlayListSongList);
				MusicPlayerUtils.putBundleMap("playlist_song_position", ""+position);
				MusicPlayerUtils.putBundleMap("from_edittag", mFromBundle);
				FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// Runs on the same transaction as the add, so hiding and showing take effect in
				// one commit.
				MainActivity.hideFragment(fragmentManager, fragmentTransaction);
				Fragment fragment = new EdiTagFragment();

				if (fragment != null) {
					fragmentTransaction.add(R.id.frame_container, fragment, "EditTag");
					fragmentTransaction.show(fragment);
				}
				fragmentTransaction.commit();
				
			}
		});
		
		deleteSongLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMoreItemDialog.dismiss();
				PlayListSongModel model = mPlayListSongList.get(position);
				if (model != null) {
					String songId = model.getSongId();
					String songPlayListId = model.getSongPlayListId();
					// The delete matches on both the song id and the playlist id, so the same song
					// in other playlists is kept.
					int row = DBUtils.deletePlayListSong(songId, songPlayListId, mContext);
					if (row > 0) {
						// The adapter list changes only after the database reports at least one
						// deleted row, and the redraw then shows the shorter list.
						mPlayListSongList.remove(position);
						notifyDataSetChanged();
						List<PlayListSongModel> playListSongModelList = MusicPlayerUtils.getPlayedPlayList();
						if (playListSongModelList != null && playListSongModelList.size() > 0) {
							// Removes the first entry whose song id and playlist id match,
							// ignoring case. The break right after removal ends the for-each loop
							// before its iterator can detect the change.
							for (PlayListSongModel songListModel : playListSongModelList) {
								if (songListModel.getSongId().equalsIgnoreCase(songId)
										&& songPlayListId.equalsIgnoreCase(songListModel.getSongPlayListId())) {
									playListSongModelList.remove(songListModel);
									break;
									
								}
							}
							// The service receives the shared list even when no entry matched.
							PlayListMusicService.setList(playListSongModelList);
							int size = playListSongModelList.size();
							// For example, deleting the only remaining song leaves a size of 0.
							// The player is then released and the service stopped, but only if the
							// playlist is flagged as playing or paused.
							if (size == 0) {
								if (MusicPlayerUtils.getPlayListPlayed() || MusicPlayerUtils.getPlayListPause()) {
									PlayListMusicService.releaseMediaPlayer();
									mContext.stopService(new Intent(mContext, PlayListMusicService.class));
								}
							}
						}
					}
				}
				
			}
		});
		
	}
	public void showPlayIcon() {
		// Rebinds the visible rows, so the highlight and animation follow the current song id and
		// play flags.
		notifyDataSetChanged();
	}

}
