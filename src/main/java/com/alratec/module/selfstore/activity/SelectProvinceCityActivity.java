/*
 * Drives a step-by-step address picker. First comes a province tab, then a city tab, then either a
 * district tab or a branch-bank search tab, each backed by the fragment at index 0, 1 or 2 of
 * fragments. The province list comes from the "datas" extra. Picking a province fills the city
 * fragment, picking a city feeds the third fragment, and the chosen codes and names are kept in
 * fields. flagType "1" adds the district step and returns province, city and district; flagType
 * "2" adds a branch search for categoryBankCode and returns the branch plus the province and city.
 */
package com.alratec.module.selfstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.BranchBankBean;
import com.alratec.module.selfstore.bean.CityBean;
import com.alratec.module.selfstore.bean.DistrictBean;
import com.alratec.module.selfstore.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**选择开户行地址
 *
 */
@NBSInstrumented
public class SelectProvinceCityActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit traceUnit;

    /**
     * Each tab has a clickable layout, a label and an underline image; setTabTitle and onClick
     * keep these three in step.
     */
    private LinearLayout tabLayout1;
    private TextView tabText1;
    private ImageView tabLineImage1;
    private LinearLayout tabLayout2;
    private TextView tabText2;
    private ImageView tabLineImage2;
    private LinearLayout tabLayout3;
    private TextView tabText3;
    private ImageView tabLineImage3;
    private CitySelectFragment provinceList;
    private CitySelectFragment cityList;
    /**
     * Only one of branchBankFragment and districtList is created, depending on flagType; the other
     * stays null.
     */
    private BranchBankSearchFragment branchBankFragment;
    private CitySelectFragment districtList;

    private String flagType;
    private String categoryBankCode;

    /**
     * Index 0 is the province list, 1 the city list and 2 the district or branch fragment; showTab
     * depends on these positions.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Filled as the user moves through the steps and copied into the result intent. Each keeps its
     * earlier pick until a new pick replaces it.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;

    /**
     * A copy of the provinces passed in, handed to the province fragment. It stays empty when the
     * extra is missing or empty.
     */
    private ArrayList<ProvinceBean> provinces = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_select_province_city_activity);
        setSecondToolbar("开户支行");

        // Both extras fall back to an empty string. An empty flagType creates neither kind of
        // third step.
        flagType = getStringExtra("flagType", "");
        categoryBankCode = getStringExtra("categoryBankCode", "");
        // The extra must hold an ArrayList for this cast to succeed.
        ArrayList<ProvinceBean> list = (ArrayList<ProvinceBean>)
                getIntent().getSerializableExtra("datas");
        if (EmptyUtils.isNotEmpty(list)) {
            provinces.addAll(list);
        }

        setupTabs();
        NBSTraceEngine.exitMethod();
    }

    private void setupTabs() {

        // Type "1" with the province list; the lists it does not use are passed as null.
        provinceList = CitySelectFragment.newInstance("1", provinces, null, null);
        fragments.add(provinceList);

        // Starts with an empty list; the province listener fills it with the chosen province's
        // cities.
        cityList = CitySelectFragment.newInstance("2", null, new ArrayList<CityBean>(), null);
        fragments.add(cityList);

        // With flagType "1", the third step lists the chosen city's districts, and finishing that
        // step returns all three levels.
        if (TextUtils.equals("1", flagType)) {
            districtList = CitySelectFragment.newInstance("3", null, null, new ArrayList<DistrictBean>());
            fragments.add(districtList);

            districtList.setOnCitySelectListener(new CitySelectFragment.OnCitySelectListener() {
                @Override
                public void onItemSelected(Object item, int position) {
                    DistrictBean district = (DistrictBean) item;
                    Intent intent = new Intent();
                    // Province and city values come from the fields set by the two earlier
                    // listeners, read at the moment a district is picked.
                    intent.putExtra("pCode", provinceCode);
                    intent.putExtra("pName", provinceName);
                    intent.putExtra("cCode", cityCode);
                    intent.putExtra("cName", cityName);
                    intent.putExtra("dCode", district.code);
                    intent.putExtra("dName", district.name);
                    setResult(Activity.RESULT_OK, intent);
                    viewBack();
                }
            });
        }

        // With flagType "2", the third step searches branches of the bank given in
        // categoryBankCode and later receives the chosen city's code.
        if (TextUtils.equals("2", flagType)) {
            branchBankFragment = BranchBankSearchFragment.newInstance();
            branchBankFragment.setBankCode(categoryBankCode);
            fragments.add(branchBankFragment);

            branchBankFragment.setOnBankSelectListener(new BranchBankSearchFragment.OnBankSelectListener() {
                @Override
                public void onBankSelected(BranchBankBean bankBean, int position) {
                    // This result carries the branch, province and city, but no district.
                    Intent intent = new Intent();
                    intent.putExtra("branchName", bankBean.name);
                    intent.putExtra("branchCode", bankBean.code);
                    intent.putExtra("pCode", provinceCode);
                    intent.putExtra("cCode", cityCode);
                    intent.putExtra("pName", provinceName);
                    intent.putExtra("cName", cityName);
                    setResult(Activity.RESULT_OK, intent);
                    viewBack();
                }
            });
        }

        provinceList.setOnCitySelectListener(new CitySelectFragment.OnCitySelectListener() {
            @Override
            public void onItemSelected(Object item, int position) {
                ProvinceBean province = (ProvinceBean) item;
                // 显示城市列表
                cityList.setCities(province.cities);
                // Tab 1 now shows the province name and tab 2 becomes the active step; tab 3 is
                // hidden until a city is chosen.
                setTabTitle(0, province.name);
                showTab(1);

                provinceCode = province.code;
                provinceName = province.name;
            }
        });

        cityList.setOnCitySelectListener(new CitySelectFragment.OnCitySelectListener() {
            @Override
            public void onItemSelected(Object item, int position) {
                CityBean city = (CityBean) item;
                // Marks tab 2 done and reveals tab 3, whose prompt depends on flagType.
                setTabTitle(1, city.name);

                // The null checks guard the fragment for the other flagType, which was never
                // created.
                if (TextUtils.equals("2", flagType)) {
                    // 显示银行列表
                    if (branchBankFragment != null) {
                        branchBankFragment.setCityId(city.code);
                    }
                } else if (TextUtils.equals("1", flagType)) {
                    if (districtList != null) {
                        districtList.setDistricts(city.areas);
                    }
                }
                // City fields are set for either flagType, so both result intents can read them.
                cityCode = city.code;
                cityName = city.name;
                showTab(2);
            }
        });

        // 三个可作tab的布局
        tabLayout1 = (LinearLayout) findViewByIdEfficient(R.id.tab_layout1);
        tabLayout2 = (LinearLayout) findViewByIdEfficient(R.id.tab_layout2);
        tabLayout3 = (LinearLayout) findViewByIdEfficient(R.id.tab_layout3);

        tabText1 = (TextView) findViewByIdEfficient(R.id.tab1_text);
        tabText2 = (TextView) findViewByIdEfficient(R.id.tab2_text);
        tabText3 = (TextView) findViewByIdEfficient(R.id.tab3_text);

        // tab下划线
        tabLineImage1 = (ImageView) findViewByIdEfficient(R.id.tab_line_iv1);
        tabLineImage2 = (ImageView) findViewByIdEfficient(R.id.tab_line_iv2);
        tabLineImage3 = (ImageView) findViewByIdEfficient(R.id.tab_line_iv3);

        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);

        // Opens on the province step with tab 1 selected, underlined and showing the prompt. Tabs
        // 2 and 3 keep their layout defaults until setTabTitle changes them.
        showTab(0);
        tabText1.setText("请选择");
        tabText1.setSelected(true);
        tabLineImage1.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces what R.id.tabcontent shows with the fragment at this position in fragments.
     */
    public void showTab(int index) {
        showFragment(fragments, R.id.tabcontent, index);
    }

    /**
     * Called after a pick: index 0 after a province, 1 after a city; any other index changes
     * nothing. Each call writes the chosen name into the finished tab, clears that tab's selection
     * and underline, and makes the next tab the selected one.
     */
    public void setTabTitle(int index, String title) {
        if (index == 0) {
            tabText1.setText(title);
            tabText1.setSelected(false);
            tabLineImage1.setVisibility(View.INVISIBLE);

            tabLayout2.setVisibility(View.VISIBLE);
            tabText2.setText("请选择");
            tabText2.setSelected(true);
            tabLineImage2.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps tab 3's space. Because an invisible view receives
            // no clicks, a new province pick hides the old third step until a city is chosen
            // again.
            tabLayout3.setVisibility(View.INVISIBLE);

        } else if (index == 1) {

            tabText1.setSelected(false);
            tabLineImage1.setVisibility(View.INVISIBLE);

            tabLayout2.setVisibility(View.VISIBLE);
            tabText2.setText(title);
            tabText2.setSelected(false);
            tabLineImage2.setVisibility(View.INVISIBLE);

            tabLayout3.setVisibility(View.VISIBLE);
            // The district step prompts the user to choose, and the branch step prompts the user
            // to type, because it is a search.
            if (TextUtils.equals("1", flagType)) {
                tabText3.setText("请选择");
            } else {
                tabText3.setText("请输入");
            }
            tabText3.setSelected(true);
            tabLineImage3.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A second quick click is dropped. The exit hook still runs, so each enter call gets a
        // matching exit.
        if (CommonUtils.isDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // Each branch shows one fragment and highlights only its own tab label and underline. It
        // does not change tab visibility or the stored picks.
        if (v.getId() == R.id.tab_layout1) {
            showTab(0);
            tabText1.setSelected(true);
            tabText2.setSelected(false);
            tabText3.setSelected(false);

            tabLineImage1.setVisibility(View.VISIBLE);
            tabLineImage2.setVisibility(View.INVISIBLE);
            tabLineImage3.setVisibility(View.INVISIBLE);

        } else if (v.getId() == R.id.tab_layout2) {
            showTab(1);
            tabText1.setSelected(false);
            tabText2.setSelected(true);
            tabText3.setSelected(false);

            tabLineImage1.setVisibility(View.INVISIBLE);
            tabLineImage2.setVisibility(View.VISIBLE);
            tabLineImage3.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.tab_layout3) {
            showTab(2);
            tabText1.setSelected(false);
            tabText2.setSelected(false);
            tabText3.setSelected(true);

            tabLineImage1.setVisibility(View.INVISIBLE);
            tabLineImage2.setVisibility(View.INVISIBLE);
            tabLineImage3.setVisibility(View.VISIBLE);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Reports the lifecycle event to the tracing library, then runs the inherited behaviour.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
