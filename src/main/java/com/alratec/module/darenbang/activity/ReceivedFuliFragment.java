/*
 * Shows the content row of a welfare that is not yet published and lets the user relate products
 * to it through RouteGoodsRelateActivity. The relate button appears only for type "1" when
 * isExpired is not "true". A tap starts the relate screen from the host activity, passing the
 * guid, receiveType2 as the line type and the lines the host already holds. The chosen lines come
 * back through setLineList, which replaces every product row and keeps the content row.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.adapter.WelfareAdapter;
import com.alratec.module.darenbang.adapter.WelfareAdapter.WelfareItemType;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A welfare not published yet: its content and, when it is given with products (type "1"), the
 * products related to it, chosen on the relate-products screen.
 */
public class ReceivedFuliFragment extends BaseFragment {
    /**
     * Shared with the adapter; setLineList edits it in place.
     */
    private List<ItemData> items = new ArrayList<>();
    private WelfareAdapter adapter = new WelfareAdapter(items);

    public static ReceivedFuliFragment newInstance(String guid, String grantContent, String type, String receiveType2,
                                                   String isExpired) {
        ReceivedFuliFragment fragment = new ReceivedFuliFragment();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        args.putString("grantContent", grantContent);
        args.putString("type", type);
        args.putString("receiveType2", receiveType2);
        args.putString("isExpired", isExpired);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_fuli_tab_fragment);
        RecyclerView recyclerView = findView(R.id.recyclerview);
        setupRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        items.add(new ItemData(WelfareItemType.CONTENT.getItemType(), getStringArgument("grantContent")));
        // Example: type "1" with isExpired "false" or null shows the button; type "1" with "true",
        // or any other type, hides it.
        boolean relatable = TextUtils.equals("1", getStringArgument("type")) && !TextUtils.equals("true", getStringArgument("isExpired"));
        setVisibility(R.id.relate_btn, relatable ? View.VISIBLE : View.GONE);
        findView(R.id.relate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the host screen gets the chosen lines back and hands them to setLineList
                Intent intent = new Intent(getContext(), RouteGoodsRelateActivity.class);
                intent.putExtra("guid", getStringArgument("guid"));
                intent.putExtra("lineType", getStringArgument("receiveType2"));
                // The cast requires the host to be BangzhuFuliDetailActivity; any other host
                // throws ClassCastException on tap.
                intent.putExtra("selectList", ((BangzhuFuliDetailActivity) getActivity()).getSelectedLines());
                // Started from the activity rather than the fragment with request code 1, so the
                // result is delivered to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 1);
            }
        });
    }

    public WelfareAdapter getAdapter() {
        return adapter;
    }

    /** the related products become these lines */
    public void setLineList(ArrayList<LineBean> lines) {
        // Only LineBean rows are removed, so the content row survives and repeated calls replace
        // the products without stacking them.
        for (Iterator<ItemData> it = items.iterator(); it.hasNext(); ) {
            if (it.next() instanceof LineBean) {
                it.remove();
            }
        }
        for (LineBean line : lines) {
            // Lines are tagged before they are added so they appear as route rows; an empty list
            // just clears the products.
            line.item_type = WelfareItemType.DAREN_ROUTE_ITEM.getItemType();
        }
        items.addAll(lines);
        adapter.notifyDataSetChanged();
    }
}
