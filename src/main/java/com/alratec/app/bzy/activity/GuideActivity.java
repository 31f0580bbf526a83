/*
 * Shows four full-screen onboarding images in a swipeable pager. Tapping the last image records
 * that the guide was seen and then moves on to the main tab or to login. onCreate styles the
 * window and builds an empty list with its adapter, and then fills the list before the adapter is
 * set, so the pager sees every page from the start. The login route ends in onActivityResult.
 */
package com.alratec.app.bzy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.SPUtils;
import com.alratec.app.buyer.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.login.activity.BzyLoginActivity;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private ImageView[] indicators;
    private GuidePagerAdapter pagerAdapter;
    private int currentPage;

    private final int[] guideImages = {R.drawable.guide1,
            R.drawable.guide2, R.drawable.guide3,
            R.drawable.guide4};

    private SPUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setOriginalContentView(R.layout.guide_activity);
        // Below API 21 the system UI flags are reset to 0. From API 21 on, setTranslucentForView
        // is called instead.
        if (Build.VERSION.SDK_INT < 21) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            this.setTranslucentForView();
        }

        spUtils = new SPUtils(this.getContext());

        initViews();
        initPages();
    }

    private void initViews() {
        pageViews = new ArrayList<>();

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter keeps a reference to pageViews, which is still empty at this point, so
        // initPages must fill it before the adapter is set on the pager.
        pagerAdapter = new GuidePagerAdapter(pageViews);
    }

    private void initPages() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < guideImages.length; i++) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(mParams);
            // Only the last page gets a click listener, and the earlier pages are reached by
            // swiping.
            if (guideImages.length - 1 == i) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isDoubleClick()) {
                            // The seen flag and the current version code are both written before
                            // either branch below runs.
                            spUtils.putBoolean("guide", true);
                            spUtils.putInt("guide_versioncode", AppInfo.INSTANCE.getVersionCode());
                            // When a user is stored, the activity closes and then opens the main
                            // tab, unless it was started with a non-empty about_us extra, in which
                            // case it only closes. Without a stored user, login starts with
                            // request code 1.
                            if (UserSession.INSTANCE.hasUsersGuid() == true) {
                                GuideActivity.this.viewBack();
                                if (TextUtils.isEmpty(GuideActivity.this.getStringExtra("about_us"))) {
                                    enterMainTab();
                                }
                            } else {
                                Intent intent = new Intent(GuideActivity.this.getContext(), BzyLoginActivity.class);
                                intent.putExtra("callBackId", "1");
                                intent.putExtra("update_dialog", "1");
                                GuideActivity.this.startActivityForResult(intent, 1);
                            }
                        }

                    }
                });
            }

            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(guideImages[i]);

            pageViews.add(image);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void onGuideDone() {

    }

    /**
     * Picks the main tab activity from the account type in the same way DeepLinkHandler does for
     * index, but without a tab extra. An account type matching none of the five constants starts
     * nothing.
     */
    private void enterMainTab() {
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            startActivity(new Intent(getContext(), SupplierMainTabActivity.class));
        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
            startActivity(new Intent(getContext(), SalerMainTabActivity.class));
        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            startActivity(new Intent(getContext(), RetailerMainTabActivity.class));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pageIndex) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to hold its page index as an Integer. scrollToPage
        // ignores any index outside 0 to 3.
        int idx = (Integer) v.getTag();
        scrollToPage(idx);
    }

    private void scrollToPage(int page) {
        if (page >= 0 && page < guideImages.length) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * Moves the disabled state to the new indicator and re-enables the old one. For example, with
     * currentPage 0 and idx 2, indicators[2] is disabled, indicators[0] is enabled and currentPage
     * becomes 2. Passing the current index does nothing.
     */
    private void updateIndicator(int idx) {
        if (idx >= 0 && idx <= guideImages.length - 1
                && currentPage != idx) {

            indicators[idx].setEnabled(false);
            indicators[currentPage].setEnabled(true);

            currentPage = idx;
        }
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the login request (code 1) when it returns result code 18001. It enters the
        // main tab when the response extra equals "1", and closes this activity in either case.
        if (requestCode == 1 && resultCode == 18001) {
            if (data != null && TextUtils.equals("1", data.getStringExtra("response"))) {
                enterMainTab();
            }
            this.viewBack();
        }
    }

    /**
     * Serves the prebuilt page views. Each view is added to the pager when its position is needed,
     * serves as its own key object, and is removed again when the pager drops that position.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public GuidePagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(this.views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(this.views.get(position), 0);
            return this.views.get(position);
        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }

            return 0;
        }
    }
}
