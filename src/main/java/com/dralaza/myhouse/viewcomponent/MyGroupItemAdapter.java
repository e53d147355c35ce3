/*
 * Binds group-purchase orders to rows of the my_group_item layout. Each row shows the picture,
 * title, remaining delivery count, order time and status. For an unpaid order (status "未支付"), the
 * three action texts are greyed out and the status text starts a payment through PayUtil. Any
 * other status enables delivery booking while the count is above zero, always enables the delivery
 * record, and enables evaluation unless the order is already evaluated. Each action starts an
 * activity for a result and passes the row position, so the context must be an Activity. The
 * payment outcome comes back through mHandler, which reads selectedPosition, recorded on the
 * click, to mark that order paid.
 */
package com.dralaza.myhouse.viewcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.PayUtil;
import com.alipay.Product;
import com.alipay.Result;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.activity.GroupOrderEvaluateActivity;
import com.dralaza.myhouse.activity.GroupPeiSongActivity;
import com.dralaza.myhouse.activity.MyGroupActivity;
import com.dralaza.myhouse.activity.MyPeiSoRecordActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.telretec.myhouse.R;

import java.math.BigDecimal;
import java.util.List;

public class MyGroupItemAdapter extends BaseAdapter {
	private Context context;
	private List<TuangouInfoEntity> list;
	/**
	 * Index of the order whose payment was started last; mHandler reads it when the payment result
	 * arrives.
	 */
	private int selectedPosition;
	private SharePreferenceUtil spData;
	
	
	public MyGroupItemAdapter(Context context, List<TuangouInfoEntity> list,SharePreferenceUtil spData){
		this.context = context;
		this.list = list;
		this.spData = spData;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return list != null ? list.size() : 0;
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
	 * Swaps the list reference and redraws; positions already handed to activities or held in
	 * selectedPosition now refer to the new list.
	 */
	public synchronized void refreshList(List<TuangouInfoEntity> items){
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; the AbViewHolder lookups below run on
		// every bind either way.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_group_item, parent,false);
		}
		ImageView logo = AbViewHolder.get(convertView, R.id.tupian);
		TextView name = AbViewHolder.get(convertView, R.id.gname);
		TextView num = AbViewHolder.get(convertView, R.id.gnum);
		TextView ordertime = AbViewHolder.get(convertView, R.id.gtime);
		TextView peisongtxt = AbViewHolder.get(convertView, R.id.peisongtxt);
		TextView pingjiatxt = AbViewHolder.get(convertView, R.id.pingjiatxt);
		TextView peisongRecordtxt = AbViewHolder.get(convertView, R.id.peisongRecordtxt);
		TextView orderStatu = AbViewHolder.get(convertView, R.id.orderStatu);
		
		// Gray marks a disabled action text, orange an enabled one.
		int color = context.getResources().getColor(R.color.gray);
		int orangeColor = context.getResources().getColor(R.color.orange);
		String orderStatus = list.get(position).getOrderStatus();
		int count =	list.get(position).getCount();
		int isEvaluate = list.get(position).getIsEvaluate();
		
		
		// The image address is the photo base URL with the order's small picture path appended.
		BaseApplication.mInstance.display(DConfig.F_PHOTO_URL + list.get(position).getSmallPic(), logo);
		name.setText(list.get(position).getTuangouTitle());
		// A count of 3 shows "剩余配送次数：3", meaning three deliveries remain.
		num.setText("剩余配送次数："+count);
		ordertime.setText(list.get(position).getOrdertime());
		orderStatu.setText(orderStatus);
		
		// The status string is compared literally, so only the exact unpaid text takes this
		// branch.
		if("未支付".equals(orderStatus)){
			peisongtxt.setClickable(false);
			peisongtxt.setTextColor(color);
			pingjiatxt.setClickable(false);
			pingjiatxt.setTextColor(color);
			peisongRecordtxt.setClickable(false);
			peisongRecordtxt.setTextColor(color);
			orderStatu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectedPosition = position;
					Product  product = new Product();
					product.setOrderId(list.get(position).getTuangouId());
					product.setSubject(list.get(position).getTuangouTitle());
					// The payment body carries the user's cell code as text.
					product.setBody(spData.getCellCode()+"");
					// Price is the group price times the quantity, computed in BigDecimal; a price
					// of 12.5 and a quantity of 2 give the plain string "25.0".
					product.setPrice(new BigDecimal(list.get(position).getGroupPrice()).multiply(new BigDecimal(list.get(position).getNum())).toPlainString());
					product.setCallBackUrl(DConfig.getUrl("orderItem/orderItemController/orderPayment.do"));
					product.setType(1);
					// The payment result arrives later as a message to mHandler, not as a return
					// value.
					new PayUtil(context, mHandler).pay(product);		
				}
			});
		}else{
			// For orders that are not unpaid, the status text is not a payment trigger.
			orderStatu.setClickable(false);
			// With no deliveries left, booking is disabled but the record and evaluation can still
			// be used.
			if(count == 0){
				peisongtxt.setClickable(false);
				peisongtxt.setTextColor(color);
			}else{
				peisongtxt.setClickable(true);
				peisongtxt.setTextColor(orangeColor);
				peisongtxt.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The whole entity travels as an intent extra, so it must be Serializable
						// or Parcelable; the position lets the result update this row.
						intent.putExtra("PSENTITY", list.get(position));
						intent.setClass(context, GroupPeiSongActivity.class);
						intent.putExtra("position", position);
						((Activity)context).startActivityForResult(intent, MyGroupActivity.REQUEST_SYCS);
					}
				});
			}
			
			peisongRecordtxt.setClickable(true);
			peisongRecordtxt.setTextColor(orangeColor);
			peisongRecordtxt.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("PSENTITY", list.get(position));
					intent.setClass(context, MyPeiSoRecordActivity.class);
					intent.putExtra("position", position);
					((Activity)context).startActivityForResult(intent, MyGroupActivity.REQUEST_CANCEL);
				}
			});
			
			// An isEvaluate of 1 disables evaluation; any other value enables it.
			if(isEvaluate == 1){
				pingjiatxt.setClickable(false);
				pingjiatxt.setTextColor(color);
			}else{
				pingjiatxt.setClickable(true);
				pingjiatxt.setTextColor(orangeColor);
				pingjiatxt.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,GroupOrderEvaluateActivity.class);
						intent.putExtra("orderId", list.get(position).getTuangouId());   //团购id
						intent.putExtra("position", position);  //位置
						((Activity)context).startActivityForResult(intent, MyGroupActivity.REQUEST_PJ);
					}
				});
			}
		}
		
		return convertView;
	}
	
	/**
	 * Created with the adapter on the thread that builds it; only what 1 is handled, and msg.obj
	 * is parsed as the payment result string.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
				// 支付成功后将该订单标记为已支付
				if (resultObj.isPaySuccess()) {
					// The status is changed locally so the row redraws as paid without reloading
					// the list.
					list.get(selectedPosition).setOrderStatus("已支付");
					notifyDataSetChanged();
				} 
				break;
			}
		}
	};

}
