/*
 * Lists fee records in rows from w_fee_gg_item, showing house number, year, name, fee, status and
 * two more values from getBaseNum and getReadNun. refreshList swaps the list and redraws. A null
 * list counts as empty.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaza.myhouse.entity.FeeInfoEntity;
import com.telretec.myhouse.R;

import java.util.List;

public class WyggFeeAdapter extends BaseAdapter {

	private List<FeeInfoEntity> list;
	private Context context;

	public WyggFeeAdapter(Context context, List<FeeInfoEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		if(list!=null){
			return list.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public synchronized void refreshList(List<FeeInfoEntity> items) {
		list = items;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.w_fee_gg_item, null);
		}
		TextView houseName = AbViewHolder.get(convertView,
				R.id.house_name);
		TextView payNum=AbViewHolder.get(convertView,
				R.id.pay_num);
		TextView  payYear =AbViewHolder.get(convertView,
				R.id.pay_year);
		TextView payFee=AbViewHolder.get(convertView,
				R.id.pay_fee);
		TextView payStatus = AbViewHolder.get(convertView,
				R.id.pay_status);

		TextView pay_ds = AbViewHolder.get(convertView,
				R.id.pay_ds);
		TextView pay_cbs = AbViewHolder.get(convertView,
				R.id.pay_cbs);

		// Only the first two dashes are replaced, so a number with more keeps the rest; "1-2-3-4"
		// becomes "1单元2层3-4室".
		if(list.get(position).getNum()!=null){
			String tempHouseNum=list.get(position).getNum().replace("*", "期").replace("#", "栋").replaceFirst("-", "单元").replaceFirst("-", "层");
			payNum.setText(tempHouseNum+"室");
		}else{
			// Clearing the text keeps a recycled row from showing the previous record's number.
			payNum.setText("");
		}
		payYear.setText(list.get(position).getPayYear());
		houseName.setText(list.get(position).getHouseName());
		payFee.setText(list.get(position).getPayFee());
		payStatus.setText(list.get(position).getPayStatus());
		// These two columns take the entity's values directly, with no formatting.
		pay_ds.setText(list.get(position).getBaseNum());
		pay_cbs.setText(list.get(position).getReadNun());
		return convertView;
	}


}
