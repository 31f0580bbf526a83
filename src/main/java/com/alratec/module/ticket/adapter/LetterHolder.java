/*
 * Binds a LetterBean into a single letter cell. When selected it shows white text on the letter
 * background shape; otherwise it shows Primary-coloured text on a transparent background.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.LetterBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class LetterHolder extends EfficientViewHolder<LetterBean> {

    public LetterHolder(View v) {
        super(v);
    }

    @Override
    protected void updateView(Context context, LetterBean data) {
        TextView letterText = (TextView) findViewByIdEfficient(R.id.letter_text);
        letterText.setText(data.letter);
        // Both branches set the text colour and the background, so a recycled cell never keeps the
        // other state's look.
        if (data.select) {
            letterText.setTextColor(ContextCompat.getColor(getContext(),R.color.White));
            letterText.setBackgroundResource(R.drawable.ticket_letter_bg_shape);
        } else {
            letterText.setTextColor(ContextCompat.getColor(getContext(),R.color.Primary));
            letterText.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }
}
