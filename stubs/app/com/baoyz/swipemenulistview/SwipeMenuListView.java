/*
 * setAdapter wraps the given adapter so that each row is a LinearLayout holding the row's content
 * and a menu built once per new row from the creator, and only the row at openPosition shows its
 * menu. A touch that lifts more than twice the touch slop sideways from where it went down opens
 * the pressed row if it moved left, or closes the open row if it moved right. A menu tap clears
 * openPosition before calling the listener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the swipe-menu list library, which no registry serves. A ListView whose rows swipe
 * open to the left to show the items that the menu creator adds; a swipe to the right closes the
 * row. A click on an item reaches the OnMenuItemClickListener with the row's position and the
 * item's index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	SwipeMenuCreator creator;
	OnMenuItemClickListener listener;
	int openPosition = INVALID_POSITION, downPosition;
	float downX;
	BaseAdapter wrapper;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				openPosition = dx < 0 ? downPosition : INVALID_POSITION;
				wrapper.notifyDataSetChanged();
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		wrapper = new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = (LinearLayout) convertView;
				if (row == null) {
					row = new LinearLayout(getContext());
					row.addView(adapter.getView(position, null, parent),
							new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
					row.addView(menuView(row));
				} else {
					View content = adapter.getView(position, row.getChildAt(0), parent);
					if (content != row.getChildAt(0)) {
						row.removeViewAt(0);
						row.addView(content, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
					}
				}
				row.setTag(position);
				row.getChildAt(1).setVisibility(position == openPosition ? VISIBLE : GONE);
				return row;
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				wrapper.notifyDataSetChanged();
			}
		});
		super.setAdapter(wrapper);
	}

	View menuView(final LinearLayout row) {
		final SwipeMenu menu = new SwipeMenu();
		if (creator != null)
			creator.create(menu);
		LinearLayout menuLayout = new LinearLayout(getContext());
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.title);
			button.setTextSize(item.titleSize);
			button.setTextColor(item.titleColor);
			button.setBackgroundDrawable(item.background);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) row.getTag();
					openPosition = INVALID_POSITION;
					if (listener != null)
						listener.onMenuItemClick(position, menu, index);
					wrapper.notifyDataSetChanged();
				}
			});
			menuLayout.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
		return menuLayout;
	}
}
