/*
 * Presents a board of photo choices on top of the photo picker fragment it extends, swapping in
 * its own layout and reading count and type from its arguments. Camera and album buttons call the
 * inherited openCamera and openAlbum. Cancel and the empty area dismiss the dialog. Reset asks the
 * host activity, through Callback, to reset.
 */
package com.alratec.module.usercenter.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alratec.module.usercenter.R;
import me.iwf.photopicker.fragment.PhotoPickerFragment;

public class PhotoSelectDialog extends PhotoPickerFragment {

    public interface Callback{
        void onReset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.usercenter_decorate_select_photo_board_dialog);

        if(getArguments() != null){
            // A missing key falls back to 1; with no arguments at all, maxCount and type keep
            // whatever values the parent set.
            maxCount = getArguments().getInt("count",1);
            type = getArguments().getInt("type",1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button cameraBtn = (Button) view.findViewById(R.id.camera_btn);
        final Button albumBtn = (Button) view.findViewById(R.id.album_btn);
        final Button resetBtn = (Button) view.findViewById(R.id.reset_btn);
        final Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        ImageView emptyImage = (ImageView) view.findViewById(R.id.empty_image);

        // Built with this fragment's context after super.onViewCreated has run.
        captureManager = new me.iwf.photopicker.utils.ImageCaptureManager(getContext());

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 重置按钮
        resetBtn.setOnClickListener(new View.OnClickListener() {
            // Unlike cancel, reset does not dismiss. The host activity, which must implement
            // Callback because of the cast, decides what follows.
            @Override
            public void onClick(View v) {
                ((Callback)getActivity()).onReset();
            }
        });

        // 点击空白区域隐藏dialog
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
