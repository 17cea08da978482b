/*
 * Lists the songs of one artist picked on the artist index, and starts playlist playback when a
 * song is tapped. On creation it reads "artist_name" from the shared bundle map in
 * MusicPlayerUtils and keeps the global playlist songs whose artist equals it. It shows them
 * through a SmartPlayListAdapter. A tap stops any player service flagged as playing or paused,
 * stores the filtered list, position and song id in MusicPlayerUtils, and swaps in
 * PlayedPlayListFragment. The static list view, activity and adapter let the static updateAdapter
 * refresh play icons from outside, so it must only be called after onCreateView has run.
 */
package media.music.audio.player.mp3.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.adapter.SmartPlayListAdapter;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class PlayListArtistDetailsFragment extends Fragment {

    /**
     * Static fields are shared by all instances; each new view creation overwrites them.
     */
    private static ListView mPlayListLV = null;
    /**
     * Set in initControl and used by updateAdapter, which dereferences it without a null check.
     */
    private static FragmentActivity sActivity;
    private static SmartPlayListAdapter mAdapter = null;
    private Typeface mTypeface;

    private String TAG = "FreeMusicPlayer";
    private boolean DEBUG = MusicPlayerUtils.DEBUG;
    private Context mContext = null;

    public PlayListArtistDetailsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_smart_playlist, container, false);

        initControl(rootView);

        return rootView;
    }

    private void initControl(View rootView) {
        // Kept so updateAdapter can post work to this activity's UI thread.
        sActivity = getActivity();

        MusicPlayerUtils.setPageCount(true);

        // The cast requires the host to be MainActivity, otherwise it throws ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setAdVisibility(false);

        mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
        mContext = getActivity().getApplicationContext();

        ImageView musicIV = (ImageView) getActivity().findViewById(R.id.music_imageview);
        ImageView countryIV = (ImageView) getActivity().findViewById(R.id.country_imageview);
        // The toolbar icons are looked up on the activity and null-checked, but the two icons held
        // by MusicPlayerUtils are used unchecked, so they must already be set there.
        if (musicIV != null) {
            musicIV.setVisibility(View.VISIBLE);
        }
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
        if (countryIV != null) {
            countryIV.setVisibility(View.GONE);
        }
        TextView titleTV = (TextView) getActivity().findViewById(R.id.page_name_textview);
        titleTV.setTypeface(mTypeface);
        titleTV.setText(getResources().getString(R.string.artist));

        // PlayListArtistFragment writes this key just before adding this fragment, so the value is
        // the artist row that was tapped.
        Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
        String artistName = null;
        if (bundleMap != null) {
            artistName = bundleMap.get("artist_name");
        }

        mPlayListLV = (ListView) rootView.findViewById(R.id.playlist_listview);
        List<PlayListSongModel> songModelList = MusicPlayerUtils.getPlayListSongList();
        final List<PlayListSongModel> modelList = new ArrayList<>();
        // If the song list or artist name is missing, no adapter is set and modelList stays empty,
        // so the list shows nothing.
        if (songModelList != null && artistName != null) {
            for (PlayListSongModel playListSongModel : songModelList) {
                String songArtist = playListSongModel.getSongArtist();
                // The match is exact, as the artist index lists "abba" and "ABBA" apart.
                if (songArtist.equals(artistName)) {
                    modelList.add(playListSongModel);
                }
            }

            // The tag matches the one under which PlayListArtistFragment adds this fragment.
            mAdapter = new SmartPlayListAdapter(mContext, modelList, getActivity(), "MusicArtistDetails");
            mPlayListLV.setAdapter(mAdapter);
        }

        mPlayListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DEBUG) {
                    Log.v(TAG, "Selected Item Position : " + position);
                }
                // Every other player is released and its service stopped first, so only the
                // playlist player will be left running.
                if (MusicPlayerUtils.getMusicPlayed() || MusicPlayerUtils.getMusicPause()) {
                    MusicPlayService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, MusicPlayService.class));
                }
                if (MusicPlayerUtils.getPlayListPlayed() || MusicPlayerUtils.getPlayListPause()) {
                    PlayListMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, PlayListMusicService.class));
                }
                if (MusicPlayerUtils.getFavoritePlayed() || MusicPlayerUtils.getFavoritePause()) {
                    FavoriteMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, FavoriteMusicService.class));
                }
                if (MusicPlayerUtils.getRecentPlayed() || MusicPlayerUtils.getRecentPause()) {
                    RecentPlayMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, RecentPlayMusicService.class));
                }
                if (MusicPlayerUtils.getRecentPlayed() || MusicPlayerUtils.getRecentPause()) {
                    RecentPlayMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, RecentPlayMusicService.class));
                }

                // The position indexes modelList directly, because the adapter was built from this
                // same list in the same order.
                String songName = modelList.get(position).getSongTitle();
                Log.v(TAG, "Song Name : " + songName);

                // The playing state is handed on through MusicPlayerUtils rather than fragment
                // arguments. The position is stored as a string because the bundle map holds only
                // strings.
                MusicPlayerUtils.setPlayedPlayList(modelList);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                MusicPlayerUtils.putBundleMap("playlist_song_position", "" + position);
                MusicPlayerUtils.CURRENT_PLAYED_SONGID = modelList.get(position).getSongId();
                MusicPlayerUtils.putBundleMap("from_playlist", "MusicArtistList");
                // Of the mode flags set here, only the playlist flag is set true, marking playlist
                // playback as the active mode.
                MusicPlayerUtils.setMusicPlayed(false);
                MusicPlayerUtils.setFavoritePlayed(false);
                MusicPlayerUtils.setPlayListPlayed(true);
                MusicPlayerUtils.setRecentPlayed(false);

                // The swap happens only when the fragment under this tag is visible. Otherwise no
                // transaction is committed, but the shared state above has already been changed.
                Fragment playlistArtistDetailFragment = fragmentManager.findFragmentByTag("MusicArtistDetails");
                if (playlistArtistDetailFragment != null && playlistArtistDetailFragment.isVisible()) {
                    fragmentTransaction.hide(playlistArtistDetailFragment);
                    Fragment fragment = new PlayedPlayListFragment();
                    if (fragment != null) {
                        // The player screen is added on top and this fragment is hidden, not
                        // removed.
                        fragmentTransaction.add(R.id.frame_container, fragment, "PlayPlayList");
                        fragmentTransaction.show(fragment);
                    }
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * Posts to the UI thread so callers on other threads can use it. It does nothing until an
     * adapter exists and the bundle map is non-null.
     */
    public static void updateAdapter() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
                    if (bundleMap != null) {
                        mAdapter.showPlayIcon();
                    }
                }
            }
        });
    }
}
