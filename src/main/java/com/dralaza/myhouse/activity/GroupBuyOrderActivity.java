/*
 * Lets the user order a chosen group-buy deal, choose a quantity and contact details, then create
 * the order on the server and hand it to Alipay payment. The deal arrives as a serialized extra.
 * The quantity lives only as the text of countTxt: onClick parses it, refresh rewrites it along
 * with the total, and sendRequestForInsertGroupOrder reads it again to compute the amount charged.
 * A status-0 reply yields an order id, which becomes a Product passed to PayUtil together with
 * mHandler. When the handler sees a successful payment, it closes this screen and the deal detail
 * screen, then opens MyGroupActivity.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.alipay.PayUtil;
import com.alipay.Product;
import com.alipay.Result;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the latest created instance. It is assigned in onCreate and cleared in onDestroy.
	 */
	public static GroupBuyOrderActivity mInstance;
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.store_name)
	private TextView storeName;
	@ViewInject(R.id.user_name)
	private EditText userName;
	@ViewInject(R.id.user_phone)
	private EditText userPhone;
	@ViewInject(R.id.total_price)
	private TextView totalPrice;
	@ViewInject(R.id.btn_count)
	private TextView countTxt;
	@ViewInject(R.id.btn_plus)
	private Button plusBtn;
	@ViewInject(R.id.btn_minus)
	private Button minusBtn;
	@ViewInject(R.id.btn_submit)
	private Button submitBtn;
	private SharePreferenceUtil spData;
	private LodingWaitUtil lodUtil;
	/**
	 * Deal being ordered, taken from the "entity" extra in initView. Its price drives every total,
	 * and its store id, deal id and count go into the order request.
	 */
	private TuangouInfoEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupbuy_order_layout);
		mInstance = this;
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points at this instance, so a newer screen created
		// before this one is destroyed keeps its reference.
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		entity = (TuangouInfoEntity) getIntent().getSerializableExtra("entity");
		title.setText("提交订单");
		backBtn.setVisibility(View.VISIBLE);
		storeName.setText(entity.getTuangouTitle());
		backBtn.setOnClickListener(this);
		// The quantity starts at 1, so the first total shown is simply the unit price.
		totalPrice.setText(entity.getGroupPrice() + "元");
		countTxt.setText("1");
		minusBtn.setOnClickListener(this);
		plusBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// Preferences may hold the literal text "null" for an unset name or phone; in that case
		// the field is left empty instead.
		userName.setText(spData.getRealName().equals("null") ? "" : spData
				.getRealName());
		userPhone
				.setText(spData.getMobilePhone().equals("null") ? "" : spData
						.getMobilePhone());
	}

	/**
	 * Sets the shown quantity and recomputes the total as unit price times count using BigDecimal,
	 * so no binary floating rounding creeps in. For example, a price of 12.5 and a count of 3 give
	 * 37.5, shown as "37.5元".
	 */
	private void refresh(int count) {
		countTxt.setText(count + "");
		BigDecimal price = new BigDecimal(0);
		price = new BigDecimal(entity.getGroupPrice());
		BigDecimal counts = new BigDecimal(count);
		BigDecimal total = price.multiply(counts);
		totalPrice.setText(total + "元");
	}

	/**
	 * 
	 * <p>
	 * Title: sendRequestForInsertGroupOrder
	 * </p>
	 * <p>
	 * Description: 发送WEB请求下订单
	 * </p>
	 * 
	 * @param name
	 * @param phone
	 * 
	 */
	private void sendRequestForInsertGroupOrder(String name, String phone) {
		// Recomputes the amount from the displayed count instead of reading totalPrice, and
		// toPlainString keeps it out of exponent notation. This same string later becomes the
		// Product price, so the order and the payment carry one value.
		final String total = new BigDecimal(entity.getGroupPrice()).multiply(new BigDecimal(countTxt.getText().toString())).toPlainString();
		RequestParam rp = new RequestParam();
		rp.put("userId", spData.getUserId());
		rp.put("orderStatusLink", "");
		rp.put("orderStatus", "");
		rp.put("shopId", entity.getStoreId());
		rp.put("orderType", "1");
		// productNum is the displayed count, the same value multiplied into total above.
		rp.put("productNum", countTxt.getText().toString());
		rp.put("receiveUserName", name);
		rp.put("totalprice", total);
		rp.put("receiveAddress", "");
		rp.put("telephone", phone);
		rp.put("remark", "");
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		rp.put("temp1", entity.getTuangouId());
		rp.put("distributionSurplusNum", entity.getCount()+"");
		AbHttpUtil util = AbHttpUtil.getInstance(this);
		util.post(DConfig
				.getUrl("orderItem/orderItemController/add.do"), rp,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						super.onStart();
						// onStart and onFinish bracket the request with the loading dialog, so it
						// is dismissed whether the request succeeds or fails.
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
							// An empty body does nothing at all: no toast and no payment.
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String msg = jsonObj.optString("message");
								// Status 0 means the order was created and result holds its id.
								// Any other status shows the server message, and the user stays
								// here and can tap submit again.
								if (status == 0) {
									String orderIdStr = jsonObj.optString("result");
									Product product = new Product();
									product.setOrderId(orderIdStr);
									product.setSubject(entity.getTuangouTitle());
									// The body sent to payment is the house cell code, the same
									// value sent as houseId in the order request.
									product.setBody(String.valueOf(spData.getCellCode()));
									product.setPrice(total);
									// Payment notifications are directed to the orderPayment
									// endpoint, and type 1 is set, just as orderType is 1 in the
									// order request.
									product.setCallBackUrl(DConfig
											.getUrl("orderItem/orderItemController/orderPayment.do"));
									product.setType(1);
									// The payment outcome comes back asynchronously through
									// mHandler, not as a return value.
									new PayUtil(GroupBuyOrderActivity.this, mHandler)
									.pay(product);
								} else {
									ToastUtil.showShort(GroupBuyOrderActivity.this,
											msg);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showToast(e.getMessage());
						}
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						ToastUtil.showShort(GroupBuyOrderActivity.this,
								error.getMessage());
					}
				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The quantity is parsed from the counter text on every click, so countTxt must always
		// hold a whole number; only initView and refresh write it.
		int count = Integer.parseInt(countTxt.getText().toString());
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_minus:
			// Minus stops at 1: from 1 nothing changes, and from 3 the count becomes 2.
			if (count >= 2) {
				count = count - 1;
				refresh(count);
			}
			break;
		case R.id.btn_plus:
			// Plus has no upper limit here.
			count = count + 1;
			refresh(count);
			break;
		case R.id.btn_submit:
			String name = userName.getText().toString();
			String phone = userPhone.getText().toString();
			// Name is checked before phone, so each tap shows at most one missing-field toast.
			if (StringUtils.isEmpty(name)) {
				ToastUtil.showShort(this, "联系人不能为空!");
				return;
			}

			if (StringUtils.isEmpty(phone)) {
				ToastUtil.showShort(this, "联系电话不能为空!");
				return;
			}
			sendRequestForInsertGroupOrder(name, phone);
			break;

		default:
			break;
		}

	}

	/**
	 * Receives payment results on the main thread. Every message's obj is parsed into a Result
	 * before what is checked. Only what 1 with a successful payment acts: it closes the deal
	 * detail screen if it is still open, finishes this screen and opens the group orders screen.
	 * Any other result leaves the user here.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
				if (result.isPaySuccess()) {
					if (GroupBuyDetailActivity.mInstance != null) {
						GroupBuyDetailActivity.mInstance.finish();
					}
					finish();
					Intent intent = new Intent();
					intent.setClass(GroupBuyOrderActivity.this,
							MyGroupActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
}
