/*
 * Builds a sectioned artist index from the global playlist songs and opens the details screen for
 * the artist that is tapped. The distinct artist names are sorted and flattened into one list of
 * ArtistItemModel rows, with a header row before each new first character. Tapping a non-header
 * row hides the current fragments through MainActivity.hideFragment and writes the name under
 * "artist_name" in the shared bundle map. It then adds PlayListArtistDetailsFragment with the tag
 * "MusicArtistDetails", the tag that fragment later looks up. The static list view and adapter
 * serve the static updateAdapter row highlighter.
 */
package media.music.audio.player.mp3.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.adapter.ArtistListAdapter;
import media.music.audio.player.mp3.model.ArtistItemModel;
import media.music.audio.player.mp3.model.PlayListSongModel;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class PlayListArtistFragment extends Fragment {

    private static ListView mPlayListLV = null;
    private static ArtistListAdapter mAdapter = null;
    private Typeface mTypeface;

    private String TAG = "FreeMusicPlayer";
    private boolean DEBUG = MusicPlayerUtils.DEBUG;
    private Context mContext = null;
    /**
     * Rows are indexed the same way as list view positions, so click positions map straight into
     * this list.
     */
    private List<ArtistItemModel> mArtistItemList = null;

    public PlayListArtistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_smart_playlist, container, false);

        initControl(rootView);

        return rootView;
    }

    private void initControl(View rootView) {
        MusicPlayerUtils.setPageCount(true);

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setAdVisibility(false);

        mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
        mContext = getActivity().getApplicationContext();

        ImageView musicIV = (ImageView) getActivity().findViewById(R.id.music_imageview);
        ImageView countryIV = (ImageView) getActivity().findViewById(R.id.country_imageview);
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

        // The list is rebuilt on every view creation, so rows from an earlier view do not carry
        // over.
        mArtistItemList = new ArrayList<>();
        mPlayListLV = (ListView) rootView.findViewById(R.id.playlist_listview);
        List<PlayListSongModel> songModelList = MusicPlayerUtils.getPlayListSongList();
        if (songModelList != null) {
            // Duplicates are removed by exact, case-sensitive comparison, so "Abba" and "ABBA"
            // become two rows. The details screen matches the same way, so each row opens its
            // own songs.
            List<String> artistList = new ArrayList<>();
            if (songModelList != null) {
                for (PlayListSongModel playListSongModel : songModelList) {
                    String songArtist = playListSongModel.getSongArtist();
                    if (!artistList.contains(songArtist)) {
                        artistList.add(songArtist);
                    }
                }
            }
            // String.compareTo sorts by character code, so digits come before uppercase, and
            // uppercase before lowercase. For example, "beta", "Alpha" and "9 Lives" become "9
            // Lives", "Alpha", "beta", giving the rows #, 9 Lives, A, Alpha, b, beta.
            Collections.sort(artistList);

            // Group artists under a section header for their first character; digits share "#"
            String startCharacter = null;
            // Matches a single digit character, which is all the one-character prefix can hold.
            Pattern p = Pattern.compile("[0-9]");
            for (String artistName : artistList) {
                // Empty artist names get neither a header nor a row.
                if (artistName.length() > 0) {
                    String firstChr = artistName.substring(0, 1);
                    if (p.matcher(firstChr).matches()) {
                        firstChr = "#";
                    }

                    // Because the list is sorted, equal first characters sit next to each other,
                    // and so do all digits. Each group therefore gets exactly one header, but "a"
                    // and "A" get separate headers.
                    if (!firstChr.equals(startCharacter)) {
                        startCharacter = firstChr;
                        mArtistItemList.add(new ArtistItemModel(firstChr, true));
                    }
                    mArtistItemList.add(new ArtistItemModel(artistName, false));
                }
            }

            mAdapter = new ArtistListAdapter(mContext, mArtistItemList);
            mPlayListLV.setAdapter(mAdapter);
        }

        mPlayListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArtistItemModel artistItemModel = mArtistItemList.get(position);
                // Header rows do nothing when tapped.
                if (artistItemModel != null && !artistItemModel.getSection()) {
                    if (DEBUG) {
                        Log.v(TAG, "Selected Item Position : " + position);
                        Log.v(TAG, "Selected Item : " + artistItemModel.getTitle());
                    }

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Other fragments are hidden in the same transaction before the details screen
                    // is added.
                    MainActivity.hideFragment(fragmentManager, fragmentTransaction);

                    MusicPlayerUtils.putBundleMap("artist_name", "" + artistItemModel.getTitle());

                    Fragment fragment = new PlayListArtistDetailsFragment();
                    if (fragment != null) {
                        fragmentTransaction.add(R.id.frame_container, fragment, "MusicArtistDetails");
                        fragmentTransaction.show(fragment);
                    }
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * getChildAt counts only the row views currently on screen, so both arguments must be offsets
     * from the first visible row. Rows that are off screen return null and are skipped. The cast
     * assumes each row's root is a RelativeLayout.
     */
    public static void updateAdapter(int mPlayPosition, int mPlayOldPosition) {
        RelativeLayout mCurrentPlayListLayout = (RelativeLayout) mPlayListLV.getChildAt(mPlayPosition);
        if (mCurrentPlayListLayout != null) {
            mCurrentPlayListLayout.setBackgroundColor(MusicPlayerUtils.getIconColor());
        }

        // The old row is reset after the new one is highlighted. If both positions are equal, the
        // row therefore ends up white.
        RelativeLayout mOldPlayListLayout = (RelativeLayout) mPlayListLV.getChildAt(mPlayOldPosition);
        if (mOldPlayListLayout != null) {
            mOldPlayListLayout.setBackgroundColor(Color.WHITE);
        }
    }
}
