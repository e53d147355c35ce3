/*
 * Runs the home screen for the selected housing estate. The screen shows a picture banner, a
 * paging notice ticker, three feature icons with red-dot markers and a pull-to-refresh list of
 * group-buy deals. onCreate injects the views, wires the listeners and then fires four HTTP
 * requests. Their responses fill the shared lists galleryEntities, newsList and list. The banner
 * and ticker are redrawn through messages posted to mHandler, and the deal list is handed to its
 * adapter from onFinish. Returning RESULT_OK to request code HOME1 reruns the same requests. A
 * REFRASH broadcast re-reads the red-dot flags, and the back key must be pressed twice within
 * three seconds to exit.
 */
package com.dralaza.myhouse.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dt.base.frame.DTBaseApplication;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.CellNoticeEntity;
import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.entity.GalleryEntity;
import com.dralaza.myhouse.entity.NewsEntity;
import com.dralaza.myhouse.entity.SpringBoardrEntity;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.entity.YouhuiInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.DeviceInfoUtils;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.version.Versionparse;
import com.dralaza.myhouse.viewcomponent.HomeAdapter;
import com.dralaza.myhouse.viewcomponent.HomeGroupBuyAdapter;
import com.dralaza.myhouse.viewcomponent.MySelfGalleryAdapter;
import com.dralaza.myhouse.widget.MyHouseFeatureIcon;
import com.dralaza.myhouse.widget.MyListView;
import com.dralaza.myhouse.widget.MySelfGallery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;
import com.ryanharter.viewpager.PagerAdapter;
import com.ryanharter.viewpager.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity1 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used as the log tag and also sent as the "flag" extra to GroupBuyDetailActivity in
     * onItemClick, so changing its value changes what the detail screen receives.
     */
    public static String TAG = "GroupBuyActivity";
    @ViewInject(R.id.mylistView)
    private MyListView mylistView;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    @ViewInject(R.id.cellSelectBtn)
    private TextView cellSelectBtn;
    @ViewInject(R.id.mPullRefreshView)
    private PullToRefreshScrollView mAbPullToRefreshView;
    private LodingWaitUtil lodUtil;
    /**
     * Opened on the "DATA_MYHOUSE" preferences in onCreate before anything else, because
     * initListener, updateNotice and every request read the estate code, estate name,
     * certification flag and red-dot flags from it.
     */
    private SharePreferenceUtil spData;
    private String cellName = "";
    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;
    /**
     * Last group-buy page that loaded with status 0. A request whose page equals it replaces the
     * list, while a request for any other page appends to the list and then becomes the new value.
     */
    int page = 1;
    /**
     * Backing list shared by reference with groupBuyAdapter, and indexed directly by onItemClick.
     */
    private List<TuangouInfoEntity> list = new ArrayList<TuangouInfoEntity>();
    private HomeGroupBuyAdapter groupBuyAdapter;
    /**
     * Batch parsed from one group-buy response; it is reassigned on each success before being
     * appended to list.
     */
    private List<TuangouInfoEntity> group;
    private MySelfGalleryAdapter galleryAdapter;
    private MySelfGallery gallery;
    /**
     * Derived from galleryEntities, one picUrl per entity in the same order, and rebuilt on every
     * REQUEST_ADVERT message.
     */
    private List<String> galleryList = new ArrayList<String>();
    private List<GalleryEntity> galleryEntities = new ArrayList<GalleryEntity>();
    // 底部小点的图片
    private LinearLayout ll_focus_indicator_container = null;

    /**
     * Index i of this list matches page i of viewsList, which the page click listener in
     * NewsAdapter relies on to open the right notice.
     */
    private List<NewsEntity> newsList = new ArrayList<NewsEntity>();
    // ViewPager试图列表
    private List<View> viewsList = new ArrayList<View>();
    // 当前的位置
    private int currentIndex;
    /**
     * Started in initListener and cancelled in onDestroy if it was created.
     */
    private Versionparse version;
    /**
     * Action sent app-wide when a feature icon is tapped and received by prescriptionReceiver; any
     * component listening for the same action is also notified.
     */
    public static final String REFRASH = "com.dralaza.myhouse.home.activity.refresh";
    /**
     * Created on the thread that builds the activity, so both message cases touch views on the
     * main thread. Each load method posts its code once before the request, to show the cleared
     * list, and again in onFinish, to show what was parsed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Rebuilds the URL list and passes both the list and its size to the gallery, so
                // an empty galleryEntities empties the banner.
                case REQUEST_ADVERT:
                    galleryList.clear();
                    for (GalleryEntity entity : galleryEntities) {
                        galleryList.add(entity.picUrl);
                    }
                    galleryAdapter.refreshAdapter(galleryList);
                    gallery.refresh(galleryList.size());
                    break;
                // Inflates one news_item view per notice, showing only its title, and keeps the
                // views in the same order as newsList.
                case REQUEST_NEWS_LIST:
                    viewsList.clear();
                    LayoutInflater lf = LayoutInflater.from(getBaseContext());
                    int n = newsList.size();
                    for (int i = 0; i < n; i++) {
                        NewsEntity entity = newsList.get(i);
                        View view = lf.inflate(R.layout.news_item, null);
                        TextView content = (TextView) view.findViewById(R.id.content);
                        content.setText(entity.title);
                        viewsList.add(view);
                    }
                    // With zero notices the pager's child views are removed directly, in addition
                    // to the adapter being notified below.
                    if (viewsList.size() == 0) {
                        viewPager.removeAllViews();
                    }
                    // NewsAdapter records the new count here, so existing pages are reported as
                    // POSITION_NONE and rebuilt from the fresh viewsList.
                    newsAdapter.notifyDataSetChanged();
                    // The pending tick is removed first, so repeated refreshes never leave more
                    // than one ticker posting itself.
                    timeHandler.removeCallbacks(runnable);
                    // The ticker restarts only with two or more notices, from index 0 moving DOWN
                    // (1), with its first step three seconds later.
                    if (viewsList.size() > 1) {
                        direction = 1;
                        currentIndex = 0;
                        timeHandler.postDelayed(runnable, 3 * 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @ViewInject(R.id.home_fycx)
    private MyHouseFeatureIcon home_fycx;
    @ViewInject(R.id.home_yhq)
    private MyHouseFeatureIcon home_yhq;
    @ViewInject(R.id.home_tg)
    private MyHouseFeatureIcon home_tg;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; other actions are ignored.
     */
    private BroadcastReceiver prescriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (REFRASH.equals(action)) {
                updateNotice();
            }
        }
    };

    /**
     * 更新提醒
     */
    private void updateNotice() {
        // Each of the three preference flags maps true to a badge count of 1 and false to 0 on its
        // icon.
        if (spData.getwyfPoint()) {
            home_fycx.setPointNum(1);
        } else {
            home_fycx.setPointNum(0);
        }
        if (spData.getyhqPoint()) {
            home_yhq.setPointNum(1);
        } else {
            home_yhq.setPointNum(0);
        }
        if (spData.gettgPoint()) {
            home_tg.setPointNum(1);
        } else {
            home_tg.setPointNum(0);
        }
    }

    /**
     * Message codes handled by mHandler; the two request methods post REQUEST_ADVERT and
     * REQUEST_NEWS_LIST.
     */
    private final static int REQUEST_NEWS_LIST = 2;
    private final static int REQUEST_ADVERT = 1;
    private final static int REQUEST_GROUP_LIST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, or the annotated fields would not
        // resolve.
        setContentView(R.layout.home_activity1);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        lodUtil = new LodingWaitUtil(this);
        ViewUtils.inject(this);
        // initListener creates newsAdapter and initGallery creates galleryAdapter and gallery
        // before the requests start. This order matters because doHomePicListRequest and
        // doNoticeListRequest post messages immediately, and the handler uses those objects.
        initListener();
        initGallery();
        sendRequestForFindGroupList(1);
        doAppStartRequest();
        doHomePicListRequest();
        doNoticeListRequest();
        updateNotice();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRASH);
        registerReceiver(prescriptionReceiver, intentFilter);
    }

    private void initListener() {

        // Shows the stored estate name; onActivityResult re-reads it after the estate picker
        // returns.
        cellName = spData.getCellName();
        cellSelectBtn.setText(cellName);
        ((GridView) findViewById(R.id.homeGridView)).setAdapter(new HomeAdapter(this, Macro.getHomeList(), screenWidth));
        back_btn.setOnClickListener(this);
        version = new Versionparse();
        version.setContext(this);//this为上下文环境
        version.execute();
        // Shown only when the certification flag is "2" and getPopCertifi is true. The confirm
        // button calls setPopCertifi before dismissing.
        if ("2".equals(spData.getCertificationFlag()) && spData.getPopCertifi()) {
            //如果没有认证弹出对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.certifity_no));
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    spData.setPopCertifi();
                    dialog.dismiss();
                }
            });
            android.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        groupBuyAdapter = new HomeGroupBuyAdapter(this, list);
        mylistView.setAdapter(groupBuyAdapter);
        mylistView.setOnItemClickListener(this);
        // Pull-down reloads the banner and notices, resets page to 1 and asks for page 1, which
        // replaces the list. Pull-up asks for page + 1, and page itself advances only when that
        // response succeeds.
        mAbPullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        doHomePicListRequest();
                        doNoticeListRequest();
                        page = 1;
                        sendRequestForFindGroupList(1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        sendRequestForFindGroupList(page + 1);
                    }
                });

        if (viewPager != null) {
            newsAdapter = new NewsAdapter();
            viewPager.setAdapter(newsAdapter);
        }
        if (viewPager != null) {
            // Keeps currentIndex equal to the page shown, whether the user swiped or autoRun moved
            // it, so the ticker always steps from the visible page.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentIndex = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Reports the device, estate, location and user name. The response is only logged and changes
     * no state; the request is repeated after the estate changes.
     */
    private void doAppStartRequest() {
        RequestParam rq = new RequestParam();
        rq.put("mobileType", "1");
        rq.put("systemType", "1");
        // Concatenating with "" turns the estate code into the string form the request expects.
        rq.put("houseId", spData.getCellCode() + "");
        rq.put("status", "1");
        rq.put("category", "1");
        rq.put("deviceNum", DeviceInfoUtils.getIMEI(getBaseContext()));
        rq.put("lng", BaseApplication.mInstance.getLng() + "");
        rq.put("lat", BaseApplication.mInstance.getLat() + "");
        rq.put("username", spData.getUserName());
        AbHttpUtil httpClient = AbHttpUtil.getInstance(this);
        httpClient.post(DConfig.getUrl("appStart/appStartController/add.do"),
                rq, new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.i("tag", "doAppStartRequest: " + content);
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        super.onFailure(statusCode, content, error);
                        Log.d("Get ", "onFailure(doAppStartRequest):" + content);
                    }
                });
    }

    /**
     * 首页图片列表
     */
    private void doHomePicListRequest() {
        // Clearing and posting before the request empties the banner right away. onFinish posts
        // again so the banner is rebuilt from galleryEntities as it stands then.
        galleryEntities.clear();
        mHandler.sendEmptyMessage(REQUEST_ADVERT);
        RequestParam rq = new RequestParam();

        rq.put("mobileType", "1");
        rq.put("systemType", "1");
        rq.put("houseId", spData.getCellCode() + "");
        AbHttpUtil httpClient = AbHttpUtil.getInstance(this);
        httpClient.post(DConfig.getUrl("houseManage/homePicController/homePicList.do"),
                rq, new AbStringHttpResponseListener() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mHandler.sendEmptyMessage(REQUEST_ADVERT);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.i("tag", "doHomePicListRequest: " + content);
                        if (!StringUtils.isEmpty(content)) {
                            try {
                                JSONObject jsonObj = new JSONObject(content);
                                int status = jsonObj.optInt("status");
                                String message = jsonObj.optString("message");
                                // A status of 0 appends one entity per result entry in server
                                // order; picType and objId later decide where a banner tap leads.
                                // Any other status shows the server message, and malformed JSON
                                // shows the exception message.
                                if (status == 0) {
                                    JSONArray result = jsonObj.getJSONArray("result");
                                    int j = result.length();
                                    for (int i = 0; i < j; i++) {
                                        JSONObject jsonObject = result.getJSONObject(i);
                                        GalleryEntity galleryEntity = new GalleryEntity();
                                        galleryEntity.id = jsonObject.optString("id");
                                        galleryEntity.objId = jsonObject.optString("objId");
                                        galleryEntity.picName = jsonObject.optString("picName");
                                        galleryEntity.picUrl = jsonObject.optString("picUrl");
                                        galleryEntity.picType = jsonObject.optInt("picType");
                                        galleryEntities.add(galleryEntity);
                                    }
                                } else {
                                    ToastUtil.showLong(getBaseContext(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showLong(getBaseContext(), e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        super.onFailure(statusCode, content, error);
                        Log.d("Get ", "onFailure(doHomePicListRequest):" + content);
                    }
                });
    }


    /**
     * 小区公告列表
     */
    private void doNoticeListRequest() {
        // Same pattern as the banner: the ticker is emptied at once and rebuilt when onFinish
        // posts REQUEST_NEWS_LIST.
        newsList.clear();
        mHandler.sendEmptyMessage(REQUEST_NEWS_LIST);
        RequestParam rq = new RequestParam();
        rq.put("mobileType", "1");
        rq.put("systemType", "1");
        rq.put("houseId", spData.getCellCode() + "");
        AbHttpUtil httpClient = AbHttpUtil.getInstance(this);
        httpClient.post(DConfig.getUrl("news/newsController/noticeList.do"),
                rq, new AbStringHttpResponseListener() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mHandler.sendEmptyMessage(REQUEST_NEWS_LIST);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.i("tag", "doNoticeListRequest: " + content);
                        if (!StringUtils.isEmpty(content)) {
                            try {
                                JSONObject jsonObj = new JSONObject(content);
                                int status = jsonObj.optInt("status");
                                String message = jsonObj.optString("message");
                                // On status 0 each result entry becomes one NewsEntity, and its
                                // position in newsList is the ticker page that opens it.
                                if (status == 0) {
                                    JSONArray result = jsonObj.getJSONArray("result");
                                    int j = result.length();
                                    for (int i = 0; i < j; i++) {
                                        JSONObject jsonObject = result.getJSONObject(i);
                                        NewsEntity newsEntity = new NewsEntity();
                                        newsEntity.content = jsonObject.optString("content");
                                        newsEntity.contentIntro = jsonObject.optString("contentIntro");
                                        newsEntity.newsId = jsonObject.optString("newsId");
                                        newsEntity.title = jsonObject.optString("title");
                                        newsEntity.newsType = jsonObject.optInt("newsType");
                                        newsList.add(newsEntity);
                                    }
                                } else {
                                    ToastUtil.showLong(getBaseContext(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showLong(getBaseContext(), e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        super.onFailure(statusCode, content, error);
                        Log.d("Get ", "onFailure(doNoticeListRequest):" + content);
                    }
                });
    }

    /**
     * Request code shared by the search screen and the estate picker; a RESULT_OK from either one
     * makes onActivityResult reload the whole page.
     */
    private final static int HOME1 = 0;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_search:
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(HomeActivity1.this, ShopSearchActivity.class);
                startActivityForResult(intent, HOME1);
                break;
            // Has no break, so back_btn opens the estate picker with type 1 exactly like
            // cellSelectBtn.
            case R.id.back_btn:
                // 选小区页面
            case R.id.cellSelectBtn:
                intent.putExtra("type", 1);
                intent.setClass(HomeActivity1.this, CellSelectActivity.class);
                startActivityForResult(intent, HOME1);
                break;
            case R.id.home_xqtz:
                // 小区通知
                intent.setClass(HomeActivity1.this, CellNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.home_yyfw:
                // 预约服务
                if ("2".equals(spData.getCertificationFlag()) || spData.getCellCode() != spData.getHouseId()) {
                    showToast(getString(R.string.certifity_no));
                } else {
                    intent.setClass(HomeActivity1.this, PreServiceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_fycx:
                // 物业费
                spData.setwyfPoint(false);
                Intent intent1 = new Intent(REFRASH);
                DTBaseApplication.getInstance().sendBroadcast(intent1);
                if ("2".equals(spData.getCertificationFlag()) || spData.getCellCode() != spData.getHouseId()) {
                    showToast(getString(R.string.certifity_no));
                } else {
                    intent.setClass(HomeActivity1.this, WyFeeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_yhq:
                // 优惠券
                spData.setyhqPoint(false);
                Intent intent3 = new Intent(REFRASH);
                DTBaseApplication.getInstance().sendBroadcast(intent3);
                intent.setClass(HomeActivity1.this, YouHuiQuanActivity.class);
                startActivity(intent);
                break;
            case R.id.home_tg:
                // 团购
                spData.settgPoint(false);
                Intent intent2 = new Intent(REFRASH);
                DTBaseApplication.getInstance().sendBroadcast(intent2);
                intent.setClass(HomeActivity1.this, GroupBuyActivity.class);
                startActivity(intent);
                break;
            case R.id.zbsh:
                // Passes a CommonEntity built from 0 and two empty strings, together with flag 1
                // and hasImgFlag true.
                CommonEntity commonEntity = new CommonEntity(0, "", "");

                intent = new Intent(this, SpringBoardrActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("hasImgFlag", true);
                intent.putExtra("model", commonEntity);
                startActivity(intent);
                break;
            case R.id.home_bmdh:
                // 便民电话
                intent.setClass(HomeActivity1.this, ToolsLifeActivity.class);
                startActivity(intent);
                break;
            case R.id.home_qz:
                // 圈子
                intent.putExtra("HOUSETYPE", 2);
                intent.setClass(HomeActivity1.this, NearFleaActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mylistView.setFocusable(false);//让activity 滚动到最上方
    }

    /**
     * Only grid positions 2, 3 and 4 open a screen; taps on other positions do nothing.
     */
    @OnItemClick(R.id.homeGridView)
    public void onImageItemClick(AdapterView<?> parent, View view, int position,
                                 long id) {
        Intent intent = new Intent();
        switch (position) {
            case 2:
                //关于我家->小区通知
                intent.setClass(HomeActivity1.this, CellNoticeActivity.class);
                startActivity(intent);
                break;
            case 3:
                //周边优惠->周边优惠
                intent.setClass(HomeActivity1.this, SurroundDealsActivity.class);
                startActivity(intent);
                break;
            case 4:
                //便民电话
                intent.setClass(HomeActivity1.this, ConventPhoneActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After RESULT_OK for HOME1 the name label and all four requests are refreshed, and page
        // is reset to 1 so the deal list is replaced rather than appended.
        if (resultCode == RESULT_OK) {
            if (requestCode == HOME1) {//当在首页更换了房源地址，请求首页接口刷新数据
                cellName = spData.getCellName();
                cellSelectBtn.setText(cellName);
                // 请求网络获取首页数据
                doHomePicListRequest();
                doNoticeListRequest();
                page = 1;
                sendRequestForFindGroupList(1);
                doAppStartRequest();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(prescriptionReceiver);
        // Stops the notice ticker's and the banner's self-reposting runnables.
        timeHandler.removeCallbacks(runnable);
        // Also releases the banner gallery and cancels the version check.
        gallery.destroy();
        if (version != null) {
            version.cancel(true);
        }
    }

    /**
     * Adapter for the notice ticker, with viewsList as its data. Each page's key object is the
     * view itself.
     */
    class NewsAdapter extends PagerAdapter {
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Once the counter reaches zero, the default position result from the base class is
            // used.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return viewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Matches by identity because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // viewsList may already have been cleared or shortened by a refresh, so a stale
            // position is skipped instead of being read out of range.
            if (position < viewsList.size()) {
                View view = viewsList.get(position);
                container.removeView(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Log.e(TAG, "instantiateItem:" + position);
            View view = viewsList.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is checked against newsList on each click, since a
                    // later refresh may have shortened the list.
                    if (position < newsList.size()) {
                        CellNoticeEntity news = new CellNoticeEntity();
                        news.setId(newsList.get(position).newsId);
                        news.setTitle(newsList.get(position).title);
                        Intent intent = new Intent(HomeActivity1.this, CellNoticeDetailActivity.class);
                        intent.putExtra("news", news);
                        startActivity(intent);
                    }
                }
            });
            container.addView(view, 0);
            return view;
        }
    }

    private NewsAdapter newsAdapter;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    /**
     * Set by the first back press and cleared either by the second press or by the timer.
     */
    private boolean isWaitingExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean ret = true;
        // Non-back keys go to the superclass; the back key is always consumed and returns true.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            ret = super.onKeyDown(keyCode, event);
        } else if (isWaitingExit) {
            isWaitingExit = false;
            // A second back press within the window calls tack.exit().
            tack.exit();
        } else {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            isWaitingExit = true;
            final Timer timer = new Timer();
            // The Timer runs on its own thread and clears the flag after 3 seconds, so a later
            // press warns again; then its thread ends.
            timer.schedule(new TimerTask() {
                public void run() {
                    isWaitingExit = false;
                    timer.cancel();
                }
            }, 3000);
        }
        return ret;
    }


    /**
     * 从服务器加载团购信息
     *
     * @param tempPage
     */
    private void sendRequestForFindGroupList(final int tempPage) {
        RequestParam rp = new RequestParam();
        //小区
        rp.put("houseId", String.valueOf(spData.getCellCode()));
        rp.put("page", String.valueOf(tempPage));
        rp.put("maxResult", "8");
        AbHttpUtil httpClient = AbHttpUtil.getInstance(this);
        httpClient.post(DConfig.getUrl("shop/groupBuyController/list.do"), rp,
                new AbStringHttpResponseListener() {

                    // Stops the pull-to-refresh indicator and hands list to the adapter on the UI
                    // thread, whatever the outcome.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mAbPullToRefreshView.onRefreshComplete();
                        refreshAdapter(list);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.d(TAG, "content:" + content);
                        group = new ArrayList<TuangouInfoEntity>();
                        // A request for the current page is a reload, so old items are dropped
                        // before parsing.
                        if (page == tempPage) {
                            list.clear();
                        }
                        try {
                            if (!TextUtils.isEmpty(content)) {
                                String msg = "";
                                JSONObject jsonObject = new JSONObject(content);
                                int status = jsonObject.optInt("status");
                                msg = jsonObject.optString("message");
                                if (status == 0) {
                                    JSONArray jsonArr = jsonObject.optJSONArray("result");
                                    if (jsonArr != null) {
                                        for (int i = 0; i < jsonArr.length(); i++) {
                                            JSONObject jsonObj = jsonArr.optJSONObject(i);
                                            TuangouInfoEntity entity = new TuangouInfoEntity();
                                            entity.setGroupPrice(jsonObj.optString("groupBuyPrice"));
                                            entity.setTuangouTitle(jsonObj.optString("title"));
                                            entity.setOrginalPrice(jsonObj.optString("originalPrice"));
                                            entity.setDisCount(jsonObj.optString("discount"));
                                            entity.setEndTime(jsonObj.optString("endTime"));
                                            entity.setTuangouId(jsonObj.optString("groupBuyId"));
                                            entity.setSmallPic(jsonObj.optString("smallPicPath"));
                                            entity.setDisCount(jsonObj.optString("discount"));
                                            entity.setIntro(StringUtils.replaceHtmlTag(jsonObj.optString("intro")));
                                            group.add(entity);
                                        }
                                        list.addAll(group);
                                    }
                                    // Advanced only on status 0, so a failed pull-up leaves the
                                    // next attempt asking for the same page.
                                    page = tempPage;
                                } else {
                                    showToast(msg);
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
                        ToastUtil.showShort(HomeActivity1.this, error.getMessage());
                        // A failed reload of the current page leaves the list empty, and onFinish
                        // then shows that empty list.
                        if (page == tempPage) {
                            list.clear();
                        }
                    }
                });
    }

    /**
     * Posts to the UI thread and passes the same list instance, so the adapter shows the shared
     * list itself.
     */
    private void refreshAdapter(final List<TuangouInfoEntity> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupBuyAdapter.refreshList(items);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GroupBuyDetailActivity.class);
        Bundle bundle = new Bundle();
        // The position is used directly as an index into list.
        bundle.putSerializable("entity", list.get(position));
        intent.putExtras(bundle);
        intent.putExtra("flag", TAG);
        startActivity(intent);
    }

    private void initGallery() {
        ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
        gallery = (MySelfGallery) findViewById(R.id.banner_gallery);
        //为图片容器设置容器大小
        double h = BaseApplication.phoneWH[0] / 2.67;
        gallery.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (int) h));
        galleryAdapter = new MySelfGalleryAdapter(this, galleryList);
        gallery.setAdapter(galleryAdapter);
        //设置轮播图的原点
        gallery.setPointViews(ll_focus_indicator_container);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This guard runs before the modulo below, because position % 0 would throw
                // ArithmeticException.
                if (galleryEntities.size() == 0) {
                    return;
                }
                // Gallery positions wrap over the entities. For example, with 5 entities position
                // 12 maps to entity 2.
                int po = position % galleryEntities.size();
                GalleryEntity galleryEntity = galleryEntities.get(po);
                if (!StringUtils.isEmpty(galleryEntity.picUrl)) {
                    // Type 1 opens the shop with objId as shopId, 2 opens the coupon and 3 opens
                    // the group buy. Other types, or an empty picUrl, do nothing.
                    switch (galleryEntity.picType) {
                        case 1:
                            Intent intent1 = new Intent(HomeActivity1.this, ShopDetailsActivity.class);
                            intent1.putExtra("shopId", galleryEntity.objId);
                            SpringBoardrEntity model = new SpringBoardrEntity();
                            model.setFlag("1");
                            intent1.putExtra("entity", model);
                            startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2 = new Intent(HomeActivity1.this,
                                    YouHuiQuanDetailActivity.class);
                            YouhuiInfoEntity youhuiInfoEntity = new YouhuiInfoEntity();
                            youhuiInfoEntity.setYouhuiId(galleryEntity.objId);
                            intent2.putExtra("entity", youhuiInfoEntity);
                            intent2.putExtra("flag", "YouHuiQuanActivity");
                            startActivity(intent2);
                            break;
                        case 3:
                            Intent intent3 = new Intent(HomeActivity1.this, GroupBuyDetailActivity.class);
                            TuangouInfoEntity tuangouInfoEntity = new TuangouInfoEntity();
                            tuangouInfoEntity.setTuangouId(galleryEntity.objId);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("entity", tuangouInfoEntity);
                            intent3.putExtras(bundle);
                            intent3.putExtra("flag", "GroupBuyActivity");
                            startActivity(intent3);
                            break;
                    }
                }
            }
        });
    }

    private final static int UP = 0;
    private final static int DOWN = 1;
    /**
     * Ticker direction: DOWN moves to higher indexes and UP to lower ones. The handler resets it
     * to DOWN (1) on each refresh.
     */
    private int direction = DOWN;
    Handler timeHandler = new Handler();

    /**
     * Steps the ticker and then reposts itself every 3000 ms, until removeCallbacks in the handler
     * or onDestroy stops it.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            HomeActivity1.this.autoRun();
            timeHandler.postDelayed(this, 3000);
        }
    };

    //用以实现ViewPager自动滚动递增功能
    private void autoRun() {
        if (direction == DOWN) {
            if (currentIndex < viewsList.size()) {
                if (currentIndex == (viewsList.size() - 1)) {
                    direction = UP;
                    autoRun();
                } else {
                    viewPager.setCurrentItem(currentIndex + 1, true);
                }
            }
        } else {
            if (currentIndex >= 0) {
                if (currentIndex == 0) {
                    direction = DOWN;
                    autoRun();
                } else {
                    viewPager.setCurrentItem(currentIndex - 1, true);
                }
            }
        }
    }
}
