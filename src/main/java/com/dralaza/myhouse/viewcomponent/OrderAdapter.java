/*
 * Binds shop orders to rows of the my_order_list layout, using a ViewHolder cached in each row's
 * tag. Each row shows the order number, picture, name, status, star rating, total and date. The
 * status decides the row's one action button: "已完成" (completed) opens OrderEvaluateActivity for a
 * result, "已发货" (shipped) asks the user to confirm receipt, and any other status hides the button.
 * A confirmed receipt posts the order, user and house ids while lodUtil's dialog is shown. When
 * the server answers with status 0, the order at selectedPosition is marked completed locally,
 * which turns its button into evaluation.
 */
package com.dralaza.myhouse.viewcomponent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.activity.MyOrderActivity;
import com.dralaza.myhouse.activity.OrderEvaluateActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.MyOrderEntiy;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.telretec.myhouse.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter  {
	
	private List<MyOrderEntiy> list;
	private Context context;
    /**
     * Starts at 0, so a list that is null from the beginning reports no rows.
     */
    private int count = 0;
    private LodingWaitUtil lodUtil;
    private SharePreferenceUtil spData;
    /**
     * The row whose receipt confirmation is pending; it is set on the button click and read by
     * sendRequestComfirm after the dialog.
     */
    private int selectedPosition = 0;

    public OrderAdapter(Context context, List<MyOrderEntiy> list,LodingWaitUtil lodUtil,SharePreferenceUtil spData) {
        this.context = context;
        this.list = list;		
        this.lodUtil = lodUtil;	
        this.spData = spData;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Delegates to BaseAdapter, which gives every row type 0.
        return super.getItemViewType(position);
    }
    
    @Override
    public int getCount() {  
		if (list != null) {
			count = list.size();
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

    public synchronized void refreshAdapter(List<MyOrderEntiy> items) {
        list = items;
        notifyDataSetChanged();
    }

    class ViewHolder {
        LinearLayout order_Linear_item;
		TextView Id;
        TextView Onumber;
        ImageView Opicture;
        TextView Oname;
        TextView Ostate;
        TextView orderTotal;
        RatingBar  ratingBar;
        TextView Otime;
        TextView serviceBtn;
    }
     
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.my_order_list, null);
                holder.Id = (TextView)convertView.findViewById(R.id.Onum);
                holder.Opicture = (ImageView)convertView.findViewById(R.id.Opicture);
                holder.Oname = (TextView)convertView.findViewById(R.id.Oname);
                holder.Ostate = (TextView)convertView.findViewById(R.id.Ostate);
                holder.orderTotal = (TextView)convertView.findViewById(R.id.orderTotal);
                holder.Otime = (TextView)convertView.findViewById(R.id.Otime);
                holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
                holder.serviceBtn = (TextView)convertView.findViewById(R.id.serviceBtn);
                // The holder is stored in the tag so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
        } else {
                holder = (ViewHolder) convertView.getTag();
        }
        holder.Id.setText("订单号：" + list.get(position).getId());
        String picture = list.get(position).getPicture();
        BaseApplication.mInstance.display(DConfig.F_PHOTO_URL + picture, holder.Opicture);
        holder.Oname.setText(list.get(position).getName());
        holder.Ostate.setText(list.get(position).getOrderStatus());
        holder.ratingBar.setRating((float) list.get(position).getStar());
        String total = list.get(position).getTotal();
        // An empty total shows as "总价：￥0" instead of a blank amount.
        if(StringUtils.isEmpty(total)){
           holder.orderTotal.setText("总价：￥" + 0);        	
        }else{
           holder.orderTotal.setText("总价：￥" + total);
        }
       

        holder.Otime.setText(list.get(position).getDater());
        
        list.get(position).getCode();
        
        final String serviceStatu = list.get(position).getOrderStatus();
        // The button's listener is replaced on each bind, so a recycled row acts on its current
        // position and status.
        if("已完成".equals(serviceStatu)){
        	holder.serviceBtn.setVisibility(View.VISIBLE);
        	holder.serviceBtn.setText("评   价");
        	holder.serviceBtn.setTextColor(context.getResources().getColor(R.color.blue));
        	holder.serviceBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,OrderEvaluateActivity.class);
					intent.putExtra("orderId", list.get(position).getId());//订单id
					intent.putExtra("position", position);  //位置
					((Activity)context).startActivityForResult(intent, MyOrderActivity.REQUEST_LIST2);
				}
        	});
        }else if("已发货".equals(serviceStatu)){
        	holder.serviceBtn.setVisibility(View.VISIBLE);
        	holder.serviceBtn.setText("收  货");
			holder.serviceBtn.setTextColor(context.getResources().getColor(R.color.blue));
			holder.serviceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is recorded before the dialog opens, because the request is sent
					// later from the dialog's confirm button.
					selectedPosition = position;
					sureComfirm();
				}
			});
        }else{
        	// Orders in other states have no action, so the button is removed from the layout.
        	holder.serviceBtn.setVisibility(View.GONE);
        }
        
        holder.Ostate.setText(serviceStatu);

        return convertView;
    }
    
    /**
     * Builds the receipt confirmation dialog from the shared base library's customdialog layout.
     * Confirm dismisses the dialog and then sends the request. Cancel, an outside touch or the
     * back key only dismiss it, so nothing is sent.
     */
    private void sureComfirm() {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle2);
		dialog.setContentView(com.dt.mybase.R.layout.customdialog);
		TextView message = (TextView) dialog.findViewById(com.dt.mybase.R.id.message);
		message.setText("是否确认收货？");

		Button confirm_btn = (Button) dialog.findViewById(com.dt.mybase.R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendRequestComfirm();
			}
		});

		Button cancel_btn = (Button) dialog.findViewById(com.dt.mybase.R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Posts the receipt for the order at selectedPosition, with the user id and the cell code as
	 * the house id, and shows lodUtil's dialog between onStart and onFinish.
	 */
	private void sendRequestComfirm(){
		RequestParam rp = new RequestParam();
		rp.put("orderId", list.get(selectedPosition).getId());
		rp.put("userId", spData.getUserId());
		rp.put("houseId", spData.getCellCode()+"");
		AbHttpUtil.getInstance(context).post(DConfig.getUrl("orderItem/orderItemController/orderReceipt.do"), rp, 
			new AbStringHttpResponseListener(){
			@Override
        	public void onStart() {
        		super.onStart();
        		lodUtil.showAlertDialog();
        	};
        	
        	@Override
        	public void onFinish() {
        		super.onFinish();
        		lodUtil.cancelAlertDialog();
        	}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					// An empty body, unparsable JSON or a nonzero status leaves the row unchanged.
					if (!TextUtils.isEmpty(content)) {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.optInt("status");
						String msg = jsonObject.optString("message");
						if(status == 0){
							ToastUtil.showShort(context , msg);
							// The order is marked completed locally so the redraw shows the
							// evaluate button without reloading the list.
							list.get(selectedPosition).setOrderStatus("已完成");
							notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				super.onFailure(statusCode, content, error);
				// A failed request shows the error's message as a short toast.
				ToastUtil.showShort(context, error.getMessage());
			}
		});
	}

}
