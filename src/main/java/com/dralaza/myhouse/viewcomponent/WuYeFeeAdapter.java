/*
 * Lists fee records, one row each, labelled for houses or vehicles. Flag 1 labels the number as a
 * house number and flag 2 as a plate number. refreshList replaces the list and the flag together
 * before redrawing, so rows never mix the old flag with the new data.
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

public class WuYeFeeAdapter extends BaseAdapter {

	private List<FeeInfoEntity> list;
	private Context context;
	/**
	 * Only 1 and 2 set the label; any other value leaves whatever text the layout or a recycled
	 * row already holds.
	 */
	private int flag;
	public WuYeFeeAdapter(Context context, List<FeeInfoEntity> list,int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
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

	public synchronized void refreshList(List<FeeInfoEntity> items,int flag) {
		list = items;
		this.flag = flag;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.w_fee_item, null);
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
		TextView payNum1=AbViewHolder.get(convertView,
				R.id.pay_num1);
		if(flag==1){
			payNum1.setText("门牌号：");
		}else if (flag==2){
			payNum1.setText("车牌号：");
		}

		if(list.get(position).getNum()!=null){
			// A house number has "*" and "#" replaced everywhere but only the first two dashes, e.g.
			// "3*5#2-6-601" becomes "3期5栋2单元6层601室"; a plate number (flag 2) is shown as it is.
			String tempHouseNum=list.get(position).getNum().replace("*", "期").replace("#", "栋").replaceFirst("-", "单元").replaceFirst("-", "层");
			payNum.setText(flag==2 ? list.get(position).getNum() : tempHouseNum+"室");
		}else{
			// A null number clears the text so a recycled row does not keep the previous record's
			// number.
			payNum.setText("");
		}
		// The year, name, fee and payment status are shown as the entity returns them.
		payYear.setText(list.get(position).getPayYear());
		houseName.setText(list.get(position).getHouseName());
		payFee.setText(list.get(position).getPayFee());
		payStatus.setText(list.get(position).getPayStatus());
		return convertView;
	}


}
