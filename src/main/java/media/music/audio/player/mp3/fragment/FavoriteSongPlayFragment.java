/*
 * Now-playing screen for a favourite song. It reads the selected position from the shared bundle
 * map, loads the same favourite list as the list screen, shows the song title, and then binds to
 * and starts FavoriteMusicService. Once the service connects, the fragment hands it the list,
 * every player view and the position, registers it in MusicPlayerUtils and starts playback. From
 * then on, the transport buttons only forward to the service. The volume controls act directly on
 * the music stream through AudioManager, with the volume seek bar as the single place where the
 * volume is applied. If the list is empty, a toast is shown and the screen switches back to
 * FavoriteFragment.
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
import media.music.audio.player.mp3.model.FavoriteSongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class FavoriteSongPlayFragment extends Fragment implements View.OnClickListener {
    private List<FavoriteSongModel> mSongList = null;
    private String TAG = "FreeMusicPlayer";
    private Context mContext;
    private boolean DEBUG = MusicPlayerUtils.DEBUG;
    private SeekBar mSongProgressSB = null, mVolumeSB = null;
    private TextView mSongNameTV = null, mSongStartTimeTV = null, mSongEndTimeTV = null,
            mSongPositionTV = null;
    private ImageButton mPreviousIB = null, mPlayIB = null, mNextIB = null;
    private ImageView mSongIV = null, mRepeatIV = null, mShuffleIV = null, mEqualizerIV = null;
    /**
     * Index into mSongList. It defaults to the first song and is overwritten from the bundle map
     * in initControl.
     */
    private int mCurrentPosition = 0;
    private AudioManager mSongAM = null;
    private LinearLayout mEqualizerLL;
    /**
     * Null until onServiceConnected runs, which happens asynchronously after bindService, so every
     * use checks it first.
     */
    private FavoriteMusicService mFavoriteMusicService;
    private Typeface mTypeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_player, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        initControl(rootView);
        return rootView;
    }

    private void initControl(View rootView) {
        MusicPlayerUtils.setPageCount(true);
        ((MainActivity) getActivity()).setAdVisibility(true);
        mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
        MainApplication.getInstance().getRequestQueue().getCache().clear();

        mContext = getActivity().getApplicationContext();

        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
        // Unlike the favourites list screen, this screen leaves the play-music icon visible.
        MusicPlayerUtils.getPlayMusicIV().setVisibility(View.VISIBLE);
        MainActivity.updateplayMusicUI();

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

        // One icon colour is applied to all five image controls; the three ImageButtons are not
        // tinted.
        int color = MusicPlayerUtils.getIconColor();

        mRepeatIV = (ImageView) rootView.findViewById(R.id.repeat_imageview);
        mRepeatIV.setOnClickListener(this);
        mRepeatIV.setColorFilter(color);

        mEqualizerIV = (ImageView) rootView.findViewById(R.id.equalizer_imageview);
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

        mPreviousIB = (ImageButton) rootView.findViewById(R.id.previous_image_button);
        mPreviousIB.setOnClickListener(this);

        mPlayIB = (ImageButton) rootView.findViewById(R.id.play_image_button);
        mPlayIB.setOnClickListener(this);

        mNextIB = (ImageButton) rootView.findViewById(R.id.next_image_button);
        mNextIB.setOnClickListener(this);

        mEqualizerLL = (LinearLayout) rootView.findViewById(R.id.equalizer_linearlayout);

        mSongAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mSongProgressSB = (SeekBar) rootView.findViewById(R.id.song_seekbar);

        mVolumeSB = (SeekBar) rootView.findViewById(R.id.volume_seekbar);
        // The bar's range is exactly the stream's volume index range, so progress maps one to one
        // onto a volume step; for example, with a maximum of 15, progress 7 sets volume index 7.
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
                // This runs for user drags and for programmatic setProgress calls alike, which is
                // how the plus and minus buttons change the volume. A flags value of 0 asks
                // AudioManager for no volume UI or sound.
                mSongAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
        if (bundleMap != null) {
            String position = bundleMap.get("favorite_position");

            // A missing key and the literal text "null" both fall back to the first song. Any
            // other non-numeric text makes parseInt throw NumberFormatException, and with no
            // bundle map at all the position stays at 0.
            if (position != null && !position.equals("null")) {
                mCurrentPosition = Integer.parseInt(position);
            } else {
                mCurrentPosition = 0;
            }
        }

        if (DEBUG) {
            Log.v(TAG, "Current Position : " + mCurrentPosition);
        }

        TextView titleTV = (TextView) getActivity().findViewById(R.id.page_name_textview);
        titleTV.setTypeface(mTypeface);
        titleTV.setText(getResources().getString(R.string.now_playing));

        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.song_rating_bar);
        ratingBar.setVisibility(View.INVISIBLE);

        mSongList = MusicPlayerUtils.getFavoriteSongList();
        if (mSongList != null && mSongList.size() > 0) {
            if (DEBUG) {
                Log.v(TAG, "SongList Size : " + mSongList.size());
            }
            // mCurrentPosition must be below the list size, or get throws
            // IndexOutOfBoundsException; for example, a stored "5" with three favourites would
            // fail here.
            FavoriteSongModel songModel = mSongList.get(mCurrentPosition);
            if (songModel != null) {
                String songName = songModel.getSongTitle();
                mSongNameTV.setText(songName);
            }

            Intent playIntent = new Intent(getActivity(), FavoriteMusicService.class);
            // BIND_AUTO_CREATE creates the service if needed, and startService also keeps it
            // running independently of this binding. Playback does not begin here but in
            // onServiceConnected.
            mContext.bindService(playIntent, mMusicConnection, Context.BIND_AUTO_CREATE);
            mContext.startService(playIntent);

        } else {
            // An empty or null favourite list means there is nothing to play, so the screen is
            // replaced by the favourites list.
            Toast.makeText(mContext, "Sorry this song is not playing", Toast.LENGTH_LONG).show();

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            MainActivity.hideFragment(fragmentManager, fragmentTransaction);

            // FavoriteFragment is added only when a bundle map exists; otherwise the commit
            // applies just the hide step.
            if (bundleMap != null) {
                Fragment fragment = new FavoriteFragment();
                if (fragment != null) {
                    fragmentTransaction.add(R.id.frame_container, fragment, "Favorite");
                    fragmentTransaction.show(fragment);
                }
            }

            fragmentTransaction.commit();
        }

    }

    private ServiceConnection mMusicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the service's onBind to return a FavoriteListBinder.
            FavoriteMusicService.FavoriteListBinder binder = (FavoriteMusicService.FavoriteListBinder) iBinder;

            mFavoriteMusicService = binder.getService();
            // The list, views and position are all handed over before playSong, so the service has
            // what it plays and the views it updates when playback starts. The service is also
            // registered globally before playback begins.
            mFavoriteMusicService.setList(mSongList);
            mFavoriteMusicService.setMusicUI(mSongNameTV, mSongIV, mSongProgressSB, mPlayIB,
                    mSongStartTimeTV, mSongEndTimeTV, mRepeatIV, mShuffleIV, getActivity(), mEqualizerIV,
                    mEqualizerLL, mSongPositionTV);
            mFavoriteMusicService.setSong(mCurrentPosition);
            MusicPlayerUtils.setFavoriteMusicService(mFavoriteMusicService);

            try {
                // An InvocationTargetException is only printed, and the screen stays up.
                mFavoriteMusicService.playSong();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Service buttons use mFavoriteMusicService, which is assigned only in onServiceConnected, so
     * they do nothing until then.
     */
    @Override
    public void onClick(View view) {
        // The volume cases work without the service because they go through AudioManager and the
        // seek bar.
        switch (view.getId()) {
            case R.id.repeat_imageview:
                if (mFavoriteMusicService != null) {
                    mFavoriteMusicService.setRepeat();
                }
                break;
            case R.id.equalizer_imageview:
                if (mFavoriteMusicService != null) {
                    mFavoriteMusicService.setEqualizer();
                }
                break;
            case R.id.shuffle_imageview:
                if (mFavoriteMusicService != null) {
                    mFavoriteMusicService.setSuffle();
                }
                break;
            // Steps down one volume index through the seek bar, whose listener applies it; at 0
            // nothing changes.
            case R.id.minus_imageview:
                int currentVolume = mSongAM.getStreamVolume(AudioManager.STREAM_MUSIC);

                if (DEBUG) {
                    Log.v(TAG, "Current Volume : " + currentVolume);
                }
                if (currentVolume > 0) {
                    mVolumeSB.setProgress(currentVolume - 1);
                }
                break;
            // Steps up one index only while below the maximum; for example, 14 of 15 becomes 15,
            // and 15 of 15 stays as it is.
            case R.id.plus_imageview:
                int currentVolume1 = mSongAM.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (DEBUG) {
                    Log.v(TAG, "Current Volume : " + currentVolume1);
                }

                int maxVolume = mSongAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume1 < maxVolume) {
                    mVolumeSB.setProgress(currentVolume1 + 1);
                }
                break;
            case R.id.previous_image_button:
                if (mFavoriteMusicService != null) {
                    mFavoriteMusicService.setPreviousSong();
                }
                break;
            case R.id.play_image_button:
                if (mFavoriteMusicService != null) {
                    mFavoriteMusicService.setMusicPlayerStatus();
                }
                break;
            case R.id.next_image_button:
                if (mFavoriteMusicService != null) {
                    mFavoriteMusicService.setNextSong();
                }
                break;
        }
    }

}
