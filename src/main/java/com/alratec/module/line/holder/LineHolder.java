/*
 * Binds a full line row. It shows an edit-mode check image, the code, title and departure dates, a
 * price chosen by payment type and account type, the commission, and a collapsible details area
 * with the port name and tags. It also shows a favourite icon and the cover image. On the two
 * favourite pages and the tour goods page, the row can be expanded, collapsed and favourited. On
 * the favourite pages a favourite tap only posts a FavEvent; on the tour goods page it calls
 * addFavorite or removeFavorite. Those two methods show a dialog and post to the add or delete
 * endpoint through a private request helper. On success they update the icon and the bean's flag
 * and show a toast. The bean's isHidden and isFavorite fields are written back, so the state
 * survives a rebind of the same bean.
 */
package com.alratec.module.line.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.FavEvent;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.line.price.PriceSpanBuilder;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LineHolder extends LineTagBaseHolder<LineBean> {
    public LineHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final LineBean bean) {
        // The check image is shown only in edit mode, and its drawable follows the bean's
        // isSelected flag.
        if (bean.isEdit) {
            setVisibility(R.id.checked_image, View.VISIBLE);
        } else {
            setVisibility(R.id.checked_image, View.GONE);
        }
        //显示选中的状态
        if (bean.isSelected) {
            setImageResource(R.id.checked_image, R.drawable.line_icon_checked);
        } else {
            setImageResource(R.id.checked_image, R.drawable.line_icon_unchecked);
        }

        // A null or empty line code hides the number label; otherwise the label shows the code.
        if (TextUtils.isEmpty(bean.getLineCode())) {
            findViewByIdEfficient(R.id.no_text).setVisibility(View.GONE);
        } else {
            findViewByIdEfficient(R.id.no_text).setVisibility(View.VISIBLE);
            setText(R.id.no_text, bean.getLineCode());
        }
        setText(R.id.title_text, bean.name);
        setText(R.id.date_text, formatDepartureDates(bean.departureDates).toString());

        SpannableStringBuilder builder;
        // Payment type 1 selects instalment pricing. Account type 2 gets the plain instalment
        // price, and any other account gets the interest-free price, which also receives the
        // profit price. All other payment types show the market retail price.
        if (TextUtils.equals(bean.paymentProductType, "1")) {
            if (TextUtils.equals(UserSession.ACCOUNT_TYPE_2, UserSession.INSTANCE.getAccountType
                    ())) {
                builder = PriceSpanBuilder.buildInstallmentPrice(getContext(), bean
                        .installmentPrice, bean.installmentCount);
            } else {
                builder = PriceSpanBuilder.buildInterestFreePrice(getContext(), bean
                        .installmentPrice, bean.installmentCount, bean.profitPrice);
            }

        } else {
            builder = PriceSpanBuilder.buildMarketPrice(getContext(), "1", bean.retailPrice, false);
        }
        setText(R.id.price_text, builder);
        setText(R.id.zhuan_text, "赚 ¥" + CommonUtils.removeDecimalPart(bean
                .profitPrice));

        // The details area repeats the line code. The port label and name are cleared when there
        // is no port name, so a recycled row shows no stale port.
        setText(R.id.hidden_no_text, bean.getLineCode());
        if (TextUtils.isEmpty(bean.portName)) {
            setText(R.id.hidden_name_label, "");
            setText(R.id.hidden_supplier_text, "");
        } else {
            setText(R.id.hidden_name_label, "出发口岸: ");
            setText(R.id.hidden_supplier_text, bean.portName);
        }
        // isHidden is the row's collapsed state. It is stored on the bean, so scrolling away and
        // back keeps the row expanded or collapsed.
        if (bean.isHidden) {
            setVisibility(R.id.hidden_layout, View.GONE);
        } else {
            setVisibility(R.id.hidden_layout, View.VISIBLE);
        }

        // The icon reflects the bean's isFavorite, which the server callbacks in addFavorite and
        // removeFavorite update.
        if (bean.isFavorite()) {
            setImageResource(R.id.fav_image, R.drawable.line_icon_fav_selected);
        } else {
            setImageResource(R.id.fav_image, R.drawable.line_icon_fav);
        }

        // Expand, collapse and favourite controls are only wired on these three hosts, and the
        // more icon shows only while the row is collapsed. Elsewhere the more icon is hidden and
        // any old listeners on a recycled row stay attached.
        if ((getContext().getClass().getSimpleName().equals("MyFavActivity") || getContext().getClass()
                .getSimpleName().equals("SaleFavActivity") || getContext().getClass()
                .getSimpleName().equals("TourGoodsActivity"))) {
            // The more icon shows only while the row is collapsed. The two listeners below swap it
            // with the details area and write isHidden back to the bean.
            setVisibility(R.id.more_image, bean.isHidden ? View.VISIBLE : View.GONE);
            findViewByIdEfficient(R.id.more_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bean.isHidden = false;
                    setVisibility(R.id.hidden_layout, View.VISIBLE);
                    setVisibility(R.id.more_image, View.GONE);
                }
            });
            findViewByIdEfficient(R.id.hidden_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bean.isHidden = true;
                    setVisibility(R.id.hidden_layout, View.GONE);
                    setVisibility(R.id.more_image, View.VISIBLE);
                }
            });
            findViewByIdEfficient(R.id.fav_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The isFavorite branch only changes behaviour on the tour goods page. On the
                    // favourite pages both branches post the same event and leave the toggle to
                    // its subscriber.
                    if (bean.isFavorite()) {
                        //取消收藏
                        if (getContext() != null) {
                            if (getContext().getClass().getSimpleName().equals("MyFavActivity") || getContext()
                                    .getClass().getSimpleName().equals("SaleFavActivity")) {
                                FavEvent event = new FavEvent();
                                event.lineGuid = bean.getLineGuid();
                                // The position is read when the icon is tapped, so it matches the
                                // row's current place in the adapter.
                                event.adapterPosition = getAdapterPosition();
                                EventBus.getDefault().post(event);
                            } else if (getContext().getClass().getSimpleName().equals("TourGoodsActivity")) {
                                removeFavorite(bean);
                            }
                        }
                    } else {
                        //添加收藏
                        if (getContext() != null) {
                            if (getContext().getClass().getSimpleName().equals("MyFavActivity") || getContext()
                                    .getClass().getSimpleName().equals("SaleFavActivity")) {
                                FavEvent event = new FavEvent();
                                event.lineGuid = bean.getLineGuid();
                                event.adapterPosition = getAdapterPosition();
                                EventBus.getDefault().post(event);
                            } else if (getContext().getClass().getSimpleName().equals("TourGoodsActivity")) {
                                addFavorite(bean);
                            }
                        }
                    }
                }
            });
        } else {
            setVisibility(R.id.more_image, View.GONE);
        }

        TagLayout tagLayout = findViewByIdEfficient(R.id.tag_layout);
        TagLayout hiddenTagLayout1 = findViewByIdEfficient(R.id.hidden_tag_layout1);
        TagFlowLayout hiddenTagLayout2 = findViewByIdEfficient(R.id.hidden_tag_layout2);
        // Tags are split by isShowAmount: amount tags go to the first hidden layout and the rest
        // to the flow layout. The top layout gets the full list, as coupon tags for payment type 1
        // and as amount tags otherwise.
        if (EmptyUtils.isNotEmpty(bean.tagItems)) {
            //区分标签为可显示额价格的标签和其他
            List<LineTagBean> priceTags = new ArrayList<>();
            List<LineTagBean> hiddenTags = new ArrayList<>();
            for (int i = 0; i < bean.tagItems.size(); i++) {
                LineTagBean tagBean = bean.tagItems.get(i);
                if (tagBean.isShowAmount()) {
                    priceTags.add(tagBean);
                } else {
                    hiddenTags.add(tagBean);
                }
            }
            if (TextUtils.equals(bean.paymentProductType, "1")) {
                bindCouponTags(bean.tagItems, tagLayout);
            } else {
                bindAmountTags(bean.tagItems, tagLayout);
            }
            bindPriceTags(priceTags, hiddenTagLayout1);
            bindHiddenTags(hiddenTags, hiddenTagLayout2);
        } else {
            // Without tags, all three layouts are hidden so a recycled row does not show tags from
            // its previous line.
            tagLayout.setVisibility(View.GONE);
            hiddenTagLayout1.setVisibility(View.GONE);
            hiddenTagLayout2.setVisibility(View.GONE);
        }
        TextView tagText = findViewByIdEfficient(R.id.tag_text);
        // The inherited bindTourMode receives the tour mode code and name together with the label
        // to fill.
        bindTourMode(bean.tourMode, bean.tourModeName, tagText);
        final ImageView image = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), image, bean.imgSrc);
    }

    /**
     * Requires the holder's context to be a BaseActivity, because it is cast without a check. In
     * this class it is only called from the tour goods page.
     */
    public void addFavorite(final LineBean bean) {
        final BaseActivity activity = ((BaseActivity) getContext());
        // The dialog is shown before the request starts, and the onFinish callback dismisses it.
        activity.showDialog();
        requestAddFavorite(activity.TAG, bean.getLineGuid(), bean.productType, new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                setImageResource(R.id.fav_image, R.drawable.line_icon_fav_selected);
                if (activity != null) {
                    activity.showToast("收藏成功");
                }
                // The flag is stored as the string true, and the icon was already changed directly
                // above, so no rebind is needed.
                bean.isFavorite = "true";
                // A successful add is also logged through the statistics route with favoritesType
                // 1.
                NativeRouter.open("native://statistics/?act=AddFavoritesLog&favoritesGuid="
                        + bean.getLineGuid() + "&favoritesType=1", getContext());
            }

            @Override
            public void onFailure(RequestError error) {
                if (activity != null) {
                    activity.showToast(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                if (activity != null) {
                    activity.dismissDialog();
                }
            }
        });
    }

    /**
     * Works like addFavorite but against the delete endpoint, with the same BaseActivity
     * requirement and dialog handling. On success the icon and the string flag go back to not
     * favourite, and no statistics log is sent.
     */
    public void removeFavorite(final LineBean bean) {
        final BaseActivity activity = ((BaseActivity) getContext());
        activity.showDialog();
        requestRemoveFavorite(activity.TAG, bean.getLineGuid(), bean.productType, new
                RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        setImageResource(R.id.fav_image, R.drawable.line_icon_fav);
                        if (activity != null) {
                            activity.showToast("取消收藏成功");
                        }
                        bean.isFavorite = "false";
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (activity != null) {
                            activity.showToast(error.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (activity != null) {
                            activity.dismissDialog();
                        }
                    }
                });
    }

    /**
     * Posts lineGuid and productType as JSON to my/LineFavoritesAdd under the activity's tag. The
     * response body is ignored: any success reaches the caller as true, and failure and finish are
     * passed through unchanged.
     */
    private void requestAddFavorite(String tag, String lineGuid, String productType, final RequestCallback<Boolean>
            callback) {
        MyParams params = new MyParams();
        params.put("lineGuid", lineGuid);
        params.put("productType", productType);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/LineFavoritesAdd", params, new
                JsonCallback<DataResult<ItemData>>() {

                    @Override
                    public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * Same as requestAddFavorite, but against my/LineFavoritesDel.
     */
    private void requestRemoveFavorite(String tag, String lineGuid, String productType, final
    RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("lineGuid", lineGuid);
        params.put("productType", productType);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/LineFavoritesDel", params, new
                JsonCallback<DataResult<ItemData>>() {
                    @Override
                    public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }
}
