/*
 * Binds one DestinationBean row: a title, a flow of sub-destination tags and an optional "more"
 * button. Each tag is a button that, outside edit mode, opens a route chosen by the tag's lineType
 * through NativeRouter. Inside edit mode it passes the tag's sub-destination to the host
 * activity's addDestination instead. Tour routes carry a JSON list of every DestinationBean the
 * host activity holds, so those clicks need the holder's context to be a
 * DepartureDestinationActivity.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.DepartureDestinationActivity;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DestinationHolder2 extends EfficientViewHolder<ItemData> {

    private int position;

    public DestinationHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context mContext, ItemData item) {
        // The adapter must hand this holder DestinationBean items; any other ItemData subtype
        // fails this cast.
        final DestinationBean bean = (DestinationBean) item;
        setText(R.id.tag_text, bean.desName);
        TagFlowLayout tagFlowLayout = (TagFlowLayout) findViewByIdEfficient(R.id.tagflowlayout);
        position = getAdapterPosition();
        // A null sub-destination list is replaced on the bean itself, so the TagAdapter always
        // gets a list and an empty one simply shows no tags.
        if (bean.subDestinations == null) {
            bean.subDestinations = new ArrayList<>();
        }

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // A new TagAdapter is set on every bind, so a recycled holder rebuilds all of its tags;
        // inside getView the parameter named bean is the SubDestinationBean, not the outer row.
        tagFlowLayout.setAdapter(new TagAdapter<SubDestinationBean>(bean.subDestinations) {
            @Override
            public View getView(FlowLayout parent, int position, SubDestinationBean bean) {
                View view = mInflater.inflate(R.layout.tour_departure_hot_item, null);
                final Button button = (Button) view.findViewById(R.id.name_btn);
                final ImageView selectImage = (ImageView) view.findViewById(R.id.img_select);
                // The select marker exists only in edit mode, where isSelect chooses between the
                // checked and unchecked drawable, text color and outline.
                if (bean.isEdit) {
                    if (bean.isSelect) {
                        selectImage.setImageDrawable(ContextCompat.getDrawable(DestinationHolder2.this.getContext(), R.drawable.tour_destination_selected_img));
                        button.setTextColor(Color.parseColor("#00a7de"));
                        button.setBackgroundResource(R.drawable.tour_stroke_destination_shape_checked);
                    } else {
                        selectImage.setImageDrawable(ContextCompat.getDrawable(DestinationHolder2.this.getContext(), R.drawable.tour_destination_unselected_img));
                        button.setTextColor(ContextCompat.getColor(DestinationHolder2.this.getContext(), R.color.LightDark));
                        button.setBackgroundResource(R.drawable.tour_stroke_destination_shape_normal);
                    }
                    selectImage.setVisibility(View.VISIBLE);
                } else {
                    selectImage.setVisibility(View.GONE);
                }

                button.setText(bean.subDesName);
                // The sub-destination is kept as the button's tag and read back in onClick, so the
                // click works on the bean that was bound to that view.
                button.setTag(bean);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubDestinationBean subDestinationBean = (SubDestinationBean) button.getTag();
                        // The button stays disabled while the route is opened or the destination
                        // is added, and is re-enabled at the end of the same handler.
                        button.setEnabled(false);
                        // Outside edit mode the tap navigates; in edit mode the else branch hands
                        // the sub-destination to the activity's addDestination instead.
                        if (!subDestinationBean.isEdit) {
                            // A visa tag opens the visa index with the tag name as the search
                            // keyword.
                            if (TextUtils.equals(subDestinationBean.lineType, DestinationType.VISA.value())) {//签证
                                NativeRouter.open("native://visa/?act=index&keyword=" + subDestinationBean.subDesName, DestinationHolder2.this.getContext());
                            } else if (TextUtils.equals(subDestinationBean.lineType, DestinationType.SHORT_LINE.value()) ||
                                    TextUtils.equals(subDestinationBean.lineType, DestinationType.LONG_LINE.value()) ||
                                    TextUtils.equals(subDestinationBean.lineType, DestinationType.ABROAD.value()) ||
                                    TextUtils.equals(subDestinationBean.lineType, DestinationType.STEAMER.value()) ||
                                    TextUtils.equals(subDestinationBean.lineType, "6")) { //一线、周边游 、出境游 、游轮
                                // Stays empty when there is no context or the activity holds no
                                // DestinationBean, and is then sent as an empty destinations
                                // parameter.
                                String destinations = "";
                                if (DestinationHolder2.this.getContext() != null) {
                                    List<DestinationBean> list = new ArrayList<>();
                                    // Other ItemData types in the activity's list are skipped, so
                                    // only DestinationBean rows are serialized.
                                    List<ItemData> itemData = ((DepartureDestinationActivity) DestinationHolder2.this.getContext()).getItems();
                                    for (int i = 0; i < itemData.size(); i++) {
                                        if (itemData.get(i) instanceof DestinationBean) {
                                            list.add((DestinationBean) itemData.get(i));
                                        }
                                    }

                                    if (EmptyUtils.isNotEmpty(list)) {
                                        Gson gson = new GsonBuilder().create();
                                        destinations = gson.toJson(list);
                                    }
                                }

                                String productType;
                                // productType is "2" only for the DEST lineType and "1" for every
                                // other one.
                                if (TextUtils.equals(subDestinationBean.lineType, DestinationType.DEST.value())) {
                                    productType = "2";
                                } else {
                                    productType = "1";
                                }

                                // Cruise tags send the same desGuid and subDesGuid values, but
                                // under the names cruiseCompanyGuid and cruiseGuid. Tags whose
                                // lineType matches none of the listed types do nothing here except
                                // re-enable the button.
                                if (TextUtils.equals(subDestinationBean.lineType, DestinationType.STEAMER.value())) {
                                    NativeRouter.open("native://tour/?act=index&title=" + subDestinationBean.subDesName + "&productType=" + productType + "&lineType=" + subDestinationBean.lineType + "&cruiseCompanyGuid=" + subDestinationBean.desGuid + "&cruiseGuid=" + subDestinationBean.subDesGuid + "&destinations=" + URLEncoder.encode(destinations), DestinationHolder2.this.getContext());
                                } else {
                                    NativeRouter.open("native://tour/?act=index&title=" + subDestinationBean.subDesName + "&productType=" + productType + "&lineType=" + subDestinationBean.lineType + "&desGuid=" + subDestinationBean.desGuid + "&subDesGuid=" + subDestinationBean.subDesGuid + "&destinations=" + URLEncoder.encode(destinations), DestinationHolder2.this.getContext());
                                }
                            }
                        } else {
                            ((DepartureDestinationActivity) DestinationHolder2.this.getContext()).addDestination(subDestinationBean);
                        }
                        button.setEnabled(true);
                    }
                });
                return view;
            }
        });
        // The row's refresh flag is cleared once its tags have been bound.
        bean.isRefresh = false;
        // The more button is shown only for the SHORT_LINE, LONG_LINE, ABROAD and DEST line types,
        // and only when the row is not in edit mode.
        if (!TextUtils.equals(DestinationType.SHORT_LINE.value(), bean.lineType) &&
                !TextUtils.equals(DestinationType.LONG_LINE.value(), bean.lineType) &&
                !TextUtils.equals(DestinationType.ABROAD.value(), bean.lineType) &&
                !TextUtils.equals(DestinationType.DEST.value(), bean.lineType)) {
            setVisibility(R.id.more_btn, View.GONE);
        } else {
            if (bean.isEdit) {
                setVisibility(R.id.more_btn, View.GONE);
            } else {
                setVisibility(R.id.more_btn, View.VISIBLE);
                // This route is built from the row's own desName, lineType and desGuid, with no
                // sub-destination guid. For example, a DEST row sends productType=2 and a
                // LONG_LINE row sends productType=1.
                findViewByIdEfficient(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String productType;
                        if (TextUtils.equals(bean.lineType, DestinationType.DEST.value())) {
                            productType = "2";
                        } else {
                            productType = "1";
                        }
                        NativeRouter.open("native://tour/?act=index&title=" + bean.desName + "&productType=" + productType + "&lineType=" + bean.lineType + "&desGuid=" + bean.desGuid, getContext());
                    }
                });
            }
        }
    }
}
