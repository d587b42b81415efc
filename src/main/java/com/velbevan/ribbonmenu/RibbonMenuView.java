/*
 * Shows the items of a menu resource as a clickable list laid over the host layout. setMenuItems
 * inflates the resource into the Menu of a throwaway PopupMenu and copies its items into
 * menuItems, which the inner Adapter reads for the row count and the rows. Tapping a row reports
 * its id, title and position to the callback, if one is set, and then hides the view. Tapping the
 * outside view also hides it. The view starts GONE, and toggleMenu switches it between VISIBLE and
 * GONE.
 */
package com.velbevan.ribbonmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Ribbon menu: a list of a menu resource's items beside the content, hidden until toggled.
 */
public class RibbonMenuView extends LinearLayout {

	private ListView rbmListView;
	private iRibbonMenuCallback callback;
	/**
	 * Shared by the adapter and the click listener, so a list position is also the index into this
	 * list.
	 */
	private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

	public RibbonMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.rbm_menu, this, true);
		rbmListView = (ListView) findViewById(R.id.rbm_listview);
		rbmListView.setAdapter(new Adapter());
		rbmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuItem item = menuItems.get(position);
				if (callback != null) {
					callback.RibbonMenuItemClick(item.getItemId(), item.getTitle().toString(), position);
				}
				hideMenu();
			}
		});
		findViewById(R.id.rbm_outside_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
		// Hidden from construction, so the menu appears only after toggleMenu is called.
		setVisibility(GONE);
	}

	public void setMenuClickCallback(iRibbonMenuCallback callback) {
		this.callback = callback;
	}

	/**
	 * Reads the items (id, title, icon) of a menu resource into the list.
	 */
	public void setMenuItems(int menuRes) {
		// The PopupMenu is used only to get an empty Menu instance that MenuInflater can fill.
		Menu menu = new PopupMenu(getContext(), this).getMenu();
		new MenuInflater(getContext()).inflate(menuRes, menu);
		// Clearing first means a second call replaces the items instead of adding to them.
		menuItems.clear();
		for (int i = 0; i < menu.size(); i++) {
			menuItems.add(menu.getItem(i));
		}
		((BaseAdapter) rbmListView.getAdapter()).notifyDataSetChanged();
	}

	public void toggleMenu() {
		if (getVisibility() == VISIBLE) {
			hideMenu();
		} else {
			setVisibility(VISIBLE);
		}
	}

	public void hideMenu() {
		setVisibility(GONE);
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, not the menu item id; the click listener reads the item
			// id from menuItems instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when the list passes no view to recycle. A recycled
				// row has its icon and text overwritten below, and a null icon clears the old
				// picture.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbm_item, parent, false);
			}
			Drawable icon = menuItems.get(position).getIcon();
			((ImageView) convertView.findViewById(R.id.rbm_item_icon)).setImageDrawable(icon);
			((TextView) convertView.findViewById(R.id.rbm_item_text)).setText(menuItems.get(position).getTitle());
			return convertView;
		}
	}
}
