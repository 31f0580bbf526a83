/*
 * Shows one block of text in the expert-tip layout, taken from the "content" string argument while
 * the fragment is being created, before any view callbacks run.
 */
package com.alratec.module.visa.activity;

import android.os.Bundle;

import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.visa.R;

public class VisaExpertTipFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visa_detail_expert_tip_fragment);
        initContent();
    }

    private void initContent() {
        if (getArguments() != null) {
            String content = getStringArgument("content");
            setText(R.id.content_text, content);
        }
    }
}
