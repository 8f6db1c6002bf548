package com.fendemex.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's icon, name and selection views, so ImageListAdapter can rebind a recycled row
 * without searching it again.
 */
class ViewHolder {
	public ImageView image;
	public TextView name;
	public ImageView selectIcon;
	final ImageListAdapter adapter;
	
	ViewHolder(ImageListAdapter adapter){
		this.adapter = adapter;
	}
}
