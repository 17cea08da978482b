/*
 * Shows the recently played songs as list rows and highlights the song whose id matches
 * MusicPlayerUtils.CURRENT_PLAYED_SONGID, animating its play icon while any playback flag is set.
 * Each row's more button opens a dialog for three actions: add the song to favorites, add it to a
 * playlist, or delete it from the recent list. The playlist path runs through
 * generateAddToPlayListDialog, genarateFolderList, insertSong and showAlertDialog, which share the
 * playlist dialog views kept in fields. Deleting updates the database, the shared list,
 * MusicPlayerUtils' copy and, while recent playback is active, RecentPlayMusicService.
 */
package media.music.audio.player.mp3.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.PlayListNameModel;
import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class RecentSongAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context mContext;
    FragmentActivity mActivity;
    /**
     * Replaced on every more-button tap; its listeners read this field when clicked, so they act
     * on the most recently created dialog.
     */
    private Dialog mMoreItemDialog;
    /**
     * Read once when the adapter is built, so a later font change in MusicPlayerUtils does not
     * reach the playlist dialog buttons.
     */
    private Typeface mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
    /**
     * Holds the caller's list object itself, so a delete also shrinks the caller's list.
     */
    private List<RecentPlaySongModel> mRecentSongList = null;
    /**
     * These four playlist dialog fields are set by generateAddToPlayListDialog; genarateFolderList
     * and refreshPlayListBackground read them, so those must run only after that dialog is built.
     */
    private Dialog mPlayListDialog = null;
    private Button mCreatePlayListBtn = null;
    private ScrollView mPlayListSV = null;
    private LinearLayout mSongPlayListFolderLL = null;

    public RecentSongAdapter(Context context, List<RecentPlaySongModel> songList, FragmentActivity activity) {
        this.mContext = context;
        this.mRecentSongList = songList;
        this.inflater = LayoutInflater.from(mContext);
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mRecentSongList.size();
    }

    @Override
    public RecentPlaySongModel getItem(int position) {
        return mRecentSongList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts for every row after a deleted one.
        return position;
    }

    /**
     * Builds a fresh row with no view to recycle and no parent, for callers that need a single row
     * outside the list.
     */
    public View getItemView(int position) {
        return getView(position, null, null);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder caches the row's child views in the view tag, so findViewById runs only when
        // a row is first inflated.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.custom_recent_music_row, null);
            holder.songTitleTV = (TextView) convertView.findViewById(R.id.song_title_textview);
            holder.songUserTV = (TextView) convertView.findViewById(R.id.song_user_textview);
            holder.songIV = (ImageView) convertView.findViewById(R.id.song_imageview);
            holder.songPlayIV = (ImageView) convertView.findViewById(R.id.play_music_imageview);
            holder.moreItemLL = (LinearLayout) convertView.findViewById(R.id.more_item_linearlayout);
            holder.moreIV = (ImageView) convertView.findViewById(R.id.more_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /** Displays title*/
        String title = mRecentSongList.get(position).getSongTitle();
        String user = mRecentSongList.get(position).getSongArtist();
        holder.songUserTV.setText(user);
        // There are three cases: no current song, this row is the current song, or another song is
        // current. Every branch sets the title, colors and play icon visibility, because a
        // recycled row keeps whatever style it last had.
        if (MusicPlayerUtils.CURRENT_PLAYED_SONGID != null) {
            if (mRecentSongList.get(position).getSongId().equals(MusicPlayerUtils.CURRENT_PLAYED_SONGID)) {
                /**changes selected song color*/
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.songPlayIV.getDrawable();
                holder.songTitleTV.setText(title);
                int iconColor = MusicPlayerUtils.getIconColor();
                holder.songPlayIV.setVisibility(View.VISIBLE);
                //set image filter color
                holder.songPlayIV.setColorFilter(Color.WHITE);
                convertView.setBackgroundColor(iconColor);
                holder.songTitleTV.setTextColor(Color.WHITE);
                holder.songUserTV.setTextColor(Color.WHITE);
                //change more imageview iamge color
                holder.moreIV.setColorFilter(Color.WHITE);
                // The animation stops only when all four flags are false. Example: playing from
                // favorites sets favoritePlayed, so the matching recent row still animates.
                boolean musicPlayed = MusicPlayerUtils.getMusicPlayed();
                boolean playListPlayed = MusicPlayerUtils.getPlayListPlayed();
                boolean favoritePlayed = MusicPlayerUtils.getFavoritePlayed();
                boolean recentPlayed = MusicPlayerUtils.getRecentPlayed();
                if (!musicPlayed && !playListPlayed && !favoritePlayed && !recentPlayed) {
                    animationDrawable.stop();
                } else {
                    animationDrawable.start();
                }
            } else {
                holder.songTitleTV.setText(title);
                convertView.setBackgroundColor(Color.WHITE);
                holder.songTitleTV.setTextColor(Color.BLACK);
                holder.songUserTV.setTextColor(MusicPlayerUtils.getIconColor());
                holder.moreIV.setColorFilter(Color.BLACK);
                holder.songPlayIV.setVisibility(View.GONE);
            }
        } else {
            holder.songTitleTV.setText(title);
            convertView.setBackgroundColor(Color.WHITE);
            holder.songTitleTV.setTextColor(Color.BLACK);
            holder.songUserTV.setTextColor(MusicPlayerUtils.getIconColor());
            holder.moreIV.setColorFilter(Color.BLACK);
            holder.songPlayIV.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so a recycled row opens the dialog for the position
        // it now shows, not its old one.
        holder.moreItemLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                createMoreItemsDialog(position);


            }
        });
        return convertView;

    }


    public class ViewHolder {
        TextView songTitleTV, songUserTV;
        ImageView songIV, songPlayIV, moreIV;
        LinearLayout moreItemLL;
    }

    /**
     * This method creates dialog for more items
     *
     * @param i
     */
    private void createMoreItemsDialog(final int i) {
        // A new dialog is built on each tap; touches outside it do not close it, so only the close
        // row or an action dismisses it.
        mMoreItemDialog = new Dialog(mActivity);
        mMoreItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMoreItemDialog.setContentView(R.layout.custom_list_item_dialog);
        mMoreItemDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        mMoreItemDialog.setCanceledOnTouchOutside(false);
        mMoreItemDialog.show();
        LinearLayout editTagLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.edit_tag_linearlayout);
        TextView editTagTextView = (TextView) mMoreItemDialog.findViewById(R.id.edittag_title_textview);
        editTagTextView.setText(mActivity.getResources().getString(R.string.add_to_playlist));
        LinearLayout delSongLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.delete_song_linearlayout);
        TextView delSongTextView = (TextView) mMoreItemDialog.findViewById(R.id.delete_song_textview);
        delSongTextView.setText(mActivity.getResources().getString(R.string.delete_recent_song));
        LinearLayout favSongLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.favorite_song_linearlayout);
        TextView favSongTextView = (TextView) mMoreItemDialog.findViewById(R.id.favorite_song_textview);
        favSongTextView.setText(mActivity.getResources().getString(R.string.add_to_favorite));

        LinearLayout closeLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.close_linearlayout);
        closeLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mMoreItemDialog.dismiss();
            }
        });
        //set favorite song click listener
        favSongLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index i was captured when the row was bound and is read again from the live
                // list at click time.
                RecentPlaySongModel recentSongModel = mRecentSongList.get(i);
                if (recentSongModel != null) {
                    // Copies the recent song's fields into a SongModel, because the favorites and
                    // playlist inserts take that type.
                    SongModel songModel = new SongModel(recentSongModel.getSongId(), recentSongModel.getSongTitle(), recentSongModel.getSongArtist(), recentSongModel.getSongDuration(), recentSongModel.getSongFavoriteCount(), recentSongModel.getSongPlayBackCount(), recentSongModel.getSongStreamUrl(), recentSongModel.getSongGenre(), recentSongModel.getSongTrackType(), recentSongModel.getSongYear(), true);
                    /**add song to favorite song*/
                    long insertedRow = DBUtils.insertFavoriteSong(songModel, mContext);
                    // Any value above zero counts as inserted; zero or less is shown as the song
                    // already being in favorites.
                    if (insertedRow > 0) {
                        MusicPlayerUtils.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.favorite_song_added_message), false);
                    } else {
                        MusicPlayerUtils.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.song_already_added_message), false);
                    }

                }
                mMoreItemDialog.dismiss();
            }
        });
        editTagLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RecentPlaySongModel recentSongModel = mRecentSongList.get(i);
                if (recentSongModel != null) {
                    SongModel songModel = new SongModel(recentSongModel.getSongId(), recentSongModel.getSongTitle(), recentSongModel.getSongArtist(), recentSongModel.getSongDuration(), recentSongModel.getSongFavoriteCount(), recentSongModel.getSongPlayBackCount(), recentSongModel.getSongStreamUrl(), recentSongModel.getSongGenre(), recentSongModel.getSongTrackType(), recentSongModel.getSongYear(), true);
                    generateAddToPlayListDialog(songModel);
                }
                mMoreItemDialog.dismiss();
            }
        });
        delSongLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This action closes the menu before the database work, while the other two
                // actions close it afterwards.
                mMoreItemDialog.dismiss();
                RecentPlaySongModel recentSongModel = mRecentSongList.get(i);
                if (recentSongModel != null) {
                    // The row is removed from the list only when the database reports at least one
                    // deleted record, so the list and the table stay in step.
                    int value = DBUtils.deleteRecentPlaySong(recentSongModel.getSongId(), mActivity);
                    if (value > 0) {
                        // The removal has to come before updateRecentPlaySongList and
                        // notifyDataSetChanged so both see the shortened list. The int index picks
                        // List.remove(int), not removal by object.
                        mRecentSongList.remove(i);
                        MusicPlayerUtils.updateRecentPlaySongList(mRecentSongList);
                        notifyDataSetChanged();
                        if (MusicPlayerUtils.getRecentPlayService() != null) {
                            // When the last song is removed during recent playback or pause, the
                            // player is released and the service stopped. The position update
                            // below is not skipped in that case.
                            if (mRecentSongList.size() == 0) {
                                if (MusicPlayerUtils.getRecentPlayed() || MusicPlayerUtils.getRecentPause()) {
                                    RecentPlayMusicService.releaseMediaPlayer();
                                    mContext.stopService(new Intent(mContext, RecentPlayMusicService.class));
                                }
                            }
                            //update song position
                            if (MusicPlayerUtils.getRecentPlayed() || MusicPlayerUtils.getRecentPause()) {
                                // Passes the removed index so the service can adjust its own
                                // current position in the shortened list.
                                RecentPlayMusicService.updateSongPosition(i);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * This method generated playlist dialog
     *
     * @param songModel
     */
    private void generateAddToPlayListDialog(final SongModel songModel) {
        mPlayListDialog = new Dialog(mActivity);
        mPlayListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPlayListDialog.setCanceledOnTouchOutside(false);
        mPlayListDialog.setContentView(R.layout.custom_add_to_playlist_dialog);
        // The playlist chooser fills the whole window, unlike the more-items dialog.
        mPlayListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int iColor = MusicPlayerUtils.getIconColor();
        ImageView addIV = (ImageView) mPlayListDialog.findViewById(R.id.add_imageview);
        addIV.setColorFilter(iColor);
        Button cancelButton = (Button) mPlayListDialog.findViewById(R.id.cancel_button);
        cancelButton.setTextColor(iColor);
        cancelButton.setTypeface(mTypeface);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPlayListDialog.dismiss();

            }
        });
        // The add icon and the create button both open the same new-playlist dialog for this song.
        addIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                generatePlayListFolderDialog(songModel);
            }
        });
        mPlayListSV = (ScrollView) mPlayListDialog.findViewById(R.id.song_scrollview);
        mCreatePlayListBtn = (Button) mPlayListDialog.findViewById(R.id.create_playlist_button);
        mCreatePlayListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatePlayListFolderDialog(songModel);
            }
        });
        mSongPlayListFolderLL = (LinearLayout) mPlayListDialog.findViewById(R.id.add_song_linearlayout);
        // Playlist names come from MusicPlayerUtils, not the database; entries with a null name
        // get no row.
        List<PlayListNameModel> list = MusicPlayerUtils.getPlayListNameList();
        if (list != null && list.size() > 0) {
            for (PlayListNameModel model : list) {
                String playListName = model.getPlaylistName();
                long playListId = model.getPlaylistId();
                if (playListName != null) {
                    genarateFolderList(playListName, songModel, playListId);
                }
            }
        } else {

            // With no playlists, the create button replaces the empty scroll view;
            // genarateFolderList reverses this as soon as it adds a row.
            mCreatePlayListBtn.setVisibility(View.VISIBLE);
            mPlayListSV.setVisibility(View.GONE);

        }

        // Shown only after the rows are added, so the dialog opens with its final content.
        mPlayListDialog.show();

    }

    /**
     * This method genrates playlist and add it to layout
     *
     * @param folderName
     * @param songModel
     * @param playListId
     */
    private void genarateFolderList(String folderName, SongModel songModel, long playListId) {
        // Each call switches the dialog to list mode, so the first row added, including one for a
        // playlist just created, hides the create button.
        mPlayListSV.setVisibility(View.VISIBLE);
        mCreatePlayListBtn.setVisibility(View.GONE);
        Typeface tf = MusicPlayerUtils.getTextTypeFaceFont();

        final LinearLayout itemLayout = (LinearLayout) View.inflate(mActivity, R.layout.custom_billboard_detail_listview_row, null);
        // The song rides on the row's tag and the playlist id on the name view's tag, so the click
        // handler needs nothing but the row itself.
        itemLayout.setTag(songModel);
        TextView playListNameTV = (TextView) itemLayout.findViewById(R.id.name_textview);
        playListNameTV.setText(folderName);
        // TextView.setTextSize(float) takes scaled pixels, so this is 20sp.
        playListNameTV.setTextSize(20);
        playListNameTV.setTag(playListId);
        playListNameTV.setTypeface(tf);
        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears every row's highlight first so only the tapped playlist is shown in sky
                // blue.
                refreshPlayListBackground();
                itemLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.sky_blue));
                TextView nameTV = (TextView) itemLayout.findViewById(R.id.name_textview);
                // The long passed to setTag was autoboxed to Long, so this cast and unboxing hold.
                long playListIdTag = (Long) nameTV.getTag();
                insertSong(itemLayout, playListIdTag, mPlayListDialog);
            }
        });
        mSongPlayListFolderLL.addView(itemLayout);
    }

    /**
     * This method genrates playlist folder dialog
     *
     * @param songModel
     */
    private void generatePlayListFolderDialog(final SongModel songModel) {
        // Kept in a local variable, not a field, because only its own buttons need to dismiss it.
        final Dialog addPlayListFolderDialog = new Dialog(mActivity);
        addPlayListFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPlayListFolderDialog.setCanceledOnTouchOutside(false);
        addPlayListFolderDialog.setContentView(R.layout.custom_create_playlist_folder_dialog);
        addPlayListFolderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText folderNameET = (EditText) addPlayListFolderDialog.findViewById(R.id.folder_name_edittext);
        Button saveButton = (Button) addPlayListFolderDialog.findViewById(R.id.save_button);
        saveButton.setTypeface(mTypeface);
        Button cancelButton = (Button) addPlayListFolderDialog.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(mTypeface);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addPlayListFolderDialog.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addPlayListFolderDialog.dismiss();
                String folderName = folderNameET.getText().toString();
                // The typed text is passed as is, with the type string "Online". A value above
                // zero is used as the new playlist's id for its row.
                long insertedValue = DBUtils.insertPlayListName(folderName, mContext, "Online");
                if (insertedValue > 0) {
                    // This dialog is opened only from the playlist dialog, so the fields
                    // genarateFolderList uses are already set here.
                    genarateFolderList(folderName, songModel, insertedValue);
                } else {
                    // Any result of zero or less is shown as the name already existing.
                    MusicPlayerUtils.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.playlist_exists_message), false);
                }

            }
        });
        addPlayListFolderDialog.show();
    }

    /**
     * This method refresh playlist
     */
    private void refreshPlayListBackground() {
        if (mSongPlayListFolderLL != null) {
            int count = mSongPlayListFolderLL.getChildCount();
            // With a single row the loop is skipped. The caller highlights the tapped row right
            // after this, so that row ends up highlighted either way.
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    // The cast holds because genarateFolderList adds only LinearLayout rows to
                    // this container.
                    LinearLayout itemLayout = (LinearLayout) mSongPlayListFolderLL.getChildAt(i);
                    if (itemLayout != null) {
                        itemLayout.setBackgroundColor(Color.WHITE);

                    }
                }
            }
        }

    }

    /**
     * This method isnert song on database
     *
     * @param itemLayout
     * @param playListId
     * @param playListDialog
     */
    private void insertSong(LinearLayout itemLayout, long playListId, Dialog playListDialog) {
        // Gets the SongModel that genarateFolderList stored in the row's tag.
        SongModel songModel = (SongModel) itemLayout.getTag();
        // The id is turned into text by concatenation, for example 7 becomes "7".
        long insertedValue = DBUtils.insertPlayListSong(songModel, playListId + "", mContext);
        // Only a result of exactly zero means the song is already in the playlist; any other value
        // is reported as added.
        if (insertedValue == 0) {
            showAlertDialog(mActivity, mActivity.getResources().getString(R.string.song_exists_message), playListDialog, false);
        } else {
            // Passing true makes the OK button also close the playlist dialog after a successful
            // add.
            showAlertDialog(mActivity, mActivity.getResources().getString(R.string.song_added_message), playListDialog, true);
        }

    }

    /**
     * This method called for showing alert dialog
     *
     * @param context
     * @param message
     * @param playListDialog
     * @param isExit
     */
    private void showAlertDialog(Context context, final String message, final Dialog playListDialog, final boolean isExit) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert_dialog);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Typeface typeface = MusicPlayerUtils.getTextTypeFaceFont();

        TextView messageTV = (TextView) alertDialog.findViewById(R.id.alert_message_textview);
        Button okButton = (Button) alertDialog.findViewById(R.id.ok_button);
        okButton.setTypeface(typeface);
        messageTV.setText(message);
        messageTV.setTypeface(typeface);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // Only a successful add closes the playlist dialog as well; after a duplicate the
                // user stays in the chooser to pick another playlist.
                if (isExit) {
                    playListDialog.dismiss();
                }
            }
        });
        alertDialog.show();

    }
    /**
     * Rebinds every visible row so the highlight and play animation match the current song and
     * playback flags.
     */
    public void showPlayIcon() {
        notifyDataSetChanged();
    }
}
