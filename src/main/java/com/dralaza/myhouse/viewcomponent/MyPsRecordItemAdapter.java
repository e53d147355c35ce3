/*
 * Binds delivery records to rows of the my_peisong_item layout. Each row shows the title, delivery
 * window, order time and a status label taken from Macro.peisongMap. The cancel button appears for
 * status 1 when DateUtil.compare_date returns 1 for the scheduled start. The evaluate button
 * appears for uncommented records that are not in status 4. Cancelling posts the distribution id
 * while lodUtil's dialog is shown. When the server answers with status 0, the hosting Activity
 * finishes with RESULT_OK and hands back the position passed to the constructor. Evaluate opens
 * GroupPSEvaluateActivity with request code 2.
 */
package com.dralaza.myhouse.viewcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.activity.GroupPSEvaluateActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.PeiSongEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.DateUtil;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.ToastUtil;
import com.telretec.myhouse.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPsRecordItemAdapter extends BaseAdapter{

	private Context context;
	private List<PeiSongEntity> list;
	/**
	 * This is not a row index in this list: it is the position given by the caller, returned
	 * unchanged in the cancel result.
	 */
	private int selectedPosition;
	private LodingWaitUtil lodUtil;
		
	public MyPsRecordItemAdapter(Context context,List<PeiSongEntity> list,LodingWaitUtil lodUtil,int selectedPosition){
		this.context = context;
		this.list = list;
		this.lodUtil = lodUtil;
		this.selectedPosition = selectedPosition;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list.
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
	 * Swaps the list reference and redraws; positions captured by listeners bound earlier refer to
	 * the new list afterwards.
	 */
	public synchronized void refreshList(List<PeiSongEntity> items){
		list = items;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_peisong_item, parent,false);
		}
		
		TextView myps_name = AbViewHolder.get(convertView, R.id.myps_name);
		TextView myps_time = AbViewHolder.get(convertView, R.id.myps_time);
		TextView myps_ctime = AbViewHolder.get(convertView, R.id.myps_ctime);
		TextView myps_statu = AbViewHolder.get(convertView, R.id.myps_statu);
		TextView cancelPeisong = AbViewHolder.get(convertView, R.id.cancelPeisong);
		TextView pingjiaPeisong = AbViewHolder.get(convertView, R.id.pingjiaPeisong);
		
		int distributionStatus = list.get(position).getDistributionStatus();
		int isComment = list.get(position).getIsComment();
		String sendDate = list.get(position).getSendDate();
		String sendStartTime = list.get(position).getSendStartTime();
		// The send date and start time are joined with a space into one string; only a
		// compare_date result of 1, together with status 1, allows cancelling.
		int compare_date = DateUtil.compare_date(sendDate + " " + sendStartTime);
		if(distributionStatus == 1 && compare_date == 1){
			cancelPeisong.setVisibility(View.VISIBLE);
		}else{
			cancelPeisong.setVisibility(View.GONE);
		}
		// Evaluation is offered only when isComment is 0 and the status is anything but 4.
		if(isComment == 0 && distributionStatus !=4){
			pingjiaPeisong.setVisibility(View.VISIBLE);
		}else{
			pingjiaPeisong.setVisibility(View.GONE);
		}
		
		// The integer status is boxed to look up its display label in Macro.peisongMap.
		myps_statu.setText(Macro.peisongMap.get(Integer.valueOf(distributionStatus)));
		myps_name.setText(list.get(position).getTitle());
		// Shows "配送时间：" followed by the date, the start time, a dash and the end time.
		myps_time.setText("配送时间："+list.get(position).getSendDate()+" "+list.get(position).getSendStartTime() +"-"+list.get(position).getSendEndTime() );
		myps_ctime.setText("下单时间："+list.get(position).getCreateTime());
		
		// Listeners are replaced on every bind, so a recycled row acts on the position it
		// currently shows.
		cancelPeisong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCancel(position);
			}
		});
		
		pingjiaPeisong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The evaluate screen is started with request code 2, so the hosting Activity must
				// handle that code to react to the evaluation.
				Intent intent = new Intent(context,GroupPSEvaluateActivity.class);
				intent.putExtra("distributionId", list.get(position).getDistributionId());
				intent.putExtra("position", position);
				((Activity)context).startActivityForResult(intent, 2);
			}
		});

		return convertView;
	}

	/**
	 * Posts the cancellation for the record at this position and shows lodUtil's dialog between
	 * onStart and onFinish.
	 */
	private void sendCancel(int position){
		RequestParam rp = new RequestParam();
		rp.put("distributionId", list.get(position).getDistributionId());
		AbHttpUtil.getInstance(context).post(DConfig.getUrl("distribution/distributionController/cancelDistribution.do"), rp,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
						lodUtil.showAlertDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lodUtil.cancelAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							// An empty body, unparsable JSON or a nonzero status leaves the screen
							// open and shows nothing.
							if (!TextUtils.isEmpty(content)) {
								JSONObject jsonObject = new JSONObject(content);
								int status = jsonObject.optInt("status");
								String msg = jsonObject.optString("message");
								// Status 0 means success: the server message is shown, then the
								// hosting Activity closes with RESULT_OK.
								if(status == 0){
									ToastUtil.showShort(context , msg);
									Intent intent = new Intent();
							        // The returned position is the caller's position from the
							        // constructor, not the index of the cancelled row.
							        intent.putExtra("position", selectedPosition);
							        ((Activity)context).setResult(Activity.RESULT_OK, intent);
							        ((Activity)context).finish();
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
