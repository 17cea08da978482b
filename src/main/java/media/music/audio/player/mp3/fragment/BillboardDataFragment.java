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

import java.util.List;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.CountryModel;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

/*
 * 
 * This fragment is created for displaying the Billboard country list
 * 
 */

public class BillboardDataFragment extends Fragment{

	
	private Context mContext = null;
	
	// Object for LinearLayout
	private LinearLayout mCountryLL = null;
	
	// Object of Typeface
	private Typeface mTypeface = null;
	
	// List Object of CountryModel
	private List<CountryModel> mBillbordList = null;
	
	private String TAG = "FreeMusicPlayer";
	private boolean DEBUG = MusicPlayerUtils.DEBUG;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Get rootView object from XML
		View rootView = inflater.inflate(R.layout.fragment_genres, container, false);
		
		initControl(rootView);
		return rootView;
	}
	
	/*
	 * This method is used for initializing controls
	 */
	private void initControl(View rootView) {
		
		 // When page opens than save page counts
		MusicPlayerUtils.setPageCount(true);
	     // Hide ads on this page
		((MainActivity) getActivity()).setAdVisibility(false);
		
		// Getting application context
		mContext = getActivity().getApplicationContext();
		
		 // Getting all Billboard list
		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
		// The list is kept in MusicPlayerUtils and built only when nothing is stored yet, then
		// read back. If it is still null, no rows are created below.
		mBillbordList = MusicPlayerUtils.getBilliboardList();
		if(mBillbordList == null) {
			MusicPlayerUtils.setBillboardList(mContext);
			mBillbordList = MusicPlayerUtils.getBilliboardList();
		}
		
		ImageView musicIV = (ImageView) getActivity().findViewById(R.id.music_imageview);
        ImageView countryIV = (ImageView) getActivity().findViewById(R.id.country_imageview);
        if(musicIV != null) {
        	musicIV.setVisibility(View.VISIBLE);
        }
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
        if(countryIV != null) {
        	countryIV.setVisibility(View.GONE);
        }
        // Update play music UI
        MainActivity.updateplayMusicUI();
        
        TextView titleTV = (TextView)getActivity().findViewById(R.id.page_name_textview);
        titleTV.setTypeface(mTypeface);
        titleTV.setText(getResources().getString(R.string.billboard));
        
        // Getting LinearLayout by findViewById method
        mCountryLL = (LinearLayout)rootView.findViewById(R.id.geners_list_linearlayout);
		if(mBillbordList != null) {
			generateBillboardLayout();	
		}
		
	}

	/*
	 * This method is used for creating custom layout for each Billboard list item.
	 */
	private void generateBillboardLayout() {
		// Rows are added in list order, so each row's index matches its position in mBillbordList.
		for(int i = 0; i < mBillbordList.size(); i++) {
			CountryModel model = mBillbordList.get(i);
			generateLayout(model, i);
		} // End of for loop
	}

	/*
	 * This method is used for creating view for each Billboard list item.
	 */
	private void generateLayout(CountryModel model, final int position) {
		
		// Inflate custom Layout For Billboard list --> custom_category_listview_row
		final RelativeLayout itemLayout = (RelativeLayout)View.inflate(getActivity(), R.layout.custom_category_listview_row, null);
		// The row id is the list index. The click handler reads it back through v.getId() to find
		// the model, so ids and list order must stay in step.
		itemLayout.setId(position);
		
		TextView countryNameTV = (TextView)itemLayout.findViewById(R.id.category_name_textview);
		Typeface typeface = MusicPlayerUtils.getTextTypeFaceFont();
		countryNameTV.setTypeface(typeface);
		
		if(model != null) {
			String itemName = model.getCountryName();
			countryNameTV.setText(itemName);
		}
				
		// Set Click Listener for each item by using item position
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemLayout.setBackgroundColor(getResources().getColor(R.color.sky_blue));
				// Looks up the tapped country by the row id set in generateLayout.
				CountryModel model = mBillbordList.get(v.getId());
				if(model != null) {
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			        String countryId = model.getCountryId();
			        String countryName = model.getCountryName();
			        
			        if(DEBUG)
			    	   Log.v(TAG, "Selected Country : " + countryName + " - " + countryId);
			        
			        // The chosen country is handed on through the shared bundle map under "id" and
			        // "name". BillboardDetailFragment reads these same keys.
			        MusicPlayerUtils.putBundleMap("id", countryId);
			        MusicPlayerUtils.putBundleMap("name", countryName);
			        
			        // first hide 'Billboard' fragment from fragment manager
					Fragment currentFragment = fragmentManager.findFragmentByTag("Billboard");
					// The transaction is only built and committed while the "Billboard" fragment
					// is visible. Otherwise a tap only changes the row colour.
					if(currentFragment != null && currentFragment.isVisible()) {
						fragmentTransaction.hide(currentFragment);
					// Now add 'BillboardDetail' fragment to fragment manager
						Fragment fragment = new BillboardDetailFragment();
						if(fragment != null) {
					    	// The detail fragment is added under the tag "BillboardDetail", which
					    	// BillboardDetailFragment looks up when it moves on to search.
					    	fragmentTransaction.add(R.id.frame_container, fragment, "BillboardDetail");
					    	fragmentTransaction.show(fragment);
				        }
						fragmentTransaction.commit();
			        } 
				}
			}
		});
		mCountryLL.addView(itemLayout);
	}

}
