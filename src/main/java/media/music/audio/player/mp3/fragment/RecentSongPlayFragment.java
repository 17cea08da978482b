/*
 * Shows the now-playing screen for the recent-play list and hands playback to
 * RecentPlayMusicService. It inflates the player layout, wires each control to this fragment,
 * reads the chosen index from the shared bundle map, then binds and starts the service. Once the
 * binding connects, the service gets the list, the views and the index, and begins playing. Clicks
 * on the controls go to the bound service, while the volume buttons work through the volume seek
 * bar. If no recent list exists, it shows a toast and adds RecentFragment in its place.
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
import java.util.Map;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.MainApplication;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.RecentPlaySongModel;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/**
 * This class responsible for display recent Play song UI
 */
public class RecentSongPlayFragment extends Fragment implements View.OnClickListener {

    /**
     * Music List
     */
    private List<RecentPlaySongModel> mSongList = null;
    /**
     * Tag
     */
    private String TAG = "FreeMusicPlayer";
    /**
     * True/False
     */
    private boolean DEBUG = MusicPlayerUtils.DEBUG;
    /**
     * Get Application Context
     */
    private Context mContext;
    /**
     * Progress Seekbar
     */
    private SeekBar mSongProgressSB = null;
    /**
     * Volume Seek Bar
     */
    private SeekBar mVolumeSB = null;
    /**
     * Song Name TextView
     */
    private TextView mSongNameTV = null;
    /**
     * Start Time Text View
     */
    private TextView mSongStartTimeTV = null;
    /**
     * Stop Time Text View
     */
    private TextView mSongEndTimeTV = null;
    /**
     * Song Position Text View
     */
    private TextView mSongPositionTV = null;
    /**
     * Previous Image Button
     */
    private ImageButton mPreviousIB = null;
    /**
     * Play Image Button
     */
    private ImageButton mPlayIB = null;
    /**
     * Next Image Button
     */
    private ImageButton mNextIB = null;
    /**
     * Song Image View
     */
    private ImageView mSongIV = null;
    /**
     * Repeat Image View
     */
    private ImageView mRepeatIV = null;
    /**
     * Shuffle Image View
     */
    private ImageView mShuffleIV = null;
    /**
     * Equalizer Image View
     */
    private ImageView mEqualizerIV = null;
    /**
     * Song Position
     */
    private int mCurrentPosition = 0;

    /**
     * Linear Layout Equalizer Add
     */
    private LinearLayout mEqualizerLL;

    /**
     * Song Audio Manager
     */
    private AudioManager mSongAM = null;

    /**
     * Recent Play Music Service
     */
    private RecentPlayMusicService mRecentPlayMusicService;

    /**
     * Typeface
     */
    private Typeface mTypeface;


    /**
     * The root view is returned only after initControl has found and wired every child view,
     * because the service connection later hands those views to the service.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_music_player, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        initControl(rootView);
        return rootView;
    }

    /**
     * The views must be assigned here before the service is bound, because onServiceConnected
     * passes these fields to the service and reads mSongList and mCurrentPosition as set below.
     */
    private void initControl(View rootView) {

        MusicPlayerUtils.setPageCount(true);
        ((MainActivity) getActivity()).setAdVisibility(true);
        mTypeface =  MusicPlayerUtils.getTextTypeFaceFont();

        // Empties the cache of the application-wide request queue each time this screen is built.
        MainApplication.getInstance().getRequestQueue().getCache().clear();
        // The binding and start of the service below go through this application context, so they
        // are not tied to the activity instance.
        mContext = getActivity().getApplicationContext();

        // These shared toolbar icons are switched for this screen: the add and favorite icons are
        // hidden and the play icon is shown.
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
        MusicPlayerUtils.getPlayMusicIV().setVisibility(View.VISIBLE);
        MainActivity.updateplayMusicUI();
        
        // The country icon sits in the activity's layout, not in this fragment's layout, so it may
        // be absent; hence the null check.
        ImageView countryIV = (ImageView) getActivity().findViewById(R.id.country_imageview);
        if (countryIV != null) {
            countryIV.setVisibility(View.GONE);
        }

        mSongNameTV = (TextView) rootView.findViewById(R.id.song_name_textview);
        mSongNameTV.setTypeface(mTypeface);
        mSongStartTimeTV = (TextView) rootView.findViewById(R.id.start_time_textview);
        mSongStartTimeTV.setTypeface(mTypeface);
        mSongEndTimeTV = (TextView) rootView.findViewById(R.id.end_time_textview);
        mSongEndTimeTV.setTypeface(mTypeface);
        mSongIV = (ImageView) rootView.findViewById(R.id.song_imageview);
        mSongPositionTV = (TextView) rootView.findViewById(R.id.song_position_textview);
        mSongPositionTV.setTypeface(mTypeface);

        // One icon color is applied as a color filter to the repeat, equalizer, shuffle and both
        // volume icons.
        int color = MusicPlayerUtils.getIconColor();

        mRepeatIV = (ImageView) rootView.findViewById(R.id.repeat_imageview);
        mRepeatIV.setOnClickListener(RecentSongPlayFragment.this);
        mRepeatIV.setColorFilter(color);

        mEqualizerIV = (ImageView) rootView.findViewById(R.id.equalizer_imageview);
        mEqualizerIV.setOnClickListener(RecentSongPlayFragment.this);
        mEqualizerIV.setColorFilter(color);

        mShuffleIV = (ImageView) rootView.findViewById(R.id.shuffle_imageview);
        mShuffleIV.setOnClickListener(RecentSongPlayFragment.this);
        mShuffleIV.setColorFilter(color);

        ImageView volumeUpIV = (ImageView) rootView.findViewById(R.id.plus_imageview);
        volumeUpIV.setOnClickListener(RecentSongPlayFragment.this);
        volumeUpIV.setColorFilter(color);

        ImageView volumeDownIV = (ImageView) rootView.findViewById(R.id.minus_imageview);
        volumeDownIV.setOnClickListener(RecentSongPlayFragment.this);
        volumeDownIV.setColorFilter(color);

        mPreviousIB = (ImageButton) rootView.findViewById(R.id.previous_image_button);
        mPreviousIB.setOnClickListener(RecentSongPlayFragment.this);

        mPlayIB = (ImageButton) rootView.findViewById(R.id.play_image_button);
        mPlayIB.setOnClickListener(RecentSongPlayFragment.this);

        mNextIB = (ImageButton) rootView.findViewById(R.id.next_image_button);
        mNextIB.setOnClickListener(RecentSongPlayFragment.this);

        mEqualizerLL = (LinearLayout) rootView.findViewById(R.id.equalizer_linearlayout);

        mSongAM = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);

        mSongProgressSB = (SeekBar) rootView.findViewById(R.id.song_seekbar);
        mVolumeSB = (SeekBar) rootView.findViewById(R.id.volume_seekbar);

        // The seek bar range matches the music stream's volume steps, so progress maps one to one
        // to volume. For example, with a max of 15, progress 7 sets volume 7.
        mVolumeSB.setMax(mSongAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeSB.setProgress(mSongAM.getStreamVolume(AudioManager.STREAM_MUSIC));

        mVolumeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // This runs for user drags and also for setProgress calls from the plus and
                    // minus buttons, so those buttons change the volume only through this
                    // listener. Flag 0 asks for no system volume UI or sound.
                    mSongAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

            });


        // Retrieve Arguments
        Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();

        // If the map is null, mCurrentPosition keeps its current value, which starts at 0.
        if (bundleMap != null) {
            String position = bundleMap.get("recent_play_song_position");
            // The literal text "null" counts as no position. Text that is not a number makes
            // parseInt throw NumberFormatException.
            if (position != null && !position.equals("null")) {
                mCurrentPosition = Integer.parseInt(position);
            } else {
                mCurrentPosition = 0;
            }
        }

        if (DEBUG) {
            Log.v(TAG, "Current Position : " + mCurrentPosition);
        }

        // Unlike the country icon above, this title view from the activity layout is used without
        // a null check.
        TextView titleTV = (TextView) getActivity().findViewById(R.id.page_name_textview);
        titleTV.setTypeface(mTypeface);
        titleTV.setText(getResources().getString(R.string.now_playing));

        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.song_rating_bar);
        ratingBar.setVisibility(View.INVISIBLE);

        // A null list takes the fallback branch below. An empty list takes neither path: no song
        // is shown and no service is bound.
        mSongList = MusicPlayerUtils.getRecentPlaySongList();
        if (mSongList != null) {

            if (DEBUG) {
                Log.v(TAG, "SongList Size : " + mSongList.size());
            }

            if (mSongList != null && mSongList.size() > 0) {

                // An index at or past the end falls back to the first song. For example, index 5
                // with 3 songs plays song 0.
                if (mCurrentPosition >= mSongList.size()) {
                    mCurrentPosition = 0;
                }

                RecentPlaySongModel songModel = mSongList.get(mCurrentPosition);
                if (songModel != null) {
                    String songName = songModel.getSongTitle();
                    mSongNameTV.setText(songName);
                }

                // Start Song
                Intent playIntent = new Intent(getActivity(), RecentPlayMusicService.class);
                // Binding delivers the binder to mMusicConnection. Starting the service as well
                // keeps it running on its own, apart from this binding.
                mContext.bindService(playIntent, mMusicConnection, Context.BIND_AUTO_CREATE);
                mContext.startService(playIntent);
            }

        } else {
            // This fallback is reached only when the recent-play list itself is null.
            Toast.makeText(mContext, "Sorry this song is not playing", Toast.LENGTH_LONG).show();

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // MainActivity.hideFragment gets the same transaction that RecentFragment is added to,
            // so the hide and the add are committed together.
            MainActivity.hideFragment(fragmentManager, fragmentTransaction);

            // Without a bundle map the transaction is never committed, so RecentFragment is not
            // added.
            if (bundleMap != null) {
                Fragment fragment = new RecentFragment();
                if (fragment != null) {
                    fragmentTransaction.add(R.id.frame_container, fragment, "Recent");
                    fragmentTransaction.show(fragment);
                }
                fragmentTransaction.commit();
            }
        }

    }

    /**
     * The service calls are null-checked because a click can arrive before onServiceConnected has
     * set mRecentPlayMusicService.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Repeat
            case R.id.repeat_imageview:
                if (mRecentPlayMusicService != null) {
                    mRecentPlayMusicService.setRepeat();
                }
                break;

            // Equalizer
            case R.id.equalizer_imageview:
                if (mRecentPlayMusicService != null) {
                    mRecentPlayMusicService.setEqualizer();
                }
                break;

            // Shuffle
            case R.id.shuffle_imageview:
                if (mRecentPlayMusicService != null) {
                    mRecentPlayMusicService.setSuffle();
                }
                break;

            // Minus
            case R.id.minus_imageview:

                int currentVolume = mSongAM.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (DEBUG) {
                    Log.v(TAG, "Current Volume : " + currentVolume);
                }
                // This lowers the volume by one step through the seek bar, whose listener applies
                // it. At volume 0 nothing changes.
                if (currentVolume > 0) {
                    mVolumeSB.setProgress(currentVolume - 1);
                }
                break;

            // Plus
            case R.id.plus_imageview:

                int currentVolume2 = mSongAM.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (DEBUG) {
                    Log.v(TAG, "Current Volume : " + currentVolume2);
                }
                int maxVolume = mSongAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // This raises the volume by one step through the seek bar, up to the stream
                // maximum. For example, at 14 of 15 it goes to 15, and at 15 it stays.
                if (currentVolume2 < maxVolume) {
                    mVolumeSB.setProgress(currentVolume2 + 1);
                }
                break;

            // Previous Song
            case R.id.previous_image_button:

                if (mRecentPlayMusicService != null) {
                    mRecentPlayMusicService.setPreviousSong();
                }
                break;

            // Play / Pause Song
            case R.id.play_image_button:

                if (mRecentPlayMusicService != null) {
                    mRecentPlayMusicService.setMusicPlayerStatus();
                }
                break;

            // Next Song
            case R.id.next_image_button:

                if (mRecentPlayMusicService != null) {
                    mRecentPlayMusicService.setNextSong();
                }
                break;


            default:
                break;
        }
    }
    
  
    /**
     * The list, the views and the index are all set on the service before playSong is called, and
     * this order is needed so the service plays the chosen song with the right UI.
     */
    private ServiceConnection mMusicConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                
                // The cast holds only for a binder returned by RecentPlayMusicService within the
                // same process. Any other binder type throws ClassCastException.
                RecentPlayMusicService.RecentListBinder binder = (RecentPlayMusicService.RecentListBinder) service;
                // get service
                mRecentPlayMusicService = binder.getService();
                // pass List of Music
                mRecentPlayMusicService.setList(mSongList);

                // Set Text Controls
                mRecentPlayMusicService.setMusicUI(mSongNameTV, mSongIV,
                                                   mSongProgressSB, mPlayIB, mSongStartTimeTV,
                                                   mSongEndTimeTV, mRepeatIV, mShuffleIV, getActivity(),
                                                   mEqualizerIV, mEqualizerLL, mSongPositionTV);

                // Set current Position of Song choose by User
                mRecentPlayMusicService.setSong(mCurrentPosition);

                // Set RecentPlayService
                MusicPlayerUtils.setRecentPlayService(mRecentPlayMusicService);

                // playSong declares InvocationTargetException. It is only printed here, so if it
                // is thrown, playback does not start and the user sees no error.
                try {
                    mRecentPlayMusicService.playSong();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

            }

            // The field is not cleared here, so the click handlers keep the last service reference
            // after a disconnect.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }; 
}
