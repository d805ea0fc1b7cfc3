/*
 * Adapts NavDrawerItems into drawer rows that use two layouts. Items flagged as header get the
 * header layout, with a name and a picture loaded through Choosefr_ImageLoader; the rest get a
 * title-only row. Reporting two view types makes the ListView hand back only a recycled view of
 * the same kind, which is what keeps reusing the tag's ViewHolder correct.
 */
package com.obrivio.faf2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivio.faf2.R;
import com.obrivio.faf2.models.NavDrawerItem;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;

import java.util.ArrayList;

/**
 * Drawer rows: the header row with the player's name and picture, then one row per menu title.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	/**
	 * getItemViewType returns these values, which must stay between 0 and getViewTypeCount() - 1.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private Context mContext;
	private ArrayList<NavDrawerItem> navDrawerItems;
	public Choosefr_ImageLoader imageLoader;

	public NavDrawerListAdapter(Context context,
			ArrayList<NavDrawerItem> navDrawerItems) {
		this.mContext = context;
		this.navDrawerItems = navDrawerItems;
		imageLoader = new Choosefr_ImageLoader(context);
	}

	@Override
	public int getCount() {
		return (navDrawerItems != null) ? navDrawerItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return: header and item.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return navDrawerItems.get(position).isHeader() ? TYPE_HEADER
				: TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		NavDrawerItem item = navDrawerItems.get(position);
		ViewHolder holder;

		// The layout is chosen from the item itself. On reuse, the recycled view already has the
		// matching layout because its view type matched.
		if (convertView == null) {
			holder = new ViewHolder();
			if (item.isHeader()) {
				convertView = inflater.inflate(R.layout.drawer_list_header,
						parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_drawer_username);
				holder.image = (ImageView) convertView
						.findViewById(R.id.img_drawer_user);
			} else {
				convertView = inflater.inflate(R.layout.drawer_list_item,
						parent, false);
				// Item rows leave holder.image null, and the picture check below relies on that to
				// skip them.
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_drawer_title);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both layouts fill holder.title, so this line serves header and item rows alike.
		holder.title.setText(item.getTitle());
		// The header's picture is loaded only when a picture URL is stored.
		if (holder.image != null && item.getIconUrl() != null
				&& item.getIconUrl().length() > 0) {
			imageLoader.DisplayImage(item.getIconUrl(), holder.image);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView image;
	}

}
