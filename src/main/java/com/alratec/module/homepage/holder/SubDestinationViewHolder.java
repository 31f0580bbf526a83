/*
 * Renders one sub-destination as a button that opens the native tour index route when tapped,
 * passing the sub-destination's title, line type and GUIDs as query parameters. The bean is stored
 * as the button's tag, so the one onClick shared by the holder reads whichever bean was bound
 * last.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.SubDestinationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class SubDestinationViewHolder extends EfficientViewHolder<SubDestinationBean> implements View.OnClickListener {

    public SubDestinationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SubDestinationBean subDestination) {
        Button button = findViewByIdEfficient(R.id.name_btn);
        button.setText(subDestination.subDesName);
        button.setTag(subDestination);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the whole handler body.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        SubDestinationBean tag = (SubDestinationBean) v.getTag();
        Map<String, Object> params = new HashMap<>();
        params.put("title", tag.subDesName);
        params.put("lineType", tag.lineType);
        params.put("desGuid", tag.desGuid);
        params.put("subDesGuid", tag.subDesGuid);
        // paymentProductType is always sent as the fixed value "1"; the map becomes a query string
        // appended after act=index&.
        params.put("paymentProductType", "1");
        NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(params), getContext());
        NBSActionInstrumentation.onClickEventExit();
    }
}
