/*
 * Shows the property-service grid, along with a ring and text giving how many days of the current
 * fee year remain. onCreate injects views, fills the grid through initListener and starts the fee
 * request. It then launches a thread that polls the promotion flag and registers a receiver for
 * the REFRASH broadcast, and both end up calling notifyDataSetChanged on the shared HomeAdapter on
 * the UI thread. The grid uses the enabled item list only when the certification flag is "1" and
 * the stored cell code matches the house id, a check repeated in initListener, onResume and the
 * item click handler. onDestroy stops the poller and unregisters the receiver.
 */
package com.dralaza.myhouse.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.chat.ourtownchat.util.AccountUtil;
import com.dt.base.frame.DTBaseApplication;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.HomeAdapter;
import com.dralaza.myhouse.widget.DrawCircle;
import com.dralaza.myhouse.widget.MyGridView;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WuyeActivity extends BaseActivity {

    @ViewInject(R.id.wuyeGridView)
    private MyGridView wuyeGridView;

    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;

    @ViewInject(R.id.remainingNumberProgress)
    private DrawCircle remainingNumberProgress;

    @ViewInject(R.id.remainingNumberText)
    private TextView remainingNumberText;

    @ViewInject(R.id.jfTimeText)
    private TextView jfTimeText;

    List<CommonEntity> wuyeList;
    private HomeAdapter hAdapter;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance.
     */
    public static WuyeActivity mInstance;
    private SharePreferenceUtil spData;
    /**
     * Action of the broadcast that makes a registered instance redraw its grid. Grid positions 2
     * and 8 send it after clearing their preference flags.
     */
    public static final String REFRASH = "com.dralaza.myhouse.home.activity.refresh";
    /** Cleared in onDestroy, which ends the grid poller started in onCreate. */
    private volatile boolean polling = true;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.wuye_activity);
        mInstance = this;
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        ViewUtils.inject(this);
        initListener();
        // The fee request's callback only touches views, which the injection above has already
        // bound.
        doFindCurHouseCost();
        // Background poller that runs until onDestroy. Every 500 ms, while getcxPoint() is true, it
        // asks the UI thread to redraw the grid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (polling) {
                    if (spData.getcxPoint()) {
                        Message msg = new Message();
                        msg.what = 10004;
                        mHandler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Registered here and unregistered in onDestroy, so each create and destroy pair stays
        // balanced.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRASH);
        registerReceiver(prescriptionReceiver, intentFilter);
    }

    private BroadcastReceiver prescriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (REFRASH.equals(action)) {
                hAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Created in a field initializer on the UI thread, so the no-argument Handler uses that
     * thread's looper. The poller's 10004 messages therefore redraw the grid on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10004:
                    hAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poller sees this after at most one 500 ms sleep and leaves its loop. Until then, it
        // may still post a 10004 message.
        polling = false;
        unregisterReceiver(prescriptionReceiver);
    }

    private void initListener() {
        title.setText("物业服务");
        // The enabled list is used only when the certification flag is exactly "1" and the stored
        // cell code equals the stored house id. Any other case gets the disabled list.
        if ("1".equals(spData.getCertificationFlag()) && spData.getCellCode() == spData.getHouseId()) {
            wuyeList = Macro.getWuYeList();
        } else {
            wuyeList = Macro.getWuYeDisableList();
        }

        // diaplayWidth is not declared in this class. It is passed to HomeAdapter unchanged.
        hAdapter = new HomeAdapter(this, wuyeList, diaplayWidth);
        wuyeGridView.setAdapter(hAdapter);
    }

    // 圆环进度动画
    private Animator prepareStyle2Animation(float degree) {
        AnimatorSet animation = new AnimatorSet();
        // ObjectAnimator drives the property named "Radius", so DrawCircle needs a matching
        // setter. The value runs from 0 to degree over 1800 ms, easing in and out.
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(remainingNumberProgress, "Radius", 0f, degree);
        progressAnimation.setDuration(1800);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.playTogether(progressAnimation);
        return animation;
    }

    @OnItemClick(R.id.wuyeGridView)
    public void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 6 to 8 (notice screens) are always allowed. The rest need flag "1" and a
        // matching cell code and house id, as the enabled grid does; otherwise a toast is shown and
        // nothing opens.
        switch (position) {
            case 6:
            case 7:
            case 8:
                break;
            default:
                if ("1".equals(spData.getCertificationFlag()) && spData.getCellCode() == spData.getHouseId()) {
                    break;
                }
                showToast(getString(R.string.certifity_no));
                return;
        }
        // Reached only for positions allowed by the check above.
        Intent intent = new Intent();
        switch (position) {
            case 0:
                intent.setClass(this, WyManagerActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(this, PreServiceActivity.class);
                startActivity(intent);
                break;
            case 2:
                // Clears the wyfPoint flag before opening the fee screen, then broadcasts REFRASH
                // so the grid redraws from the new flag value.
                spData.setwyfPoint(false);
                intent.setClass(this, WyFeeActivity.class);
                startActivity(intent);
                Intent refreshIntent = new Intent(REFRASH);
                DTBaseApplication.getInstance().sendBroadcast(refreshIntent);
                break;
            case 3:
                intent.setClass(this, WyParkFeeActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent.setClass(this, WyggActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent.setClass(this, ComplaintsActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(this, CellNoticeActivity.class);
                intent.putExtra("title", "物业公告");
                intent.putExtra("flag", true);
                // Positions 6, 7 and 8 all open CellNoticeActivity and differ only in the title
                // and the NOTICE extra: 1, 2 and 3.
                intent.putExtra("NOTICE", 1);
                startActivity(intent);
                break;
            case 7:
                intent.setClass(this, CellNoticeActivity.class);
                intent.putExtra("title", "社区头条");
                intent.putExtra("flag", true);
                intent.putExtra("NOTICE", 2);
                startActivity(intent);
                break;
            case 8:
                // Clearing cxPoint also stops the poller from posting redraws, because it only
                // sends while that flag is true.
                spData.setcxPoint(false);
                intent.setClass(this, CellNoticeActivity.class);
                intent.putExtra("title", "促销信息");
                intent.putExtra("flag", true);
                intent.putExtra("NOTICE", 3);
                startActivity(intent);
                // Redraws this grid at once. The broadcast below triggers another redraw through
                // the receiver.
                hAdapter.notifyDataSetChanged();
                Intent refreshIntent2 = new Intent(REFRASH);
                DTBaseApplication.getInstance().sendBroadcast(refreshIntent2);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the item list on every resume, so the enabled or disabled grid follows the current
     * preference values whenever the activity returns to the front.
     */
    protected void onResume() {
        super.onResume();
        wuyeGridView.setFocusable(false);
        if ("1".equals(spData.getCertificationFlag()) && spData.getCellCode() == spData.getHouseId()) {
            wuyeList = Macro.getWuYeList();
        } else {
            wuyeList = Macro.getWuYeDisableList();
        }
        hAdapter.refreshAdapter(wuyeList);
    }

    /**
     * True for 3000 ms after a first Back press. A second Back within that window calls
     * tack.exit().
     */
    private boolean isWaitingExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isCapture = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isWaitingExit) {
                isWaitingExit = false;
                tack.exit();
            } else {
                Toast.makeText(WuyeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                isWaitingExit = true;
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's thread, not the UI thread, and then ends that
                        // thread.
                        isWaitingExit = false;
                        timer.cancel();
                    }
                };
                // Example: Back at 0 s shows the toast and Back at 2 s exits. Back at 4 s instead
                // only shows the toast again, because the task reset the flag at 3 s.
                timer.schedule(task, 3000);
            }

        } else {
            isCapture = super.onKeyDown(keyCode, event);
        }
        return isCapture;
    }

    private void doFindCurHouseCost() {
        String url = DConfig.getUrl("cost/costController/findCurHouseCost.do");
        RequestParam rq = new RequestParam();
        // The user id comes from AccountUtil, not from the "DATA_MYHOUSE" preferences that the
        // rest of this class reads.
        String userId = AccountUtil.getUserId(this);
        rq.put("userId", userId);

        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);

        mAbHttpUtil.post(url, rq, new AbStringHttpResponseListener() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.i("tag", "findCurHouseCostRequest: " + content);
                if (!StringUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObj = new JSONObject(content);

                        int status = jsonObj.optInt("status");
                        String message = jsonObj.optString("message");
                        if (status == 0) {

                            // getJSONObject throws when "result" is missing. The catch below turns
                            // that into a long toast of the exception's message.
                            JSONObject result = jsonObj.getJSONObject("result");
                            String NextCostTime = result.optString("NextCostTime");
                            int days = result.optInt("days");
                            int year = result.optInt("year");
                            remainingNumberText.setText(year + "年物业费\n剩余" + days + "天");
                            jfTimeText.setText(NextCostTime);
                            // Gives the fraction of a 365-day year that remains. The float cast
                            // avoids integer division, which would give 0 for any days below 365.
                            // Example: days = 73 gives 0.2, so the ring animates to 72 degrees.
                            float degress = ((float) days / 365);
                            Animator currentAnimation = prepareStyle2Animation(degress * 360);
                            currentAnimation.start();
                            Animation animation = AnimationUtils.loadAnimation(WuyeActivity.this, R.anim.wuyetime_anime);
                            jfTimeText.startAnimation(animation);
                        } else {
                            ToastUtil.showLong(getBaseContext(), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showLong(getBaseContext(), e.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Failures are only logged, so the ring and texts keep whatever the layout shows.
                super.onFailure(statusCode, content, error);
                Log.d("Get ", "onFailure(doHomePicListRequest):" + content);
            }
        });
    }

}
