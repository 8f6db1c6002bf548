/*
 * Turns a list of maps into rows that each hold an icon, a name and a radio-style selection mark,
 * sized from CameraActivity.screenWidth. The layout, view ids and drawables are looked up by
 * resource name at runtime. Rows are recycled through a ViewHolder kept as the row's tag. While
 * CameraActivity.pictureSizePickerShown is set, rows drop the icon and the selected row comes from
 * the picSize_Position preference; otherwise the selected position is whatever the field last
 * held, 0 at first.
 */
package com.fendemex.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendemex.camera.CameraActivity;
import com.fendemex.utils.PrefUtils;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ImageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each element is a Map with an Integer drawable id under list_Image and a String under
	 * list_Name; getView casts to these types, so other values throw ClassCastException.
	 */
	private List items;
	private Context context;
	private int screenWidth,screenHeight;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Kept between getView calls and only reloaded from preferences while the picture size picker
	 * is shown.
	 */
	private int selectedPosition;


	public ImageListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A new row is inflated and its children found once; the holder then rides on the row's
		// tag, so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(context.getResources().getIdentifier("mylist_adapter", "layout", context.getPackageName()), null);

			holder.image = (ImageView) convertView.findViewById(context.getResources().getIdentifier("list_image", "id", context.getPackageName()));
			holder.name = (TextView) convertView.findViewById(context.getResources().getIdentifier("list_name", "id", context.getPackageName()));
			holder.selectIcon = (ImageView) convertView.findViewById(context.getResources().getIdentifier("list_select", "id", context.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Sizes are recomputed on each call from the camera screen size; a width of 1080 gives an
		// 86 px icon and a 43 px mark with 43 px top and bottom margins and a 16 px right margin.
		screenWidth = CameraActivity.screenWidth;
		screenHeight = CameraActivity.screenHeight;
		
		//---<image>---///////////////////////////////////////////////////////////
		//set Image Height and Width
		layoutParams = new RelativeLayout.LayoutParams((int)(screenWidth*0.08), (int)(screenWidth*0.08));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.image.setLayoutParams(layoutParams);
		if(CameraActivity.pictureSizePickerShown){
			holder.image.setVisibility(View.GONE);
		}
		// A zero-duration animation turns the icon 90 degrees at once.
		holder.image.animate().rotation(90).setDuration(0).start();
		
		//---</image>---///////////////////////////////////////////////////////////
		
		
		//---<name>---/////////////////////////////////////////////////////////////
		
		//text name
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL , RelativeLayout.TRUE);
		if(CameraActivity.pictureSizePickerShown){
			layoutParams.leftMargin = (int)(screenWidth*0.03);
		}
		// The name is placed right of the icon view, which is found by the same runtime id lookup.
		layoutParams.addRule(RelativeLayout.RIGHT_OF,context.getResources().getIdentifier("list_image", "id", context.getPackageName()));
		holder.name.setLayoutParams(layoutParams);
		
		//---</name>---////////////////////////////////////////////////////////////
		
		
		//---<select icon>---///////////////////////////////////////////////////////
		
		//take up margin space
		int margin = (int)(screenWidth*0.04);
		
		//select icon
		layoutParams = new RelativeLayout.LayoutParams((int)(screenWidth*0.04), 
														(int)(screenWidth*0.04));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The mark is centered vertically and pinned to the row's right edge.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, margin, (int)(screenWidth*0.015), margin);
		holder.selectIcon.setLayoutParams(layoutParams);
		
		//---</select icon>---///////////////////////////////////////////////////////
		
		
		//---<item data>---/////////////////////////////////////////////////////////
		if(!CameraActivity.pictureSizePickerShown){
		// Icons are bound only when the picker is hidden, because picker rows hide the icon.
		holder.image.setBackgroundResource((Integer) ((Map)items.get(position)).get("list_Image"));
		}
		holder.name.setText((String) ((Map)items.get(position)).get("list_Name"));
		if(CameraActivity.pictureSizePickerShown){
		// CameraActivity.pictureSizeIndex is passed as the default for the saved position.
		selectedPosition = PrefUtils.getInt(context, "picSize_Position", CameraActivity.pictureSizeIndex);
		}
		// Selected and pressed states are set both ways, so a recycled row does not keep the mark
		// from an earlier position.
		if(selectedPosition == position){
			convertView.setSelected(true);
			convertView.setPressed(true);
			holder.selectIcon.setImageResource(context.getResources().getIdentifier("radio_btn_selected", "drawable", context.getPackageName()));
		}else{
			convertView.setSelected(false);
			convertView.setPressed(false);
			holder.selectIcon.setImageResource(context.getResources().getIdentifier("radio_btn_unselected", "drawable", context.getPackageName()));
		}

		//---</item data>---/////////////////////////////////////////////////////////
		
		return convertView;
	}
	
	
}
