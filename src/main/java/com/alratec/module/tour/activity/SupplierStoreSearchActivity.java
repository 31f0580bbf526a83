/*
 * Search box for one supplier's products. It reads the supplier guid and three optional filters
 * from the intent. When the keyboard's search action fires, it calls viewBack and opens the tour
 * index route with the keyword and those filters as a query string. The back and cancel buttons
 * only call viewBack.
 */
package com.alratec.module.tour.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;

import java.util.HashMap;

@NBSInstrumented
public class SupplierStoreSearchActivity extends BaseActivity {
    private EditText keywordEdit;
    /**
     * Taken from the intent as they are. lineType, productType and supplierLineTypes may be absent
     * and are then left out of the query.
     */
    private String supplierGuid, lineType, productType, supplierLineTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.tour_supplier_store_search_activity);
        supplierGuid = getStringExtra("supplierGuid");
        lineType = getStringExtra("lineType");
        productType = getStringExtra("productType");
        supplierLineTypes = getStringExtra("supplierLineTypes");
        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        RelativeLayout header = (RelativeLayout) findViewByIdEfficient(R.id.header_layout);
        // On API 23 and above the header gets top padding equal to the status bar height; on older
        // versions it has none.
        if (Build.VERSION.SDK_INT >= 23) {
            header.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            header.setPadding(0, 0, 0, 0);
        }
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        keywordEdit = (EditText) findViewById(R.id.search_edt);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    HashMap params = new HashMap<>();
                    // The supplier guid and trimmed keyword are always sent, even when empty. The
                    // filters are added only when non-empty.
                    params.put("supplierGuid", supplierGuid);
                    params.put("keyword", keywordEdit.getText().toString().trim());
                    if (!TextUtils.isEmpty(lineType)) params.put("lineType", lineType);
                    if (!TextUtils.isEmpty(productType)) params.put("productType", productType);
                    if (!TextUtils.isEmpty(supplierLineTypes)) params.put("supplierLineTypes", supplierLineTypes);

                    viewBack();
                    NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(params), getContext());
                    return true;
                }
                return false;
            }
        });
    }
}
