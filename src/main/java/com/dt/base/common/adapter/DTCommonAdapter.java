/*
 * List adapter that holds its own list of rows, filled through clear and addAll, and binds each
 * row through a holder. For a fresh row view it inflates the layout, builds the holder by
 * reflection from its (View) constructor and stores it as the view's tag. Recycled views reuse
 * that tag. In both cases setEntity receives the row's item.
 */
package com.dt.base.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行用 itemLayoutId 布局，持有者 H 通过其 (View) 构造方法反射创建并存于行视图的 tag。
 */
public class DTCommonAdapter<E, H extends DTCommonHolder<E>> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int itemLayoutId;
	private final Class<H> holderClass;
	private final List<E> list = new ArrayList<E>();

	public DTCommonAdapter(Context context, int itemLayoutId, Class<H> holderClass) {
		this.inflater = LayoutInflater.from(context);
		this.itemLayoutId = itemLayoutId;
		this.holderClass = holderClass;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * The items are added to the internal list, so later changes to the argument list do not reach
	 * the adapter.
	 */
	public void addAll(List<E> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public E getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when rows are cleared or added.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutId, parent, false);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The cast relies on every convertView having come from this method, which sets an H
			// as its tag.
			holder = (H) convertView.getTag();
		}
		holder.setEntity(getItem(position));
		return convertView;
	}

	private H createHolder(View itemView) {
		try {
			Constructor<H> constructor = holderClass.getDeclaredConstructor(View.class);
			// setAccessible lets a private or package-private holder constructor be used. Any
			// reflection failure, including a missing (View) constructor, becomes a
			// RuntimeException naming the class.
			constructor.setAccessible(true);
			return constructor.newInstance(itemView);
		} catch (Exception e) {
			throw new RuntimeException("无法创建 " + holderClass.getName(), e);
		}
	}
}
