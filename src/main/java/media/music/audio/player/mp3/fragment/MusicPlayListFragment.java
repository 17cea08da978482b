/*
 * Builds the playlist screen from two row lists that use the same item layout: one from the cached
 * playlist names in MusicPlayerUtils, the other from the smart_playlist_items string array.
 * Tapping a row stores its key in MusicPlayerUtils' bundle map. It then adds a details fragment to
 * frame_container in a transaction that first runs MainActivity.hideFragment. The add-playlist
 * dialog inserts a name through DBUtils, refreshes the cached name list and rebuilds the custom
 * rows in the same container.
 */
package media.music.audio.player.mp3.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.PlayListNameModel;
import media.music.audio.player.mp3.utils.DBUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class MusicPlayListFragment extends Fragment {
    private Typeface mTypeface;
    private String TAG = "FreeMusicPlayer";
    private boolean DEBUG = MusicPlayerUtils.DEBUG;

    public MusicPlayListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist, container,
                false);

        initControl(rootView);
        return rootView;
    }

    /**
     * Sets up the shared header for this screen: ads off, the music icon shown, the add and
     * favorite icons hidden, and the title set to the playlist string. The player screen turns the
     * add and favorite icons back on.
     */
    private void initControl(View rootView) {
        MusicPlayerUtils.setPageCount(true);
        ((MainActivity) getActivity()).setAdVisibility(false);
        mTypeface = MusicPlayerUtils.getTextTypeFaceFont();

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
        MainActivity.updateplayMusicUI();

        TextView titleTV = (TextView) getActivity().findViewById(R.id.page_name_textview);
        titleTV.setTypeface(mTypeface);
        titleTV.setText(getResources().getString(R.string.playlist));

        int color = MusicPlayerUtils.getIconColor();

        TextView addPlayListTV = (TextView) rootView.findViewById(R.id.add_playlist_textview);
        addPlayListTV.setTypeface(mTypeface);
        addPlayListTV.setTextColor(color);

        // final so the add-playlist dialog can rebuild the rows in this same container.
        final LinearLayout customPlayListLL = (LinearLayout) rootView.findViewById(R.id.playlist_linearlayout);

        // The custom rows are built once here, and again by the dialog after each successful
        // insert.
        generateCustomPlayList(customPlayListLL);

        LinearLayout smartPlayListLL = (LinearLayout) rootView.findViewById(R.id.smart_playlist_linearlayout);
        generateSmartPlayList(smartPlayListLL);

        addPlayListTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                generatePlayListFolderDialog(customPlayListLL);
            }
        });
    }

    /**
     * The dialog has no title, is not closed by touching outside it, and spans the full screen
     * width.
     */
    private void generatePlayListFolderDialog(final LinearLayout customPlayListLL) {
        final Dialog addFolderDialog = new Dialog(getActivity());
        addFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addFolderDialog.setCanceledOnTouchOutside(false);
        addFolderDialog.setContentView(R.layout.custom_create_playlist_folder_dialog);
        addFolderDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final EditText folderNameET = (EditText) addFolderDialog.findViewById(R.id.folder_name_edittext);

        Button saveButton = (Button) addFolderDialog.findViewById(R.id.save_button);
        saveButton.setTypeface(mTypeface);

        Button cancelBtn = (Button) addFolderDialog.findViewById(R.id.cancel_button);
        cancelBtn.setTypeface(mTypeface);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addFolderDialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the insert, so it closes whatever the result. On
                // failure, an alert is shown in its place.
                addFolderDialog.dismiss();

                String folderName = folderNameET.getText().toString();
                // A returned id greater than 0 counts as success. Any other value leads to the
                // playlist-exists message.
                long playlistId = DBUtils.insertPlayListName(folderName, getActivity().getApplicationContext(), "Online");

                if (playlistId > 0) {
                    // The cached name list is refreshed first, because generateCustomPlayList
                    // reads that cache rather than the database.
                    MusicPlayerUtils.setPlayListNameList(getActivity().getApplicationContext());
                    // Clearing first keeps rows from repeating. For example, with 2 existing
                    // playlists and 1 new one, the container ends with 3 rows rather than 5.
                    customPlayListLL.removeAllViews();
                    generateCustomPlayList(customPlayListLL);

                } else {
                    MusicPlayerUtils.showAlertDialog(getActivity(),
                            getResources().getString(R.string.playlist_exists_message), false);
                }
            }
        });

        addFolderDialog.show();
    }

    /**
     * Appends one row per non-null entry of the cached name list and adds nothing when the list is
     * null or empty. Because it only appends, callers that rebuild must clear the container first.
     */
    private void generateCustomPlayList(final LinearLayout customPlayListLL) {
        List<PlayListNameModel> nameList = MusicPlayerUtils.getPlayListNameList();
        if (nameList != null && nameList.size() > 0) {
            for (int i = 0; i < nameList.size(); i++) {
                PlayListNameModel nameModel = nameList.get(i);
                if (nameModel != null) {
                    RelativeLayout itemLayout = (RelativeLayout) View
                            .inflate(getActivity(),
                                    R.layout.custom_playlist_item_layout, null);

                    // set tag
                    itemLayout.setTag(Long.valueOf(nameModel.getPlaylistId()));
                    TextView playlistNameTV = (TextView) itemLayout
                            .findViewById(R.id.playlist_textview);
                    playlistNameTV.setTypeface(mTypeface);
                    String name = nameModel.getPlaylistName();
                    playlistNameTV.setText(name);

                    ImageView playlistIV = (ImageView) itemLayout
                            .findViewById(R.id.playlist_imageview);
                    playlistIV.setColorFilter(MusicPlayerUtils.getIconColor());

                    customPlayListLL.addView(itemLayout);
                    itemLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The tag holds the Long playlist id set when the row was built. It is
                            // stored as a decimal string, so id 12 is put under playlist_name_id
                            // as "12" before PlayListDetailsFragment is added.
                            long tag = (Long) v.getTag();
                            if (DEBUG) {
                                Log.v(TAG, "Tag : " + tag);
                            }
                            MusicPlayerUtils.putBundleMap("playlist_name_id", "" + tag);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            MainActivity.hideFragment(fragmentManager,
                                    fragmentTransaction);
                            Fragment playListFragment = new PlayListDetailsFragment();
                            if (playListFragment != null) {
                                fragmentTransaction.add(R.id.frame_container,
                                        playListFragment, "PlaylistDetails");
                                fragmentTransaction.show(playListFragment);
                            }
                            fragmentTransaction.commit();
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds one row per entry of the string array, in array order, without touching the database.
     */
    private void generateSmartPlayList(LinearLayout smartPlayListLL) {
        String[] smartPlayListArray = getResources().getStringArray(R.array.smart_playlist_items);
        if (smartPlayListArray != null && smartPlayListArray.length > 0) {
            for (int i = 0; i < smartPlayListArray.length; i++) {
                String name = smartPlayListArray[i].toString();
                RelativeLayout itemLayout = (RelativeLayout) View
                        .inflate(getActivity(),
                                R.layout.custom_playlist_item_layout, null);

                // the view id holds the smart playlist position
                itemLayout.setId(i);
                TextView playlistNameTV = (TextView) itemLayout
                        .findViewById(R.id.playlist_textview);
                playlistNameTV.setTypeface(mTypeface);
                playlistNameTV.setText(name);

                ImageView playlistIV = (ImageView) itemLayout
                        .findViewById(R.id.playlist_imageview);
                playlistIV.setColorFilter(MusicPlayerUtils.getIconColor());

                itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The row's view id is its index in the array, so tapping the first smart
                        // playlist stores "0" under smart_playlist_position.
                        int position = v.getId();
                        MusicPlayerUtils.putBundleMap("smart_playlist_position", "" + position);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        MainActivity.hideFragment(fragmentManager,
                                fragmentTransaction);
                        Fragment playListFragment = new SmartPlayListDetailsFragment();
                        if (playListFragment != null) {
                            fragmentTransaction.add(R.id.frame_container,
                                    playListFragment, "SmartPlaylistDetails");
                            fragmentTransaction.show(playListFragment);
                        }
                        fragmentTransaction.commit();
                    }
                });

                // Unlike the custom rows, which are added before their listener is set, these rows
                // are added after theirs; the order has no effect on behaviour.
                smartPlayListLL.addView(itemLayout);
            }
        }
    }
}
