/*
 * Shows top song names for the selected country: initControl clears the Volley cache, shows a
 * progress dialog and POSTs to the URL from getGenresTop100ItuneURL. On success, the response's
 * "feed" object is stored in MusicPlayerUtils, and generateItunesDetailsLayout reads it back,
 * collects each "entry" item's "im:name" label into mSongList and adds one row per name. Each
 * row's id is its index in mSongList, and clicking a row opens SearchMusicFragment with that song
 * name as the query. The success, parse-error and failure paths each dismiss the progress dialog.
 */
package media.music.audio.player.mp3.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.MainApplication;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.service.VolleyOnResponseListener;
import media.music.audio.player.mp3.service.VolleyWebService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItuneTopItemFragment extends Fragment {

	private Context mContext;

	/**
	 * Song names in row order; refilled in generateItunesDetailsLayout and indexed by row id in
	 * the click handler.
	 */
	private List<String> mSongList = null;

	private Typeface mTypeface;

	/**
	 * Container inside the reused fragment_genres layout that receives the song rows.
	 */
	private LinearLayout mSongLL;

	private String TAG = "FreeMusicPlayer";
	private boolean DEBUG = MusicPlayerUtils.DEBUG;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_genres, container,
				false);
		initControl(rootView);
		return rootView;
	}

	private void initControl(View rootView) {
		MusicPlayerUtils.setPageCount(true);
		((MainActivity) getActivity()).setAdVisibility(false);
		// Clearing the Volley cache keeps the request below from being answered from cached data.
		MainApplication.getInstance().getRequestQueue().getCache().clear();
		mContext = getActivity().getApplicationContext();
		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
		MusicPlayerUtils.getPlayMusicIV().setVisibility(View.VISIBLE);
		MainActivity.updateplayMusicUI();
		ImageView countryIV = (ImageView) getActivity().findViewById(
				R.id.country_imageview);
		if (countryIV != null) {
			countryIV.setVisibility(View.GONE);
		}
		MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
		MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
		
		Map<String, String> bunldeMap = MusicPlayerUtils.getBundleMap();
		// The title stays empty when there is no bundle map at all.
		String titleName = "";
		if(bunldeMap!=null) {
			titleName = bunldeMap.get("title");
		}
		
		mSongLL = (LinearLayout) rootView
				.findViewById(R.id.geners_list_linearlayout);

		TextView titleTV = (TextView) getActivity().findViewById(
				R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(titleName);
		String selectedCountry = MusicPlayerUtils
				.getCurrentSelectedCounry(mContext);
		if(DEBUG)
		Log.v(TAG, "Selected Country : "+selectedCountry);
		// The request runs last, after mSongLL is found, because the success path adds rows to it.
		getTop100Itunes(selectedCountry);
	}

	private void generateItunesDetailsLayout() {
		// Each call starts from a new, empty list.
		mSongList = new ArrayList<String>();
		JSONObject topMusicObject = MusicPlayerUtils.getItuneTopObject();
		try {
			if (topMusicObject != null) {
				JSONArray ituneArray = topMusicObject.getJSONArray("entry");
				String songName = null;
				if (ituneArray != null) {
					for (int index = 0; index < ituneArray.length(); index++) {
						JSONObject childObject = ituneArray.getJSONObject(index);
						if (childObject != null) {
							// The name is the "label" string inside each entry's "im:name" object;
							// a missing key throws JSONException, which skips all remaining
							// entries.
							JSONObject songObject = childObject.getJSONObject("im:name");
							if(songObject != null)
								songName = songObject.getString("label");

							if(songName != null)
								mSongList.add(songName);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MusicPlayerUtils.dismissProgressDialog();
		}
		// Rows are built from whatever names were collected, even after a parse error, e.g. a
		// failure at entry 5 still shows entries 0 to 4.
		int index = 0;
		for (index = 0; index < mSongList.size(); index++) {
			String songName = mSongList.get(index);
			generateLayout(songName, index);
		}
		MusicPlayerUtils.dismissProgressDialog();
	}

	private void getTop100Itunes(String countryName) {

		VolleyWebService webService = new VolleyWebService();
		String message = getResources().getString(R.string.loadig_genres);
		MusicPlayerUtils.showProgressDialog(getActivity(), message);
		String addressURL = MusicPlayerUtils
				.getGenresTop100ItuneURL(countryName);
		// POST with no parameters; both callbacks below end by dismissing the progress dialog
		// shown above.
		webService.postWebService(Method.POST,
				addressURL, null, mContext,
				new VolleyOnResponseListener() {
					@Override
					public void onSuccess(String response) {
						try {
							if(DEBUG)
							Log.v(TAG, "Response :" + response.toString());
							// The response must parse as a JSON object holding a "feed" object;
							// that object is stored in MusicPlayerUtils before
							// generateItunesDetailsLayout reads it back from there.
							JSONObject object = new JSONObject(response);
							JSONObject ituneObject = null;
							if (object != null) {
								ituneObject = object.getJSONObject("feed");
								if (ituneObject != null) {
									MusicPlayerUtils.setItuneTopObject(ituneObject);
									generateItunesDetailsLayout();
								}
							}
						} catch (Exception e) {
							// Any exception during parsing or row building lands here and closes
							// the progress dialog.
							e.printStackTrace();
							if(DEBUG)
							Log.v(TAG, "Exception Message : "+e.getMessage());
							MusicPlayerUtils.dismissProgressDialog();
						}
					}

					@Override
					public void onFailure(String errorMSG) {
						if(DEBUG)
						Log.v(TAG, "Error Message : "+errorMSG);
						MusicPlayerUtils.dismissProgressDialog();
					}
				});
	}

	private void generateLayout(String songName, int position) {

		RelativeLayout itemLayout = (RelativeLayout) View.inflate(
				getActivity(), R.layout.custom_category_listview_row, null);
		// The view id is the index into mSongList, which the click handler uses to find the name.
		itemLayout.setId(position);
		TextView categoryNameTV = (TextView) itemLayout
				.findViewById(R.id.category_name_textview);
		Typeface typeface = MusicPlayerUtils.getTextTypeFaceFont();
		categoryNameTV.setTypeface(typeface);

		categoryNameTV.setText(songName);
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row id is its index in mSongList, set by setId above.
				String songName = mSongList
						.get(v.getId());
				if (songName != null) {
					if(DEBUG)
					Log.v(TAG, "Song Name : "+songName);
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					Fragment fragment = null;
					fragment = new SearchMusicFragment();
					MusicPlayerUtils.putBundleMap("search_song",
							songName);
					// "Top100Search" marks this search as coming from the top list rather than
					// from a genre.
					MusicPlayerUtils.putBundleMap("from_search", "Top100Search");
					if (fragment != null) {
						// "ItuneTop" is the tag GenresFragment used when it added this fragment,
						// so this hides the current page.
						Fragment ituneTag = fragmentManager.findFragmentByTag("ItuneTop");
						if (ituneTag != null && ituneTag.isVisible()) {
							fragmentTransaction.hide(ituneTag);
						}
						fragmentTransaction.add(R.id.frame_container,
								fragment, "SearchMusic");
						fragmentTransaction.show(fragment);
						fragmentTransaction.commit();
					}
				}
			}
		});

		mSongLL.addView(itemLayout);
	}
	
}
