/*
 * Runs a song search against a remote service and shows the results in a list that grows a page at
 * a time. A submitted query resets the paging state and starts a background task. The task builds
 * a URL, downloads a JSON array, turns it into song models and appends them to the adapter's list
 * on the UI thread. Scrolling to the end while idle loads further pages, up to three successful
 * loads per query. Tapping a streamable song stops any other active player service, hands the list
 * to the shared utilities and shows a play fragment over this one.
 */
package media.music.audio.player.mp3.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.MainApplication;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.adapter.SongListAdapter;
import media.music.audio.player.mp3.model.SongModel;
import media.music.audio.player.mp3.service.FavoriteMusicService;
import media.music.audio.player.mp3.service.MusicPlayService;
import media.music.audio.player.mp3.service.PlayListMusicService;
import media.music.audio.player.mp3.service.RecentPlayMusicService;
import media.music.audio.player.mp3.utils.KeyUtils;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple fragment for search music.
 */
public class SearchMusicFragment extends Fragment {

    /**
     * Static so that the static updateAdapter can post to the UI thread; it is reassigned each
     * time the view is created.
     */
    private static FragmentActivity sActivity = null;
    private Context mContext = null;
    /**
     * Backing list shared with the adapter. It is emptied when a new query is submitted and
     * extended only inside runOnUiThread after a page arrives.
     */
    private List<SongModel> mSongList = new ArrayList<SongModel>();
    /**
     * Static together with the adapter so that updateAdapter can redraw the list without an
     * instance.
     */
    private static ListView mSearchSongLV = null;
    private static SongListAdapter mSongAdapter = null;
    private Typeface mTypeface;

    private String TAG = "FreeMusicPlayer";
    private boolean DEBUG = MusicPlayerUtils.DEBUG;

    /**
     * Last submitted query. Scroll paging reuses it, and it is written back to the bundle map
     * before the player opens, so recreating this view runs it again.
     */
    private String mSearchSong = null;

    /**
     * Count of loads for the current query that returned at least one song. Zero selects the
     * first-page URL, and scrolling stops loading once it reaches 3.
     */
    private int pageCount = 0;
    /**
     * This class only ever sets this to 0, so first-page URLs always receive 0 here.
     */
    private int itemCount = 0;

    /**
     * Starts false, so scrolling before the first search finishes loads nothing. The scroll
     * handler starts another load only while this is true.
     */
    private boolean mIsBackgroundTaskFinish = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_music_search, container,
                false);

        initControl(rootView);

        return rootView;
    }

    /**
     * Sets up the activity's shared header views, the list and adapter, the search view and its
     * listeners. A saved query is submitted at once from here.
     */
    private void initControl(View rootView) {
        sActivity = getActivity();
        MusicPlayerUtils.setPageCount(true);
        ((MainActivity) getActivity()).setAdVisibility(false);
        MainApplication.getInstance().getRequestQueue().getCache().clear();

        mContext = getActivity().getApplicationContext();

        mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
        final ImageView countryIV = (ImageView) getActivity().findViewById(
                R.id.country_imageview);
        MusicPlayerUtils.getPlayMusicIV().setVisibility(View.VISIBLE);
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
        MainActivity.updateplayMusicUI();
        if (countryIV != null) {
            countryIV.setVisibility(View.GONE);
        }
        final TextView titleTV = (TextView) getActivity().findViewById(
                R.id.page_name_textview);
        titleTV.setTypeface(mTypeface);
        titleTV.setText(getResources().getString(R.string.search));

        mSearchSongLV = (ListView) rootView.findViewById(R.id.search_music_listview);
        mSongAdapter = new SongListAdapter(mSongList, mContext, getActivity());
        mSearchSongLV.setAdapter(mSongAdapter);

        final SearchView searchView = (SearchView) rootView.findViewById(R.id.item_search_view);
        SearchManager searchManager =(SearchManager)mContext.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setFocusable(true);
        // Not iconified means the search field shows expanded and ready for typing, rather than as
        // a search icon.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                if (DEBUG) {
                    Log.v(TAG, "on query submit: " + query);
                }
                // An empty list means no load has added songs since the last reset, so pageCount
                // is already 0 and only a non-empty list needs clearing.
                if (mSongList != null && mSongList.size() > 0) {
                    pageCount = 0;
                    itemCount = 0;

                    mSongList.clear();
                    // The listener already runs on the UI thread, so this only queues the refresh
                    // behind the current event.
                    sActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mSongAdapter != null) {
                                mSongAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                mSearchSong = query;
                // Unlike scroll paging, a submit does not wait on the finished flag, so it can
                // start while an earlier load is still running.
                getDataFromUrl(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the search view's default handling; nothing is
                // fetched until the query is submitted.
                return false;
            }

        };

        searchView.setOnQueryTextListener(textChangeListener);

        String searchSong = "";
        // The "search_song" entry is stored before the player opens. Coming back therefore refills
        // the field and, because submit is true, reruns the search through onQueryTextSubmit.
        Map<String, String> bunldeMap = MusicPlayerUtils.getBundleMap();
        if (bunldeMap != null) {
            searchSong = bunldeMap.get("search_song");
        }

        if (searchSong != null && !searchSong.equals("")) {
            searchView.setQuery(searchSong, true);
        }

        final TextView cancelTV = (TextView) rootView.findViewById(R.id.cancel_textview);
        cancelTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears only the text, without submitting, so the current results stay in the
                // list.
                searchView.setQuery("", false);
            }
        });

        mSearchSongLV.setOnScrollListener(onScrollListener());

        mSearchSongLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Log.v(TAG, "Item Position : " + position);
                // Stored before the count check, so the shared position changes even when the list
                // turns out to be empty.
                KeyUtils.SELECTED_SONG_POSITION = position;
                if (mSongAdapter.getCount() > 0) {
                    SongModel model = mSongAdapter.getItem(position);
                    if (model != null) {
                        MusicPlayerUtils.CURRENT_PLAYED_SONGID = model.getSongId();
                        boolean isStream = model.getSongStreamable();
                        // Before the search player starts, each of the four player services that
                        // is playing or paused has its media player released and is stopped.
                        if (isStream) {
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

                            // The player receives the whole result list, and the position stored
                            // above picks the song within it.
                            MusicPlayerUtils.setSongList(mSongAdapter.getSongList());
                            FragmentManager fragmentManager = getActivity()
                                    .getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            MusicPlayerUtils.putBundleMap("search_song", mSearchSong);
                            // Marks the search source as the active player and clears the three
                            // other source flags.
                            MusicPlayerUtils.setMusicPlayed(true);
                            MusicPlayerUtils.setFavoritePlayed(false);
                            MusicPlayerUtils.setPlayListPlayed(false);
                            MusicPlayerUtils.setRecentPlayed(false);
                            Fragment fragment = new MusicPlayFragment();
                            if (fragment != null) {
                                Fragment fragName = fragmentManager
                                        .findFragmentByTag("SearchMusic");
                                // The play fragment is added over this one only while the fragment
                                // tagged "SearchMusic" is visible, and that fragment is hidden
                                // rather than removed, so its list survives.
                                if (fragName != null && fragName.isVisible()) {
                                    fragmentTransaction.add(R.id.frame_container,
                                            fragment, "PlayMusic");
                                    fragmentTransaction.hide(fragName);
                                    fragmentTransaction.show(fragment);
                                    fragmentTransaction.commit();
                                }
                            }
                        } else {
                            // Songs whose "streamable" field was missing, null or false end up
                            // here.
                            MusicPlayerUtils.showAlertDialog(getActivity(),
                                    getResources().getString(R.string.song_streamable_alert),
                                    false);
                        }
                    }
                } else {
                    // A tap with an empty adapter detaches and reattaches the "SearchMusic"
                    // fragment, which rebuilds its view through onCreateView.
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    Fragment fragment = fragmentManager
                            .findFragmentByTag("SearchMusic");
                    if (fragment != null) {
                        FragmentTransaction fragTransaction = fragmentManager
                                .beginTransaction();
                        fragTransaction.detach(fragment);
                        fragTransaction.attach(fragment);
                        fragTransaction.commit();
                    }
                }
            }
        });
    }

    /**
     * Loads the next page when scrolling stops with the last row in view. Example: with 50 rows
     * and a threshold of 1, the last visible position must be at least 49.
     */
    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                int threshold = 1;
                int count = mSearchSongLV.getCount();
                Log.e(TAG, "BGTask Finish : " + mIsBackgroundTaskFinish);
                if (scrollState == SCROLL_STATE_IDLE) {

                    if (mIsBackgroundTaskFinish) {
                        if (mSearchSongLV.getLastVisiblePosition() >= count - threshold) {
                            // Caps loads at three per query. The submit makes pageCount 1, and two
                            // scroll loads then raise it to 3.
                            if (pageCount < 3) {
                                // Cleared before the task starts, so another idle event during the
                                // load cannot start a second one.
                                mIsBackgroundTaskFinish = false;
                                getDataFromUrl(mSearchSong);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }

        };
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "OnPause Called");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume Called");
    }

    /**
     * Makes a new task on each call because an AsyncTask instance can be executed only once.
     */
    private void getDataFromUrl(String searchSong) {
        Log.e(TAG, "getDataFromUrl Called");
        new SearchSongAsyncTask(searchSong).execute();
    }

    /**
     * Runs on the background thread. It returns null when encoding, the request or URL validation
     * fails. A non-200 reply leaves the text empty, the JSON parse then fails, and an empty list
     * comes back. A bad element ends parsing but keeps the songs read before it.
     */
    private List<SongModel> parseSearchSongResponse(String searchSong) {

        // The text is URL-encoded once here, for every URL below: "a b" is sent as "a+b". The
        // URL builders insert it as given.
        StringBuilder builder = new StringBuilder();
        try {
            searchSong = URLEncoder.encode(searchSong, "utf-8");
            String searchURL = "";

            Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
            // With no "from_search" entry the search goes the way of the no-bundle-map case below.
            if (bundleMap != null && bundleMap.get("from_search") != null) {
                String type = bundleMap.get("from_search");
                if (type != null) {
                    // Billboard and Top 100 searches always use the fetch URL. Every other source,
                    // and the case with no source, uses the genre URL with a limit of 100 for
                    // the first page only.
                    if((type.equalsIgnoreCase("BillBoardSearch")) || (type.equalsIgnoreCase("Top100Search"))) {
                        // The first page passes itemCount (0). Later pages pass the number of
                        // songs already shown, for example 100 after one full page.
                        if(pageCount <= 0) {
                            searchURL = MusicPlayerUtils.getFeatchItemURLWithLimit(searchSong, itemCount);
                            Log.v(TAG, "Search URL 1 : " + searchURL);
                        } else {
                            searchURL = MusicPlayerUtils.getFeatchItemURLWithLimit(searchSong, mSongList.size());
                            Log.v(TAG, "Search URL 2 : " + searchURL);
                        }
                    } else {
                        if(pageCount <= 0) {
                            searchURL = MusicPlayerUtils.getGenresItuneURLWithLimit(searchSong, itemCount, 100);
                            Log.v(TAG, "Search URL 1 : " + searchURL);
                        } else {
                            searchURL = MusicPlayerUtils.getFeatchItemURLWithLimit(searchSong, mSongList.size());
                            Log.v(TAG, "Search URL 2 : " + searchURL);
                        }
                    }
                }
            } else {
                if(pageCount <= 0) {
                    searchURL = MusicPlayerUtils.getGenresItuneURLWithLimit(searchSong, itemCount, 100);
                    Log.v(TAG, "Search URL 1 : " + searchURL);
                } else {
                    searchURL = MusicPlayerUtils.getFeatchItemURLWithLimit(searchSong, mSongList.size());
                    Log.v(TAG, "Search URL 2 : " + searchURL);
                }
            }

            // Returns null before any network call when the built URL is empty or malformed.
            boolean isValidURL = URLUtil.isValidUrl(searchURL);
            if (!isValidURL) {
                return null;
            }
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(searchURL);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Only a 200 reply has its body read. Any other status falls through with an empty
            // builder.
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                // No charset is given, so the platform default is used, which is UTF-8 on Android.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;
                // readLine drops line breaks, which JSON does not need between tokens.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
            }
            // Each search has its own client; its connection is closed once the page is read.
            client.getConnectionManager().shutdown();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (DEBUG) {
            Log.v(TAG, "Response : " + builder.toString());
        }

        List<SongModel> songList = new ArrayList<SongModel>();
        if (builder.toString() != null) {
            String response = builder.toString();
            try {
                JSONArray responseArray = new JSONArray(response);
                if (responseArray != null) {
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject songObject = responseArray.getJSONObject(i);
                        if (songObject != null) {
                            // getString and getJSONObject throw JSONException when a key is
                            // missing. A missing key therefore ends the loop and leaves only the
                            // songs added so far.
                            String songId = songObject.getString("id");
                            String songTitle = songObject.getString("title");
                            String userName = null;
                            JSONObject userObejct = songObject
                                    .getJSONObject("user");
                            if (userObejct != null) {
                                userName = userObejct.getString("username");
                            }
                            // getInt throws if a count or the duration is absent or not numeric,
                            // with the same effect as a missing string field.
                            int songDuration = songObject.getInt("duration");
                            int songFavouriteCount = songObject
                                    .getInt("favoritings_count");
                            int songPlayCount = songObject
                                    .getInt("playback_count");
                            String songStreamUrl = songObject
                                    .getString("stream_url");
                            String songGenre = songObject.getString("genre");
                            String songTrackType = songObject.getString("track_type");
                            String songReleaseYear = songObject
                                    .getString("release_year");
                            boolean songStreamable = false;
                            // Only "streamable" is optional. When it is absent or JSON null the
                            // song is treated as not streamable, and a tap shows an alert instead
                            // of playing it.
                            if (!songObject.isNull("streamable")) {
                                songStreamable = songObject.getBoolean("streamable");
                            }

                            SongModel songModel = new SongModel(songId,
                                    songTitle, userName, songDuration,
                                    songFavouriteCount, songPlayCount,
                                    songStreamUrl, songGenre, songTrackType, songReleaseYear, songStreamable);
                            songList.add(songModel);
                        }
                    }
                }
                Log.e(TAG, "New Song List Size : " + songList.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return songList;
    }

    /**
     * Static hook that redraws the visible rows without changing the list's data. It does nothing
     * once the activity is gone or finishing.
     */
    public static void updateAdapter() {
        if (sActivity != null && !sActivity.isFinishing()) {
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mSongAdapter != null) {
                        mSearchSongLV.invalidateViews();
                    }
                }
            });
        }
    }

    /**
     * One instance per page load. The query arrives through the constructor, and the execute
     * parameters are not used.
     */
    private class SearchSongAsyncTask extends
            AsyncTask<String, String, List<SongModel>> {

        String searchSong = null;

        public SearchSongAsyncTask(String searchSong) {
            Log.e(TAG, "Search query : " + searchSong);
            this.searchSong = searchSong;
        }

        @Override
        protected void onPreExecute() {
            // Cleared on the UI thread before the background work starts, and cleared again in
            // doInBackground.
            mIsBackgroundTaskFinish = false;
            String message = getResources().getString(R.string.loadig_data);
            if (getActivity() != null && isAdded()) {
                MusicPlayerUtils.showProgressDialog(getActivity(), message);
            }
        }

        @Override
        protected List<SongModel> doInBackground(String... params) {
            // Set again on the worker thread, so the flag reads false for the whole time the
            // request runs.
            mIsBackgroundTaskFinish = false;
            Log.e(TAG, "doInBackground Called");
            List<SongModel> songList = parseSearchSongResponse(searchSong);
            return songList;
        }

        @Override
        protected void onPostExecute(final List<SongModel> songList) {
            Log.e(TAG, "onPostExecute Called");
            // Set even when the load failed, so a later scroll to the end can try the same page
            // again.
            mIsBackgroundTaskFinish = true;
            MusicPlayerUtils.dismissProgressDialog();
            // Only a non-empty page advances pageCount. An empty or null result shows a toast and
            // leaves the counters and the list unchanged.
            if (songList != null && songList.size() > 0) {

                pageCount++;
                Log.e(TAG, "Song List Size : " + mSongList.size());
                if (getActivity() != null && isAdded()) {
                    Log.e(TAG, "runOnUiThread from asynctask Called");

                    // onPostExecute already runs on the UI thread, so this queues the append
                    // behind the current message.
                    sActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mSongAdapter != null) {

                                // Songs are appended in place, keeping earlier pages above and
                                // positions stable for the player.
                                mSongList.addAll(songList);
                                mSongAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            } else {
                // Read through the application context, as the user may have left the screen.
                Toast.makeText(mContext,
                        mContext.getString(R.string.something_wrong),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
