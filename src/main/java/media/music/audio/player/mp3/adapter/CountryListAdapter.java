/*
 * Adapter that shows each CountryModel in the given list as a row with its name, a flag image and
 * a check mark. The flag is a drawable resource id taken from the model. The check mark is shown
 * only for selected countries. Each call inflates a new row, and every item reports id 0.
 */
package media.music.audio.player.mp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.CountryModel;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class CountryListAdapter extends BaseAdapter
{
	
	private Context mContext;
	private List<CountryModel> mCountryList=null;
	
	public CountryListAdapter(Context context, List<CountryModel> countryList)
	{
		this.mContext=context;
		this.mCountryList=countryList;
	}
	
	@Override
	public int getCount()
	{
		return mCountryList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mCountryList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=mInflater.inflate(R.layout.custom_country_listview_row, null);
		CountryModel countryModel=mCountryList.get(position);
		TextView countryName=(TextView)view.findViewById(R.id.country_name_textview);
		ImageView countryIcon=(ImageView)view.findViewById(R.id.country_flag_imageview);
		ImageView countrySelected=(ImageView)view.findViewById(R.id.country_checked_imageview);
		Typeface typeFace=MusicPlayerUtils.getTextTypeFaceFont();
		countryName.setTypeface(typeFace);
		if(countryModel!=null)
		{
			String name=countryModel.getCountryName();
			countryName.setText(name);
			// The model holds a drawable resource id, which setImageResource loads into the flag
			// view.
			int iconId=countryModel.getCountryIcon();
			countryIcon.setImageResource(iconId);
			boolean isSelected=countryModel.getCountrySelected();
			// Visibility is set in both branches. GONE, unlike INVISIBLE, frees the check mark's
			// space in the row when the country is not selected.
			if(isSelected)
			{
				countrySelected.setVisibility(View.VISIBLE);
			}
			else
			{
				countrySelected.setVisibility(View.GONE);
			}
			
		}
		
		
		return view;
	}

	public void updateView()
	{
		
	}
}
