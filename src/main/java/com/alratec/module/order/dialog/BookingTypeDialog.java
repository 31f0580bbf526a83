/*
 * Lets the user pick one of three booking options with radio buttons and hands the chosen code to
 * a listener set through setListener. The radio group listener keeps the selection in bookingType
 * as 0, 1 or 2, and the confirm button reports that value. Cancel just closes the dialog.
 */
package com.alratec.module.order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.order.R;

public class BookingTypeDialog extends BaseDialogFragment {

    /**
     * Starts at 0, matching the first option, so confirming without touching the radio group
     * reports 0.
     */
    private int bookingType = 0;

    /**
     * Kept only in a field and not in the arguments, so a recreated dialog has no listener until
     * setListener is called again.
     */
    private OnBookingTypeListener listener;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.order_booking_schdual_dialog);

        getArguments();
    }

    public static BookingTypeDialog newInstance() {
        return new BookingTypeDialog();
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Any id other than the three handled ones leaves bookingType unchanged.
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                 if (checkedId == R.id.booking_go) {
                    bookingType = 0;
                } else if (checkedId == R.id.booking_return) {
                    bookingType = 1;
                } else if (checkedId == R.id.booking_round) {
                    bookingType = 2;
                }
            }
        });
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no listener set, confirm does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onBookingTypeSelected(bookingType);
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setListener(OnBookingTypeListener listener) {
        this.listener = listener;
    }


    public interface OnBookingTypeListener {
        void onBookingTypeSelected(int bookingType);
    }
}
