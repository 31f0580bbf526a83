package com.alratec.module.tour.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.R;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;

/**
 * Bottom sheet dialog that also dismisses itself when the sheet is dragged fully hidden.
 */
public class DismissableBottomSheetDialog extends BottomSheetDialog {

    public DismissableBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public DismissableBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected DismissableBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window fills the screen so the sheet stays anchored at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Make sure the dialog goes away if the user hides the bottom sheet
        final BottomSheetBehavior<View> bottomSheetBehavior =
                BottomSheetBehavior.from(getDelegate().findViewById(R.id.design_bottom_sheet));

        // Set up a callback for changes to the bottom sheet
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // If it becomes hidden, dismiss the dialog
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {

                    // Dismiss the dialog and reset the sheet to collapsed
                    dismiss();
                    // The behavior outlives this showing, so it is reset to collapsed; otherwise
                    // the next show() would start hidden and nothing would appear.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {}

        });

    }

}
