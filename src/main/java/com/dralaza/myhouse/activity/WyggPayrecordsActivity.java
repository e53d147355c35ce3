/*
 * Lists past bills of one fee type for the saved house, one page at a time. The fee type comes
 * from the launching intent and picks the title. sendRequestForFee posts the page held in page,
 * appends the parsed rows to list and moves page on. Pull-down restarts at page 1 with an empty
 * list, and pull-up fetches the next page. Each reply ends by closing the wait dialog and both
 * refresh states.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.FeeInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.WyggFeeAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共事业费 缴费记录
 */
public class WyggPayrecordsActivity extends AbActivity implements View.OnClickListener {

    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;
    @ViewInject(R.id.back_btn)
    private LinearLayout backBtn;
    @ViewInject(R.id.mPullRefreshView)
    private AbPullToRefreshView mAbPullToRefreshView;
    @ViewInject(R.id.payList)
    private ListView listView;

    /**
     * The 1-based page the next request asks for. It is reset to 1 on pull-down and increased when
     * a page arrives.
     */
    private int page = 1;
    /**
     * Shows the shared list; the reply handler adds rows to list and then calls refreshList.
     */
    private WyggFeeAdapter adapter;
    private SharePreferenceUtil spData;
    private LodingWaitUtil lodingUtil;
    /**
     * A numeric string, one of 31, 32, 33, 4 or 5 when sent by WyggActivity; initView parses it,
     * so non-numeric text would throw there.
     */
    private String costType;
    /**
     * The single list the adapter shows; rows from later pages are appended, and only pull-down
     * empties it.
     */
    private List<FeeInfoEntity> list = new ArrayList<FeeInfoEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payrecord_layout);
        ViewUtils.inject(this);
        lodingUtil = new LodingWaitUtil(this);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        initView();
    }

    /**
     * Reads the fee type, sets the matching title and sends the first page request. It then wires
     * the list and the two pull actions.
     */
    private void initView() {
        costType = getIntent().getStringExtra("costType");
        // Each case sends the same request and differs only in the title; an unknown code is
        // titled as water fee.
        switch(Integer.parseInt(costType)){
           case 4:
               title.setText("中水费缴费记录");
               sendRequestForFee();
               break;
           case 5:
               title.setText("热水费缴费记录");
               sendRequestForFee();
               break;
           case 31:
               title.setText("水费缴费记录");
               sendRequestForFee();
               break;
           case 32:
               title.setText("电费缴费记录");
               sendRequestForFee();
               break;
           case 33:
               title.setText("燃气费缴费记录");
               sendRequestForFee();
             break;
           default:
               title.setText("水费缴费记录");
               sendRequestForFee();
             
        }
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        adapter = new WyggFeeAdapter(this, list);
        listView.setAdapter(adapter);

        mAbPullToRefreshView
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        // The list is cleared and the page reset before the request, so the reply
                        // to page 1 replaces the old rows instead of following them. The list view
                        // is told of the emptied list at once.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        sendRequestForFee();
                    }
                });

        mAbPullToRefreshView
                .setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {

                    @Override
                    public void onFooterRefresh(AbPullToRefreshView view) {
                        // page already names the next page: it moves on only when a page arrives.
                        sendRequestForFee();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen.
        int id = v.getId();
        switch(id){
           case R.id.back_btn:
               finish();
           default:
               break;
        }
    }

    /**
     * Posts the house, fee type, page and Macro.PAGESIZE. Rows from the reply are parsed into
     * FeeInfoEntity objects and added after the existing ones.
     */
    public void sendRequestForFee() {
        RequestParam rp = new RequestParam();
        rp.put("houseId",String.valueOf(spData.getCellCode()));
        rp.put("houseNum",spData.getHourseNum());
        rp.put("costType",costType);
        rp.put("page",String.valueOf(page));
        rp.put("maxResult",Macro.PAGESIZE);
        AbHttpUtil
                .getInstance(this)
                .post(DConfig.getUrl("cost/costController/list.do"),
                      rp,
                      new AbStringHttpResponseListener() {
                          @Override
                          public void onStart() {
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
                                      if(status == 0){
                                          JSONArray optJSONArray = jsonObj.optJSONArray("result");
                                          for(int i = 0;i < optJSONArray.length();i++){
                                              FeeInfoEntity fe = new FeeInfoEntity();
                                              JSONObject costItem = optJSONArray.optJSONObject(i);
                                              fe.setHouseName(costItem
                                                                      .optString("costUserName"));
                                              fe.setPayFee("￥"+costItem
                                                      .optString("shouldAmount"));

                                              // The house number comes from saved data, not from
                                              // the reply, so every row shows the same number. The
                                              // stored text "null" is shown as empty.
                                              fe.setNum("null".equals(spData
                                                      .getHourseNum()) ? ""
                                                      : spData
                                                              .getHourseNum());
                                              String activityFlag=costItem.optString("activityFlag");
                                              // The status label is looked up in Macro.isPayFee by
                                              // the row's activityFlag.
                                              fe.setPayStatus(Macro.isPayFee
                                                                      .get(activityFlag));

                                              fe.setPayYear(StringUtils
                                                                    .cutStrDate(costItem
                                                                                                .optString("startTime"))
                                                                    + "\n~"
                                                                    + StringUtils
                                                                    .cutStrDate(costItem
                                                                                                .optString("endTime")));
                                              // A blank value or the literal text "null" becomes
                                              // an empty field, the same rule WyggActivity uses.
                                              if(!TextUtils.isEmpty(costItem.optString("baseNum"))
                                                 && !"null".equals(costItem
                                                                           .optString("baseNum"))){
                                                  fe.setBaseNum(costItem.optString("baseNum"));
                                              } else{
                                                  fe.setBaseNum("");
                                              }
                                              if(!TextUtils.isEmpty(costItem.optString("readNum"))
                                                 && !"null".equals(costItem
                                                                           .optString("readNum"))){
                                                  fe.setReadNun(costItem.optString("readNum"));
                                              } else{
                                                  fe.setReadNun("");
                                              }

                                              list.add(fe);
                                          }
                                          adapter.refreshList(list);
                                          // page moves on after every successful reply, even an
                                          // empty one. For example, the first load asks for page 1
                                          // and leaves page at 2, so the next pull-up asks for
                                          // page 2. A failed request, a non-zero status or a parse
                                          // error leaves page unchanged, so the same page is asked
                                          // for again.
                                          page++;
                                      } else{
                                          // A non-zero status shows the server's message; list and
                                          // page stay as they were.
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
                              // Shows the error text; list and page are left unchanged.
                              ToastUtil.showShort(
                                                  WyggPayrecordsActivity.this,
                                                  error.getMessage());
                          }

                          @Override
                          public void onFinish() {
                              lodingUtil.cancelAlertDialog();
                              // Both refresh states are closed because the listener does not
                              // record whether pull-down, pull-up or initView started the request.
                              mAbPullToRefreshView.onHeaderRefreshComplete();
                              mAbPullToRefreshView.onFooterRefreshComplete();
                          }
                      });
    }
}
