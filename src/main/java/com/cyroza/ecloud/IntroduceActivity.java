package com.cyroza.ecloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.cyroza.ecloud.component.CirclePageIndicator;
import com.cyroza.ecloud.im.activity.adapter.ReaderPageAdapter;

import java.util.ArrayList;

/**
 * 功能介绍: shown on the first run only. Four pages with a dot indicator; three seconds on the
 * last page, or the skip button, end it and open the login screen.
 */
public class IntroduceActivity extends Activity {

    private static final int PAGE_COUNT = 4;

    IntroduceCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        ViewPager pager = (ViewPager) findViewById(R.id.intro_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.intro_indicator);

        ArrayList<View> pages = new ArrayList<View>();
        for (int i = 0; i < PAGE_COUNT; i++) {
            ImageView page = new ImageView(this);
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setImageResource(R.drawable.intro_page_1 + i);
            pages.add(page);
        }
        pager.setAdapter(new ReaderPageAdapter(pages));
        countDownTimer = new IntroduceCountDownTimer(this, 3000, 1000);
        indicator.attach(pager, PAGE_COUNT);
        pager.addOnPageChangeListener(new IntroducePageChangeListener(this, PAGE_COUNT));
        findViewById(R.id.intro_skip).setOnClickListener(new IntroduceSkipClickListener(this));
    }

    /**
     * The introduction is not shown again; the login screen follows.
     */
    void finishIntroduce() {
        if (isFinishing()) {
            return;
        }
        countDownTimer.cancel();
        getSharedPreferences("SPLASH_041", 0).edit().putBoolean("FIRST", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }
}
