/*
 * Shows the three drawables in PAGES as full-screen images in a ViewPager. An inline PagerAdapter
 * builds each page as a fresh ImageView and removes it again when the pager drops it. A
 * page-change listener toggles the start button, and the start button's click handler is the only
 * way on to LoginActivity.
 */
package com.torvifen.qcxg.page.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

/**
 * Welcome pages opened from the splash screen. The button on the last page goes on to login and
 * closes this screen, so back does not return to it.
 */
public class TutorialActivity extends BaseActivity {

    /**
     * Page order and page count both come from this array; adding a drawable adds a page, and the
     * start button then appears on that new last page.
     */
    private static final int[] PAGES = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3};

    @Mapping(id = R.id.tutorial_pager)
    private ViewPager pager;
    @Mapping(id = R.id.tutorial_start)
    private Button start;

    public TutorialActivity() {
        super("TutorialActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        DataCollectionUtil.setQuoteByActivity(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(This);
                // FIT_XY stretches each image to the page size, ignoring its aspect ratio.
                page.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setImageResource(PAGES[position]);
                // Must pair with removeView in destroyItem, or pages would pile up in the
                // container as the user swipes.
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 3 pages the button shows only at position 2; the pager sends no callback
                // for the initial page 0, so the layout decides how the button first looks.
                start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(LoginActivity.class);
                finish();
            }
        });
    }
}
