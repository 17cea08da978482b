/*
 * Adapter that shows each ArtistItemModel in the given list as a single text row. Section entries
 * are drawn as headers: bold, size 18, light grey, 5 px left padding. Other entries use size 14 on
 * white with 15 px padding. The list reference is kept, not copied, and an item's id is its
 * position. getView inflates a new row on every call instead of reusing convertView, which is why
 * the ViewHolder lint check is suppressed.
 */
package media.music.audio.player.mp3.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.ArtistItemModel;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

@SuppressLint("ViewHolder")
public class ArtistListAdapter extends BaseAdapter
{
	
	private Context mContext;
	private List<ArtistItemModel> mArtistItemList;
	
	public ArtistListAdapter(Context context, List<ArtistItemModel> artistItemList)
	{
		this.mContext=context;
		this.mArtistItemList=artistItemList;
	}
	
	@Override
	public int getCount()
	{
		return mArtistItemList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mArtistItemList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=mInflater.inflate(R.layout.custom_artist_list_item, null);
		ArtistItemModel artistItem=mArtistItemList.get(position);
		TextView titleTV=(TextView)view.findViewById(R.id.title_textview);
		Typeface typeFace=MusicPlayerUtils.getTextTypeFaceFont();
		// A null entry still returns the inflated row, with the layout's default text and style.
		if(artistItem!=null)
		{
			String name=artistItem.getTitle();
			titleTV.setText(name);
			// Both branches set colour, background, padding and size. A row therefore takes its
			// look only from its own section flag.
			boolean isSection=artistItem.getSection();
			if(isSection)
			{
				titleTV.setTypeface(typeFace,Typeface.BOLD);
				titleTV.setTextColor(Color.BLACK);
				titleTV.setBackgroundColor(Color.LTGRAY);
				titleTV.setPadding(5, 0, 0, 0);
				// setTextSize with a bare number uses scaled pixels, while setPadding takes raw
				// pixels.
				titleTV.setTextSize(18);
			}
			else
			{
				titleTV.setPadding(15, 0, 0, 0);
				titleTV.setTypeface(typeFace);
				titleTV.setTextColor(Color.BLACK);
				titleTV.setBackgroundColor(Color.WHITE);
				titleTV.setTextSize(14);
			}
			
		}
		
		return view;
	}
	
}
