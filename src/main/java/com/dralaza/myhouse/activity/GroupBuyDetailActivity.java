/*
 * Shows one group-buy deal. The entity passed in the starting intent supplies the deal id, and a
 * POST to the details endpoint returns the deal, its owner comments and its picture paths. That
 * response overwrites the entity's fields and fills the views. The "flag" extra sets the buy
 * button's look and decides whether buying opens the order screen or the delivery screen. Every
 * click goes through onClick, and the two shop numbers travel as one comma-joined string on the
 * entity that is split again when tapped.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.ShopAppraisal;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.ShopAppraisalAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情
 */
public class GroupBuyDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * ViewUtils.inject in onCreate fills each annotated field from its layout id. None of them can
     * be used before that call.
     */
    @ViewInject(R.id.back_btn)
    private LinearLayout backBtn;
    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;
    @ViewInject(R.id.buy_btn)
    private Button buyBtn;
    @ViewInject(R.id.new_price)
    private TextView newPrice;
    @ViewInject(R.id.old_price)
    private TextView oldPrice;
    @ViewInject(R.id.store_name)
    private TextView storeName;
    @ViewInject(R.id.productNum)
    private TextView productNum;
    /**
     * Renders the deal description as HTML. Its height is switched to wrap content once the
     * details arrive.
     */
    @ViewInject(R.id.store_info)
    private WebView storeInfo;
    @ViewInject(R.id.store_phone)
    private TextView storePhone;
    @ViewInject(R.id.store_addr)
    private TextView storeAddr;
    @ViewInject(R.id.gtime)
    private TextView gtime;
    /**
     * Made visible, with fixed text, only when flag equals MyGroupActivity.TAG.
     */
    @ViewInject(R.id.synum)
    private TextView synum;
    @ViewInject(R.id.mAbSlidingPlayView)
    private AbSlidingPlayView mSlidingPlayView;

    /**
     * Lists the owner comments from the details response. Its section is hidden when the adapter
     * holds none.
     */
    @ViewInject(R.id.appraisalList)
    private ListView appraisalList;
    @ViewInject(R.id.appraisalLayout)
    private LinearLayout appraisalLayout;
    @ViewInject(R.id.appraisalButton)
    private View appraisalButton;
    @ViewInject(R.id.appraisalNumText)
    private TextView appraisalNumText;

    /**
     * First number split from the entity's phone string. It is set on the store_phone tap before
     * the popup is built and dialled from the popup's first button.
     */
    private String phone3;
    /**
     * Second number, or an empty string when only one number was found. It is dialled from the
     * popup's second button.
     */
    private String phone4;
    /**
     * Intent extra compared against GroupBuyActivity.TAG and MyGroupActivity.TAG. Any other value
     * keeps the default button background, and a buy tap then does nothing after the stock check.
     */
    private String flag;
    /**
     * Slider height in pixels, computed from the screen width in initView.
     */
    private int disHeight;
    private SharePreferenceUtil spData;
    /**
     * Starts as the deal passed in by the caller. The details response overwrites most of its
     * fields, and the updated object is what the order screen receives.
     */
    private TuangouInfoEntity entity;
    /**
     * Null until the phone text is first tapped. initPopWindow replaces it with a new popup on
     * every tap.
     */
    private PopupWindow popupWindow;
    private ShopAppraisalAdapter mShopAppraisalAdapter;

    private LodingWaitUtil lodUtil;

    /**
     * Set to the newest screen in onCreate and cleared in onDestroy only if it still points to
     * that screen.
     */
    public static GroupBuyDetailActivity mInstance;

    /**
     * Comments parsed from the response are collected here, then handed to the adapter in one
     * addAll call.
     */
    private List<ShopAppraisal> tempShopAppraisals = new ArrayList<ShopAppraisal>();

    /**
     * Comment total shown in the heading and passed to the comment list screen. It keeps its
     * initial 10 unless a response with at least one comment replaces it.
     */
    private long shop_appraisal_num = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, because the annotated views are looked up in
        // it.
        setContentView(R.layout.groupbuy_detail_layout);
        mInstance = this;
        ViewUtils.inject(this);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        // Read before initView, which branches on it.
        flag = getIntent().getStringExtra("flag");
        lodUtil = new LodingWaitUtil(this);
        initView();
        // Runs after initView, because the request needs the entity id that initView takes from
        // the intent.
        sendRequestForGetGroupDetail();

    }

    private void initView() {
        // The adapter starts empty and is filled only when the details response arrives.
        this.mShopAppraisalAdapter = new ShopAppraisalAdapter();
        this.appraisalList.setAdapter(mShopAppraisalAdapter);

        entity = (TuangouInfoEntity) getIntent().getSerializableExtra("entity");

        // The slider uses screenWidth, inherited from the base activity, and is two thirds as tall
        // as it is wide. For example, a 1080-pixel width gives a 720-pixel height.
        this.disHeight = this.screenWidth * 2 / 3;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                this.screenWidth, this.disHeight);

        mSlidingPlayView.setLayoutParams(params);
        mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        title.setText("团购详情");
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        appraisalButton.setOnClickListener(this);
        storePhone.setOnClickListener(this);
        // The browse screen gets the purchase background. The caller's own-deals screen gets the
        // delivery background plus the remaining-uses line.
        if (flag.equals(GroupBuyActivity.TAG)) {
            buyBtn.setBackgroundResource(R.drawable.groupbuy_btn);
        } else if (flag.equals(MyGroupActivity.TAG)) {
            buyBtn.setBackgroundResource(R.drawable.peisongbutton);
            synum.setVisibility(View.VISIBLE);
            synum.setText("剩余次数：10次");
        }
    }

    private void sendRequestForGetGroupDetail() {
        RequestParam rp = new RequestParam();
        // The request carries only the deal id. Everything else on the screen comes from the
        // reply.
        rp.put("groupBuyId", entity.getTuangouId());// 团购ID

        AbHttpUtil.getInstance(this).post(
                DConfig.getUrl("shop/groupBuyController/details.do"), rp,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog covers the screen from request start until onFinish
                        // cancels it.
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
                            if (!TextUtils.isEmpty(content)) {
                                JSONObject jsonObject = new JSONObject(content);
                                int status = jsonObject.optInt("status");
                                // Only status 0 is handled. An empty body or any other status
                                // leaves the screen as initView set it, without a message.
                                if (status == 0) {
                                    JSONObject jsonObj = jsonObject
                                            .optJSONObject("result");
                                    // 获取业主点评数据
                                    JSONObject jComments = jsonObj
                                            .optJSONObject("comments");
                                    if (jComments != null) {
                                        JSONArray resultArray = jComments
                                                .optJSONArray("resultlist");
                                        // A missing or empty resultlist adds nothing, so the
                                        // adapter may stay empty and the comment section is then
                                        // hidden below.
                                        if (resultArray != null
                                                && resultArray.length() > 0) {
                                            for (int i = 0; i < resultArray
                                                    .length(); i++) {
                                                JSONObject optJSONObject = resultArray
                                                        .optJSONObject(i);
                                                ShopAppraisal mShopAppraisal = new ShopAppraisal();
                                                mShopAppraisal
                                                        .setCommentContent(optJSONObject
                                                                .optString("commentContent"));
                                                mShopAppraisal
                                                        .setCommentTime(optJSONObject
                                                                .optLong("commentTime"));
                                                mShopAppraisal
                                                        .setCommentUser(optJSONObject
                                                                .optString("commentUser"));
                                                mShopAppraisal
                                                        .setOrderId(optJSONObject
                                                                .optLong("orderId"));
                                                mShopAppraisal
                                                        .setFlag(optJSONObject
                                                                .optLong("flag"));
                                                mShopAppraisal
                                                        .setOrderItemCommentId(optJSONObject
                                                                .optLong("orderItemCommentId"));
                                                // optDouble gives NaN when starLevel is missing, and
                                                // the cast keeps it as a float NaN.
                                                mShopAppraisal
                                                        .setStarLevel((float) optJSONObject
                                                                .optDouble("starLevel"));
                                                tempShopAppraisals
                                                        .add(mShopAppraisal);
                                            }
                                        }
                                        mShopAppraisalAdapter
                                                .addAll(tempShopAppraisals);
                                        // With no comments the whole section, including its
                                        // heading and button, is hidden.
                                        if (mShopAppraisalAdapter.getCount() <= 0) {
                                            appraisalLayout
                                                    .setVisibility(View.GONE);
                                        } else {
                                            appraisalLayout
                                                    .setVisibility(View.VISIBLE);
                                            // Without "totalrecord" the count is that of the
                                            // comments shown.
                                            shop_appraisal_num = jComments
                                                    .optLong("totalrecord", mShopAppraisalAdapter.getCount());
                                            appraisalNumText
                                                    .setText("业主评价("
                                                            + shop_appraisal_num
                                                            + ")");
                                            // Redraws the list after addAll so the new rows
                                            // appear.
                                            mShopAppraisalAdapter
                                                    .notifyDataSetChanged();
                                        }
                                    }

                                    // 获取商家团购详情数据
                                    entity.setTuangouId(jsonObj
                                            .optString("groupBuyId"));
                                    entity.setStoreId(jsonObj.optString("shopId"));// 团购所属商家ID
                                    entity.setTuangouTitle(jsonObj
                                            .optString("title"));// 团购标题
                                    entity.setOrginalPrice(jsonObj
                                            .optString("originalPrice"));// 原价
                                    entity.setGroupPrice(jsonObj
                                            .optString("groupBuyPrice"));// 团购价
                                    entity.setNum(jsonObj.optInt("productNum"));// 剩余数量
                                    // The seven leading spaces become part of the description
                                    // before it is turned into HTML.
                                    entity.setDesc("       "
                                            + jsonObj.optString("intro"));// 简介信息
                                    entity.setCreateTime(jsonObj
                                            .optString("createTime"));// 创建时间
                                    entity.setStartTime(jsonObj
                                            .optString("startTime"));// 开始时间
                                    entity.setEndTime(jsonObj
                                            .optString("endTime"));// 结束时间
                                    String shopAddress = jsonObj
                                            .optString("shopAddress");
                                    // A missing or empty address shows the fixed placeholder text
                                    // instead.
                                    if (!StringUtils.isEmpty(shopAddress)) {
                                        entity.setAddress(jsonObj
                                                .optString("shopAddress"));// 商家地址
                                    } else {
                                        entity.setAddress("暂无地址");// 商家地址
                                    }
                                    entity.setCount(jsonObj
                                            .optInt("distributionNum"));// 配送次数
                                    StringBuffer strBuffer = new StringBuffer();
                                    // Both numbers are joined with a comma, for example "123" and
                                    // "456" give "123,456". A missing telephone2 makes optString
                                    // return an empty string, giving "123,", and onClick splits
                                    // this string again.
                                    strBuffer.append(jsonObj
                                            .optString("telephone")
                                            + ","
                                            + jsonObj.optString("telephone2"));
                                    String phone = strBuffer.toString();
                                    entity.setPhone(phone);// 商家电话

                                    newPrice.setText(entity.getGroupPrice());
                                    oldPrice.setText("￥"
                                            + entity.getOrginalPrice());
                                    gtime.setText("团购截止时间："
                                            + StringUtils.cutStrDate(entity
                                            .getEndTime()));
                                    Date dateByFormat2 = AbDateUtil
                                            .getDateByFormat(
                                                    entity.getEndTime(),
                                                    "yyyy-MM-dd HH:mm:ss");
                                    long time = new Date().getTime();
                                    long time2 = dateByFormat2 == null ? Long.MAX_VALUE
                                            : dateByFormat2.getTime();
                                    // The end time is parsed as "yyyy-MM-dd HH:mm:ss". Once the
                                    // current time passes it, the button is greyed and disabled;
                                    // an end time that does not parse leaves it enabled.
                                    if (time > time2) {
                                        buyBtn.setText("团购已结束");
                                        buyBtn.setEnabled(false);
                                        buyBtn.setBackgroundDrawable(getResources()
                                                .getDrawable(R.drawable.btn_gray_n));
                                    }
                                    storeName.setText(entity.getTuangouTitle());

                                    int num = entity.getNum();

                                    // This check runs after the end-time check. When a deal has
                                    // both ended and sold out, the sold-out text is the one that
                                    // stays.
                                    if (num <= 0) {
                                        buyBtn.setText("团购已抢空");
                                        buyBtn.setEnabled(false);
                                        buyBtn.setBackgroundDrawable(getResources()
                                                .getDrawable(R.drawable.btn_gray_n));
                                    }

                                    productNum.setText("剩余数量：" + num);

                                    ViewGroup.LayoutParams layoutParams = storeInfo
                                            .getLayoutParams();
                                    // Wrap content lets the WebView grow to fit the loaded
                                    // description instead of keeping its layout height.
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    storeInfo.setLayoutParams(layoutParams);

                                    // The description passes through StringUtils.replaceHtmlTag
                                    // and is loaded as UTF-8 HTML with no base URL.
                                    storeInfo.loadDataWithBaseURL(null,
                                            StringUtils.replaceHtmlTag(entity
                                                    .getDesc()), "text/html",
                                            "utf-8", null);
                                    // Shows the raw joined string, comma included, for example
                                    // "123,456" or "123,".
                                    storePhone.setText(phone);
                                    storeAddr.setText(entity.getAddress());

                                    // Each picture path becomes one slider page, with
                                    // DConfig.F_PHOTO_URL put in front of the path to form the
                                    // image address.
                                    JSONArray picPathArray = jsonObj.optJSONArray("bigPicPath");
                                    if (picPathArray != null
                                            && picPathArray.length() > 0) {
                                        for (int i = 0; i < picPathArray.length(); i++) {
                                            View mPlayView = mInflater.inflate(
                                                    R.layout.play_view_item, null);
                                            ImageView mPlayImage = (ImageView) mPlayView
                                                    .findViewById(R.id.mPlayImage);
                                            TextView mPlayText = (TextView) mPlayView
                                                    .findViewById(R.id.mPlayText);
                                            mPlayText.setText("");
                                            BaseApplication.mInstance
                                                    .display(
                                                            DConfig.F_PHOTO_URL
                                                                    + picPathArray
                                                                    .optString(i),
                                                            mPlayImage);
                                            mSlidingPlayView.addView(mPlayView);
                                        }
                                    } else {
                                        // Without picture paths, a single placeholder page with
                                        // the no_group image keeps the slider from being empty.
                                        View mPlayView = mInflater.inflate(
                                                R.layout.play_view_item, null);
                                        ImageView mPlayImage = (ImageView) mPlayView
                                                .findViewById(R.id.mPlayImage);
                                        TextView mPlayText = (TextView) mPlayView
                                                .findViewById(R.id.mPlayText);
                                        mPlayText.setText("");
                                        mPlayImage.setBackgroundResource(R.drawable.no_group);
                                        mSlidingPlayView.addView(mPlayView);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body stops the update where parsing failed, and its
                            // message is shown as a toast.
                            showToast(e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        super.onFailure(statusCode, content, error);
                        // Network failures only show the error's message. The screen keeps its
                        // initial state.
                        ToastUtil.showShort(GroupBuyDetailActivity.this,
                                error.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One Intent is shared by the dial and buy branches. The comment branch builds its own.
        Intent intent = new Intent();
        switch (id) {
            case R.id.back_btn:
                finish();
                break;
            // The phone1, phone2 and cancel buttons exist only inside the popup, so popupWindow is
            // already built when these cases run.
            case R.id.phone1:
                popupWindow.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone3));// 将要拨打的电话号码
                startActivity(intent);
                break;
            case R.id.phone2:
                popupWindow.dismiss();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone4));// 将要拨打的电话号码
                startActivity(intent);
                break;
            case R.id.cancel_button:
                popupWindow.dismiss();
                break;
            case R.id.buy_btn: // 购买团购
                int num1 = entity.getNum();
                // The details response already disables the button when the count is zero or
                // below. This check covers a tap while the count is exactly zero.
                if (num1 == 0) {
                    showToast("团购已抢空，敬请期待下一次的团购！");
                    break;
                }
                if (flag.equals(GroupBuyActivity.TAG)) {
                    // 跳转到确认订单界面
                    intent.setClass(this, GroupBuyOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The entity sent to the order screen carries the prices and ids from the
                    // details response, not only what the caller passed in.
                    bundle.putSerializable("entity", entity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (flag.equals(MyGroupActivity.TAG)) {
                    // 跳转到配送填写信息界面
                    intent.setClass(this, GroupPeiSongActivity.class);
                    // The delivery screen is started without extras.
                    startActivity(intent);
                }
                break;
            case R.id.store_phone:
                String phone = entity.getPhone();
                if (StringUtils.isEmpty(phone)) {
                    showToast("暂无号码,无法拨打!");
                    return;
                }
                // String.split drops trailing empty parts. So "123,456" gives two parts, "123,"
                // gives one, "," gives none, and ",456" gives two parts with an empty first
                // number.
                String[] split = phone.split(",");
                if (split.length == 2) {
                    phone3 = split[0];
                    phone4 = split[1];
                    initPopWindow(phone3, phone4);
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else if (split.length == 1) {
                    phone3 = split[0];
                    phone4 = "";
                    initPopWindow(phone3, phone4);
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else if (split.length == 0) {
                    showToast("暂无号码,无法拨打!");
                }
                break;
            case R.id.appraisalButton:
                // 跳转到业主评价列表
                Intent intent1 = new Intent();
                intent1.setClass(this, ShopAppraisalListActivity.class);
                intent1.putExtra("groupBuyId", entity.getTuangouId());
                // Passes the comment total as a long, so it may be the initial 10 when the
                // response had no comments.
                intent1.putExtra("totalrecord", shop_appraisal_num);
                startActivity(intent1);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The order screen finishes mInstance after payment; a closed screen is not kept.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * The parameters carry the first number (phone3) and the second one (phone4), and shadow the
     * fields of the same names.
     */
    private void initPopWindow(String phone3, String phone4) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dial_number, null, false);

        // The popup fills the screen and takes focus, so it receives touches and keys while shown.
        popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT, true);
        // A PopupWindow needs a background drawable to close on outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        Button phone1 = (Button) contentView.findViewById(R.id.phone1);
        Button phone2 = (Button) contentView.findViewById(R.id.phone2);
        Button cancelBtn = (Button) contentView
                .findViewById(R.id.cancel_button);

        // The second button gets a number and is made visible only when phone4 is not empty.
        if (!StringUtils.isEmpty(phone4)) {
            phone2.setVisibility(View.VISIBLE);
            phone2.setText(phone4);
        }
        phone1.setText(phone3);
        // All three popup buttons report to this activity's onClick, which dismisses the popup
        // before acting.
        phone1.setOnClickListener(this);
        phone2.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }
}
