/*
 * Builds the genres page: it loads the shared country and category lists from MusicPlayerUtils,
 * filling either one first if it is unset, sets up the activity's toolbar icons and title, and
 * adds one inflated row per category to a LinearLayout. Each row's view id is set to its list
 * index, and the click handler reads that id back to find its CategoryModel. Index 0 opens
 * ItuneTopItemFragment, and every other index opens SearchMusicFragment with the category name as
 * the query. Arguments travel through MusicPlayerUtils.putBundleMap, and the toolbar country icon
 * opens a picker dialog that saves the chosen country id.
 */
package media.music.audio.player.mp3.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.adapter.CountryListAdapter;
import media.music.audio.player.mp3.model.CategoryModel;
import media.music.audio.player.mp3.model.CountryModel;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class GenresFragment extends Fragment implements View.OnClickListener {

	private Context mContext;

	/**
	 * Countries shown in the picker dialog; onItemClick uses the clicked position directly as an
	 * index into this list, which is also the list given to the adapter.
	 */
	private List<CountryModel> mCountryList = null;

	/**
	 * Categories in row order; a row's view id is its index here, and the click handler looks the
	 * model up by that id.
	 */
	private List<CategoryModel> mCategoryList = null;

	private Typeface mTypeface;

	/**
	 * Container that generateLayout appends one row to per category.
	 */
	private LinearLayout mCategoryLL;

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
		mContext = getActivity().getApplicationContext();
		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
		mCountryList = MusicPlayerUtils.getCountryList();
		// When the shared list is unset, setCountryList fills it from the context and the getter
		// is read again; the category list below follows the same fill-then-read pattern.
		if (mCountryList == null) {
			MusicPlayerUtils.setCountryList(mContext);
			mCountryList = MusicPlayerUtils.getCountryList();
		}
		MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
		MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
		mCategoryList = MusicPlayerUtils.getCategoryList();
		if (mCategoryList == null) {
			MusicPlayerUtils.setCategoryList(mContext);
			mCategoryList = MusicPlayerUtils.getCategoryList();
		}
		ImageView countryIV = (ImageView) getActivity().findViewById(
				R.id.country_imageview);
		MusicPlayerUtils.getPlayMusicIV().setVisibility(View.GONE);
		String selectedCountry = MusicPlayerUtils
				.getCurrentSelectedCounry(mContext);
		if (DEBUG)
			Log.v(TAG, "Selected Country : " + selectedCountry);
		if (countryIV != null) {
			countryIV.setVisibility(View.VISIBLE);
			// getIdentifier looks for a drawable named after the lower-cased country string and
			// returns 0 when none exists, in which case R.drawable.in is shown instead.
			int countryIcon = mContext.getResources().getIdentifier(
					selectedCountry.toLowerCase(), "drawable",
					mContext.getPackageName());
			if (countryIcon == 0) {
				Drawable drawable = getResources().getDrawable(R.drawable.in);
				countryIV.setImageDrawable(drawable);
			} else {
				countryIV.setImageResource(countryIcon);
			}
			countryIV.setOnClickListener(this);
		}
		// The rows are added to this container, so it has to be found before
		// generateItunesDetailsLayout runs.
		mCategoryLL = (LinearLayout) rootView
				.findViewById(R.id.geners_list_linearlayout);
		generateItunesDetailsLayout();

		TextView titleTV = (TextView) getActivity().findViewById(
				R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(getResources().getString(R.string.genres));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.country_imageview:
			generateCountryDialog();
			break;
		default:
			break;
		}
	}

	private void generateCountryDialog() {

		// Untitled full-screen dialog that a touch outside does not close; the cancel text or a
		// country pick dismisses it.
		final Dialog countryDialog = new Dialog(getActivity());
		countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countryDialog.setContentView(R.layout.custom_country_dialog);
		countryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		countryDialog.setCanceledOnTouchOutside(false);
		countryDialog.show();

		TextView cancelTV = (TextView) countryDialog
				.findViewById(R.id.cancel_textview);
		cancelTV.setTypeface(mTypeface);
		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countryDialog.dismiss();
			}
		});

		// The adapter is built over the same mCountryList whose selection flags onItemClick
		// changes.
		CountryListAdapter adapter = new CountryListAdapter(mContext,
				mCountryList);
		ListView countryLV = (ListView) countryDialog
				.findViewById(R.id.country_name_listview);
		countryLV.setAdapter(adapter);

		countryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Every flag is cleared first, so exactly one country is marked selected after the
				// click.
				for (CountryModel model : mCountryList) {
					model.setCountrySelected(false);
				}
				CountryModel model = mCountryList.get(position);
				if (DEBUG)
					Log.v(TAG, "Selected Item Position : " + position);
				model.setCountrySelected(true);
				if (DEBUG)
					Log.v(TAG, "Selected Country : " + model.getCountryName());
				// The toolbar icon switches to the picked country's icon, then the dialog closes
				// and the country id is saved under the "country" preference key.
				ImageView countryIV = (ImageView) getActivity().findViewById(
						R.id.country_imageview);
				countryIV.setImageResource(model.getCountryIcon());
				countryDialog.dismiss();
				MusicPlayerUtils.savePreferences("country",
						model.getCountryId(), mContext);
			}
		});

	}

	/**
	 * Builds rows in list order and passes each index on, where it becomes the row's view id.
	 */
	private void generateItunesDetailsLayout() {
		int index = 0;
		for (index = 0; index < mCategoryList.size(); index++) {
			CategoryModel model = mCategoryList.get(index);
			generateLayout(model, index);
		}

	}

	/**
	 * Inflates a row with no parent, gives it position as its view id and appends it to
	 * mCategoryLL; for a null model the row keeps the layout's default text.
	 */
	private void generateLayout(CategoryModel model, int position) {

		RelativeLayout itemLayout = (RelativeLayout) View.inflate(
				getActivity(), R.layout.custom_category_listview_row, null);
		itemLayout.setId(position);
		TextView categoryNameTV = (TextView) itemLayout
				.findViewById(R.id.category_name_textview);
		Typeface typeface = MusicPlayerUtils.getTextTypeFaceFont();
		categoryNameTV.setTypeface(typeface);

		if (model != null) {
			String itemName = model.getCategoryName();
			categoryNameTV.setText(itemName);
		}
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked row's id is its category index, set by setId above, e.g. the third
				// row has id 2 and maps to mCategoryList.get(2).
				CategoryModel model = mCategoryList.get(v
						.getId());
				if (model != null) {
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					Fragment fragment = null;
					// The first category opens the top list, the others search by category name
					if (v.getId() == 0) {

						// ItuneTopItemFragment reads "title" from the bundle map in its
						// initControl, so the entry is written before that fragment is created and
						// added.
						MusicPlayerUtils.putBundleMap("title", model.getCategoryName());
						fragment = new ItuneTopItemFragment();
						if (fragment != null) {
							// The genres fragment is hidden rather than replaced, so it stays in
							// the manager under the new one; the "ItuneTop" tag is what
							// ItuneTopItemFragment looks up to hide itself.
							Fragment generesFragment = fragmentManager.findFragmentByTag("Genres");
							if (generesFragment != null && generesFragment.isVisible()) {
								fragmentTransaction.hide(generesFragment);
							}
							fragmentTransaction.add(R.id.frame_container,
									fragment, "ItuneTop");
							fragmentTransaction.show(fragment);
							fragmentTransaction.commit();
						}
					} else {
						// Any other category becomes a search: its name is the query, and
						// "ItuneSearch" records where the search came from.
						MusicPlayerUtils.putBundleMap("search_song",
								model.getCategoryName());
						MusicPlayerUtils.putBundleMap("from_search", "ItuneSearch");
						fragment = new SearchMusicFragment();
						if (fragment != null) {
							Fragment generesFragment = fragmentManager.findFragmentByTag("Genres");
							if (generesFragment != null && generesFragment.isVisible()) {
								fragmentTransaction.hide(generesFragment);
							}
							fragmentTransaction.add(R.id.frame_container,
									fragment, "SearchMusic");
							fragmentTransaction.show(fragment);
							fragmentTransaction.commit();
						}
					}
				}
			}
		});

		mCategoryLL.addView(itemLayout);
	}
}
