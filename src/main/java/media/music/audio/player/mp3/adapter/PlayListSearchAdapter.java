/*
 * Backs a searchable list of playlist songs: each row shows title and artist, and the row of the
 * song whose id matches MusicPlayerUtils.CURRENT_PLAYED_SONGID is highlighted with an animated
 * play icon. Two lists are kept: the shown list, which is the very list object passed in and is
 * changed in place, and a full copy that filter() rebuilds the shown list from. A row's more
 * button opens a dialog that adds the song to favorites, opens the tag editor fragment, or deletes
 * the song from its playlist in the database. Deletion also updates both lists and the played
 * playlist shared through MusicPlayerUtils and PlayListMusicService.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.fragment.EdiTagFragment;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class PlayListSearchAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, for DBUtils calls and for stopping the playlist service; mActivity
     * hosts the dialog and fragment transactions.
     */
    Context mContext;
    LayoutInflater inflater;
    /**
     * Same object the caller passed in, not a copy, so filter, clearList and deletes also change
     * the caller's list.
     */
    private List<PlayListSongModel> mPlayListSongList = null;

    /**
     * Holds every song the adapter started with, so a filter can widen again after narrowing.
     */
    private ArrayList<PlayListSongModel> mSongArrayList;
    private FragmentActivity mActivity;
    private Dialog mMoreItemDialog = null;

    public PlayListSearchAdapter(Context context,
                                 List<PlayListSongModel> mPlaylistsong, FragmentActivity activity) {
        mContext = context;
        mPlayListSongList = mPlaylistsong;
        inflater = LayoutInflater.from(mContext);
        mSongArrayList = new ArrayList<PlayListSongModel>();
        // Copies the songs at construction time; later changes to the caller's list are not seen
        // here unless made through this adapter.
        mSongArrayList.addAll(mPlayListSongList);
        mActivity = activity;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView songTitleTV;
        ImageView songIV;
        ImageView songPlayIV;
        TextView songUserTV;
        LinearLayout moreLL;
        ImageView moreIV;

    }

    @Override
    public int getCount() {
        return mPlayListSongList.size();
    }

    @Override
    public PlayListSongModel getItem(int position) {
        return mPlayListSongList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an id points to a different song once filter changes the
        // shown list.
        return position;
    }

    /**
     * Builds a fresh row with no recycled view and no parent, independent of any ListView.
     */
    public View getItemView(int position) {
        return getView(position, null, null);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.custom_playlist_music_search_row, null);

            holder.songTitleTV = (TextView) view.findViewById(R.id.song_title_textview);
            holder.songUserTV = (TextView) view.findViewById(R.id.song_user_textview);
            holder.songIV = (ImageView) view.findViewById(R.id.song_imageview);
            holder.moreLL = (LinearLayout) view.findViewById(R.id.more_item_linearlayout);
            holder.songPlayIV = (ImageView) view.findViewById(R.id.play_music_imageview);
            holder.moreIV = (ImageView) view.findViewById(R.id.more_imageview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final String mSongName = mPlayListSongList.get(position).getSongTitle();
        holder.songTitleTV.setText(mSongName);
        final String mArtistName = mPlayListSongList.get(position).getSongArtist();
        holder.songUserTV.setText(mArtistName);

        // Every branch sets all colors and the icon visibility, because a recycled row may still
        // carry the highlight of a song it showed before.
        if (MusicPlayerUtils.CURRENT_PLAYED_SONGID != null) {
            final AnimationDrawable frameAnimation;
            // The cast requires the play icon's drawable to be an AnimationDrawable in the row
            // layout; it runs for every row once some song id is set.
            frameAnimation = (AnimationDrawable) holder.songPlayIV.getDrawable();
            if (mPlayListSongList.get(position).getSongId().equals(MusicPlayerUtils.CURRENT_PLAYED_SONGID)) {
                boolean isMusicPlayed = MusicPlayerUtils.getMusicPlayed();
                boolean isPlayListPlayed = MusicPlayerUtils.getPlayListPlayed();
                boolean isFavoritePlayed = MusicPlayerUtils.getFavoritePlayed();
                boolean isRecentPlayed = MusicPlayerUtils.getRecentPlayed();
                holder.songTitleTV.setTextColor(Color.WHITE);
                holder.songUserTV.setTextColor(Color.WHITE);
                holder.songPlayIV.setVisibility(View.VISIBLE);
                holder.songPlayIV.setColorFilter(Color.WHITE);
                view.setBackgroundColor(MusicPlayerUtils.getIconColor());

                holder.moreIV.setColorFilter(Color.WHITE);
                // The icon animates if any of the four player modes reports playing; otherwise the
                // highlight stays but the animation stops, for example when paused.
                if (isMusicPlayed || isPlayListPlayed || isFavoritePlayed || isRecentPlayed)
                    frameAnimation.start();
                else
                    frameAnimation.stop();

            } else {
                holder.songTitleTV.setText(mSongName);
                view.setBackgroundColor(Color.WHITE);
                holder.songTitleTV.setTextColor(Color.BLACK);
                holder.songUserTV.setTextColor(MusicPlayerUtils.getIconColor());
                holder.moreIV.setColorFilter(Color.BLACK);
                holder.songPlayIV.setVisibility(View.GONE);

            }
        } else {
            view.setBackgroundColor(Color.WHITE);
            holder.songTitleTV.setTextColor(Color.BLACK);
            holder.songUserTV.setTextColor(MusicPlayerUtils.getIconColor());
            holder.moreIV.setColorFilter(Color.BLACK);
            holder.songPlayIV.setVisibility(View.GONE);

        }

        // A new listener is set on each bind so a recycled row reports the position it shows now,
        // not the one it was inflated for.
        holder.moreLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (MusicPlayerUtils.DEBUG)
                    Log.v("FreeMusicPlayer", "Delete Button Clicked Postion : " + position);
                createMoreItemsDialog(position);
            }
        });

        return view;
    }

    /**
     * Builds a new dialog on each call and stores it in the field that every option's handler
     * dismisses; all options act on the song at the shown-list position captured here.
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
                // Reads by position at click time, so it relies on the shown list not having
                // changed while the dialog was open.
                PlayListSongModel playlistSong = mPlayListSongList.get(position);
                if (playlistSong != null) {
                    // Copies the playlist entry field by field into a SongModel, passing true as
                    // the final argument.
                    SongModel song = new SongModel(playlistSong.getSongId(),
                            playlistSong.getSongTitle(),
                            playlistSong.getSongArtist(),
                            playlistSong.getSongDuration(),
                            playlistSong.getSongFavoriteCount(),
                            playlistSong.getSongPlayBackCount(),
                            playlistSong.getSongStreamUrl(),
                            playlistSong.getSongGenre(),
                            playlistSong.getSongTrackType(),
                            playlistSong.getSongYear(), true);
                    long _id = DBUtils.insertFavoriteSong(song, mContext);

                    // A row id above zero means the insert succeeded; any other result is reported
                    // as the song already being a favorite.
                    if (_id > 0)
                        MusicPlayerUtils.showAlertDialog(mActivity,
                                mActivity.getResources().getString(R.string.favorite_song_added_message), false);
                    else
                        MusicPlayerUtils.showAlertDialog(mActivity,
                                mActivity.getResources().getString(R.string.song_already_added_message), false);
                }
                mMoreItemDialog.dismiss();

            }
        });

        editTagLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMoreItemDialog.dismiss();
                // Shares the whole shown list and the position as a string through
                // MusicPlayerUtils, so the tag editor can find the song; the "from_edittag" value
                // tells it which screen opened it.
                MusicPlayerUtils.setPlayedPlayList(mPlayListSongList);
                MusicPlayerUtils.putBundleMap("playlist_song_position", position + "");
                MusicPlayerUtils.putBundleMap("from_edittag", "PlaylistDetails");
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Hides the fragments on screen before adding the editor to the same container
                // under the tag "EditTag", all in one committed transaction.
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
                PlayListSongModel playlistSong = mPlayListSongList.get(position);
                if (playlistSong != null) {
                    String playListSongId = playlistSong.getSongId();
                    String playListTableId = playlistSong.getSongPlayListId();
                    // Deletes by both song id and playlist id, so the same song in other playlists
                    // stays; lists change only when at least one row was removed.
                    int num = DBUtils.deletePlayListSong(playListSongId, playListTableId, mContext);
                    if (num > 0) {
                        mPlayListSongList.remove(position);
                        // position refers to the filtered list, so remove by item from the full list
                        mSongArrayList.remove(playlistSong);
                        notifyDataSetChanged();
                        // The played playlist is a separate list held by MusicPlayerUtils; its
                        // matching entry is removed so playback no longer includes the deleted
                        // song.
                        List<PlayListSongModel> list = MusicPlayerUtils.getPlayedPlayList();
                        if (list != null && list.size() > 0) {
                            for (PlayListSongModel temp : list) {
                                // Matches song id and playlist id ignoring case; after removing
                                // the first match the loop must break, since a for-each loop over
                                // a list that was just changed would throw on its next step.
                                if (temp.getSongId().equalsIgnoreCase(playListSongId)
                                        && playListTableId.equalsIgnoreCase(temp.getSongPlayListId())) {
                                    list.remove(temp);
                                    break;
                                }
                            }

                            // The service gets the shortened list even if no entry matched.
                            PlayListMusicService.setList(list);
                            // Once the played playlist is empty and playlist mode was playing or
                            // paused, the media player is released and the service stopped, since
                            // nothing is left to play.
                            if (list.size() == 0
                                    && (MusicPlayerUtils.getPlayListPlayed() || MusicPlayerUtils.getPlayListPause())) {
                                PlayListMusicService.releaseMediaPlayer();
                                mContext.stopService(new Intent(mContext, PlayListMusicService.class));
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Returns the live shown list, so callers see the current filter and deletes.
     */
    public List<PlayListSongModel> getPlayList() {
        return mPlayListSongList;
    }

    // Filters the shown songs by title
    public void filter(String charText) {
        // Title and query are both lowercased with the default locale, so matching ignores case,
        // for example "LO" matches "Hello".
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears and refills the shown list in place, so the caller's list and the ListView stay
        // in step.
        mPlayListSongList.clear();
        // An empty query restores every song from the full copy.
        if (charText.length() == 0) {
            mPlayListSongList.addAll(mSongArrayList);
        } else {
            for (PlayListSongModel pls : mSongArrayList) {
                // Substring match anywhere in the title, in the full list's order; an empty result
                // leaves the list empty.
                if (pls.getSongTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mPlayListSongList.add(pls);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only rebinds the rows, so the highlight and animation follow the current played song id and
     * player state.
     */
    public void showPlayIcon() {
        notifyDataSetChanged();
    }

    /**
     * Clears only the shown list; the full copy stays, so a later filter("") brings every song
     * back.
     */
    public void clearList() {
        mPlayListSongList.clear();
        notifyDataSetChanged();
    }
}
