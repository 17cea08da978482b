package media.music.audio.player.mp3.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import media.music.audio.player.mp3.MainActivity;
import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.service.XMLParser;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * 
 * This fragment is created for displaying selected Billboard detail list. 
 * This list get using RSS parsing technique
 * 
 */

public class BillboardDetailFragment extends Fragment{
	
	// Object of LinearLayout
	private LinearLayout mBillBoardLL = null;
	
	// Object of Typeface
	private Typeface mTypeface = null;
	
	// Object of ProgressDialog
	private ProgressDialog mProgressDialog = null;
	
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
		
		mTypeface = MusicPlayerUtils.getTextTypeFaceFont();
		
		// Getting selected billboard id and name from map
        String countryId = "";
        String countryName = "";
        // Id and name come from the map written by BillboardDataFragment. If the map is null, both
        // keep their initial values.
        Map<String, String> bundleMap = MusicPlayerUtils.getBundleMap();
        if(bundleMap != null) {
           countryId = bundleMap.get("id");
           countryName = bundleMap.get("name");
        }
		
        MusicPlayerUtils.getAddMusicIV().setVisibility(View.GONE);
        MusicPlayerUtils.getAddFavoriteIV().setVisibility(View.GONE);
        // Getting LinearLayout object by findViewById method
        mBillBoardLL = (LinearLayout)rootView.findViewById(R.id.geners_list_linearlayout);
        
		TextView titleTV = (TextView)getActivity().findViewById(R.id.page_name_textview);
		titleTV.setTypeface(mTypeface);
		titleTV.setText(countryName + " " +getResources().getString(R.string.billboard));
		
		// The chart id is appended to the feed path.
		String billBoardUrl = "http://www.billboard.com/rss/charts/" + countryId;
		// The feed is fetched off the UI thread. Rows are built later in onPostExecute on the UI
		// thread.
		new RetrieveFeedTask().execute(billBoardUrl);
			
	}

    /*
     * This method is used for fetching billboard detail list from website using Rss parser
     * AsyncTask is used as the network request runs in background to fetch data from url.
     */
	private class RetrieveFeedTask extends AsyncTask<String, Void, String> {
		
		// Object of List
		List<String> billBoardList = new ArrayList<String>();
		
		/**
		 * The dialog cannot be closed by touching outside it. It stays up until onPostExecute
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getResources().getString(R.string.loadig_billboard));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
		
		/**
		 * Titles are collected into billBoardList rather than returned. Any exception stops
		 * parsing and keeps the titles read so far.
		 */
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			try {
				// Using RSS Parser to fetch billboard detail list
				XMLParser rssParser = null;
				URL url = new URL(urls[0]);
				if(url != null) {
					rssParser = new XMLParser();
				
					String strXml = rssParser.getXmlFromUrl(url.toString());
				
					if(strXml != null) {
						Document doc = rssParser.getDomElement(strXml);
					if(doc != null) {
					  NodeList nl = doc.getElementsByTagName("item");
					  
					  if(nl!=null){
						 // looping through all item nodes <item>
						 for(int i = 0 ; i < nl.getLength(); i++){
						    Element e = (Element)  nl.item(i);
						    if(e != null) {
						    	
						    	String songTitle = rssParser.getValue(e, "title"); 
						    	if(songTitle != null) {
						    		  if(songTitle.contains(":")) {
						    			 // Turns a colon into a period, e.g. "3: Title" becomes
						    			 // "3. Title". This lets the click handler split on ". ".
						    			 songTitle = songTitle.replace(":", ".");
						    		 }
									  billBoardList.add(songTitle);
						    	}
						    }
					    }
					  } // End of getting item node
					} // End of getting document
				 } // End of getting strXml
			  } // End of getting url object
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The returned string is never read. Results reach onPostExecute through
			// billBoardList.
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Rows are built before the dialog is dismissed. An empty list, from a failed download
			// or parse, produces no rows and the message that something went wrong.
			genarateBillBoardList(billBoardList);
			if (billBoardList.isEmpty()) {
				Toast.makeText(mBillBoardLL.getContext().getApplicationContext(), R.string.something_wrong,
						Toast.LENGTH_LONG).show();
			}
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (final IllegalArgumentException e) {
				// Ignored
			} catch (final Exception e) {
				// Ignored
			} finally {
				// Clearing the field makes the next task create a new dialog. Errors from
				// dismissing are swallowed so the rows still stay.
				mProgressDialog = null;
			}
		}
	}

	/*
	 * This method is used to create single billboard detail layout using using layout and listener
	 */
	private void genarateBillBoardList(final List<String> billBoardList) {
		
		if(billBoardList != null) {
			// Getting Billboard typeface
			Typeface typeface = MusicPlayerUtils.getTextTypeFaceFont();
			
			// Looping billboard detail list using for loop
			for(int i = 0; i < billBoardList.size(); i++) {
				final String billboardTitle = billBoardList.get(i).toString();
			  // A row is skipped when the fragment has no activity, since the task can finish
			  // after detach.
			  if(getActivity() != null) {
				// Inflate Layout From XML For billboard detail list --> custom_billboard_detail_listview_row
			    final LinearLayout itemLayout = (LinearLayout)View.inflate(getActivity(), R.layout.custom_billboard_detail_listview_row, null);
			    // The row id is the index into billBoardList and is read back in onClick.
			    itemLayout.setId(i);
			    TextView titleTV = (TextView)itemLayout.findViewById(R.id.name_textview);
			    titleTV.setText(billboardTitle);
			    titleTV.setTypeface(typeface);
			    
			    // Set Click Listener for each item by using item position
			    itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String itemName = billBoardList.get(v.getId()).toString();
						if(itemName != null) {
						
							// Create object of FragmentManager and FragmentTransaction
							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						    // Only the first ". " counts. "3. Song - Artist" gives index 1,
						    // substring(2) is " Song - Artist", and the trim leaves "Song -
						    // Artist".
						    if(itemName.contains(". ")) {
						    	int index = itemName.indexOf(". ");
						    	String filterName = itemName.substring((index + 1), itemName.length());
						    	itemName =  filterName.trim();
						    }
						    // The search text and its origin are passed through the shared bundle
						    // map before the search fragment is created.
						    MusicPlayerUtils.putBundleMap("search_song", itemName);
						    MusicPlayerUtils.putBundleMap("from_search", "BillBoardSearch");
						  
						    // Now add new fragment to fragment manager
				            Fragment fragment = new SearchMusicFragment();
				            if(fragment != null) {
						    	   // The detail fragment is hidden only if visible. The search
						    	   // fragment is added and committed either way.
						    	   Fragment previousFragment = fragmentManager.findFragmentByTag("BillboardDetail");
					                 if(previousFragment != null && previousFragment.isVisible()) {
					              	   fragmentTransaction.hide(previousFragment);
					                 }
					                 fragmentTransaction.add(R.id.frame_container, fragment, "SearchMusic");
					                 fragmentTransaction.show(fragment);
					                 fragmentTransaction.commit();
				             }	    
						}
					}
				});
			    mBillBoardLL.addView(itemLayout);
			  } //  End of if to check whether activity is null
		   } // End of for loop
		}
	}
}
