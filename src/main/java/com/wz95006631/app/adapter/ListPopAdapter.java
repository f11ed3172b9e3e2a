/*
 * Fills pop_list_item rows from two parallel collections: label i comes from the text array and
 * icon i from the icon list. getCount uses the text array's length, so the icon list needs at
 * least as many entries. setData only swaps the references, so the caller must call
 * notifyDataSetChanged for the list to redraw.
 */
package com.wz95006631.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wz95006631.app.R;

import java.util.ArrayList;

public class ListPopAdapter extends BaseAdapter {

	private String[] adapterListText;
	private ArrayList<Drawable> adapterListIcon;
	private LayoutInflater inflater;
	private Context mContext;
	public ListPopAdapter(Context context, String[] text, ArrayList<Drawable> icon) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapterListText = text;
		adapterListIcon = icon;
	}

	@Override
	public int getCount() {
		return adapterListText.length;
	}
	
	public void setData(String[] text, ArrayList<Drawable> icon) {
		adapterListText = text;
		adapterListIcon = icon;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the label or the icon.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call; convertView is never reused.
		View view = inflater.inflate(R.layout.pop_list_item, null);
		TextView itemText = view.findViewById(R.id.list_item_text);
		ImageView itemIcon = view.findViewById(R.id.list_itme_icon);
		itemText.setText(adapterListText[position]);
		itemIcon.setBackground(adapterListIcon.get(position));
		return view;
	}
}
