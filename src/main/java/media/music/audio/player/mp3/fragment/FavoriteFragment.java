/*
 * Shows the shared favourite-song list and, when a row is tapped, opens FavoriteSongPlayFragment
 * to play it. Before switching, it releases and stops each of the four playback services whose
 * played or paused flag is set. It then records the chosen position and song id in
 * MusicPlayerUtils and marks favourite mode as the one playing. The adapter and the hosting
 * activity sit in static fields, so the static updateAdapter can refresh the play icon on the UI
 * thread without holding a fragment instance.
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
import media.music.audio.player.mp3.adapter.FavoriteSongAdapter;
import media.music.audio.player.mp3.model.FavoriteSongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.KeyUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class FavoriteFragment extends Fragment {
    private String TAG = "FreeMusicPlayer";
    private Context mContext = null;
    /**
     * Static, so it always holds the adapter from the most recently created view; each
     * onCreateView replaces it, and updateAdapter reads it.
     */
    private static FavoriteSongAdapter mFavoriteAdapter;
    private List<FavoriteSongModel> mFavoriteSongList = new ArrayList<FavoriteSongModel>();
    /**
     * Stays null until the first onCreateView, and until then updateAdapter does nothing.
     */
    private static FragmentActivity sActivity;
    private Typeface mTypeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Stored before initControl so that updateAdapter has an activity to post to as soon as
        // the adapter exists.
        sActivity = getActivity();
        initControl(rootView);
        return rootView;
    }

    private void initControl(View rootView) {
        MusicPlayerUtils.setPageCount(true);
        ((MainActivity) getActivity()).setAdVisibility(false);

        mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
        mContext = getActivity().getApplicationContext();

        ImageView musicIV = (ImageView) getActivity().findViewById(R.id.music_imageview);
        ImageView countryIV = (ImageView) getActivity().findViewById(R.id.country_imageview);
        // These two views are looked up in the activity layout and may be absent, so each is
        // changed only when found.
        if (musicIV != null) {
            musicIV.setVisibility(View.VISIBLE);
        }
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
        if (countryIV != null) {
            countryIV.setVisibility(View.GONE);
        }

        MainActivity.updateplayMusicUI();

        TextView titleTV = (TextView) getActivity().findViewById(R.id.page_name_textview);
        titleTV.setTypeface(mTypeface);
        titleTV.setText(getResources().getString(R.string.favourite));

        // The adapter is built on the list returned by MusicPlayerUtils, the same source that
        // FavoriteSongPlayFragment indexes by the stored position.
        mFavoriteSongList = MusicPlayerUtils.getFavoriteSongList();

        ListView favoriteSongLV = (ListView) rootView.findViewById(R.id.favorite_song_listview);
        mFavoriteAdapter = new FavoriteSongAdapter(mContext, mFavoriteSongList, getActivity());
        favoriteSongLV.setAdapter(mFavoriteAdapter);
        favoriteSongLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {
                Log.v(TAG, "Item Position : " + position);
                // The tapped row is also published globally so that code outside this fragment can
                // read the current selection.
                KeyUtils.SELECTED_SONG_POSITION = position;

                // Each service whose played or paused flag is set has its player released and is
                // stopped. The favourite service is included, so picking a new favourite does not
                // reuse the current favourite player; playback starts again only when the new
                // fragment binds.
                if (MusicPlayerUtils.getMusicPlayed() || MusicPlayerUtils.getMusicPause()) {
                    MusicPlayService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, MusicPlayService.class));
                }

                if (MusicPlayerUtils.getPlayListPlayed()
                        || MusicPlayerUtils.getPlayListPause()) {
                    PlayListMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, PlayListMusicService.class));
                }

                if (MusicPlayerUtils.getFavoritePlayed()
                        || MusicPlayerUtils.getFavoritePause()) {
                    FavoriteMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, FavoriteMusicService.class));
                }

                if (MusicPlayerUtils.getRecentPlayed() || MusicPlayerUtils.getRecentPause()) {
                    RecentPlayMusicService.releaseMediaPlayer();
                    mContext.stopService(new Intent(mContext, RecentPlayMusicService.class));
                }

                // When the adapter yields no model, the services above are already stopped but no
                // play screen is opened.
                FavoriteSongModel model = mFavoriteAdapter.getItem(position);
                if (model != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    MusicPlayerUtils.CURRENT_PLAYED_SONGID = model.getSongId();
                    // The position is stored as text under "favorite_position", and the play
                    // fragment parses it back; for example, row 3 is stored as "3" and read back
                    // as 3.
                    MusicPlayerUtils.putBundleMap("favorite_position", position + "");

                    // Of the four played flags, only favourite is left true; the pause flags are
                    // not changed here.
                    MusicPlayerUtils.setMusicPlayed(false);
                    MusicPlayerUtils.setFavoritePlayed(true);
                    MusicPlayerUtils.setPlayListPlayed(false);
                    MusicPlayerUtils.setRecentPlayed(false);

                    // The hide step and the add of the play fragment use the same transaction, so
                    // they take effect together at commit.
                    MainActivity.hideFragment(fragmentManager, fragmentTransaction);

                    Fragment fragment = new FavoriteSongPlayFragment();
                    if (fragment != null) {
                        fragmentTransaction.add(R.id.frame_container, fragment, "PlayFavorite");
                        fragmentTransaction.show(fragment);
                    }

                    fragmentTransaction.commit();
                }
            }
        });

    }

    /**
     * Posts to the activity's UI thread because adapter views may only be changed there. It is
     * skipped when no activity has been stored yet or the activity is finishing, and the adapter
     * is checked again inside the Runnable because it is read only when the Runnable runs.
     */
    public static void updateAdapter() {
        if (sActivity != null && !sActivity.isFinishing()) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFavoriteAdapter != null) {
                        mFavoriteAdapter.showPlayIcon();
                    }
                }
            });
        }
    }

}
