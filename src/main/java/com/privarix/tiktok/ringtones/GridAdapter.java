/*
 * Adapter for a grid that shows one icon image per position. The letters array sets the item count
 * and supplies getItem's value, and icons gives the drawable for each position, so icons must be
 * at least as long as letters. getView inflates costum_layout only when no recycled view is passed
 * in, then sets that cell's icon.
 */
package com.privarix.tiktok.ringtones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GridAdapter  extends BaseAdapter{

	 private Context context;
	 private int[] icons;
	 private    String[] urls;

	private String [] letters;	
	private LayoutInflater inflater;

	
	
	public GridAdapter(Context  context, int [] icons,String[] letters, String[] urls){
		this.context = context;
		this.icons = icons;
		this.urls = urls;
		this.letters = letters;
	}
	@Override
	public int getCount() {
		
		// The number of grid cells comes from letters, not from icons.
		return letters.length;
	}

	@Override
	public Object getItem(int position) {
		
		return letters[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused as is; only its icon is replaced below.
		if(view == null){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.costum_layout, null);
		}
		ImageView iconImage = (ImageView)view.findViewById(R.id.icons);
		
		iconImage.setImageResource(icons[position]);
		
		return view;
	}

}
