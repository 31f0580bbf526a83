/*
 * Binds an order's contact section to a VisaOrderContactBean and keeps the bean up to date as the
 * user types. updateView unhooks the previous bind's watchers, rebuilds the extra contact rows
 * from the bean, fills the fixed fields and then attaches new watchers that copy trimmed text back
 * into the bean. createMoreContactView ties each extra row to its own MoreLinkMan in
 * bean.moreLinks. Row order in the layout and entry order in moreLinks must stay the same, because
 * removal matches them by index.
 */
package com.alratec.module.visa.adapter2;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.visa.R;
import com.alratec.module.visa.activity.VisaOrderSubmitActivity;
import com.alratec.module.visa.bean.MoreLinkMan;
import com.alratec.module.visa.bean.VisaOrderContactBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class VisaContactViewHolder extends EfficientViewHolder<ItemData> {

    /**
     * Reassigned on every bind; the add and remove listeners read this field, so they always act
     * on the current bind's layout.
     */
    private LinearLayout customersLayout;
    /**
     * Kept across binds only so that the next updateView can remove them before refilling the
     * fields.
     */
    private TextWatcher contactManWatcher, contactPhoneWatcher, customerLinkWatcher, customerLinkPhoneWatcher, remarkWatcher;

    public VisaContactViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {

        final VisaOrderContactBean data = (VisaOrderContactBean) item;


        // Watchers from the previous bind are removed before the fields are refilled, so edits
        // only reach the current bean.
        final EditText contactManText = (EditText) findViewByIdEfficient(R.id.contact_man);
        final EditText contactPhoneText = (EditText) findViewByIdEfficient(R.id.contact_phone);
        final EditText customerLinkText = (EditText) findViewByIdEfficient(R.id.customer_link);
        final EditText customerLinkPhoneText = (EditText) findViewByIdEfficient(R.id.customer_link_phone);
        final EditText remarkText = (EditText) findViewByIdEfficient(R.id.remark_text);

        contactManText.removeTextChangedListener(contactManWatcher);
        contactPhoneText.removeTextChangedListener(contactPhoneWatcher);
        customerLinkText.removeTextChangedListener(customerLinkWatcher);
        customerLinkPhoneText.removeTextChangedListener(customerLinkPhoneWatcher);
        remarkText.removeTextChangedListener(remarkWatcher);

        customersLayout = (LinearLayout) findViewByIdEfficient(R.id.add_customers_layout);
        customersLayout.removeAllViews();
        // The saved entries are copied and the bean's list cleared because createMoreContactView
        // appends a fresh MoreLinkMan for each rebuilt row; without the clear, every bind would
        // double the list.
        ArrayList<MoreLinkMan> savedLinks = new ArrayList<MoreLinkMan>(data.moreLinks);
        data.moreLinks.clear();
        for (MoreLinkMan saved : savedLinks) {
            View row = createMoreContactView(data);
            // setText fires the new row's watchers, which copy the text into the fresh
            // MoreLinkMan; a null value is skipped and leaves that field null.
            if (saved.customerLink != null) {
                ((EditText) row.findViewById(R.id.customer_link)).setText(saved.customerLink);
            }
            if (saved.customerLinkPhone != null) {
                ((EditText) row.findViewById(R.id.customer_link_phone)).setText(saved.customerLinkPhone);
            }
            // Rows are added in the same order their MoreLinkMan entries were appended, which
            // keeps layout index and list index matched.
            customersLayout.addView(row);
        }

        // All contact fields are restored from the bean.
        contactManText.setText(!TextUtils.isEmpty(data.contactMan) ? data.contactMan : "");
        contactPhoneText.setText(!TextUtils.isEmpty(data.contactManPhone) ? data.contactManPhone : "");
        customerLinkText.setText(!TextUtils.isEmpty(data.customerLink) ? data.customerLink : "");
        customerLinkPhoneText.setText(!TextUtils.isEmpty(data.customerLinkPhone) ? data.customerLinkPhone : "");
        remarkText.setText(!TextUtils.isEmpty(data.remark) ? data.remark : "");

        // Watchers are attached only after the fields have been filled, so the setText calls above
        // do not write back into the bean.
        contactManText.addTextChangedListener(contactManWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the trimmed text, so "  Li " is saved as "Li" while the field
                // itself keeps the spaces.
                data.contactMan = contactManText.getText().toString().trim();
            }
        });

        contactPhoneText.addTextChangedListener(contactPhoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.contactManPhone = contactPhoneText.getText().toString().trim();
            }
        });

        customerLinkText.addTextChangedListener(customerLinkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.customerLink = customerLinkText.getText().toString().trim();
            }
        });

        customerLinkPhoneText.addTextChangedListener(customerLinkPhoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.customerLinkPhone = customerLinkPhoneText.getText().toString().trim();
            }
        });

        remarkText.addTextChangedListener(remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.remark = remarkText.getText().toString().trim();
            }
        });

        // setOnClickListener replaces the listener from the previous bind, so the button always
        // adds rows to the current bean.
        findViewByIdEfficient(R.id.add_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // Refuses once three extra rows exist (0, 1 and 2 children may still add one);
                // with the fixed customer_link field that makes four visitor contacts, the limit
                // the toast reports. The cast requires the host context to be a
                // VisaOrderSubmitActivity.
                if (customersLayout.getChildCount() > 2) {
                    ((VisaOrderSubmitActivity) getContext()).showToast("最多只能添加四个游客联系人");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                customersLayout.addView(createMoreContactView(data));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Creates one extra contact row and appends its backing MoreLinkMan to bean.moreLinks; the
     * caller must add the returned view to customersLayout so that both lists grow together.
     */
    private View createMoreContactView(final VisaOrderContactBean bean) {

        final MoreLinkMan man = new MoreLinkMan();
        bean.moreLinks.add(man);

        // Inflated without a parent, so the row root's layout_ attributes are ignored and addView
        // applies the layout's default parameters.
        final View moreView = LayoutInflater.from(getContext()).inflate(R.layout.visa_commit_more_contact, null);
        final EditText customerLinkText = (EditText) moreView.findViewById(R.id.customer_link);
        final EditText customerLinkPhoneText = (EditText) moreView.findViewById(R.id.customer_link_phone);
        ImageView removeLayout = (ImageView) moreView.findViewById(R.id.remove_customer);

        removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (customersLayout.getChildCount() > 0) {
                    // The row's position in the layout is used as its index in moreLinks, which
                    // holds only while rows and entries are added and removed in step.
                    for (int i = 0; i < customersLayout.getChildCount(); i++) {
                        if (customersLayout.getChildAt(i) == moreView) {
                            bean.moreLinks.remove(i);
                            break;
                        }
                    }
                    // The view is removed even if the loop found no match, so in that case the
                    // layout and the list would fall out of step.
                    customersLayout.removeView(moreView);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        customerLinkText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher writes only to its own MoreLinkMan, so editing one row never
                // changes another.
                man.customerLink = customerLinkText.getText().toString().trim();
            }
        });

        customerLinkPhoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                man.customerLinkPhone = customerLinkPhoneText.getText().toString().trim();
            }
        });

        return moreView;
    }

}
