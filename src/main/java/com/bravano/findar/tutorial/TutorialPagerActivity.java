/*
 * Shows one text page per string resource in PAGES in a ViewPager, and closes when the finish
 * button is tapped. The adapter builds each page as a centred TextView when the pager asks for
 * that position. It removes the page when the pager drops it, and the view itself serves as the
 * page key.
 */
package com.bravano.findar.tutorial;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;

/**
 * Tutorial pages shown on first run or after an update; the button closes it and the scan screen
 * goes on scanning.
 */
public class TutorialPagerActivity extends BaseActivity {

    private static final int[] PAGES = {R.string.tutorial_page_1, R.string.tutorial_page_2, R.string.tutorial_page_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        ViewPager viewPager = (ViewPager) findViewById(R.id.tutorial_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(mContext);
                page.setGravity(Gravity.CENTER);
                // Padding is given in pixels and text size in sp, so the side margins do not scale
                // with the user's font setting while the text does.
                page.setPadding(48, 0, 48, 0);
                page.setTextSize(20);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the very view that instantiateItem added for this position, so the pager
                // can build it again when the page comes back.
                container.removeView((View) object);
            }
        });

        findViewById(R.id.tutorial_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
