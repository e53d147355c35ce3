/*
 * Shows a list in a focusable, wrap-content popup. The caller supplies the rows with setAdatper
 * and a listener with setItemListener. A tap on a row first dismisses the popup and then passes
 * the row's position to that listener.
 */
package com.dralaza.myhouse.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telretec.myhouse.R;

/**
 * 
 * @ClassName: SpinerPopWindow 
 * @Description: 下拉选择弹出框；点击一行后关闭并回调该行的位置
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mListView;
	private SpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void setItemListener(SpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void setAdatper(BaseAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		// init runs from the constructor, so the list already exists when setAdatper is first
		// called.
		mListView = (ListView) view.findViewById(R.id.spListview);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		// The listener is not null-checked, so setItemListener must be called before any row can
		// be tapped.
		mItemSelectListener.onItemClick(pos);
	}
}
