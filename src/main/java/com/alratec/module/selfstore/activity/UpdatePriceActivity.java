/*
 * Lets the user build a list of price entries for a product, each with a name, a price and a back
 * price, and closes with RESULT_OK once they pass validation. initViews binds the header and the
 * three buttons. Each tap on the add button inflates a row through createPriceItemView, which
 * makes a SelfProductPrice bean, wires the row's fields to it and appends it to prices. Adding and
 * deleting keep the prices list in step with the rows in priceContainer, and validateInput reads
 * only the beans, never the views.
 */
package com.alratec.module.selfstore.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.SelfProductPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改价格界面
 */
public class UpdatePriceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the inflated price rows. New rows are inserted at index 0, so the newest row is shown
     * first.
     */
    private LinearLayout priceContainer;
    /**
     * One bean per row still on screen, kept in the order the rows were created, which is the
     * reverse of their on-screen order. validateInput walks the beans in this order.
     */
    private List<SelfProductPrice> prices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_selfproduct_edit_price_activity);
        initViews();
    }

    @Override
    protected void setStatusBar() {
        setTranslucentForView(true);
    }


    private void initViews() {
        RelativeLayout title_Layout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        // From Lollipop up, the title bar is padded down by the status bar height so its content
        // is not covered by the status bar. Older versions get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title_Layout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            title_Layout.setPadding(0, 0, 0, 0);
        }

        // The title and both stock counts are fixed values set here; none of them is read from the
        // intent or from any request.
        setText(R.id.title_text, "【三亚纯品五星】【一价全包，四晚连住三亚开元名都空港豪华房或同级】91新]四晚连住；零自费，汇集大牌景区 一价全包！真正零自费！敢承诺敢");
        setText(R.id.total_storage_text, "总库存：" + 10);
        setText(R.id.remain_storage_text, "剩余库存：" + 10);

        priceContainer = (LinearLayout) findViewByIdEfficient(R.id.price_layout);
        findViewByIdEfficient(R.id.back_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.add_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.save_btn).setOnClickListener(this);
    }

    /**
     * Inflates one price row and binds it to a new SelfProductPrice bean. Each field's watcher
     * copies its trimmed text into the bean, each clear icon empties its field, and the delete
     * button removes both the row and the bean. The bean is added to prices here, so the caller
     * must add the returned view to priceContainer to keep the two in step.
     */
    private View createPriceItemView() {
        // The row is inflated with a null parent, so the layout_ attributes on its root are
        // ignored; addView later gives it the container's default layout params.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.store_selfproduct_edit_price_item_layout, null);

        SelfProductPrice price = new SelfProductPrice();

        final EditText nameEdit = (EditText) view.findViewById(R.id.name_edt);
        final EditText priceEdit = (EditText) view.findViewById(R.id.price_edt);
        final EditText backPriceEdit = (EditText) view.findViewById(R.id.back_price_edt);
        final ImageView nameClearIv = (ImageView) view.findViewById(R.id.name_clear_iv);
        final ImageView priceClearIv = (ImageView) view.findViewById(R.id.price_clear_iv);
        final ImageView backPriceClearIv = (ImageView) view.findViewById(R.id.backprice_clear_iv);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field holds text. For example, deleting
                // the last character hides it.
                if (s.length() > 0) {
                    nameClearIv.setVisibility(View.VISIBLE);
                } else {
                    nameClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bean always holds the trimmed text, so a name made only of spaces is stored
                // as an empty string and fails the name check in validateInput.
                price.selfProductPriceName = nameEdit.getText().toString().trim();
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    priceClearIv.setVisibility(View.VISIBLE);
                } else {
                    priceClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                price.selfProductPriceAmount = priceEdit.getText().toString().trim();
            }
        });

        backPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    backPriceClearIv.setVisibility(View.VISIBLE);
                } else {
                    backPriceClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The back price is stored the same way as the other two fields, but validateInput
                // never checks it, so it may be left empty.
                price.selfProductPriceback = backPriceEdit.getText().toString().trim();
            }
        });

        nameClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                // Calling setText fires the watcher above, which hides the icon and stores the
                // empty text; the bean field is then also set to empty directly.
                nameEdit.setText("");
                price.selfProductPriceName = "";
                nameEdit.requestFocus();
            }
        });
        priceClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                priceEdit.setText("");
                price.selfProductPriceAmount = "";
                priceEdit.requestFocus();
            }
        });
        backPriceClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                backPriceEdit.setText("");
                price.selfProductPriceback = "";
                backPriceEdit.requestFocus();
            }
        });

        view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                // Because of the contains check, a second delete on a row that has already been
                // removed changes nothing.
                if (prices.contains(price)) {
                    priceContainer.removeView(view);
                    prices.remove(price);
                }
            }
        });
        prices.add(price);
        return view;
    }


    private void finishWithResult() {
        // Only the result code is returned; no Intent carrying the entered prices is attached
        // before viewBack.
        setResult(RESULT_OK);
        viewBack();
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isDoubleClick reports as repeated are ignored for all three
        // buttons.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.back_btn) {
            viewBack();
        } else if (v.getId() == R.id.add_btn) {
            priceContainer.addView(createPriceItemView(), 0);
        } else if (v.getId() == R.id.save_btn) {
            if (validateInput()) {
                finishWithResult();
            }
        }
    }

    private boolean validateInput() {
        // When there are no rows at all, saving is refused with a toast.
        if (EmptyUtils.isEmpty(prices)) {
            showToast("没有价格体系");
            return false;
        }
        // Stops at the first bean whose name or amount is empty, checking the name before the
        // amount, so only one toast is shown. For example, with row A missing its name and row B
        // missing its amount, only the name message appears.
        for (SelfProductPrice price : prices) {
            if (TextUtils.isEmpty(price.selfProductPriceName)) {
                showToast("名称不能为空");
                return false;
            } else if (TextUtils.isEmpty(price.selfProductPriceAmount)) {
                showToast("价格不能为空");
                return false;
            }
        }
        return true;
    }
}
