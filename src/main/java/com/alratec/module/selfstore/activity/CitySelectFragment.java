/*
 * Shows one level of a region picker: provinces, cities or districts, chosen by the "type"
 * argument ("1", "2" or "3"). The lists come from the serializable arguments set in newInstance.
 * onCreate copies those lists into the fragment's own lists, then initViews binds an adapter over
 * the list for the chosen level. A tap on an unselected row makes it the only selected row in its
 * list and clears the selection flags on the levels beneath it. It then refreshes the list and
 * reports the item to the OnCitySelectListener, while tapping the row that is already selected
 * does nothing. setCities and setDistricts refill the backing lists in place, so the bound adapter
 * keeps the same list objects.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.adapter2.RegionHolder;
import com.alratec.module.selfstore.bean.CityBean;
import com.alratec.module.selfstore.bean.DistrictBean;
import com.alratec.module.selfstore.bean.ProvinceBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitySelectFragment extends BaseFragment {

	/**
	 * The adapter holds these lists by reference; they are only cleared and refilled, never
	 * reassigned, so the adapter keeps seeing their current contents.
	 */
	private List<ProvinceBean> provinces = new ArrayList<>();
	private List<CityBean> cities = new ArrayList<>();
	private List<DistrictBean> districts = new ArrayList<>();
	/**
	 * Decides which of the three lists initViews binds to the adapter.
	 */
	private String type;

	private RecyclerView recyclerView;
	private EfficientRecyclerAdapter adapter;

	public interface OnCitySelectListener {
		/**
		 * @param item     ：选中的地区
		 * @param position ： 选中位置
		 */
		public void onItemSelected(Object item, int position);
	}

	private OnCitySelectListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_select_city_list_fragment);
		type=getStringArgument("type", "");
		// The keys must match those written in newInstance, including "citys".
		ArrayList< ProvinceBean> tempP =(ArrayList<ProvinceBean>) getArguments().getSerializable("provinces");
		ArrayList< CityBean> tempC =(ArrayList<CityBean>) getArguments().getSerializable("citys");
		ArrayList< DistrictBean> tempD =(ArrayList<DistrictBean>) getArguments().getSerializable("districts");
		// A null or empty argument list is skipped, which leaves the matching list empty.
		if(EmptyUtils.isNotEmpty(tempP)){
			provinces.clear();
			provinces.addAll(tempP);
		}
		
		if(EmptyUtils.isNotEmpty(tempC)){
			cities.clear();
			cities.addAll(tempC);
		}
		
		if(EmptyUtils.isNotEmpty(tempD)){
			districts.clear();
			districts.addAll(tempD);
		}
			
		initViews();
	}

	public static CitySelectFragment newInstance(String type ,ArrayList< ProvinceBean> provinces,
			ArrayList< CityBean> citys, ArrayList< DistrictBean> districts) {
		CitySelectFragment f = new CitySelectFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putSerializable("provinces", provinces);
		args.putSerializable("citys", citys);
		args.putSerializable("districts", districts);
		f.setArguments(args);
		return f;
	}

	private void initViews() {
		recyclerView = (RecyclerView) findView(R.id.recyclerview);
		// TextUtils.equals also accepts a null type.
		if(TextUtils.equals("1", type)){
			adapter = new EfficientRecyclerAdapter(R.layout.store_select_province_city_item_layout, RegionHolder.class, provinces);
			
		}else if(TextUtils.equals("2", type)){
			adapter = new EfficientRecyclerAdapter(R.layout.store_select_province_city_item_layout, RegionHolder.class, cities);
			
		}else if(TextUtils.equals("3", type)){
			adapter = new EfficientRecyclerAdapter(R.layout.store_select_province_city_item_layout, RegionHolder.class, districts);
		}
		recyclerView.setAdapter(adapter);
		setupRecyclerView(recyclerView, true, SizeUtils.dp2px(getContext(), 15));
		adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(@NonNull EfficientAdapter holder, @NonNull View view, @Nullable Object item, int position) {
				// Taps are ignored when no listener is set or the item is empty, and isChanged
				// becomes true only when the tapped row was not already selected.
				if (adapter != null && listener != null && EmptyUtils.isNotEmpty(item)) {
					// 选中标识
					boolean isChanged = false;
					// Indexes the fragment's provinces list with the adapter position, which
					// matches only while that list is the one bound, as with type "1".
					if (item instanceof ProvinceBean && EmptyUtils.isNotEmpty(provinces)
							&& !provinces.get(position)._isSelect) {
						for (int i = 0; i < provinces.size(); i++) {
							ProvinceBean p = provinces.get(i);
							if (i == position) {
								p._isSelect = true;
							} else {
								p._isSelect = false;
							}
							//清除城市选择标识
							if (EmptyUtils.isNotEmpty(p.cities)) {
								for (int j = 0; j < p.cities.size(); j++) {
									CityBean city = p.cities.get(j);
									city._isSelect = false;
									//清除地区选择标识
									if (EmptyUtils.isNotEmpty(city.areas)) {
										for (DistrictBean d : city.areas) {
											d._isSelect = false;
										}
									}
								}
							}

						}
						adapter.notifyDataSetChanged();
						isChanged = true;
					}
					// Reads the list back from the adapter. For example, with cities A, B and C
					// where B is selected, tapping C (position 2) sets A and B false and C true,
					// and clears every district under all three.
					if (item instanceof CityBean&& EmptyUtils.isNotEmpty(holder.getObjects())) {
						List<CityBean> temp = adapter.getObjects();
						if (!temp.get(position)._isSelect) {
							
							for (int i = 0; i < temp.size(); i++) {
								CityBean c = temp.get(i);
								if (i == position) {
									c._isSelect = true;
								} else {
									c._isSelect = false;
								}
								
								if (EmptyUtils.isNotEmpty(c.areas)) {
									for (DistrictBean d : c.areas) {
										d._isSelect = false;
									}
								}
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();;
							}
							
							isChanged = true;
						}

					}
					// Districts have nothing beneath them, so only the flags in this list are
					// switched.
					if (item instanceof DistrictBean &&EmptyUtils.isNotEmpty(holder.getObjects())) {
						List<DistrictBean> temp =  holder.getObjects();
						if (!temp.get(position)._isSelect) {
							
							for (int i = 0; i < temp.size(); i++) {
								DistrictBean c = temp.get(i);
								if (i == position) {
									c._isSelect = true;
								} else {
									c._isSelect = false;
								}
							}
							
							if (adapter != null) {
								adapter.notifyDataSetChanged();;
							}
							
							isChanged = true;
						}
					}

					// The listener fires once per actual change, after the list has been redrawn.
					if (isChanged) {
						listener.onItemSelected(item, position);
					}
				}
			}
		});

	}

	/**
	 * Copies into the existing list instead of replacing it, because the adapter holds that list;
	 * the argument must not be null, since addAll would throw.
	 */
	public void setCities(List<CityBean> cities) {
		this.cities.clear();
		 this.cities.addAll(cities);
		 if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same in-place refill as setCities, for the district list.
	 */
	public void setDistricts(List<DistrictBean> districts) {
		this.districts.clear();
		 this.districts.addAll(districts);
		 if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnCitySelectListener(OnCitySelectListener listener) {
		this.listener = listener;
	}
	
}
