/*
 * Lists recently played songs and starts one when it is tapped. initControl sets up the shared
 * title and toolbar icons and fills a RecentSongAdapter from
 * MusicPlayerUtils.getRecentPlaySongList. On a tap, it stops whichever of the four playback
 * services is playing or paused, records the chosen song and position in shared utility state, and
 * marks recent play as the active source. It then swaps this screen for RecentSongPlayFragment.
 * The activity and adapter are kept in static fields, so the static updateAdapter can refresh the
 * play icon without an instance.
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

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.adapter.RecentSongAdapter;
import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.KeyUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class RecentFragment extends Fragment {

    private Typeface mTypeface;
    private String TAG = "FreeMusicPlayer";
    private Context mContext = null;
    /**
     * Static so that updateAdapter can reach it; each new instance's initControl replaces it.
     */
    private static RecentSongAdapter mRecentAdapter;
    private List<RecentPlaySongModel> mRecentSongList = new ArrayList<>();
    /**
     * Set in initControl alongside mRecentAdapter; updateAdapter uses it to check the activity's
     * state and to post work to the UI thread.
     */
    private static FragmentActivity sActivity;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        initControl(rootView);
        return rootView;
    }

    /**
     * initialize the component
     * 
     * @param rootView
     */
    private void initControl(View rootView) {
        MusicPlayerUtils.setPageCount(true);
        ((MainActivity)getActivity()).setAdVisibility(false);
        sActivity = getActivity();
        mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
        mContext = getActivity().getApplicationContext();
        ImageView musicIV = (ImageView) getActivity().findViewById(R.id.music_imageview);
        ImageView countryIV = (ImageView) getActivity().findViewById(R.id.country_imageview);

        if (musicIV != null) {
            musicIV.setVisibility(View.VISIBLE);
        }

        //Hide the unwanted views
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);

        if (countryIV != null) {
            countryIV.setVisibility(View.GONE);
        }

        MainActivity.updateplayMusicUI();

        TextView titleTV = (TextView) getActivity().findViewById(R.id.page_name_textview);
        titleTV.setTypeface(mTypeface);
        titleTV.setText(getResources().getString(R.string.recent));
        mRecentSongList = MusicPlayerUtils.getRecentPlaySongList();
        ListView recentSongLV = (ListView) rootView.findViewById(R.id.favorite_song_listview);
        mRecentAdapter = new RecentSongAdapter(mContext, mRecentSongList, getActivity());
        recentSongLV.setAdapter(mRecentAdapter);
        recentSongLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                Log.v(TAG, "Item Position : " + position);
                // The tapped row is stored in the static KeyUtils field before any service is
                // stopped.
                KeyUtils.SELECTED_SONG_POSITION = position;

                /**
                 *  Stop the Music Play Service
                 * 
                 */
                if (MusicPlayerUtils.getMusicPlayed()
                        || MusicPlayerUtils.getMusicPause()) {
                    MusicPlayService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, MusicPlayService.class));
                }

                /**
                 *  Stop the PlayList Music Play Service
                 * 
                 */
                if (MusicPlayerUtils.getPlayListPlayed()
                        || MusicPlayerUtils.getPlayListPause()) {
                    PlayListMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, PlayListMusicService.class));
                }

                /**
                 *  Stop the Favorite Music Service
                 * 
                 */
                if (MusicPlayerUtils.getFavoritePlayed()
                        || MusicPlayerUtils.getFavoritePause()) {
                    FavoriteMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, FavoriteMusicService.class));	
                }

                /**
                 *  Stop the Recent Music Service
                 * 
                 */
                if (MusicPlayerUtils.getRecentPlayed()
                        || MusicPlayerUtils.getRecentPause()) {
                    RecentPlayMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, RecentPlayMusicService.class));		
                }

                // The model is read from the adapter at the tapped row, the same index saved
                // above.
                RecentPlaySongModel songModel = mRecentAdapter.getItem(position);

                if (songModel != null) {
                    //Get the Fragment manager
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    MusicPlayerUtils.CURRENT_PLAYED_SONGID = songModel.getSongId();
                    // Stored as text because the bundle map holds strings; row 2 is saved as "2".
                    MusicPlayerUtils.putBundleMap("recent_play_song_position", ""+position);

                    // Of the four source flags, only the recent-play flag is left true.
                    MusicPlayerUtils.setMusicPlayed(false);
                    MusicPlayerUtils.setFavoritePlayed(false);
                    MusicPlayerUtils.setPlayListPlayed(false);
                    MusicPlayerUtils.setRecentPlayed(true);

                    // Only the fragment tagged "Recent" is hidden and replaced; if none exists,
                    // the flags above stay set and no transaction is committed.
                    Fragment recentFragment = fragmentManager.findFragmentByTag("Recent");

                    if (recentFragment != null) {
                        fragmentTransaction.hide(recentFragment);

                        Fragment recentPlayFragment = new RecentSongPlayFragment();

                        if (recentPlayFragment != null) {
                            //Add fragment to FrameLayout
                            fragmentTransaction.add(R.id.frame_container, recentPlayFragment, "RecentPlay");
                            fragmentTransaction.show(recentPlayFragment);
                        }

                        fragmentTransaction.commit();
                    }
                }
            }
        });
    }

    /**
     * Update Adapter
     */
    public static void updateAdapter() {
        // Can be called from a background thread, because the icon update is posted to the UI
        // thread; it is skipped when no activity has been stored or the activity is finishing.
        if (sActivity != null && !sActivity.isFinishing()) {
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mRecentAdapter != null) {
                        mRecentAdapter.showPlayIcon();
                    }
                }
            });
        }
    }
}
