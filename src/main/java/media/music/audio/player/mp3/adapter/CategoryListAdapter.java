/*
 * Adapter that shows each CategoryModel in the given list as one row with the category name in the
 * shared text typeface. The list reference is stored as given and read on every call. A new row is
 * inflated each time getView runs.
 */
package media.music.audio.player.mp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import media.music.audio.player.mp3.R;
import media.music.audio.player.mp3.model.CategoryModel;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

public class CategoryListAdapter extends BaseAdapter
{
	
	private Context mContext;
	private List<CategoryModel> mcategoryList=null;
	
	public CategoryListAdapter(Context context, List<CategoryModel> categoryList)
	{
		this.mContext=context;
		this.mcategoryList=categoryList;
	}
	
	@Override
	public int getCount()
	{
		return mcategoryList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mcategoryList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so callers must use the position, not the id, to tell rows
		// apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=mInflater.inflate(R.layout.custom_category_listview_row, null);
		CategoryModel categoryModel=mcategoryList.get(position);
		TextView categoryName=(TextView)view.findViewById(R.id.category_name_textview);
		Typeface typeFace=MusicPlayerUtils.getTextTypeFaceFont();
		// The typeface is set before the null check, so even a row for a null entry gets the
		// shared font.
		categoryName.setTypeface(typeFace);
		if(categoryModel!=null)
		{
			String name=categoryModel.getCategoryName();

			categoryName.setText(name);

			
		}
		
		
		return view;
	}

	public void updateView()
	{
	
	}
}
