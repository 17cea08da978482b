/*
 * Shows the now-playing screen. initControl wires the layout's views, then starts and binds
 * MusicPlayService. The connection callback then hands the service the song list, every player
 * view and the selected index from KeyUtils.SELECTED_SONG_POSITION, and asks it to play. After
 * that, taps on the playback controls go to the bound service. Volume is handled in this class
 * through AudioManager, and the volume seek bar's listener is the one place here that writes the
 * stream volume. When the shared song list is null or empty, nothing is bound: the fragment shows
 * a toast and opens SearchMusicFragment instead.
 */
package media.music.audio.player.mp3.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.MainApplication;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.utils.KeyUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class MusicPlayFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    /**
     * Null until onServiceConnected runs, because binding completes asynchronously. Every call on
     * it in this class checks for null, so taps made before the connection arrives do nothing.
     */
    private MusicPlayService mPlayMusicService;
    /**
     * Read from MusicPlayerUtils in initControl and passed to the service through setList once it
     * connects, so it must be assigned before the connection callback runs.
     */
    private List<SongModel> mSongList = null;

    private String TAG = "FreeMusicPlayer";
    private boolean DEBUG = MusicPlayerUtils.DEBUG;

    private SeekBar mSongProgressSB = null;
    private SeekBar mVolumeSB = null;
    private TextView mSongNameTV = null;
    private TextView mSongStartTimeTV = null;
    private TextView mSongEndTimeTV = null;
    private TextView mSongPositionTV = null;

    private ImageButton mPreviousIB = null;
    private ImageButton mPlayIB = null;
    private ImageButton mNextIB = null;

    private ImageView mSongIV = null;
    private ImageView mRepeatIV = null;
    private ImageView mShuffleIV = null;
    private ImageView mEqualizerIV = null;
    private ImageView mFavoriteIV = null;
    private LinearLayout mEqualizerLL = null;

    /**
     * Taken from the application context and only used for STREAM_MUSIC, both to read levels and,
     * through the seek bar listener, to set them.
     */
    private AudioManager mSongAM = null;

    private Typeface mTypeface;

    public MusicPlayFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_player,
                container, false);
        rootView.setBackgroundColor(Color.WHITE);
        initControl(rootView);
        return rootView;
    }

    private void initControl(View rootView) {
        MusicPlayerUtils.setPageCount(true);
        ((MainActivity) getActivity()).setAdVisibility(true);
        mTypeface = MusicPlayerUtils.getTextTypeFaceFont();

        MainApplication.getInstance().getRequestQueue().getCache().clear();
        // Binding, starting the service and the toast all use the application context rather than
        // the activity itself.
        mContext = getActivity().getApplicationContext();
        // The header icons are shared through MusicPlayerUtils; the playlist screen hides the add
        // and favorite icons, so this screen makes them visible again each time it initializes.
        MusicPlayerUtils.getPlayMusicIV().setVisibility(View.VISIBLE);
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.VISIBLE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.VISIBLE);
        MainActivity.updateplayMusicUI();
        ImageView countryIV = (ImageView) getActivity().findViewById(R.id.country_imageview);
        if (countryIV != null) {
            countryIV.setVisibility(View.GONE);
        }
        mSongNameTV = (TextView) rootView.findViewById(R.id.song_name_textview);
        mSongNameTV.setTypeface(mTypeface);
        mSongStartTimeTV = (TextView) rootView
                .findViewById(R.id.start_time_textview);
        mSongStartTimeTV.setTypeface(mTypeface);
        mSongEndTimeTV = (TextView) rootView.findViewById(R.id.end_time_textview);
        mSongEndTimeTV.setTypeface(mTypeface);
        mSongIV = (ImageView) rootView.findViewById(R.id.song_imageview);
        mSongPositionTV = (TextView) rootView.findViewById(R.id.song_position_textview);
        mSongPositionTV.setTypeface(mTypeface);

        // One tint from MusicPlayerUtils is applied to the repeat, equalizer, shuffle and both
        // volume icons.
        int color = MusicPlayerUtils.getIconColor();
        mRepeatIV = (ImageView) rootView.findViewById(R.id.repeat_imageview);
        mRepeatIV.setOnClickListener(this);
        mRepeatIV.setColorFilter(color);

        mEqualizerIV = (ImageView) rootView
                .findViewById(R.id.equalizer_imageview);
        mEqualizerIV.setOnClickListener(this);
        mEqualizerIV.setColorFilter(color);

        mShuffleIV = (ImageView) rootView.findViewById(R.id.shuffle_imageview);
        mShuffleIV.setOnClickListener(this);
        mShuffleIV.setColorFilter(color);

        ImageView volumeUpIV = (ImageView) rootView.findViewById(R.id.plus_imageview);
        volumeUpIV.setOnClickListener(this);
        volumeUpIV.setColorFilter(color);

        ImageView volumeDownIV = (ImageView) rootView.findViewById(R.id.minus_imageview);
        volumeDownIV.setOnClickListener(this);
        volumeDownIV.setColorFilter(color);

        mPreviousIB = (ImageButton) rootView
                .findViewById(R.id.previous_image_button);
        mPreviousIB.setOnClickListener(this);
        mPlayIB = (ImageButton) rootView.findViewById(R.id.play_image_button);
        mPlayIB.setOnClickListener(this);
        mNextIB = (ImageButton) rootView.findViewById(R.id.next_image_button);
        mNextIB.setOnClickListener(this);
        mEqualizerLL = (LinearLayout) rootView
                .findViewById(R.id.equalizer_linearlayout);

        mSongAM = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        mSongProgressSB = (SeekBar) rootView.findViewById(R.id.song_seekbar);
        mVolumeSB = (SeekBar) rootView.findViewById(R.id.volume_seekbar);
        // The seek bar range mirrors the device range for the music stream, so a progress value is
        // a volume index. For example, with a stream maximum of 15 and a current level of 7, the
        // bar runs 0 to 15 with the thumb at 7.
        mVolumeSB.setMax(mSongAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeSB.setProgress(mSongAM
                .getStreamVolume(AudioManager.STREAM_MUSIC));
        mVolumeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            // Fires for user drags and also for setProgress calls from the plus and minus icons,
            // so both paths end up here. Flags of 0 apply the new level without showing the system
            // volume panel.
            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean arg2) {
                mSongAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        if (DEBUG) {
            Log.v(TAG, "Current Position : " + KeyUtils.SELECTED_SONG_POSITION);
        }

        TextView titleTV = (TextView) getActivity().findViewById(R.id.page_name_textview);
        titleTV.setTypeface(mTypeface);
        titleTV.setText(getResources().getString(R.string.now_playing));
        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.song_rating_bar);
        ratingBar.setVisibility(View.INVISIBLE);

        mSongList = MusicPlayerUtils.getSongList();
        // Binding happens only when there is at least one song, so the service always receives a
        // non-empty list from this fragment.
        if (mSongList != null && mSongList.size() > 0) {
            // Resets an out-of-range index before it is used. For example, with 3 songs and a
            // stored index of 3, it becomes 0, so the get below and the later setSong stay in
            // bounds.
            if (KeyUtils.SELECTED_SONG_POSITION >= mSongList.size()) {
                KeyUtils.SELECTED_SONG_POSITION = 0;
            }
            SongModel songModel = mSongList
                    .get(KeyUtils.SELECTED_SONG_POSITION);

            if (songModel != null) {
                String songName = songModel.getSongTitle();
                mSongNameTV.setText(songName);
            }

            // BIND_AUTO_CREATE creates the service if needed, and startService keeps it running
            // after the client unbinds. mPlayMusicService stays null until onServiceConnected is
            // delivered later.
            Intent playIntent = new Intent(getActivity(),
                    MusicPlayService.class);
            mContext.bindService(playIntent, mMusicConnection,
                    Context.BIND_AUTO_CREATE);
            mContext.startService(playIntent);

        } else {
            // With no songs, the fragment replaces itself with the search screen instead of
            // binding.
            Toast.makeText(mContext,
                    "Sorry this song is not playing", Toast.LENGTH_LONG)
                    .show();

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            // hideFragment receives the same transaction before the add, so hiding and showing the
            // search screen commit together.
            MainActivity.hideFragment(fragmentManager,
                    fragmentTransaction);
            Fragment searchMusicFragment = new SearchMusicFragment();
            if (searchMusicFragment != null) {
                fragmentTransaction.add(R.id.frame_container,
                        searchMusicFragment, "SearchMusic");
                fragmentTransaction.show(searchMusicFragment);
            }
            fragmentTransaction.commit();
        }

        // The listener is set again on each initialization, so the shared header icon acts on this
        // fragment's service field. A tap before the service connects is ignored.
        ImageView addMusicIV = MusicPlayerUtils.getAddMusicIV();
        if (addMusicIV != null) {
            addMusicIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPlayMusicService != null) {
                        mPlayMusicService.addSongIntoPlaylist();
                    }
                }
            });
        }

        mFavoriteIV = MusicPlayerUtils.getAddFavoriteIV();
        if (mFavoriteIV != null) {
            mFavoriteIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPlayMusicService != null) {
                        mPlayMusicService.insertFavoriteSong();
                    }
                }
            });
        }
    }

    // take the service and pass the activity
    public ServiceConnection mMusicConnection = new ServiceConnection() {
        // Depends on initControl having already assigned the views. The order matters: the list is
        // set first so that setSong resolves the index against it, and setSong runs before
        // playSong so the service plays the selected song.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // get service
            MusicPlayService.MusicBinder binder = (MusicPlayService.MusicBinder) service;
            // pass list
            mPlayMusicService = binder.getService();
            mPlayMusicService.setList(mSongList);
            mPlayMusicService.setMusicUI(mSongNameTV, mSongIV, mSongProgressSB,
                    mPlayIB, mSongStartTimeTV, mSongEndTimeTV, mRepeatIV,
                    mShuffleIV, getActivity(), mEqualizerIV, mEqualizerLL,
                    mSongPositionTV, mFavoriteIV);
            // The index was already clamped to the list size in initControl.
            mPlayMusicService.setSong(KeyUtils.SELECTED_SONG_POSITION);
            // Publishes the bound service through MusicPlayerUtils so code outside this fragment
            // can reach it.
            MusicPlayerUtils.setMusicPlayService(mPlayMusicService);

            try {
                // playSong hands a start failure to the service's onError, which closes the
                // buffering dialog and stops; nothing reaches this catch.
                mPlayMusicService.playSong();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Playback, repeat, shuffle and equalizer taps are forwarded to the service. The two volume
     * icons are handled locally by moving the seek bar one step.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // playback controls
            case R.id.previous_image_button:
                if (mPlayMusicService != null) {
                    mPlayMusicService.setPreviousSong();
                }
                break;

            case R.id.repeat_imageview:
                if (mPlayMusicService != null) {
                    mPlayMusicService.setRepeat();
                }
                break;

            case R.id.play_image_button:
                if (mPlayMusicService != null) {
                    mPlayMusicService.setMusicPlayerStatus();
                }
                break;

            case R.id.next_image_button:
                if (mPlayMusicService != null) {
                    mPlayMusicService.setNextSong();
                }
                break;

            case R.id.equalizer_imageview:
                if (mPlayMusicService != null) {
                    mPlayMusicService.setEqualizer();
                }
                break;

            case R.id.shuffle_imageview:
                if (mPlayMusicService != null) {
                    mPlayMusicService.setSuffle();
                }
                break;

            case R.id.minus_imageview:
                // The level is read from AudioManager rather than the seek bar, so a change made
                // elsewhere, such as with hardware keys, is stepped from the actual level.
                int currentVolume = mSongAM
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                if (DEBUG) {
                    Log.v(TAG, "Current Volume : " + currentVolume);
                }
                // Stops at zero. For example, a level of 1 moves the bar to 0, whose listener sets
                // the stream to 0, while a level of 0 changes nothing.
                if (currentVolume > 0) {
                    mVolumeSB.setProgress(currentVolume - 1);
                }
                break;

            case R.id.plus_imageview:
                currentVolume = mSongAM
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                if (DEBUG) {
                    Log.v(TAG, "Current Volume : " + currentVolume);
                }
                int maxVolume = mSongAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // Stops at the maximum. For example, with a maximum of 15, a level of 14 moves the
                // bar to 15, while a level of 15 changes nothing.
                if (currentVolume < maxVolume) {
                    mVolumeSB.setProgress(currentVolume + 1);
                }
                break;
        }
    }
}
