/*
 * Shows the songs of one custom playlist, picked by the "playlist_name_id" entry in the bundle map
 * shared through MusicPlayerUtils, and lets the user filter them, start playback from a row, or
 * clear or delete the playlist. onCreateView inflates the layout and hands it to initControl,
 * which wires the list, search box and action labels. A row tap stops whichever of the four
 * playback services is playing or paused, stores the chosen list and position in MusicPlayerUtils,
 * and shows PlayedPlayListFragment on top of this screen. The adapter, search view and list view
 * are static, so updateAdapter works without an instance and every instance shares the most
 * recently built ones. generateAlertDialog asks for confirmation before changing the database
 * through DBUtils.
 */
package media.music.audio.player.mp3.fragment;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.adapter.PlayListSearchAdapter;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class PlayListDetailsFragment extends Fragment {

    /**
     * Static and replaced on each initControl call, so updateAdapter and the dialog act on the
     * adapter of the latest view built.
     */
    private static PlayListSearchAdapter mAdapter = null;
    private Typeface mTypeface;
    private String TAG = "FreeMusicPlayer";
    /**
     * Read from MusicPlayerUtils.DEBUG when the fragment object is created; it gates the verbose
     * log lines.
     */
    private boolean DEBUG = MusicPlayerUtils.DEBUG;
    /**
     * Application context, null until initControl runs; used for service start/stop and database
     * calls.
     */
    private Context mContext = null;
    private static SearchView mSearchView;
    private static ListView mPlayListLV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_playlist_music_search, container, false);
        initControl(view);
        return view;
    }

    private void initControl(View view) {
        MusicPlayerUtils.setPageCount(true);
        ((MainActivity) getActivity()).setAdVisibility(false);
        mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
        mContext = getActivity().getApplicationContext();
        // These views are looked up in the activity's layout, not the fragment's, and may be
        // absent, hence the null checks.
        ImageView musicImageView = (ImageView) getActivity().findViewById(R.id.music_imageview);
        ImageView countryImageView = (ImageView) getActivity().findViewById(R.id.country_imageview);
        if (musicImageView != null) {
            musicImageView.setVisibility(View.VISIBLE);
        }
        // The views returned by these two getters are used without null checks, so they must exist
        // before this screen opens.
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
        if (countryImageView != null) {
            countryImageView.setVisibility(View.GONE);
        }

        // Unlike the image views, the title view is used without a null check, so the activity
        // layout must contain it.
        TextView pageNameTV = (TextView) getActivity().findViewById(R.id.page_name_textview);
        pageNameTV.setTypeface(mTypeface);
        pageNameTV.setText(getResources().getString(R.string.playlist));

        // The default "0" is kept only when the bundle map is null; if the map exists but lacks
        // the key, playListId becomes null, equalsIgnoreCase(null) returns false, and the list
        // ends up empty.
        String playListId = "0";
        Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
        if (bundleMap != null) {
            playListId = bundleMap.get("playlist_name_id");
            if (DEBUG) {
                Log.v(TAG, "PlayList Id : " + playListId);
            }
        }
        mPlayListLV = (ListView) view.findViewById(R.id.playlist_listview);
        List<PlayListSongModel> slectedPlayList = new ArrayList<PlayListSongModel>();
        List<PlayListSongModel> songModelList;
        songModelList = MusicPlayerUtils.getPlayListSongList();
        // Keeps songs whose playlist id matches ignoring case, e.g. ids "3", "3", "5" with
        // playListId "3" give two rows; each model's playlist id must be non-null because it is
        // the receiver of the call.
        if (songModelList != null && songModelList.size() > 0) {
            for (PlayListSongModel model : songModelList) {
                // Check Song playListId And come from DB playListId.
                if (model.getSongPlayListId().equalsIgnoreCase(playListId)) {
                    slectedPlayList.add(model);
                }
            }
        }

        mAdapter = new PlayListSearchAdapter(mContext, slectedPlayList, getActivity());
        mPlayListLV.setAdapter(mAdapter);
        mPlayListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Order matters: stop every other player first, then record the new source and
            // position, then switch fragments.
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                if (DEBUG) {
                    Log.v(TAG, "Selected Item Position : " + position);
                }

                // Check Music Playing & Pause
                if (MusicPlayerUtils.getMusicPlayed() || MusicPlayerUtils.getMusicPause()) {

                    // Release MediaPlayer Instance
                    MusicPlayService.releaseMediaPlayer();
                    // Each player kind is checked on its own flags, and its media player is
                    // released before its service is stopped.
                    mContext.stopService(new Intent(mContext, MusicPlayService.class));
                }

                // Check Custom PlayList Playing & Pause
                if ((MusicPlayerUtils.getPlayListPlayed() || MusicPlayerUtils.getPlayListPause())) {
                    PlayListMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, PlayListMusicService.class));
                }

                // Check Favorite PlayList Playing & Pause
                if (MusicPlayerUtils.getFavoritePlayed() || MusicPlayerUtils.getFavoritePause()) {
                    FavoriteMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, FavoriteMusicService.class));
                }

                // Check Recent Played Played & Pause
                if (MusicPlayerUtils.getRecentPlayed() || MusicPlayerUtils.getRecentPause()) {
                    // Release MediaPlayer Instance
                    RecentPlayMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, RecentPlayMusicService.class));
                }

                // position is used as an index into this list, so the adapter's list must line up
                // with the rows currently shown.
                List<PlayListSongModel> songList = mAdapter.getPlayList();

                MusicPlayerUtils.setPlayedPlayList(songList);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment playListFragment;
                // Stored as text, e.g. the third row becomes "2"; the source marker
                // "CustomPlayList" is stored alongside it.
                MusicPlayerUtils.putBundleMap("playlist_song_position", "" + position);
                MusicPlayerUtils.CURRENT_PLAYED_SONGID = songList.get(position).getSongId();
                MusicPlayerUtils.putBundleMap("from_playlist", "CustomPlayList");
                // Marks the custom playlist as the active source by setting its flag and clearing
                // the other three.
                MusicPlayerUtils.setMusicPlayed(false);
                MusicPlayerUtils.setFavoritePlayed(false);
                MusicPlayerUtils.setPlayListPlayed(true);
                MusicPlayerUtils.setRecentPlayed(false);
                // If this details screen is visible it is hidden, not removed, so it stays in the
                // fragment manager under the new one.
                playListFragment = fragmentManager.findFragmentByTag("PlaylistDetails");
                if (playListFragment != null && playListFragment.isVisible()) {
                    fragmentTransaction.hide(playListFragment);
                }

                playListFragment = new PlayedPlayListFragment();
                if (playListFragment != null) {
                    fragmentTransaction.add(R.id.frame_container, playListFragment, "PlayPlayList");
                    fragmentTransaction.show(playListFragment);
                }
                // commit only schedules the transaction; the switch runs later on the main thread.
                fragmentTransaction.commit();
            }
        });

        mSearchView = (SearchView) view.findViewById(R.id.item_search_view);
        SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        // Assumes current activity is the searchable activity
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // The search box is expanded (not iconified) and then loses focus, so it opens in its full
        // form without holding focus.
        mSearchView.setFocusable(false);
        mSearchView.setIconified(false);
        mSearchView.requestFocusFromTouch();
        mSearchView.clearFocus();

        OnQueryTextListener textChangeListener = new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra; filtering already happens on every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mAdapter != null) {
                    // The adapter always receives lower-case text in the default locale, e.g.
                    // "Rock" is passed as "rock".
                    mAdapter.filter(newText.toLowerCase(Locale.getDefault()));
                }
                return true;
            }
        };
        mSearchView.setOnQueryTextListener(textChangeListener);

        TextView cancelTV = (TextView) view.findViewById(R.id.cancel_textview);
        cancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query is set without submitting; the text change still reaches
                // onQueryTextChange, which passes "" to the filter.
                mSearchView.setQuery("", false);
                mSearchView.clearFocus();
            }
        });

        int iconColor = MusicPlayerUtils.getIconColor();

        TextView clearPlayListTV = (TextView) view.findViewById(R.id.clear_textview);
        clearPlayListTV.setTextColor(iconColor);
        clearPlayListTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // getChildCount counts row views currently laid out, not adapter items, so when no
                // rows are shown, for example after a filter that matches nothing, tapping clear
                // does nothing.
                if (mPlayListLV.getChildCount() > 0) {
                    String alertMsg = getResources().getString(R.string.clear_playlist_alert);
                    generateAlertDialog(alertMsg, true);
                }
            }
        });

        TextView deletePlayListTV = (TextView) view.findViewById(R.id.delete_textview);
        deletePlayListTV.setTextColor(iconColor);
        deletePlayListTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String alertMsg = getResources().getString(R.string.delete_playlist_alert);
                // Delete has no row check and can run on an empty playlist.
                generateAlertDialog(alertMsg, false);

            }
        });

    }

    /**
     * Does nothing until an adapter exists, and also when the bundle map is null.
     */
    public static void updateAdapter() {
        if (mAdapter != null) {
            Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
            if (bundleMap != null) {
                mAdapter.showPlayIcon();
            }
        }
    }

    /**
     * isClear true removes only the songs; false also removes the playlist itself and returns to
     * the playlist list screen.
     */
    public void generateAlertDialog(String alertMessage, final boolean isClear) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_option_alert_dialog);
        // Touching outside does not close the dialog; the buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Typeface typeFace = MusicPlayerUtils.getTextTypeFaceFont();
        TextView messageTV = (TextView) dialog.findViewById(R.id.alert_message_textview);
        Button yesButton = (Button) dialog.findViewById(R.id.yes_button);
        Button noButton = (Button) dialog.findViewById(R.id.no_button);
        yesButton.setTypeface(typeFace);
        messageTV.setText(alertMessage);
        messageTV.setTypeface(typeFace);

        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isClear) {
                    Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
                    if (bundleMap != null) {
                        String playListId = bundleMap.get("playlist_name_id");
                        if (DEBUG) {
                            Log.v(TAG, "PlayList Id : " + playListId);
                        }
                        // The database is changed only when the bundle map exists, but the
                        // adapter's list is cleared either way.
                        DBUtils.clearPlayListSong(playListId, mContext);
                    }
                    mAdapter.clearList();
                    // Refreshes the shared song list in MusicPlayerUtils after the database change
                    // so later screens see the new state.
                    MusicPlayerUtils.setPlayListSongList(mContext);
                } else {
                    Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
                    if (bundleMap != null) {
                        String playListId = bundleMap.get("playlist_name_id");
                        if (DEBUG) {
                            Log.v(TAG, "PlayList Id : " + playListId);
                        }
                        // Songs are removed before the playlist record itself, then both shared
                        // lists are refreshed.
                        DBUtils.clearPlayListSong(playListId, mContext);
                        DBUtils.deletePlayList(playListId, mContext);
                    }
                    mAdapter.clearList();
                    MusicPlayerUtils.setPlayListSongList(mContext);
                    MusicPlayerUtils.setPlayListNameList(mContext);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment fragment = fragmentManager.findFragmentByTag("PlaylistDetails");
                    // The transaction is committed only when the details fragment is found
                    // visible; otherwise the screen stays as it is.
                    if (fragment != null && fragment.isVisible()) {
                        fragmentTransaction.hide(fragment);

                        fragment = new MusicPlayListFragment();
                        if (fragment != null) {
                            fragmentTransaction.add(R.id.frame_container, fragment, "MusicPlaylist");
                            fragmentTransaction.show(fragment);
                        }
                        fragmentTransaction.commit();
                    }
                }

                // Runs on both paths and checks only the playlist flags, not which playlist is
                // playing, so any custom-playlist playback is stopped.
                if (MusicPlayerUtils.getPlayListPlayed() || MusicPlayerUtils.getPlayListPause()) {
                    PlayListMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, PlayListMusicService.class));
                }
                dialog.dismiss();
            }
        });

        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
