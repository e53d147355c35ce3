/*
 * GridView that can show one header view across the whole first row. addHeaderView wraps the view
 * in a container measured to the grid's inner width. setAdapter remembers the caller's adapter
 * and, once a header exists, installs a HeaderAdapter that prepends one row: the container at
 * position 0, and invisible placeholders of the header's height in the rest of that row, so the
 * row lines up. Caller positions are shifted by the column count, header positions are disabled,
 * and the caller's change notifications are forwarded. A later addHeaderView builds a new
 * container and reinstalls the adapter.
 */
package com.dt.base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 带头部视图的 GridView。头部占第一整行：位置 0 是撑满整行宽度的头部，本行其余位置是与头部等高的空位，
 * 因此适配器的第 i 项位于 getNumColumns() + i。头部行不可点击。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private HeaderContainer headerContainer;
	private ListAdapter originalAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		headerContainer = new HeaderContainer(getContext());
		headerContainer.addView(view);
		// Reinstalling the adapter is what makes a header added after setAdapter appear.
		if (originalAdapter != null) {
			setAdapter(originalAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		originalAdapter = adapter;
		if (headerContainer == null || adapter == null) {
			super.setAdapter(adapter);
		} else {
			super.setAdapter(new HeaderAdapter(adapter));
		}
	}

	/**
	 * Falls back to 1 when the grid reports no positive column count. With 3 columns, positions 0
	 * to 2 form the header row and caller item 0 sits at 3.
	 */
	private int headerRowSize() {
		int columns = getNumColumns();
		return columns > 0 ? columns : 1;
	}

	private class HeaderContainer extends FrameLayout {

		HeaderContainer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Forces the width to the grid's measured width minus its side padding, so the header
			// spans every column rather than one cell.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}

	private class PlaceholderView extends View {

		PlaceholderView(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Placeholders keep their cell width but take the header's measured height, so each
			// cell of the first row is as tall as the header.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					headerContainer.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter {

		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// Forwards the caller's notifications so the grid redraws with the shifted
					// positions.
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return headerRowSize() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int rowSize = headerRowSize();
			return position < rowSize ? null : adapter.getItem(position - rowSize);
		}

		@Override
		public long getItemId(int position) {
			int rowSize = headerRowSize();
			return position < rowSize ? -1 : adapter.getItemId(position - rowSize);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returns false so the grid asks isEnabled per position, which rejects the header row.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int rowSize = headerRowSize();
			return position >= rowSize && adapter.isEnabled(position - rowSize);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int rowSize = headerRowSize();
			// IGNORE_ITEM_VIEW_TYPE keeps the header and placeholders out of view recycling, so
			// they never come back as convertView for a data row.
			return position < rowSize ? IGNORE_ITEM_VIEW_TYPE : adapter
					.getItemViewType(position - rowSize);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int rowSize = headerRowSize();
			if (position == 0) {
				// The same container instance is returned every time position 0 is requested.
				return headerContainer;
			}
			if (position < rowSize) {
				// A new placeholder is created per call, since these positions are not recycled.
				return new PlaceholderView(getContext());
			}
			// With 3 columns, grid position 5 is the caller's item 2.
			return adapter.getView(position - rowSize, convertView, parent);
		}
	}
}
