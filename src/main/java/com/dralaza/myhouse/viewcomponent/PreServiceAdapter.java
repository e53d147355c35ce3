/*
 * Shows a user's service bookings in a list and lets the user act on each row. getView binds each
 * PreServiceEntity to a recycled row through a ViewHolder kept as the row's tag. A tap on the
 * phone number opens the dialer, and a tap on the status calls sendRequestCanclePre when the
 * booking's status code is 1. That request posts the booking id with the user id and house code
 * from SharePreferenceUtil, and shows the shared LodingWaitUtil dialog while it runs. A reply with
 * status 0 rewrites that entry's status text and redraws the list, and any other reply shows its
 * message in a toast.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.PreServiceEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.telretec.myhouse.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreServiceAdapter extends BaseAdapter{

	private List<PreServiceEntity> list;
	private Context context;
	/**
	 * Holds the size from the last getCount call; while list is null, getCount returns this held
	 * value, which is 0 if no list was ever set.
	 */
	private int count=0;
	private LodingWaitUtil lodingUtil;
	private SharePreferenceUtil spData;

	/**
	 * The list reference is kept as given, and the loading dialog and preference store are used
	 * only by the cancel request.
	 */
	public PreServiceAdapter(Context context, List<PreServiceEntity> list,LodingWaitUtil lodingUtil,SharePreferenceUtil spData) {
		this.list = list;
		this.context = context;
		this.lodingUtil = lodingUtil;
		this.spData = spData;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);

	}
	@Override
	public int getCount() {
		if(list!=null){
			count=list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Unlike refreshList, this swaps the list without notifying observers, so rows already shown
	 * stay stale until something calls notifyDataSetChanged.
	 */
	public void setInfoList(List<PreServiceEntity> mlist) {
		list = mlist;
	}

	public synchronized void refreshList(List<PreServiceEntity> items) {
		list = items;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its child views looked up once; a recycled row gets them back
		// from its tag instead.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pre_service_item, null);

			holder.serviceName=(TextView) convertView.findViewById(R.id.serviceName);
			holder.operator=(TextView) convertView.findViewById(R.id.operator);
			holder.operatePhone=(TextView) convertView.findViewById(R.id.operatePhone);
			holder.servicePrice=(TextView) convertView.findViewById(R.id.servicePrice);
			holder.serviceTime=(TextView) convertView.findViewById(R.id.serviceTime);
			holder.serviceStatus=(TextView) convertView.findViewById(R.id.serviceStatus);
			holder.serviceLevel=(RatingBar) convertView.findViewById(R.id.ratingBar);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.serviceName.setText(list.get(position).getServiceName());
		holder.operator.setText(list.get(position).getOperator());
		// Made final so the click listener below dials the number this row had when it was bound.
		final String operatePhone=list.get(position).getOperatePhone();
		holder.operatePhone.setText(operatePhone);
		holder.servicePrice.setText("维修费用：￥"+list.get(position).getServicePrice());
		final String	servicecontent=list.get(position).getServiceContent();
		holder.serviceTime.setText(list.get(position).getServiceTime());
		holder.serviceLevel.setRating((float) list.get(position).getServiceLevel());
		// Read at bind time; the status listener tests this captured value, not the entity's state
		// at the moment of the tap.
		final int serviceStatuCode=list.get(position).getServiceStatuCode();
		String	serviceStatu="";
		serviceStatu=list.get(position).getServiceStatu();

		// Every bind replaces the listener, so a recycled row never dials the number of the item
		// it showed before; an empty number does nothing.
		holder.operatePhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!StringUtils.isEmpty(operatePhone)){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+operatePhone));
					context.startActivity(intent);
				}
			}
		});

		holder.serviceStatus.setText(serviceStatu);
		// A booking not yet assigned (status 1, 未分派) is cancelled by tapping its status.
		holder.serviceStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (serviceStatuCode == 1) {
					sendRequestCanclePre(list.get(position).getServiceId(), position);
				}
			}
		});

		return convertView;
	}



	class ViewHolder {

		TextView serviceName;
		TextView operator;//服务人员
		TextView operatePhone;//电话
		TextView servicePrice;//价格
		TextView serviceAddr;//地址
		TextView serviceTime;//预约时间
		TextView serviceStatus;
		RatingBar serviceLevel;//评分
	}

	/**
	 * Posts the cancel request, and on success marks the entry at position; position indexes the
	 * adapter's list when the reply arrives, so it must still point at the same booking then.
	 */
	private void sendRequestCanclePre(String reservId,final int position){

		RequestParam params = new RequestParam();
		params.put("reservId",reservId);
		params.put("userId",spData.getUserId() );
		// The numeric cell code is converted to text and sent as houseId.
		params.put("houseId", String.valueOf(spData.getCellCode()) );
		AbHttpUtil.getInstance(context).post(DConfig.getUrl("reservationServ/reservationServController/cancel.do"), params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				super.onStart();
				// onStart shows and onFinish hides the shared dialog, so the user sees it for the
				// whole request.
				lodingUtil.showAlertDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				lodingUtil.cancelAlertDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					Log.i("Get 请求返回成功JSON值: ", content);
					if(!StringUtils.isEmpty(content)) {
						JSONObject jsonObj = new JSONObject(content);
						int status = jsonObj.optInt("status");
						String message = jsonObj.optString("message");
						// Status 0 in the reply means the cancel succeeded; only the displayed
						// status text of that entry changes before the list is redrawn.
						if(status==0){
							list.get(position).setServiceStatu("已取消");
							notifyDataSetChanged();
						}else{
							ToastUtil.showShort(context,message);
						}
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON shows the parser's message in a toast.
					e.printStackTrace();
					ToastUtil.showShort(context,e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				super.onFailure(statusCode, content, error);
				// A transport failure shows the error's message in a toast.
				ToastUtil.showShort(context,error.getMessage());
			}
		});
	}

}
