/*
 * Builds one panel per price option in the order's visaPriceList. Each panel shows validity, stay
 * time, entries, processing time and prices, plus a quantity field with plus/minus buttons and an
 * expandable details section. Quantity edits are written into the option's VisaPriceBean.num and
 * reported to the hosting VisaOrderSubmitActivity through updateTotalPrice. coverViews keeps one
 * cover image per panel, in list order. Once an option has a nonzero quantity, the covers over all
 * the other panels become visible. The holder casts its context to VisaOrderSubmitActivity and
 * BaseActivity, so it only works inside that activity.
 */
package com.alratec.module.visa.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.visa.R;
import com.alratec.module.visa.activity.VisaOrderSubmitActivity;
import com.alratec.module.visa.bean.VisaOrderBean;
import com.alratec.module.visa.bean.VisaPriceBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VisaOrderPriceHolder extends EfficientViewHolder<ItemData> {

    /**
     * One cover per panel, appended in the same loop order as visaPriceList, so index i here is
     * option i; updateCoverVisibility depends on that alignment.
     */
    private List<ImageView> coverViews;

    public VisaOrderPriceHolder(View itemView) {
        super(itemView);
        coverViews = new ArrayList<>();
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        // The item is assumed to be a VisaOrderBean; any other ItemData fails this cast.
        VisaOrderBean headerBean = (VisaOrderBean) itemData;
        LinearLayout priceLayout = (LinearLayout) findViewByIdEfficient(R.id.price_layout);
        // Each bind clears price_layout and coverViews before adding panels and covers, so
        // binding this holder again replaces the previous set of panels.
        priceLayout.removeAllViews();
        coverViews.clear();
        for (int i= 0; i< headerBean.visaPriceList.size(); i++) {
            VisaPriceBean bean = headerBean.visaPriceList.get(i);
            View panelView = createPriceItemView(bean, i);
            priceLayout.addView(panelView);
        }
        // The new covers start hidden; a quantity already chosen covers the other panels again.
        for (int i = 0; i < headerBean.visaPriceList.size(); i++) {
            // Only the first option with a positive quantity decides the covers: with nums [0, 2,
            // 3], pos is 1, so covers 0 and 2 are shown.
            if (headerBean.visaPriceList.get(i).num > 0) {
                updateCoverVisibility(i);
                break;
            }
        }
    }

    /**
     * With pos below zero every cover is hidden, meaning nothing is chosen; otherwise only the
     * cover at pos stays hidden. For example, pos 1 with three panels shows covers 0 and 2.
     */
    private void updateCoverVisibility(int pos) {
        for (int i = 0; i < coverViews.size(); i++) {
            ImageView cover = coverViews.get(i);
            if (pos < 0) {
                cover.setVisibility(View.INVISIBLE);
            } else {
                if (pos == i) { //处于选中状态
                    cover.setVisibility(View.INVISIBLE);
                } else {
                    cover.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private View createPriceItemView(final VisaPriceBean priceBean, final int pos) {
        // With a null parent, the layout_* attributes on the inflated root are not applied;
        // addView in updateView then gives the panel the LinearLayout's default params.
        View panelView = LayoutInflater.from(getContext()).inflate(R.layout.visa_commit_timelimit_item_layout, null);

        final TextView validTimeText = (TextView) panelView.findViewById(R.id.valid_time);
        final TextView stayTimeText = (TextView) panelView.findViewById(R.id.stay_time);
        TextView enterTimesText = (TextView) panelView.findViewById(R.id.enter_times);
        TextView operateDaysText = (TextView) panelView.findViewById(R.id.operate_days);
        TextView priceText = (TextView) panelView.findViewById(R.id.price_text);
        LinearLayout validTimeLayout = (LinearLayout) panelView.findViewById(R.id.valid_time_layout);
        LinearLayout stayTimeLayout = (LinearLayout) panelView.findViewById(R.id.stay_time_layout);
        LinearLayout enterTimesLayout = (LinearLayout) panelView.findViewById(R.id.enter_times_layout);
        LinearLayout operateDaysLayout = (LinearLayout) panelView.findViewById(R.id.operate_days_layout);
        final EditText numEdit = (EditText) panelView.findViewById(R.id.num_txt);
        ImageButton plusBtn = (ImageButton) panelView.findViewById(R.id.plus_btn);
        ImageButton minusBtn = (ImageButton) panelView.findViewById(R.id.minus_btn);
        final ImageView coverImage = (ImageView) panelView.findViewById(R.id.img_cover);

        final TextView expandText = (TextView) panelView.findViewById(R.id.btn_expand);
        final LinearLayout expandLayout = (LinearLayout) panelView.findViewById(R.id.expand_layout);
        final TextView profitText = (TextView) panelView.findViewById(R.id.profit_text);
        final TextView jsPriceText = (TextView) panelView.findViewById(R.id.js_price_text);
        TextView scPriceText = (TextView) panelView.findViewById(R.id.sc_price_text);

        validTimeText.setText(priceBean.validity);
        stayTimeText.setText(priceBean.stayTime);
        enterTimesText.setText(priceBean.enterCountryAmount);
        operateDaysText.setText(priceBean.dealTime);

        // The main price shows just "¥" when price is empty, while the detail prices below fall
        // back to "0".
        priceText.setText("¥" + (!TextUtils.isEmpty(priceBean.price) ? priceBean.price: ""));
        numEdit.setText(priceBean.num + "");
        profitText.setText("赚¥" + (!TextUtils.isEmpty(priceBean.rebatePrice) ? priceBean.rebatePrice : "0"));
        jsPriceText.setText("¥" + (!TextUtils.isEmpty(priceBean.settlementPrice) ? priceBean.settlementPrice : "0"));
        scPriceText.setText("¥" + (!TextUtils.isEmpty(priceBean.price) ? priceBean.price: "0"));

        // Each of the four info rows opens a ConfirmDialog showing that field's full text with a
        // single confirm button.
        validTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.newInstance("有效期限", priceBean.validity, "确定", null).show((VisaOrderSubmitActivity) getContext());
            }
        });
        stayTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.newInstance("停留时间", priceBean.stayTime, "确定", null).show((VisaOrderSubmitActivity) getContext());
            }
        });
        enterTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.newInstance("入境次数", priceBean.enterCountryAmount, "确定", null).show((VisaOrderSubmitActivity) getContext());
            }
        });
        operateDaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.newInstance("办理时长", priceBean.dealTime, "确定", null).show((VisaOrderSubmitActivity) getContext());
            }
        });


        // The sc_price row appears only when price is non-empty.
        if (!TextUtils.isEmpty(priceBean.price)) {
            panelView.findViewById(R.id.sc_price_layout).setVisibility(View.VISIBLE);
        } else {
            panelView.findViewById(R.id.sc_price_layout).setVisibility(View.GONE);
        }

        // Settlement price and rebate are shown only when UserSession.hasRebateAmount accepts
        // these two values, and then each only if its own string is non-empty.
        if (UserSession.INSTANCE.hasRebateAmount(priceBean.settlementPrice, priceBean.rebatePrice)) {
            if (!TextUtils.isEmpty(priceBean.settlementPrice)) {
                panelView.findViewById(R.id.js_price_layout).setVisibility(View.VISIBLE);
            } else {
                panelView.findViewById(R.id.js_price_layout).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(priceBean.rebatePrice)) {
                profitText.setVisibility(View.VISIBLE);
            } else {
                profitText.setVisibility(View.GONE);
            }
        } else {
            profitText.setVisibility(View.GONE);
            panelView.findViewById(R.id.js_price_layout).setVisibility(View.GONE);
        }


        // A non-bookable option shows a toast, disables commit and keeps its quantity; a bookable
        // one re-enables commit and counts up to a cap of 20.
        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!priceBean.bookable) {
                    ((BaseActivity) getContext()).showToast("抱歉，当前签证暂不支持预订！");
                    ((VisaOrderSubmitActivity) getContext()).disableCommit();
                    return;
                }
                ((VisaOrderSubmitActivity) getContext()).enableCommit();
                if (priceBean.num >= 20) {
                    ((BaseActivity) getContext()).showToast("不能大于20");
                    return;
                }
                priceBean.num++;
                // When the option is bookable, this setText also fires the TextWatcher attached
                // below, which re-parses the same number and updates the total as well.
                numEdit.setText("" + priceBean.num);
                numEdit.setSelection(numEdit.getText().length());
                // Covers change only on the 0 to 1 step; higher counts leave the same panel
                // selected.
                if (priceBean.num == 1) {
                    updateCoverVisibility(pos); //change state
                }
                ((VisaOrderSubmitActivity) getContext()).updateTotalPrice(priceBean.num, priceBean.price);
            }
        });
        // Minus does nothing for non-bookable options, never goes below 0, and hides every cover
        // once the count reaches 0. The total is refreshed even when the count was already 0.
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!priceBean.bookable) return;
                if (priceBean.num > 0) {
                    priceBean.num--;
                    numEdit.setText("" + priceBean.num);
                    numEdit.setSelection(numEdit.getText().length());
                }
                if (priceBean.num == 0) {
                    updateCoverVisibility(-1);
                }
                ((VisaOrderSubmitActivity) getContext()).updateTotalPrice(priceBean.num, priceBean.price);
            }
        });


        // numedit
        if (!priceBean.bookable) {
            // Without a watcher, a non-bookable option's quantity can only be touched through the
            // buttons, and the plus button refuses it.
            numEdit.setEnabled(false);
        } else {
            numEdit.setEnabled(true);
            numEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field becomes "0". That setText re-enters this watcher, which
                    // parses 0 and refreshes the total; the outer call then also hides all covers
                    // and refreshes again.
                    if (TextUtils.isEmpty("" + numEdit.getText())) {
                        priceBean.num = 0;
                        numEdit.setText("0");
                    } else {
                        // One leading zero is dropped per pass. The setText re-enters the watcher,
                        // so "007" becomes "07" and then "7" through nested calls, and the outer
                        // call then parses the final text.
                        if (!TextUtils.equals("" + numEdit.getText(), "0")) {
                            if (("" + numEdit.getText()).trim().startsWith("0")) {
                                numEdit.setText(("" + numEdit.getText()).trim().substring(1));
                            }
                        }

                        // Typing "25" sets the text to "20". The nested watcher call stores num 20
                        // and updates covers and total, while this outer call returns after the
                        // toast.
                        if (Integer.parseInt("" + numEdit.getText()) > 20) {
                            numEdit.setText("20");
                            ((BaseActivity) getContext()).showToast("不能大于20");
                            return;
                        }
                        priceBean.num = Integer.parseInt("" + numEdit.getText());
                    }
                    // Keeps the cursor at the end after any rewrite of the text.
                    numEdit.setSelection(numEdit.getText().length());
                    // A positive quantity keeps this panel uncovered and covers the others; zero
                    // uncovers every panel.
                    if (priceBean.num > 0) {
                        updateCoverVisibility(pos); //change state
                    }
                    if (priceBean.num <= 0) {
                        updateCoverVisibility(-1);
                    }
                    ((VisaOrderSubmitActivity) getContext()).updateTotalPrice(priceBean.num, priceBean.price);
                }
            });
        }


        expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored, so one double tap cannot toggle twice.
                if (CommonUtils.isDoubleClick())
                    return;
                // The expanded state is stored on the bean and flipped on every accepted click,
                // which switches the label, the details visibility and the arrow.
                priceBean._isExpand = !priceBean._isExpand;
                if (priceBean._isExpand) {
                    expandText.setText("收起明细");
                    expandLayout.setVisibility(View.VISIBLE);
                    setArrowDrawable(expandText, true);
                } else {
                    expandText.setText("展开明细");
                    expandLayout.setVisibility(View.GONE);
                    setArrowDrawable(expandText, false);
                }

            }
        });
        // consumes clicks on the cover
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Appended after the panel is built, so its index matches pos for this option.
        coverViews.add(coverImage);
        return panelView;
    }

    /**
     * setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its minimum
     * size first; the arrow goes to the right of the text.
     */
    private void setArrowDrawable(TextView expandText, boolean isUp) {
        if (isUp) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.visa_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandText.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.visa_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandText.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
