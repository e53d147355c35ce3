/*
 * Shows a drop-down list of shop search options for one search category and remembers the option
 * chosen in each category. showTypePopup toggles the popup under an anchor view: it rebuilds the
 * adapter from that category's option list, then either shows the window and reports
 * showPopupView, or dismisses the window if it is already open. A row click swaps the category's
 * previous choice in mShopSearchTypeList for the clicked option, reports downSearchTypeItem only
 * when the choice changed, sets isUpdate and dismisses. The dismiss listener then reports
 * closePopupView with that flag and clears it, so a close by click or by outside touch both end
 * there.
 */
package com.dralaza.myhouse.activity.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralaza.myhouse.activity.ShopSearchActivity;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchTypePopupView {

    private View mTypePopupView;
    private ListView searchTypeList;
    private PopupWindow popupWindow;
    private ShopSearchTypeAdapter mShopSearchTypeAdapter;
    private SelectSearchTypeListener mSelectSearchTypeListener;
    /**
     * Category whose options are listed right now; showTypePopup sets it, and the click handler
     * reads it to map a row position back to an option.
     */
    private ShopSearchActivity.SearchType mCurrentSearchType;
    /**
     * Current choices, matched to a category through getSearchType: a click removes the first
     * entry of the clicked option's category before adding the new option, and getView checks rows
     * against this list by identity.
     */
    private List<ShopSearchActivity.ShopSearchType> mShopSearchTypeList = new ArrayList<ShopSearchActivity.ShopSearchType>();
    private Context mContext;
    /**
     * Anchor given to showTypePopup, handed back in every listener call so the caller can tell
     * which view opened the popup.
     */
    private View downView;
    /**
     * Set only by a click that changed a choice during the current showing; the dismiss listener
     * reads it and then clears it.
     */
    private boolean isUpdate;

    /**
     * Stores the given reference, not a copy, so later clicks add to and remove from the caller's
     * list.
     */
    public void setShopSearchTypeList(List<ShopSearchActivity.ShopSearchType> shopSearchTypeList) {
        mShopSearchTypeList = shopSearchTypeList;
    }

    /**
     * Returns the live list that clicks change in place.
     */
    public List<ShopSearchActivity.ShopSearchType> getShopSearchTypeList() {
        return mShopSearchTypeList;
    }

    public ShopSearchTypePopupView(Context context) {
        // Defaults added before initPopup; they decide which rows show the check mark until a
        // click replaces them.
        mShopSearchTypeList.add(ShopSearchActivity.ShopSearchType.UNSELECTED_CERTIFIED);
        mShopSearchTypeList.add(ShopSearchActivity.ShopSearchType.ALLSHOP);
        mShopSearchTypeList.add(ShopSearchActivity.ShopSearchType.UNSELECTED_TYPE);
        isUpdate = false;
        mContext = context;
        initPopup();
    }

    /**
     * Identity (==) check of a row's option against the chosen options; getView uses it to show or
     * hide the check mark.
     */
    private boolean judgeTypeSelected(ShopSearchActivity.ShopSearchType mShopSearchType) {

        boolean result = false;
        for (ShopSearchActivity.ShopSearchType sShopSearchType : mShopSearchTypeList) {
            if (sShopSearchType == mShopSearchType) {
                result = true;
                return result;
            }
        }
        return result;
    }

    /**
     * Returns the chosen option from the same category as the given one, or null if that category
     * has none yet, so the click handler knows which entry to replace.
     */
    private ShopSearchActivity.ShopSearchType judgeSearchTypeSelected(ShopSearchActivity.ShopSearchType mShopSearchType) {

        for (ShopSearchActivity.ShopSearchType sShopSearchType : mShopSearchTypeList) {
            if (sShopSearchType.getSearchType() == mShopSearchType.getSearchType()) {
                return sShopSearchType;
            }
        }
        return null;
    }

    private void initPopup() {

        mTypePopupView = LayoutInflater.from(mContext).inflate(R.layout.shop_search_types_layout, null);
        searchTypeList = (ListView) mTypePopupView.findViewById(R.id.searchTypeList);
        popupWindow = new PopupWindow(mTypePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (mSelectSearchTypeListener != null && downView != null) {
                    mSelectSearchTypeListener.closePopupView(downView, isUpdate);
                }
                // The flag has already been passed on, so it is reset to let the next showing
                // start unchanged.
                isUpdate = false;
            }
        });

        searchTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The option list is fetched again for mCurrentSearchType, so row positions must
                // line up with the list initSearchAdapter gave the adapter.
                List<ShopSearchActivity.ShopSearchType> mListBySearchType = ShopSearchActivity.ShopSearchType.getListBySearchType(mCurrentSearchType);
                ShopSearchActivity.ShopSearchType type = mListBySearchType.get(position);
                ShopSearchActivity.ShopSearchType xShopSearchType = judgeSearchTypeSelected(type);
                if (xShopSearchType != null) {
                    mShopSearchTypeList.remove(xShopSearchType);
                }
                mShopSearchTypeList.add(type);
                if (mShopSearchTypeAdapter != null) {
                    mShopSearchTypeAdapter.notifyDataSetChanged();
                }
                // References are compared: picking the option already chosen removes and re-adds
                // the same object, fires no downSearchTypeItem and leaves isUpdate false. Example:
                // category holds A, click B, so A is removed, B is added, the callback fires and
                // isUpdate becomes true.
                if (xShopSearchType != type) {
                    if (mSelectSearchTypeListener != null) {
                        mSelectSearchTypeListener.downSearchTypeItem(mCurrentSearchType, type, downView);
                    }
                    isUpdate = true;
                }
                // Dismissing after isUpdate is set matters, because the dismiss listener reads the
                // flag to tell closePopupView whether anything changed.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The anchor, the listener and the adapter are replaced even when this call only closes an
     * open popup.
     */
    public void showTypePopup(View view, ShopSearchActivity.SearchType mSearchType, SelectSearchTypeListener mSelectSearchTypeListener) {

        downView = view;
        this.mSelectSearchTypeListener = mSelectSearchTypeListener;
        mCurrentSearchType = mSearchType;
        initSearchAdapter(mSearchType);
        if (popupWindow.isShowing() == false) {
            // The x offset is half the width stored in the anchor's layout params; the y offset is
            // 0.
            popupWindow.showAsDropDown(view, view.getLayoutParams().width / 2, 0);
            if (mSelectSearchTypeListener != null && downView != null) {
                mSelectSearchTypeListener.showPopupView(downView);
            }
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds a fresh adapter each time, so the rows always show the category passed in.
     */
    private void initSearchAdapter(ShopSearchActivity.SearchType mSearchType) {

        List<ShopSearchActivity.ShopSearchType> mListBySearchType = ShopSearchActivity.ShopSearchType.getListBySearchType(mSearchType);
        mShopSearchTypeAdapter = new ShopSearchTypeAdapter(mListBySearchType);
        searchTypeList.setAdapter(mShopSearchTypeAdapter);
    }

    /**
     * Rows are the options of a single category; each row's check mark shows whether that option
     * object is in mShopSearchTypeList.
     */
    class ShopSearchTypeAdapter extends BaseAdapter {

        private List<ShopSearchActivity.ShopSearchType> mListBySearchType;

        @Override
        public int getCount() {
            return mListBySearchType.size();
        }

        @Override
        public Object getItem(int position) {
            return mListBySearchType.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public ShopSearchTypeAdapter(List<ShopSearchActivity.ShopSearchType> mListBySearchType) {
            this.mListBySearchType = mListBySearchType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ShopSearchActivity.ShopSearchType mShopSearchType = mListBySearchType.get(position);
            // Row views are inflated and looked up only for a new row; a recycled row reuses the
            // ViewHolder kept in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_search_types_adapter_layout, null);
                final ViewHolder mViewHolder = new ViewHolder();
                mViewHolder.title = (TextView) convertView.findViewById(com.dt.mybase.R.id.title);
                mViewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(mViewHolder);
            }
            ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
            mViewHolder.title.setText(mShopSearchType.getTypeName());
            boolean isSelected = judgeTypeSelected(mShopSearchType);
            if (isSelected) {
                mViewHolder.iv_select.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // option is checked.
                mViewHolder.iv_select.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            ImageView iv_select;
        }
    }

    /**
     * For one showing the calls come in this order: showPopupView after opening,
     * downSearchTypeItem on a changed choice, then closePopupView on dismiss.
     */
    public interface SelectSearchTypeListener {

        public void downSearchTypeItem(ShopSearchActivity.SearchType mCurrentSearchType, ShopSearchActivity.ShopSearchType type, View downView);

        public void closePopupView(View downView, boolean isUpdate);

        public void showPopupView(View downView);

    }
}
