/*
 * Backs a list view of favorite songs, drawing each row and highlighting the row whose song id
 * matches the shared current-song id, with an animated play icon while any playback flag is set.
 * Each row's options control opens a chain of dialogs. One option removes the song from favorites
 * in the database, the in-memory list and the shared list, and may stop or reposition the
 * favorites playback service. The other option converts the song and offers the existing
 * playlists, a create-playlist dialog and an insert with a result alert. The playlist dialog, its
 * scroll view, create button and row container are fields that each new add-to-playlist dialog
 * reassigns, so rows built later land in the dialog opened most recently.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import media.music.audio.player.mp3.model.FavoriteSongModel;
import media.music.audio.player.mp3.model.PlayListNameModel;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * The Class FavoriteSongAdapter. This is a adapter class. It uses custom layout for showing the favorite songs list. 
 **/
public class FavoriteSongAdapter extends BaseAdapter {

    /**
     * Built from the constructor's context and used only to inflate list rows in getView.
     */
    LayoutInflater inflater;

    /**
     * Used for database calls and for stopping the favorites service; dialogs and string resources
     * use the activity instead.
     */
    Context mContext;

    FragmentActivity mActivity;

    /**
     * Fetched once when the adapter is created and applied to the dialog buttons.
     */
    private Typeface mTypeface = MusicPlayerUtils.getTextTypeFaceFont();

    /** The favorite song list. */
    private List<FavoriteSongModel> mFavoriteSongList = null;

    /** The more item dialog. */
    private Dialog mMoreItemDialog;

    /** The add to playlist dialog. */
    private Dialog mPlayListDialog = null;

    /** Button to create a playlist. */
    private Button mCreatePlayListBtn = null;

    /** add playlists to scrollview */
    private ScrollView mPlayListSV = null;

    /**
     * Row container inside the playlist dialog's scroll view; it is reassigned each time a
     * playlist dialog is built, filled by genarateFolderList and reset by
     * refreshPlayListBackground.
     */
    private LinearLayout mSongPlayListFolderLL = null;

    /**
     * Instantiates a new favorite song adapter.
     *
     * @param favoriteSongList
     *            the favorite song list
     */
    public FavoriteSongAdapter(Context context, List<FavoriteSongModel> favoriteSongList, FragmentActivity activity) {
        this.mContext = context;
        // The list reference is kept as given, so removals made by the delete option change the
        // caller's list object too.
        this.mFavoriteSongList = favoriteSongList;
        inflater = LayoutInflater.from(mContext);
        mActivity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Requires a non-null list; an empty list gives a count of zero and no rows.
        return mFavoriteSongList.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public FavoriteSongModel getItem(int position) {
        return mFavoriteSongList.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift down by one for every row after a deleted
        // one.
        return position;
    }

    /**
     * Show play icon for current playing song.
     */
    public void showPlayIcon() {
        // Only forces a rebind, so getView re-checks each row against the current song id.
        notifyDataSetChanged();
    }

    /**
     * Gets the item view.
     *
     * @param position
     *            the position
     * @return the item view
     */
    public View getItemView(int position) {
        // Builds a fresh row with no recycled view and no parent, so a new holder is always
        // inflated.
        return getView(position, null, null);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // View holder pattern: a row is inflated only when the list offers no recycled view, and
        // the holder stored in the tag saves repeated lookups.
        if (view == null) {

            holder = new ViewHolder();

            view = inflater.inflate(R.layout.custom_playlist_music_search_row, null);

            holder.songTitleTV = (TextView) view.findViewById(R.id.song_title_textview);
            holder.songUserTV = (TextView) view.findViewById(R.id.song_user_textview);
            holder.songIV = (ImageView) view.findViewById(R.id.song_imageview);
            holder.songPlayIV = (ImageView) view.findViewById(R.id.play_music_imageview);
            holder.moreItemLL = (LinearLayout) view.findViewById(R.id.more_item_linearlayout);
            holder.moreIV = (ImageView) view.findViewById(R.id.more_imageview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String songName = mFavoriteSongList.get(position).getSongTitle();
        final String songUser =  mFavoriteSongList.get(position).getSongArtist();
        holder.songUserTV.setText(songUser);
        // Three cases: no current song, a different song, or this song. Only a match gets the
        // theme background, white text and icons, and the visible play icon. Both non-matching
        // branches reset the background, text colors and more-icon filter and hide the play icon,
        // so a recycled row never keeps an earlier highlight.
        if (MusicPlayerUtils.CURRENT_PLAYED_SONGID != null) {
            if (mFavoriteSongList.get(position).getSongId().equals(MusicPlayerUtils.CURRENT_PLAYED_SONGID)) {
                // The cast assumes the play image view's drawable is a frame animation.
                AnimationDrawable frameAnimation = (AnimationDrawable) holder.songPlayIV.getDrawable();
                holder.songTitleTV.setText(songName);
                int color = MusicPlayerUtils.getIconColor();
                holder.songPlayIV.setVisibility(View.VISIBLE);
                holder.songPlayIV.setColorFilter(Color.WHITE);
                view.setBackgroundColor(color);
                holder.songTitleTV.setTextColor(Color.WHITE);
                holder.songUserTV.setTextColor(Color.WHITE);
                holder.moreIV.setColorFilter(Color.WHITE);
                boolean isMusicPlayed = MusicPlayerUtils.getMusicPlayed();
                boolean isPlayListPlayed = MusicPlayerUtils.getPlayListPlayed();
                boolean isFavoritePlayed = MusicPlayerUtils.getFavoritePlayed();
                boolean isRecentPlayed = MusicPlayerUtils.getRecentPlayed();
                // The animation runs if any of the four playback flags is set. For example, with
                // all four false, such as after a pause, it is stopped and the icon stays frozen.
                if (isMusicPlayed || isPlayListPlayed || isFavoritePlayed || isRecentPlayed) {
                    frameAnimation.start();
                } else {
                    frameAnimation.stop();
                }
            } else {
                holder.songTitleTV.setText(songName);
                view.setBackgroundColor(Color.WHITE);
                holder.songTitleTV.setTextColor(Color.BLACK);
                holder.songUserTV.setTextColor(MusicPlayerUtils.getIconColor());
                holder.moreIV.setColorFilter(Color.BLACK);
                holder.songPlayIV.setVisibility(View.GONE);
            }
        } else {
            holder.songTitleTV.setText(songName);
            view.setBackgroundColor(Color.WHITE);
            holder.songTitleTV.setTextColor(Color.BLACK);
            holder.songUserTV.setTextColor(MusicPlayerUtils.getIconColor());
            holder.moreIV.setColorFilter(Color.BLACK);
            holder.songPlayIV.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so the captured position is the row's current
        // one, not the one from when the view was first inflated.
        holder.moreItemLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createMoreItemsDialog(position);
            }
        });

        return view;
    }

    /**
     * Creates the more items dialog.
     *
     * @param position
     *            the position
     */
    private void createMoreItemsDialog(final int position) {
        // Reuses a generic item-options layout: the edit-tag option is hidden and the other two
        // are relabeled as remove-from-favorites and add-to-playlist.
        mMoreItemDialog = new Dialog(mActivity);
        mMoreItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMoreItemDialog.setContentView(R.layout.custom_list_item_dialog);
        mMoreItemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not cancel it; only close or one of the actions ends it.
        mMoreItemDialog.setCanceledOnTouchOutside(false);

        mMoreItemDialog.show();

        LinearLayout EditTagLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.edit_tag_linearlayout);
        EditTagLL.setVisibility(View.GONE);
        LinearLayout deleteSongLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.delete_song_linearlayout);
        LinearLayout favoriteSongLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.favorite_song_linearlayout);
        LinearLayout closeLL = (LinearLayout) mMoreItemDialog.findViewById(R.id.close_linearlayout);
        TextView deleteSongTV = (TextView) mMoreItemDialog.findViewById(R.id.delete_song_textview);
        deleteSongTV.setText(mActivity.getResources().getString(R.string.delete_favorite_song));
        TextView favoriteSongTV = (TextView) mMoreItemDialog.findViewById(R.id.favorite_song_textview);
        favoriteSongTV.setText(mActivity.getResources().getString(R.string.add_to_playlist));

        closeLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMoreItemDialog.dismiss();
            }
        });

        favoriteSongLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the song at the position captured when the dialog opened.
                FavoriteSongModel songModel = mFavoriteSongList.get(position);
                if (songModel != null) {
                    // Copies every favorite field into a playlist-ready song model, with the last
                    // argument set to true.
                    SongModel song = new SongModel(songModel.getSongId(), songModel.getSongTitle(), songModel.getSongArtist(), songModel.getSongDuration(), songModel.getSongFavoriteCount(), songModel.getSongPlayBackCount(), songModel.getSongStreamUrl(), songModel.getSongGenre(), songModel.getSongTrackType(), songModel.getSongYear(), true);
                    // The playlist dialog opens before this options dialog is dismissed.
                    generateAddToPlayListDialog(song);
                }
                mMoreItemDialog.dismiss();
            }
        });

        deleteSongLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMoreItemDialog.dismiss();

                FavoriteSongModel songModel = mFavoriteSongList.get(position);
                if (songModel != null) {
                    // The lists change only when the database reports at least one deleted row,
                    // keeping memory in step with storage.
                    int rowCount = DBUtils.deleteFavoriteSong(songModel.getSongId(), mActivity);
                    if (rowCount > 0) {
                        // Removes by index, then pushes the shortened list to the shared copy and
                        // redraws.
                        mFavoriteSongList.remove(position);
                        MusicPlayerUtils.updateFavoriteSongList(mFavoriteSongList);
                        notifyDataSetChanged();
                        // Service adjustments apply only when a favorites service instance exists.
                        if (MusicPlayerUtils.getFavoriteMusicService() != null) {
                            // An emptied list while favorites are playing or paused releases the
                            // player and stops the service.
                            if (mFavoriteSongList.size() == 0 && (MusicPlayerUtils.getFavoritePlayed() || MusicPlayerUtils.getFavoritePause())) {
                                FavoriteMusicService.releaseMediaPlayer();
                                Intent intent = new Intent(mContext, FavoriteMusicService.class);
                                mContext.stopService(intent);

                            }
                            // Runs independently of the check above and passes the removed index;
                            // for example, deleting row 2 of 5 during favorites playback passes 2.
                            if (MusicPlayerUtils.getFavoritePlayed() || MusicPlayerUtils.getFavoritePause()) {
                                FavoriteMusicService.updateSongPosition(position);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Generate add to play list dialog.
     *
     * @param songModel
     *            the song model
     */
    private void generateAddToPlayListDialog(final SongModel songModel) {
        // Full-screen dialog; the fields set below are what genarateFolderList and the
        // create-playlist flow later write into.
        mPlayListDialog = new Dialog(mActivity);
        mPlayListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPlayListDialog.setCanceledOnTouchOutside(false);
        mPlayListDialog.setContentView(R.layout.custom_add_to_playlist_dialog);
        mPlayListDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // Tints the add icon and cancel text with the current theme color.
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

        // The add icon and the create button both open the same create-playlist dialog for this
        // song.
        addSongIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                generatePlayListFolderDialog(songModel);
            }
        });

        mPlayListSV = (ScrollView) mPlayListDialog.findViewById(R.id.song_scrollview);
        mCreatePlayListBtn = (Button) mPlayListDialog.findViewById(R.id.create_playlist_button);
        mCreatePlayListBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                generatePlayListFolderDialog(songModel);
            }
        });

        mSongPlayListFolderLL = (LinearLayout) mPlayListDialog.findViewById(R.id.add_song_linearlayout);
        // Adds one row per playlist with a non-null name; with no playlists, the create button is
        // shown and the empty scroll view hidden.
        List<PlayListNameModel> mPlayListNameList = MusicPlayerUtils.getPlayListNameList();
        if (mPlayListNameList != null && mPlayListNameList.size() > 0) {
            for (PlayListNameModel nameModel : mPlayListNameList) {
                String folderName = nameModel.getPlaylistName();
                long folderId = nameModel.getPlaylistId();
                if (folderName != null) {
                    genarateFolderList(folderName, songModel, folderId);
                }
            }
        } else {
            mCreatePlayListBtn.setVisibility(View.VISIBLE);
            mPlayListSV.setVisibility(View.GONE);

        }

        // Shown only after all rows are added.
        mPlayListDialog.show();
    }

    /**
     * Generate folder for playlist.
     *
     * @param folderName
     *            the playlist name
     * @param songModel
     *            the song model
     * @param folderId
     *            the playlist id
     */
    private void genarateFolderList(String folderName, final SongModel songModel, final long folderId) {
        // Each added row makes the list visible and hides the create button, which matters when
        // the first playlist is created from the empty state.
        mPlayListSV.setVisibility(View.VISIBLE);
        mCreatePlayListBtn.setVisibility(View.GONE);
        Typeface typeface = MusicPlayerUtils.getTextTypeFaceFont();
        final LinearLayout itemLayout = (LinearLayout) View.inflate(mActivity, R.layout.custom_billboard_detail_listview_row, null);
        // The song travels in the row's tag and the playlist id in the title's tag (boxed to
        // Long); the click handler reads both back.
        itemLayout.setTag(songModel);
        TextView titleTV = (TextView) itemLayout.findViewById(R.id.name_textview);
        titleTV.setText(folderName);
        // A bare number is taken in scaled pixels.
        titleTV.setTextSize(20);
        titleTV.setTag(folderId);
        titleTV.setTypeface(typeface);

        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears every row's highlight first so only the tapped playlist stays
                // highlighted.
                refreshPlayListBackground();
                itemLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.sky_blue));
                TextView titleTV = (TextView) itemLayout.findViewById(R.id.name_textview);
                // The tag was set from a long above, so the unboxing cast never sees null for rows
                // built here.
                long folderId = (Long) titleTV.getTag();
                insertSong(itemLayout, folderId, mPlayListDialog);
            }
        });
        // Appended to the container of the playlist dialog opened most recently.
        mSongPlayListFolderLL.addView(itemLayout);
    }

    /**
     * Generate play list folder dialog.
     *
     * @param songModel
     *            the song model
     */
    private void generatePlayListFolderDialog(final SongModel songModel) {
        // Local rather than a field, so each call creates an independent create-playlist dialog,
        // full width and wrapped height.
        final Dialog addFolderDialog = new Dialog(mActivity);
        addFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addFolderDialog.setCanceledOnTouchOutside(false);
        addFolderDialog.setContentView(R.layout.custom_create_playlist_folder_dialog);
        addFolderDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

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
                // The dialog closes before saving, and the name is used exactly as typed,
                // including empty text.
                addFolderDialog.dismiss();
                String folderName = folderNameET.getText().toString();
                // A positive id means the playlist was created, and its row is appended to the
                // open playlist dialog; any other value shows the playlist-exists alert.
                long folderId = DBUtils.insertPlayListName(folderName, mContext, "Online");
                if (folderId > 0) {
                    genarateFolderList(folderName, songModel, folderId);
                } else {
                    MusicPlayerUtils.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.playlist_exists_message), false);
                }
            }
        });

        addFolderDialog.show();
    }

    /**
     * Refresh play list background.
     */
    private void refreshPlayListBackground() {
        // The container is null until a playlist dialog has been built.
        if (mSongPlayListFolderLL != null) {
            int childCnt = mSongPlayListFolderLL.getChildCount();
            // With a single row the loop is skipped; that row is highlighted by its own click
            // handler anyway.
            if (childCnt > 1) {
                for (int i = 0; i < childCnt; i++) {
                    // Assumes every child of the container is a LinearLayout, as
                    // genarateFolderList adds.
                    LinearLayout itemLayout = (LinearLayout) mSongPlayListFolderLL.getChildAt(i);
                    if (itemLayout != null) {
                        itemLayout.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        }
    }

    /**
     * Insert song in database.
     *
     * @param itemLayout
     *            the song item layout
     * @param folderId
     *            the folder id
     * @param addToPlayListdialog
     *            the add to play listdialog
     */
    private void insertSong(LinearLayout itemLayout, final long folderId, Dialog addToPlayListdialog) {
        SongModel songModel = (SongModel) itemLayout.getTag();
        // The playlist id is passed as text; for example, id 7 becomes "7".
        long rowId = DBUtils.insertPlayListSong(songModel, "" + folderId, mContext);
        // A row id of 0 is read as the song already being in the playlist; any other value counts
        // as added.
        if (rowId == 0) {
            showAlertDialog(mActivity, mActivity.getResources().getString(R.string.song_exists_message), addToPlayListdialog, false);
        } else {
            // Passing true makes the alert's OK button also close the playlist dialog after a
            // successful add.
            showAlertDialog(mActivity, mActivity.getResources().getString(R.string.song_added_message), addToPlayListdialog, true);
        }
    }

    /**
     * Show alert dialog.
     *
     * @param activity
     *            the activity
     * @param message
     *            the message
     * @param addToPlayListdialog
     *            the add to play listdialog
     * @param isExit
     *            the is exit
     */
    private void showAlertDialog(Context activity, String message, final Dialog addToPlayListdialog, final boolean isExit) {
        // Message dialog whose OK button dismisses itself and, when the flag is set, the parent
        // playlist dialog too.
        final Dialog dialog = new Dialog(activity);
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
                if (isExit) {
                    addToPlayListdialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The Class ViewHolder. This class is used to hold the layout componets
     * reference. It save resources consumption of recreating the same type view again and again.
     */
    public class ViewHolder {

        /** The song title tv. */
        TextView songTitleTV;

        /** The song user tv. */
        TextView songUserTV;

        /** The song artist album art. */
        ImageView songIV;

        /** The song play icon. */
        ImageView songPlayIV;

        /** The more item layout. */
        LinearLayout moreItemLL;

        /** The more iv. */
        ImageView moreIV;

    }
}
