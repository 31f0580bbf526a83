/*
 * Statistics screen with four pages in a ViewPager linked to a TabLayout, plus a RadioGroup that
 * mirrors the selected tab. The toolbar's right-hand button gets a down-arrow icon after its text.
 */
package com.alratec.module.usercenter.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.usercenter.R;

import java.util.ArrayList;
import java.util.List;

public class FxDarenDataStatisticsActivity extends BaseActivity {

	private List<BaseFragment> fragments = new ArrayList<>();
	private TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_fx_daren_data_statistics_activity);
		CommonToolbar toolbar = setSecondToolbar("分销达人数据统计", "全部时间");
		// The first child of the toolbar's right layout is cast to Button. A child of another view
		// type would throw ClassCastException here.
		Button title = (Button) toolbar.getLayoutRight().getChildAt(0);
		Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.usercenter_icon_arrow_down);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		initViews();
	}

	private void initViews() {
		// Four pages, one per tab. setupWithViewPager takes the tab count from the adapter, so
		// adding a fragment here adds a tab.
		fragments.add(new DarenDataFragment());
		fragments.add(new DarenDataFragment());
		fragments.add(new DarenDataFragment());
		fragments.add(new DarenDataFragment());
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
		pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		final RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Clearing first leaves exactly the mapped button checked. For example, position 2
				// checks tab_long_rb; a position above 3 leaves none checked.
				tabGroup.clearCheck();
				if (tab.getPosition() == 0) {
					tabGroup.check(R.id.tab_all_rb);
				} else if (tab.getPosition() == 1) {
					tabGroup.check(R.id.tab_short_rb);
				} else if (tab.getPosition() == 2) {
					tabGroup.check(R.id.tab_long_rb);
				} else if (tab.getPosition() == 3) {
					tabGroup.check(R.id.tab_chujin_rb);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}
}
