/*
 * Renders an OrderFuliTitleBean's benefit entries by inflating one row per entry into a
 * LinearLayout, rebuilt on every bind. Each row's visibility set depends on receiveStatus: "1"
 * shows the activated icon and tag, "2" shows the code with its label, and "3" shows the invalid
 * icon. Codes with codeType "2" are drawn as underlined links that open the code as a URI; other
 * codes use gold text. In both cases the font shrinks in steps as the code gets longer.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderFuliTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class OrderFuliViewHolder extends EfficientViewHolder<ItemData> {

    public OrderFuliViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {

        // The ItemData passed to this holder must be an OrderFuliTitleBean, or the cast throws.
        final OrderFuliTitleBean bean = (OrderFuliTitleBean) data;
        final LinearLayout fuliListLayout = findViewByIdEfficient(R.id.fuli_list_layout);

        // Old rows are cleared first so a recycled holder does not stack new rows onto a previous
        // item's rows; the getChildCount() == 0 test below therefore passes on every bind.
        fuliListLayout.removeAllViews();
        // A null or empty list leaves the layout with no rows.
        if (fuliListLayout.getChildCount() == 0 && EmptyUtils.isNotEmpty(bean.list)) {
            for (int i = 0; i < bean.list.size(); i++) {
                // Each row is freshly inflated, so a branch only has to set the views it changes.
                // With a null parent the row root's layout_ attributes are not applied, and
                // addView gives it the LinearLayout's default params.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_fuli_item, null);

                TextView fuliContent = (TextView) itemView.findViewById(R.id.fuli_content);
                fuliContent.setText(bean.list.get(i).title);

                String receiveStatus = bean.list.get(i).receiveStatus;
                ImageView statusImageView = (ImageView) itemView.findViewById(R.id.fuli_status_image);
                TextView labelTextView = (TextView) itemView.findViewById(R.id.fuli_label);
                final TextView codeTextView = (TextView) itemView.findViewById(R.id.fuli_code_text);
                TextView jihuoTag = (TextView) itemView.findViewById(R.id.jihuo_tag);
                TextView codeTag = (TextView) itemView.findViewById(R.id.code_tag);

                //1:已激活 2:已领取 3:失效
                if (TextUtils.equals("1", receiveStatus)) {
                    statusImageView.setImageResource(R.drawable.order_icon_activation_bonzu_detail_rest);
                    jihuoTag.setVisibility(View.VISIBLE);
                    statusImageView.setVisibility(View.VISIBLE);
                    labelTextView.setVisibility(View.GONE);
                    codeTextView.setVisibility(View.GONE);
                    codeTag.setVisibility(View.GONE);

                } else if (TextUtils.equals("2", receiveStatus)) {
                    jihuoTag.setVisibility(View.GONE);
                    statusImageView.setVisibility(View.GONE);
                    labelTextView.setVisibility(View.VISIBLE);
                    codeTextView.setVisibility(View.VISIBLE);
                    codeTag.setVisibility(View.VISIBLE);
                    final String code = bean.list.get(i).code;
                    codeTextView.setText(code);

                    // codeType "2" treats the code as a link: it is painted underlined and bold,
                    // colored Link, and opened on tap.
                    if (TextUtils.equals("2", bean.list.get(i).codeType)) {
                        // setFlags replaces every paint flag, so anti-aliasing is listed together
                        // with underline and fake bold to keep it on.
                        codeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
                        codeTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap on an empty code does nothing.
                                if (TextUtils.isEmpty(code)) {
                                    return;
                                } else {
                                    // Uri.parse accepts any string, but startActivity can still
                                    // throw, e.g. ActivityNotFoundException when no app handles
                                    // the URI; it is caught and printed instead of crashing.
                                    try {
                                        Uri uri = Uri.parse(code);
                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                        getContext().startActivity(it);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        codeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Link));


                        // Link sizes in sp: up to 20 characters gives 16, 21–30 gives 14, 31–40
                        // gives 10, and longer codes give 7; e.g. a 35-character URL is drawn at
                        // 10. An empty code uses 16.
                        if (TextUtils.isEmpty(code)) {
                            codeTextView.setTextSize(16);
                        } else {

                            if (code.length() <= 20) {
                                codeTextView.setTextSize(16);
                            } else if (code.length() > 20 && code.length() <= 30) {
                                codeTextView.setTextSize(14);
                            } else if (code.length() > 30 && code.length() <= 40) {
                                codeTextView.setTextSize(10);
                            } else {
                                codeTextView.setTextSize(7);
                            }
                        }

                    } else {
                        // Plain codes add larger steps at the short end: up to 15 characters gives
                        // 24sp and 16–20 gives 20sp, then the same 14/10/7 steps as links; e.g. a
                        // 12-character code gets 24 and an 18-character code gets 20.
                        codeTextView.setTextColor(Color.parseColor("#c88500"));
                        if (TextUtils.isEmpty(code)) {
                            codeTextView.setTextSize(16);
                        } else {
                            if (code.length() <= 15) {
                                codeTextView.setTextSize(24);
                            } else if (code.length() <= 20) {
                                codeTextView.setTextSize(20);
                            } else if (code.length() > 20 && code.length() <= 30) {
                                codeTextView.setTextSize(14);
                            } else if (code.length() > 30 && code.length() <= 40) {
                                codeTextView.setTextSize(10);
                            } else {
                                codeTextView.setTextSize(7);
                            }
                        }
                    }
                } else if (TextUtils.equals("3", receiveStatus)) {
                    // Expired rows show the invalid icon and hide the activation tag, label, code
                    // and code tag.
                    jihuoTag.setVisibility(View.GONE);
                    statusImageView.setImageResource(R.drawable.order_icon_invalidon_bonzu_detail_rest);
                    statusImageView.setVisibility(View.VISIBLE);
                    labelTextView.setVisibility(View.GONE);
                    codeTextView.setVisibility(View.GONE);
                    codeTag.setVisibility(View.GONE);
                }

                // A row whose receiveStatus is not "1", "2" or "3" is still added, with its views
                // left as inflated.
                fuliListLayout.addView(itemView);
            }
        }

    }

}
