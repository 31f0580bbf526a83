/*
 * Confirms taking an item off the shop and reports the choice to the host activity. The arguments
 * carry the item under "data" and its list position under "pos". onViewCreated fills a title,
 * image, tip and two detail lines from the item, choosing the text by whether it is a
 * BlackSupplierBean or a LineBean. Confirming calls the activity's Callback with the same item and
 * position and closes the dialog; cancel only closes it.
 */
package com.alratec.module.usercenter.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BlackSupplierBean;

public class RouteTakenOffDialog extends BaseDialogFragment {

    public interface Callback{
        /**
         * pos is passed back unchanged from the arguments, so the receiver can locate the item in
         * its own list.
         */
        void onTakenOff(ItemData data, int pos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.usercenter_route_taken_off_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView settlePriceText = (TextView) view.findViewById(R.id.settle_price_text);
        TextView profitText = (TextView) view.findViewById(R.id.profit_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView tipText = (TextView) view.findViewById(R.id.tip_text);

        final ItemData data = (ItemData) getArguments().getSerializable("data");
        // getInt returns 0 when "pos" is absent.
        final int pos = getArguments().getInt("pos");

        // For a supplier, the price and profit views are reused to show contact name and phone,
        // and a missing value leaves just the label. Data of any other type leaves all these views
        // as the layout defines them.
        if(data instanceof BlackSupplierBean){
            BlackSupplierBean blackSupplierBean = (BlackSupplierBean) data;
            titleText.setText(blackSupplierBean.supplierName);
            tipText.setText("(下架后直客无法在您的店铺搜索到此供应商的产品)");
            settlePriceText.setText("联系人：" + (!TextUtils.isEmpty(blackSupplierBean.contactsName) ? blackSupplierBean.contactsName : ""));
            profitText.setText("电话：" + (!TextUtils.isEmpty(blackSupplierBean.contactsPhone) ? blackSupplierBean.contactsPhone : ""));
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, blackSupplierBean.image, R.drawable.default_list);
        }else if(data instanceof LineBean){
            LineBean lineBean = (LineBean) data;
            titleText.setText(lineBean.name);
            tipText.setText("(下架后直客无法在您的店铺搜索到此条线路)");

            // Profit is shown only when checkPermission returns false; the market price line reads
            // the same in both branches.
            if(!UserSession.INSTANCE.checkPermission()){
                settlePriceText.setText("市场价：¥" + CommonUtils.removeDecimalPart(lineBean.retailPrice));
                profitText.setText(buildProfitSpan(getContext(), lineBean.profitPrice));
                profitText.setVisibility(View.VISIBLE);
            }else{
                settlePriceText.setText("市场价：¥" + CommonUtils.removeDecimalPart(lineBean.retailPrice));
                profitText.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, lineBean.imgSrc, R.drawable.default_list);
        }

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.taken_off_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops a quick second tap from reporting the same item twice
                // before the dismiss takes effect.
                v.setEnabled(false);
                Callback callback = (Callback) getActivity();
                callback.onTakenOff(data, pos);
                dismiss();
            }
        });
    }

    private SpannableStringBuilder buildProfitSpan(Context context, String profit){
        // Null or empty profit is shown as 0 rather than producing an empty amount.
        if(TextUtils.isEmpty(profit)){
            profit = "0";
        }
        // 基础利润：¥xxx
        String price = CommonUtils.removeDecimalPart(profit);
        SpannableStringBuilder ssb = new SpannableStringBuilder("基础利润：¥" + price);

        // Offsets count characters: the prefix is 5 long and ¥ is 1. If price is "128", the text
        // is 基础利润：¥128 (length 9). The size span covers 6 to 9, the digits only, in pixels because
        // dip is false. Colour and bold cover 5 to 9, the ¥ and the digits.
        ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_List), false), "基础利润：".length() + "¥".length(), "基础利润：".length() + "¥".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), "基础利润：".length(), "基础利润：".length() + "¥".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), "基础利润：".length(), "基础利润：".length() + "¥".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }
}
