/*
 * Shows the utility bill for the saved house, one fee type at a time, and lets the user pay it or
 * open its payment records. onCreate injects the views and builds the helpers, then initData fills
 * the two drop-down lists and sends the first query. Both drop-downs share one popup and adapter,
 * and clickFlag records which one is open so onItemClick knows which list a position belongs to.
 * The query reply fills the shared fields costId, shouldAmount and activityFlag. The pay case in
 * onClick reads those fields, and the pay handler sets activityFlag to "2" on success.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.alipay.PayUtil;
import com.alipay.Product;
import com.alipay.Result;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.widget.SpinerAdapter;
import com.dralaza.myhouse.widget.SpinerPopWindow;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共事业费 查询与缴费
 */
public class WyggActivity extends BaseActivity implements View.OnClickListener,
                                                  SpinerAdapter.IOnItemSelectListener {
    @ViewInject(R.id.back_btn)
    LinearLayout back_btn;
    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;
    @ViewInject(R.id.pay_num)
    private TextView pay_num;
    @ViewInject(R.id.pay_year)
    private TextView pay_year;
    @ViewInject(R.id.pay_fee)
    private TextView pay_fee;
    @ViewInject(R.id.pay_status)
    private TextView pay_status;
    @ViewInject(R.id.pay_ds)
    private TextView pay_ds;
    @ViewInject(R.id.pay_cbs)
    private TextView pay_cbs;
    @ViewInject(R.id.house_name)
    private TextView house_name;

    /**
     * Set from the latest query row; the pay case reads both, and it refuses to pay while costId
     * is empty.
     */
    private String shouldAmount, costId;

    @ViewInject(R.id.spLinear)
    private LinearLayout spLinear;
    @ViewInject(R.id.spLinear2)
    private LinearLayout spLinear2;
    @ViewInject(R.id.spValue)
    private TextView spValue;
    @ViewInject(R.id.spValue2)
    private TextView spValue2;
    /**
     * Stays -1 until the period drop-down reports a choice.
     */
    private int position = -1;
    private List<String> styleList = new ArrayList<String>();
    private List<String> styleList2 = new ArrayList<String>();
    private SpinerPopWindow mSpinerPopWindow;
    private SpinerAdapter mAdapter;
    private SharePreferenceUtil spData;
    private LodingWaitUtil lodingUtil;
    private boolean clickFlag = true;// 判断是哪个spinner的点击事件
    /**
     * Starts at "31", which matches the initial "水费" label and spinearTxt, so the first query and
     * a payment made before any pick use the same fee type.
     */
    private String costType = "31";
    private String spinearTxt = "水费";

    /**
     * The pay case refuses to pay while this is "2", and "2" is also the value a successful
     * payment stores. The start value is the same, so payment stays blocked until a query row
     * supplies another flag.
     */
    private String activityFlag="2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wyfee_gg_activity);
        ViewUtils.inject(this);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        lodingUtil = new LodingWaitUtil(this);
        initData();
    }

    /**
     * Sets up the labels, the lists and the listeners, then sends the first query.
     */
    private void initData() {
        title.setText("公共事业费");
        // Rewrites the saved house number into readable form. For "1*2#3-4-501", "*" becomes 期 and
        // "#" becomes 栋, which gives "1期2栋3-4-501". The first "-" then becomes 单元 and the next
        // remaining "-" becomes 层, which gives "1期2栋3单元4层501", and "室" is appended below.
        String tempHouseNum = spData.getHourseNum().replace("*", "期")
                .replace("#", "栋").replaceFirst("-", "单元").replaceFirst("-", "层");
        pay_num.setText(tempHouseNum + "室");
        // 返回按钮可见
        back_btn.setVisibility(View.VISIBLE);
        // 给返回按钮设置监听器
        back_btn.setOnClickListener(this);
        spLinear.setOnClickListener(this);
        spLinear2.setOnClickListener(this);

        styleList.add("水费");
        styleList.add("电费");
        styleList.add("燃气费");
        styleList.add("中水费");
        styleList.add("热水费");
        styleList2.add("最近一个月");
        styleList2.add("最近三个月");
        styleList2.add("最近一年");

        // One adapter and one popup serve both drop-downs; each click swaps in the right list
        // before the popup is shown.
        mAdapter = new SpinerAdapter(this);
        // The order of styleList is the order onItemClick maps to costType values, so the two must
        // change together.
        mAdapter.refreshData(styleList, 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);

        spValue.setText("水费");
        spValue2.setText("最近一个月");

        sendRequestForWyFee();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes the screen, the record case opens the payment list for the current costType,
        // the pay case starts a payment, and the two spinner rows open the shared popup.
        switch(id){
           case R.id.back_btn:
               finish();
               break;
           case R.id.wyfee_record:// 缴费记录
               Intent intent = new Intent(this,
                                          WyggPayrecordsActivity.class);
               intent.putExtra("costType", costType);
               startActivity(intent);
               break;
           case R.id.wyfee_pay:// 支付
               // An empty costId means the last query gave no bill to pay.
               if(StringUtils.isEmpty(costId)){
                   showToast("查询失败，禁止支付操作！");
                   break;
               }
               if("2".equals(activityFlag)){
                   showToast("您已缴费，无需重复缴费！");
                   break;
               }
               // The Product carries the queried bill: costId as the order id, the fee name as
               // subject, and shouldAmount as both body and price. It also carries the callback
               // URL built by DConfig and type 2.
               final Product product = new Product();
               product.setOrderId(costId);
               product.setSubject(spinearTxt);// 费用类型
               product.setBody(shouldAmount);
               product.setPrice(shouldAmount);
               String url = DConfig.getUrl("cost/costController/costPayment.do");
               product.setCallBackUrl(url);
               product.setType(2);
               // mHandler is given to PayUtil; handleMessage below handles what 1 as a payment
               // outcome.
               PayUtil payUtil = new PayUtil(this,
                                             mHandler);
               payUtil.pay(product);
               break;
           case R.id.spLinear:
               // clickFlag must be set before the popup opens, because onItemClick uses it to pick
               // the list that pos indexes.
               clickFlag = true;
               mAdapter.refreshAdapter(styleList);
               mSpinerPopWindow.setWidth(spValue.getWidth());
               mSpinerPopWindow.showAsDropDown(spValue);
               break;
           case R.id.spLinear2:
               clickFlag = false;
               mAdapter.refreshAdapter(styleList2);
               mSpinerPopWindow.setWidth(spValue2.getWidth());
               mSpinerPopWindow.showAsDropDown(spValue2);
               break;
           default:
               break;
        }
    }

    /**
     * Runs on the main thread and updates the status label after payment.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            // msg.obj is cast to String and parsed by Result before msg.what is checked.
            Result result = new Result((String)msg.obj);
            switch(msg.what){
               case 1:
                   if(result.isPaySuccess()){
                       // Setting "2" makes the pay case refuse a second payment for this bill
                       // until a new query replaces the flag.
                       activityFlag="2";
                       pay_status.setText(Macro.isPayFee.get(activityFlag));
                   }
                   break;
               default:
                   break;
            }
        }
    };

    /**
     * For the fee-type list, pos maps to a costType and a new query is sent; for the period list,
     * pos is only shown and stored.
     */
    @Override
    public void onItemClick(int pos) {
        if(clickFlag){
            if(pos >= 0 && pos <= styleList.size()){
                spinearTxt = styleList.get(pos).toString();
                spValue.setText(spinearTxt);
                // Position to costType: 0→"31", 1→"32", 2→"33", 3→"4", 4→"5". For example, picking
                // "燃气费" at pos 2 sets "33" and re-queries. Any other pos changes the label but
                // sends no request.
                switch(pos){
                   case 0:
                       costType = "31";
                       sendRequestForWyFee();
                       break;
                   case 1:
                       costType = "32";
                       sendRequestForWyFee();
                       break;
                   case 2:
                       costType = "33";
                       sendRequestForWyFee();
                       break;
                   case 3:
                       costType = "4";
                       sendRequestForWyFee();
                       break;
                   case 4:
                       costType = "5";
                       sendRequestForWyFee();
                       break;
                   default:
                       break;
                }
            }
        } else{
            if(pos >= 0 && pos <= styleList2.size()){
                String value = styleList2.get(pos).toString();
                spValue2.setText(value);
                position = pos;
            }
        }
    }

    /**
     * 水费 电费....数据填充
     */
    private void sendRequestForWyFee() {
        // Asks for page 1 with maxResult 1, so the reply is expected to hold at most the single
        // current bill.
        RequestParam rp = new RequestParam();
        rp.put("houseId",String.valueOf(spData.getCellCode()));
        rp.put("houseNum",spData.getHourseNum());
        rp.put("costType",costType);
        rp.put("page","1");
        rp.put("maxResult","1");
        AbHttpUtil
                .getInstance(this)
                .post(DConfig.getUrl("cost/costController/list.do"),
                      rp,
                      new AbStringHttpResponseListener() {
                          @Override
                          public void onStart() {
                              // The wait dialog opened here is closed in onFinish.
                              lodingUtil.showAlertDialog();
                          }

                          @Override
                          public void onSuccess(int statusCode,
                                                String content) {
                              try{
                                  Log.i("Get 请求返回成功JSON值：",content);
                                  if(!TextUtils.isEmpty(content)){
                                      JSONObject jsonObj = new JSONObject(
                                                                                   content);

                                      int status = jsonObj.optInt("status");
                                      String msg = jsonObj
                                              .optString("message");
                                      // A status other than 0 shows the server's message and
                                      // leaves the previous fields as they are.
                                      if(status == 0){
                                          JSONArray optJSONArray = jsonObj.optJSONArray("result");
                                          // Each row overwrites the shared fields, so the last row
                                          // wins. The previous type's bill is cleared first, so an
                                          // empty array leaves nothing to show or pay. A missing
                                          // "result" makes optJSONArray return null, and the catch
                                          // below turns that into a toast.
                                          costId = null;
                                          house_name.setText("");
                                          pay_fee.setText("");
                                          pay_status.setText("");
                                          pay_year.setText("");
                                          pay_ds.setText("");
                                          pay_cbs.setText("");
                                          for(int i = 0;i < optJSONArray.length();i++){
                                              JSONObject costItem = optJSONArray.optJSONObject(i);
                                              costId = costItem
                                                      .optString("costId");
                                              activityFlag=costItem.optString("activityFlag");
                                              shouldAmount=costItem
                                                      .optString("shouldAmount");
                                              house_name
                                                      .setText(costItem
                                                                        .optString("costUserName"));
                                              pay_fee
                                                      .setText("￥"+shouldAmount);
                                              pay_status
                                                      .setText(Macro.isPayFee
                                                                        .get(activityFlag));

                                              // The billing period is shown as the start date, a
                                              // line break, "~" and the end date, each cut by
                                              // StringUtils.cutStrDate.
                                              pay_year
                                                      .setText(StringUtils
                                                                       .cutStrDate(costItem
                                                                                                   .optString("startTime"))
                                                                       + "\n~"
                                                                       + StringUtils
                                                                       .cutStrDate(costItem
                                                                                                   .optString("endTime")));
                                              // A blank value or the literal text "null" counts as
                                              // no reading and shows an empty field; readNum below
                                              // follows the same rule.
                                              if(!TextUtils.isEmpty(costItem.optString("baseNum"))
                                                 && !"null".equals(costItem
                                                                           .optString("baseNum"))){
                                                  pay_ds
                                                          .setText(costItem.optString("baseNum"));
                                              } else{
                                                  pay_ds
                                                          .setText("");
                                              }
                                              if(!TextUtils.isEmpty(costItem.optString("readNum"))
                                                 && !"null".equals(costItem
                                                                           .optString("readNum"))){
                                                  pay_cbs
                                                          .setText(costItem.optString("readNum"));
                                              } else{
                                                  pay_cbs
                                                          .setText("");
                                              }
                                          }
                                      } else{
                                          showToast(msg);
                                      }
                                  }
                              } catch(Exception e){
                                  e.printStackTrace();
                                  showToast(e.getMessage());
                              }
                          }

                          @Override
                          public void onFailure(
                                                        int statusCode,
                                                        String content,
                                                        Throwable error) {
                              // On failure the fields keep their last values, so an old bill may
                              // still be payable.
                              ToastUtil.showShort(
                                                  WyggActivity.this,
                                                  error.getMessage());
                          }

                          @Override
                          public void onFinish() {
                              lodingUtil.cancelAlertDialog();
                          }
                      });
    }
}
