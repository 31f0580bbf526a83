/*
 * Runs a three-step travel-agency registration: account registration, ID upload and qualification
 * review are pages of a ViewPager, and a row of step indicators above them shows progress.
 * selectStep is the one place that moves the pager and repaints the indicators, so tab taps and
 * the intent's "type" extra both go through it, and a step's position in stepIndicators must equal
 * its page position. A global-layout listener compares the window height with the visible frame to
 * hide the customer-service bar while the soft keyboard is up. The service phone number is
 * underlined and dials when tapped.
 */
package com.alratec.module.login.activity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.login.R;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BzyRegisterActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    private List<RelativeLayout> tabLayouts = new ArrayList<RelativeLayout>();
    private ViewPager viewPager;
    /**
     * Indexed 0 to 2 in step order; selectStep uses the same index for this list and for the
     * pager, so the two orders must stay aligned.
     */
    private List<StepIndicator> stepIndicators = new ArrayList<>();
    /**
     * The order here fixes the page order, because the adapter hands out fragments by position.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured, and it is closed
        // by exitMethod as the last statement.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzy_register_activity);
        getContentView().setFitsSystemWindows(true);
        setSecondToolbar("旅行社注册");
        initViews();
        //软键盘弹出时隐藏客服栏
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Smallest gap seen so far, taken as the gap with no keyboard (e.g. a navigation bar).
            private int baseGap = Integer.MAX_VALUE;

            @Override
            public void onGlobalLayout() {
                // The visible frame leaves out the area the soft keyboard covers, so r.bottom
                // moves up when the keyboard opens.
                Rect r = new Rect();
                BzyRegisterActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = BzyRegisterActivity.this.getWindow().getDecorView().getRootView().getHeight();
                // A gap larger than the smallest one seen means the keyboard covers the bottom of
                // the window. For example, a root height of 1920 with the visible bottom at 1100
                // gives 820, which hides the bar.
                int heightDifference = screenHeight - (r.bottom);
                // baseGap only ever falls, so it settles on the smallest gap seen; if the first
                // layout already had the keyboard open, that larger gap would serve as the
                // baseline until a smaller one appears.
                if (heightDifference < baseGap) {
                    baseGap = heightDifference;
                }
                if (heightDifference > baseGap) {
                    BzyRegisterActivity.this.setVisibility(R.id.kefu_layout, View.GONE);
                } else {
                    // The bar is shown 100 ms after the gap returns to the baseline rather than at
                    // once; the null check keeps postDelayed from running on a missing content
                    // view.
                    if (BzyRegisterActivity.this.getContentView() != null) {
                        BzyRegisterActivity.this.getContentView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BzyRegisterActivity.this.setVisibility(R.id.kefu_layout, View.VISIBLE);
                            }
                        }, 100);
                    }

                }
            }
        });
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // Step 0 has no connector lines; step 1 owns tab1_line and tab2_line1, step 2 owns
        // tab3_line1 and tab2_line2, so those lines change colour together with their step.
        stepIndicators.add(new StepIndicator().setTabText((TextView) findViewById(R.id.tab1_text)).setStepText((TextView) findViewById(R.id.step1_text)));
        stepIndicators.add(new StepIndicator().setTabText((TextView) findViewById(R.id.tab2_text)).setStepText((TextView) findViewById(R.id.step2_text)).addLine((ImageView) findViewById(R.id.tab1_line)).addLine((ImageView) findViewById(R.id.tab2_line1)));
        stepIndicators.add(new StepIndicator().setTabText((TextView) findViewById(R.id.tab3_text)).setStepText((TextView) findViewById(R.id.step3_text)).addLine((ImageView) findViewById(R.id.tab3_line1)).addLine((ImageView) findViewById(R.id.tab2_line2)));
        // The tabs share one listener; onClick tells them apart by view id, not by their place in
        // this list.
        tabLayouts.add((RelativeLayout) findViewById(R.id.tab1_layout));
        tabLayouts.add((RelativeLayout) findViewById(R.id.tab2_layout));
        tabLayouts.add((RelativeLayout) findViewById(R.id.tab3_layout));
        for (RelativeLayout tabLayout : tabLayouts) {
            tabLayout.setOnClickListener(this);
        }

        final TextView serviceTel = (TextView) findViewByIdEfficient(R.id.service_tel);
        // setFlags replaces all paint flags, so anti-aliasing has to be set again along with the
        // underline.
        serviceTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        serviceTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // An empty number skips dialing, but the exit hook still runs before the return so
                // every enter is paired with an exit.
                if (TextUtils.isEmpty(serviceTel.getText())) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Any dialing failure is printed and swallowed, so a tap on the number cannot
                // crash the screen.
                try {
                    PhoneUtils.dial(getContext(), serviceTel.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragments.add(new RegisterFragment());
        fragments.add(new IdCardUploadFragment());
        fragments.add(new RegisterVerifyFragment());
        // The adapter reads this same list, so all three fragments must be added before the pager
        // asks for a page.
        viewPager.setAdapter(new RegisterPagerAdapter(getSupportFragmentManager(), getContext(), fragments));

        String type = getStringExtra("type");
        showPageForType(type);
    }

    /**
     * Invalid-code and state-0 open the ID upload page (step 1), state 1 opens the review page
     * (step 2). Any other value, null included, calls nothing, so the pager stays on page 0 and
     * the indicators keep the look set by the layout.
     */
    public void showPageForType(String type) {
        if (TextUtils.equals(UserSession.INVALID_CODE, type) ||
                TextUtils.equals(UserSession.LOGIN_STATE_0, type)) {
            selectStep(1);
        } else if (TextUtils.equals(UserSession.LOGIN_STATE_1, type)) {
            selectStep(2);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tab1_layout) {
            selectStep(0);
        } else if (id == R.id.tab2_layout) {
            selectStep(1);
        } else if (id == R.id.tab3_layout) {
            selectStep(2);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Every step at or before index turns green with its lines, and every later step turns gray.
     * For index 1, steps 0 and 1 plus tab1_line and tab2_line1 go green, while step 2 with
     * tab3_line1 and tab2_line2 goes gray. An index above 2 colours all three green, and ViewPager
     * clamps the page to the last one.
     */
    public void selectStep(int index) {
        viewPager.setCurrentItem(index);
        for (int i = 0; i < stepIndicators.size(); i++) {
            if (i <= index) {
                stepIndicators.get(i).getTabText().setBackgroundResource(R.drawable.login_circle_shape_green);
                stepIndicators.get(i).getStepText().setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                for (ImageView imageView : stepIndicators.get(i).getLines()) {
                    imageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                }

            } else {
                stepIndicators.get(i).getTabText().setBackgroundResource(R.drawable.login_circle_shape_lightgray);
                stepIndicators.get(i).getStepText().setTextColor(ContextCompat.getColor(getContext(), R.color.LightGray));
                for (ImageView imageView : stepIndicators.get(i).getLines()) {
                    imageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.LightGray));
                }

            }
        }
    }

    /**
     * Groups one step's circle text, its label and its connector lines; the setters return this so
     * initViews can build each step in a single chained expression.
     */
    private class StepIndicator {
        private TextView tabText;
        private TextView stepText;
        private List<ImageView> lines = new ArrayList<>();

        StepIndicator setTabText(TextView tabText) {
            this.tabText = tabText;
            return this;
        }

        StepIndicator setStepText(TextView stepText) {
            this.stepText = stepText;
            return this;
        }

        StepIndicator addLine(ImageView line) {
            lines.add(line);
            return this;
        }

        public TextView getTabText() {
            return tabText;
        }

        public TextView getStepText() {
            return stepText;
        }

        public List<ImageView> getLines() {
            return lines;
        }
    }

    /**
     * count comes from the three titles, not from the list size, so the fragments list needs at
     * least three entries or getItem throws for a missing position.
     */
    public class RegisterPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private FragmentManager fragmentManager;
        final int count;
        private String[] titles = new String[]{"注册账号", "证件上传", "资质审核"};
        private List<BaseFragment> fragments;


        public RegisterPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
            this.context = context;
            count = titles.length;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }


    /**
     * Each lifecycle override reports its event to the tracing agent and then calls super;
     * onRestart wraps super between a begin call and an end call.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
