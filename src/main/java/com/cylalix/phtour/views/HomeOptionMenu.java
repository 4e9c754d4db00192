/*
 * A full-width popup menu that shows a three-column grid of icon cells. Clicks on the grid go to
 * the listener passed to the constructor. The cells come from a MenuBodyAdapter supplied later
 * through SetBodyAdapter. Releasing the Menu key while the popup has focus dismisses it.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.phtour.R;

public class HomeOptionMenu extends PopupWindow {
	private LinearLayout mLayout;
	private GridView gvBody;

	public HomeOptionMenu(Context context,
			AdapterView.OnItemClickListener bodyClick, int colorBgTabMenu, int aniTabMenu) {
		super(context);

		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setBackgroundResource(R.drawable.menu_background);
		mLayout.setGravity(Gravity.CENTER_VERTICAL);

		gvBody = new GridView(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gvBody.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvBody.setNumColumns(3);
		gvBody.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gvBody.setVerticalSpacing(10);
		gvBody.setHorizontalSpacing(10);
		gvBody.setPadding(10, 5, 10, 5);
		gvBody.setGravity(Gravity.CENTER);
		gvBody.setOnItemClickListener(bodyClick);

		mLayout.addView(gvBody, param);

		setContentView(mLayout);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Giving PopupWindow a background drawable, even a transparent one, lets it close on
		// touches outside it and on Back.
		setBackgroundDrawable(new ColorDrawable(0));
		// The popup must be focusable so that key events reach mLayout's key listener below.
		setFocusable(true);
		mLayout.setFocusable(true);
		mLayout.setFocusableInTouchMode(true);
		mLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting on key release rather than key press keeps the press that opened the menu
				// from closing it at once.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						dismiss();
					}
				}
				// Returning false leaves the key event unconsumed, so other handlers still receive
				// it.
				return false;
			}
		});
	}

	public void SetBodyAdapter(MenuBodyAdapter adapterBody) {
		gvBody.setAdapter(adapterBody);
	}

	public static class MenuBodyAdapter extends BaseAdapter {
		private Context mContext;
		private int fontSize;
		private int fontColor;
		private String[] texts;
		private int[] resID;

		public MenuBodyAdapter(Context context, String[] Texts, int[] ResID,
				int FontSize, int FontColor) {
			mContext = context;
			fontColor = FontColor;
			this.texts = Texts;
			this.fontSize = FontSize;
			this.resID = ResID;
		}

		@Override
		public int getCount() {
			// The number of cells comes from texts, so resID must have at least as many entries or
			// makeMenyBody will go out of bounds.
			return texts.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns a newly built cell view rather than a data item, so each call creates new
			// views.
			return makeMenyBody(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LinearLayout makeMenyBody(int position) {
			LinearLayout rtn = new LinearLayout(mContext);
			rtn.setOrientation(LinearLayout.VERTICAL);
			rtn.setGravity(Gravity.CENTER);
			rtn.setPadding(10, 5, 10, 5);
			rtn.setBackgroundResource(R.drawable.home_menu_item_bg);
			TextView tvText = new TextView(mContext);
			// Each label is set to an empty string, so texts only decides how many cells there
			// are, and the cells show icons alone.
			tvText.setText("");
			tvText.setGravity(Gravity.CENTER);
			tvText.setPadding(5, 5, 5, 5);
			ImageView image = new ImageView(mContext);
			image.setBackgroundResource(resID[position]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rtn.addView(image, params);
			rtn.addView(tvText);
			return rtn;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused, so every bind builds a new cell.
			return makeMenyBody(position);
		}
	}
}
