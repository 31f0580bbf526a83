/*
 * Searches a full station list by prefix and shows the matches in the RecyclerView it was given,
 * hiding that view when the query is empty. getFilter returns one reused StationFilter. Its
 * performFiltering records the query in the adapter's constraint field and builds the match list.
 * Its publishResults replaces the contents of the shown list and sets the view's visibility from
 * the match count and that stored query.
 */
package com.alratec.module.ticket.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.alratec.module.ticket.adapter.TrainStationHolder;
import com.alratec.module.ticket.bean.TrainStationBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 火车站列表适配器
 */
public class TrainStationAdapter extends EfficientRecyclerAdapter<TrainStationBean> implements Filterable {

    private StationFilter filter;
    private List<TrainStationBean> stations;
    /**
     * Source list searched on every query; this class only reads it.
     */
    private List<TrainStationBean> allStations;
    /**
     * Last query seen by performFiltering, read back in publishResults to tell an empty query
     * apart from a query with no matches.
     */
    private CharSequence constraint;
    private final RecyclerView recyclerView;

    private Object lock = new Object();

    private class StationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            constraint = prefix;
            if (constraint != null && constraint.length() != 0) {
                // The query is lowercased, and match1 and match2 are lowercased too, but cityName
                // and stationName are compared as they stand. So a query of Bj matches a match1 of
                // BJ through bj, but not a cityName starting with Bj.
                String word = constraint.toString().toLowerCase();
                ArrayList<TrainStationBean> newValues = new ArrayList<>();
                for (int i = 0; i < allStations.size(); i++) {
                    TrainStationBean station = allStations.get(i);
                    //遍历出所有关键词可能匹配到的元素
                    if ((!TextUtils.isEmpty(station.cityName) && station.cityName.startsWith(word)) //城市名称不为空且匹配
                            || (!TextUtils.isEmpty(station.stationName) && station.stationName.startsWith(word)) //站台名称不为空且匹配
                            || (!TextUtils.isEmpty(station.match1) && station.match1.toLowerCase().startsWith(word.toLowerCase())) //首字母匹配1不为空且匹配
                            || (!TextUtils.isEmpty(station.match2) && station.match2.toLowerCase().startsWith(word.toLowerCase())) //首字母匹配2不为空且匹配
                            ) {
                        newValues.add(station);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                // A null or empty query yields an empty result rather than the full list.
                synchronized (lock) {
                    ArrayList<TrainStationBean> newValues = new ArrayList<TrainStationBean>();
                    results.values = newValues;
                    results.count = newValues.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list is emptied before the new matches are added, so earlier matches never
            // remain alongside new ones.
            stations.clear();
            if (results.count > 0) {
                stations.addAll((ArrayList<TrainStationBean>) results.values);
                recyclerView.setVisibility(View.VISIBLE);
            } else if (TrainStationAdapter.this.constraint == null || TrainStationAdapter.this.constraint.length() == 0) { //恢复为空
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }
    }

    public TrainStationAdapter(int layoutId, Class holder, List<TrainStationBean> data, List<TrainStationBean> allData, RecyclerView recyclerView) {
        super(layoutId, holder, data);
        stations = data;
        allStations = allData;
        this.recyclerView = recyclerView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new StationFilter();
        }
        return filter;
    }

}
