/*
 * Shows a four-page swipe guide on the first launch and otherwise sends the user straight to
 * LoginActivity. onCreate reads the first-launch flag from the "DATA_MYHOUSE" preferences. When
 * the flag is set, it inflates one page per entry of pics, hands the pages to a ViewPagerAdapter
 * and listens for page changes so onPageSelected can move the highlighted dot through setCurDot.
 * The button on the last page clears the flag before opening LoginActivity, so later launches skip
 * the guide. The three drawable arrays are read at the same index, so they must keep equal
 * lengths.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.viewcomponent.ViewPagerAdapter;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;


    private static final int[] pics = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};

    private static final int[] pics_point = {R.drawable.guide_point1, R.drawable.guide_point2, R.drawable.guide_point3, R.drawable.guide_point4};

    private static final int[] pics_text = {R.drawable.text1, R.drawable.text2, R.drawable.text3, R.drawable.text4};

    /**
     * dots[i] is the indicator for page i. currentIndex is the page whose dot is disabled, which
     * is the look of the selected dot.
     */
    private ImageView[] dots;

    private int currentIndex;
    private SharePreferenceUtil spData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        if (spData.getisFirst()) {
            setContentView(R.layout.user_guide_activity);
            views = new ArrayList<View>();

            for (int i = 0; i < pics.length; i++) {

                // Every page except the last uses layout_guide1, with its image, dot and text set
                // from the arrays. The last page uses layout_guid2, which has only a text image
                // and the button that ends the guide.
                if (i != pics.length - 1) {
                    View inflate = LayoutInflater.from(this).inflate(R.layout.layout_guide1, null);
                    ImageView iv_guide = (ImageView) inflate.findViewById(R.id.iv_guide);
                    ImageView iv_point = (ImageView) inflate.findViewById(R.id.iv_point);
                    ImageView iv_text = (ImageView) inflate.findViewById(R.id.iv_text);
                    iv_guide.setImageResource(pics[i]);
                    iv_text.setImageResource(pics_text[i]);
                    // The guide image height is phoneWH[0] divided by 0.96. For example, 720 gives
                    // 750, and the cast below truncates any fraction.
                    double h = BaseApplication.phoneWH[0] / 0.96;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) h);
                    iv_guide.setLayoutParams(params);
                    iv_point.setImageResource(pics_point[i]);
                    // Each page is tagged with its index as an Integer, which onClick reads back.
                    inflate.setTag(i);
                    views.add(inflate);
                } else {
                    View inflate = LayoutInflater.from(this).inflate(R.layout.layout_guid2, null);
                    Button button = (Button) inflate.findViewById(R.id.nextBtn);
                    ImageView iv_text = (ImageView) inflate.findViewById(R.id.iv_text);
                    iv_text.setImageResource(pics_text[i]);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is cleared before leaving, so the next onCreate takes the
                            // else branch and goes directly to login.
                            spData.setIsFirst(false);
                            Intent intent = new Intent(UserGuideActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    inflate.setTag(i);
                    views.add(inflate);
                }
            }
            vp = (ViewPager) findViewById(R.id.viewpager);
            vpAdapter = new ViewPagerAdapter(views);
            vp.setAdapter(vpAdapter);
            vp.setOnPageChangeListener(this);
            // Must run after setContentView, because it looks up ll_dot in the inflated layout.
            initDots();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }


    }

    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_dot);
        dots = new ImageView[pics.length];
        for (int i = 0; i < pics.length; i++) {
            // ll_dot must hold at least pics.length ImageView children. Otherwise the cast fails,
            // or getChildAt returns null and setEnabled throws.
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);// 都设为灰色
        }
        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态
    }

    private void setCurView(int position) {
        // Indices outside 0..pics.length-1 are ignored.
        if (position < 0 || position >= pics.length) {
            return;
        }
        vp.setCurrentItem(position);
    }

    private void setCurDot(int positon) {
        // Out-of-range positions and the page already current are ignored. Example: moving from 0
        // to 2 disables dot 2, re-enables dot 0 and sets currentIndex to 2.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
    }

    @Override
    public void onClick(View v) {
        // Expects the Integer tag that each guide page carries.
        int position = (Integer) v.getTag();
        switch (position) {
            case 5:

                spData.setIsFirst(false);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
        }
    }
}
