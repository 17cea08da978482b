/*
 * Binds a list of songs to list rows, marking the row whose song id matches the currently played
 * id and running its animation while music plays. Each row's add icon opens a chain of dialogs: a
 * choice dialog (favorite, playlist, close), then a playlist picker that lists saved playlist
 * names as tappable rows, and a dialog for naming a new playlist. The picker's dialog, scroll
 * view, create button and row container are held in fields, so a playlist created from the picker
 * is appended to the picker that is still open. Database writes go through DBUtils, and the row id
 * each returns decides which message the user sees.
 */
package media.music.audio.player.mp3.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.PlayListNameModel;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class SongListAdapter extends BaseAdapter {

	/**
	 * The caller's list itself is kept, not a copy, and getSongList hands back the same reference,
	 * so changes on either side show up in the rows.
	 */
	private List<SongModel> mSongList = null;
	/**
	 * The picker currently on screen; each call to generateAddToPlayListDialog replaces it, and
	 * insertSong dismisses it after a successful add.
	 */
	private Dialog mPlayListDialog = null;
	/**
	 * Container that receives one inflated row per playlist name, both from the initial load and
	 * from playlists created later.
	 */
	private LinearLayout mSongPlayListFolderLL = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Fetched once when the adapter is built and reused for the dialog buttons.
	 */
	private Typeface mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
	/**
	 * Shown while at least one playlist row exists and hidden, with the create button shown
	 * instead, when there are none.
	 */
	private ScrollView mPlayListSV = null;
	private Button mCreatePlayListBtn = null;

	public SongListAdapter(List<SongModel> songList, Context context, Activity activity) {
		mSongList = songList;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mSongList.size();
	}

	@Override
	public SongModel getItem(int position) {
		// Positions at or past the end fall back to the first song, so position 5 in a 3-song list
		// returns item 0.
		return (position < mSongList.size()) ? mSongList.get(position) : mSongList.get(0);
	}

	public List<SongModel> getSongList() {
		return mSongList;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, so list views cannot tell rows apart by id.
		return 0;
	}

	/**
	 * Builds a fresh row with no recycled view and no parent, for callers that need a row view
	 * outside a ListView.
	 */
	public View getItemView(int position) {
		return getView(position, null, null);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; its looked-up children are
		// cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.custom_music_search_listview_row, null);
			holder.mSongDurationTV = (TextView) convertView.findViewById(R.id.song_duration_textview);
			holder.mAddToPlayListIV = (ImageView) convertView.findViewById(R.id.add_playlist_imageview);
			holder.mSongPlayIV = (ImageView) convertView.findViewById(R.id.play_music_imageview);
			holder.mSongDetailRL = (RelativeLayout) convertView.findViewById(R.id.song_detail_relativelayout);
			holder.mSongTitleTV = (TextView) convertView.findViewById(R.id.song_title_textview);
			holder.mSongUserTV = (TextView) convertView.findViewById(R.id.song_user_textview);
			holder.mSongLikeIV = (ImageView) convertView.findViewById(R.id.song_like_imageview);
			holder.mSongLikeCountTV = (TextView) convertView.findViewById(R.id.song_like_count_textview);
			holder.mPlayIV = (ImageView) convertView.findViewById(R.id.song_play_imageview);
			holder.mSongPlayCountTV = (TextView) convertView.findViewById(R.id.song_play_count_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mSongList != null) {
			SongModel model = mSongList.get(position);
			if (model != null) {
				int songDuration = model.getSongDuration();
				String duration = MusicPlayerUtils.convertMiliSecondToTime(songDuration);
				holder.mSongDurationTV.setText(duration);
				String songName = model.getSongTitle();
				holder.mSongTitleTV.setText(songName);
				String songUser = model.getSongUserName();
				holder.mSongUserTV.setText(songUser);
				int songLikeCount = model.getSongFavoriteCount();
				holder.mSongLikeCountTV.setText(String.valueOf(songLikeCount));
				int songPlayCount = model.getSongPlayCount();
				holder.mSongPlayCountTV.setText(String.valueOf(songPlayCount));
				int color = MusicPlayerUtils.getIconColor();
				// The play icon's drawable must be an AnimationDrawable, otherwise this cast
				// throws.
				AnimationDrawable frameAnimation = (AnimationDrawable) holder.mSongPlayIV.getDrawable();
				// Song ids match ignoring case; the playing song's row gets white text and icons
				// on the theme icon color, all others get black or icon-colored text on white.
				// Both branches set every color because rows are recycled, and a skipped color
				// would carry the previous song's look into this row.
				if(MusicPlayerUtils.CURRENT_PLAYED_SONGID != null && MusicPlayerUtils.CURRENT_PLAYED_SONGID.equalsIgnoreCase(model.getSongId())) {
					holder.mSongTitleTV.setTextColor(Color.WHITE);
					holder.mSongUserTV.setTextColor(Color.WHITE);
					holder.mSongLikeIV.setColorFilter(Color.WHITE);
					holder.mSongLikeCountTV.setTextColor(Color.WHITE);
					holder.mPlayIV.setColorFilter(Color.WHITE);
					holder.mSongPlayCountTV.setTextColor(Color.WHITE);
					holder.mAddToPlayListIV.setColorFilter(Color.WHITE);
					convertView.setBackgroundColor(color);
					// The animated icon runs only while playback is active; when paused the
					// animation is stopped.
					if(MusicPlayerUtils.getMusicPlayed()) {
						holder.mSongPlayIV.setVisibility(View.VISIBLE);
						holder.mSongPlayIV.setColorFilter(Color.WHITE);
						frameAnimation.start();
					} else {
						frameAnimation.stop();
					}
				} else {
					frameAnimation.stop();
					holder.mSongTitleTV.setTextColor(Color.BLACK);
					holder.mSongUserTV.setTextColor(color);
					holder.mSongLikeIV.setColorFilter(color);
					holder.mSongLikeCountTV.setTextColor(Color.BLACK);
					holder.mPlayIV.setColorFilter(color);
					holder.mSongPlayCountTV.setTextColor(Color.BLACK);
					holder.mAddToPlayListIV.setColorFilter(color);
					holder.mSongPlayIV.setVisibility(View.GONE);
					convertView.setBackgroundColor(Color.WHITE);
				}
			}
		}
		// The listener is set again on every bind so the captured position matches the song now in
		// this row; the song is read from the list at click time.
		holder.mAddToPlayListIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					SongModel model = mSongList.get(position);
					if (model != null) {
						boolean isStream = model.getSongStreamable();
						// Only streamable songs may be added; others get an explanatory alert
						// instead of the dialog chain.
						if (isStream) {
							generateAddToPlayListAlertDialog(model);
						} else {
							MusicPlayerUtils.showAlertDialog(mActivity, mActivity.getResources()
								.getString(R.string.song_add_playlist_streamable_alert), false);
						}
					}
				} catch (Exception e) {
					String message = mActivity.getResources().getString(R.string.refresh_page_alert);
					MusicPlayerUtils.showAlertDialog(mActivity, message, false);
				}
			}
		});
		return convertView;
	}

	/**
	 * First dialog of the chain: tapping outside does not close it, so the user must pick
	 * favorite, playlist or close.
	 */
	private void generateAddToPlayListAlertDialog(final SongModel model) {
		final Dialog playListAlertDialog = new Dialog(mActivity);
		playListAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		playListAlertDialog.setCanceledOnTouchOutside(false);
		playListAlertDialog.setContentView(R.layout.custom_add_to_playlist_alert_dialog);
		playListAlertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout addPlayListLL = (LinearLayout) playListAlertDialog.findViewById(R.id.add_to_playlist_linearlayout);
		LinearLayout addFavoriteLL = (LinearLayout) playListAlertDialog.findViewById(R.id.add_to_favorite_linearlayout);
		LinearLayout closeLL = (LinearLayout) playListAlertDialog.findViewById(R.id.close_linearlayout);
		closeLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playListAlertDialog.dismiss();
			}
		});
		addFavoriteLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				long insertedRowId = DBUtils.insertFavoriteSong(model, mContext);
				// A positive row id means the favorite was stored; any other value is reported as
				// the song already being a favorite.
				if (insertedRowId > 0) {
					MusicPlayerUtils.showAlertDialog(mActivity, mActivity.getResources().
							getString(R.string.favorite_song_added_message), false);
				} else {
					MusicPlayerUtils.showAlertDialog(mActivity, mActivity.getResources()
						.getString(R.string.song_already_added_message), false);
				}
				playListAlertDialog.dismiss();
			}
		});
		addPlayListLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This dialog closes before the full-screen picker opens, so only one of the two
				// is shown at a time.
				playListAlertDialog.dismiss();
				generateAddToPlayListDialog(model);
			}
		});
		playListAlertDialog.show();
	}

	/**
	 * Full-screen picker listing saved playlists; both the add icon and the create button open the
	 * dialog for naming a new playlist.
	 */
	private void generateAddToPlayListDialog(final SongModel model) {
		mPlayListDialog = new Dialog(mActivity);
		mPlayListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPlayListDialog.setCanceledOnTouchOutside(false);
		mPlayListDialog.setContentView(R.layout.custom_add_to_playlist_dialog);
		mPlayListDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int color = MusicPlayerUtils.getIconColor();
		ImageView addSongIV = (ImageView) mPlayListDialog.findViewById(R.id.add_imageview);
		addSongIV.setColorFilter(color);
		Button cancelBtn = (Button) mPlayListDialog.findViewById(R.id.cancel_button);
		cancelBtn.setTextColor(color);
		cancelBtn.setTypeface(mTypeface);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPlayListDialog.dismiss();
			}
		});
		addSongIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				generatePlayListFolderDialog(model);
			}
		});

		mPlayListSV = (ScrollView) mPlayListDialog.findViewById(R.id.song_scrollview);
		mCreatePlayListBtn = (Button) mPlayListDialog.findViewById(R.id.create_playlist_button);
		mCreatePlayListBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				generatePlayListFolderDialog(model);
			}
		});

		mSongPlayListFolderLL = (LinearLayout) mPlayListDialog.findViewById(R.id.add_song_linearlayout);
		List<PlayListNameModel> playListNameList = MusicPlayerUtils.getPlayListNameList();
		// Names that are null are skipped, so a list holding only null names leaves the scroll
		// view visible but empty.
		if (playListNameList != null && playListNameList.size() > 0) {
			for (PlayListNameModel nameModel : playListNameList) {
				String folderName = nameModel.getPlaylistName();
				long folderId = nameModel.getPlaylistId();
				if (folderName != null) {
					genarateFolderList(folderName, model, folderId);
				}
			}
		} else {
			mCreatePlayListBtn.setVisibility(View.VISIBLE);
			mPlayListSV.setVisibility(View.GONE);
		}
		mPlayListDialog.show();
	}

	/**
	 * Each row carries the song as the layout tag and the playlist id as the title tag; the id is
	 * autoboxed to Long, which is why the click handler casts it back.
	 */
	private void genarateFolderList(String folderName, final SongModel model, final long folderId) {
		// Adding any row shows the list and hides the create button, so creating the first
		// playlist switches the picker from its empty state.
		mPlayListSV.setVisibility(View.VISIBLE);
		mCreatePlayListBtn.setVisibility(View.GONE);
		Typeface typeface = MusicPlayerUtils.getTextTypeFaceFont();
		final LinearLayout itemLayout = (LinearLayout) View.inflate(mActivity, R.layout.custom_billboard_detail_listview_row, null);
		itemLayout.setTag(model);
		TextView titleTV = (TextView) itemLayout.findViewById(R.id.name_textview);
		titleTV.setText(folderName);
		titleTV.setTextSize(20.0f);
		titleTV.setTag(folderId);
		titleTV.setTypeface(typeface);
		itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// All rows are reset to white before the tapped one is painted sky blue, so only
				// one row is marked at a time.
				refreshPlayListBackground();
				itemLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.sky_blue));
				TextView titleTV = (TextView) itemLayout.findViewById(R.id.name_textview);
				long folderId = (Long) titleTV.getTag();
				insertSong(itemLayout, folderId, mPlayListDialog);
			}
		});
		mSongPlayListFolderLL.addView(itemLayout);
	}

	private void refreshPlayListBackground() {
		if (mSongPlayListFolderLL != null) {
			int count = mSongPlayListFolderLL.getChildCount();
			// With a single row the reset is skipped, since that row is the one about to be
			// painted.
			if (count > 1) {
				for (int i = 0; i < count; i++) {
					LinearLayout itemLayout = (LinearLayout) mSongPlayListFolderLL.getChildAt(i);
					if (itemLayout != null) {
						itemLayout.setBackgroundColor(Color.WHITE);
					}
				}
			}
		}
	}

	/**
	 * Stores the song from the row's tag into the playlist whose id is passed as a string.
	 */
	private void insertSong(LinearLayout itemLayout, long folderId, Dialog playlistDialog) {
		SongModel model = (SongModel) itemLayout.getTag();
		long insertedSongID = DBUtils.insertPlayListSong(model, folderId + "", mContext);
		// A returned id of 0 means the song is already in that playlist: the message is shown and
		// the picker stays open so another playlist can be chosen. Any other value counts as a
		// successful add, and the picker closes once the user presses OK.
		if (insertedSongID == 0) {
			showAlertDialog(mActivity, mActivity.getResources().getString(R.string.song_exists_message), playlistDialog, false);
		} else {
			showAlertDialog(mActivity, mActivity.getResources().getString(R.string.song_added_message), playlistDialog, true);
		}
	}

	/**
	 * Message dialog whose OK button also dismisses the given picker when isExit is true.
	 */
	private void showAlertDialog(Context context, String message, final Dialog playlistDialog, final boolean isExit) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Typeface typeFace = MusicPlayerUtils.getTextTypeFaceFont();
		TextView errorTV = (TextView) dialog.findViewById(R.id.alert_message_textview);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_button);
		okBtn.setTypeface(typeFace);
		errorTV.setText(message);
		errorTV.setTypeface(typeFace);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(isExit) {
					playlistDialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Dialog for naming a new playlist; the entered text is passed to the database as typed,
	 * tagged with "Online".
	 */
	private void generatePlayListFolderDialog(final SongModel model) {
		final Dialog addFolderDialog = new Dialog(mActivity);
		addFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addFolderDialog.setCanceledOnTouchOutside(false);
		addFolderDialog.setContentView(R.layout.custom_create_playlist_folder_dialog);
		addFolderDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final EditText folderNameET = (EditText) addFolderDialog.findViewById(R.id.folder_name_edittext);
		Button saveButton = (Button) addFolderDialog.findViewById(R.id.save_button);
		saveButton.setTypeface(mTypeface);
		Button cancelBtn = (Button) addFolderDialog.findViewById(R.id.cancel_button);
		cancelBtn.setTypeface(mTypeface);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addFolderDialog.dismiss();
			}
		});
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The naming dialog closes before the insert, so the result message or the new row
				// appears over the picker.
				addFolderDialog.dismiss();
				String folderName = folderNameET.getText().toString();
				long insertedRowId = DBUtils.insertPlayListName(folderName, mContext, "Online");
				// A positive row id becomes the new playlist's id on the row appended to the open
				// picker; any other result is reported as the playlist already existing.
				if (insertedRowId > 0) {
					genarateFolderList(folderName, model, insertedRowId);
				} else {
					MusicPlayerUtils.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.playlist_exists_message), false);
				}
			}
		});
		addFolderDialog.show();
	}

	/**
	 * Holds the looked-up child views of one row so recycled rows skip repeated findViewById
	 * calls.
	 */
	public class ViewHolder {
		TextView mSongDurationTV;
		ImageView mAddToPlayListIV;
		ImageView mSongPlayIV;
		RelativeLayout mSongDetailRL;
		TextView mSongTitleTV;
		TextView mSongUserTV;
		ImageView mSongLikeIV;
		TextView mSongLikeCountTV;
		ImageView mPlayIV;
		TextView mSongPlayCountTV;
	}
}
