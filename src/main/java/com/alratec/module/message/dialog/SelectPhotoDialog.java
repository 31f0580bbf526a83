/*
 * Extends the photo picker fragment into a bottom board that lets the user take a picture, open
 * the album, pick a route or a subject, or cancel. Route and subject picks go through NativeRouter
 * and reach the host activity through SelectListener, and then the board closes. The camera path
 * checks picture permissions before it launches the picture selector, and a matching OK activity
 * result closes the board.
 */
package com.alratec.module.message.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.message.R;

import io.rong.imkit.plugin.image.PictureSelectorActivity;

import java.util.HashMap;

import me.iwf.photopicker.fragment.PhotoPickerFragment;
import pub.devrel.easypermissions.EasyPermissions;

public class SelectPhotoDialog extends PhotoPickerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.message_send_select_photo_board_dialog);
        // With no arguments, the inherited maxCount and type keep their values. With arguments, a
        // missing key defaults to 1.
        if (getArguments() != null) {
            maxCount = getArguments().getInt("count", 1);
            type = getArguments().getInt("type", 1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button selectLineButton = (Button) view.findViewById(R.id.select_line_btn);
        Button selectSubjectButton = (Button) view.findViewById(R.id.select_subject_btn);
        Button cameraButton = (Button) view.findViewById(R.id.camera_btn);
        Button albumButton = (Button) view.findViewById(R.id.album_btn);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        ImageView emptyImageView = (ImageView) view.findViewById(R.id.empty_image);

        // Each time the view is created, a fresh ImageCaptureManager built from the current
        // context is assigned to the inherited captureManager field.
        captureManager = new me.iwf.photopicker.utils.ImageCaptureManager(getContext());

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every handler here is wrapped in a NBSActionInstrumentation enter and exit pair,
                // with the exit after the work so the whole handler is bracketed.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Calls the overridden openCamera() below, so the camera button opens the picture selector
                // after a permission check.
                openCamera();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAlbum();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SelectPhotoDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        selectLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NativeRouter.open("native://user/?act=select_route&isGroup=1",
                        getContext(), new NativeRouter.RouteCallback() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        // A null result forwards nothing and leaves the board open. Otherwise the
                        // host activity must implement SelectListener, or the cast throws
                        // ClassCastException.
                        if (result != null) {
                            ((SelectListener) getActivity()).onRouteSelected(result);
                            // dismissAllowingStateLoss is used because the callback can come after
                            // the activity has saved its state, when a plain dismiss would throw.
                            SelectPhotoDialog.this.dismissAllowingStateLoss();
                        }
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        selectSubjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NativeRouter.open("native://message/?act=select_subject&isGroup=1",
                        getContext(), new NativeRouter.RouteCallback() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        // Same contract as the route button: only a non-null map is forwarded, and
                        // the host must be a SelectListener.
                        if (result != null) {
                            ((SelectListener) getActivity()).onSubjectSelected(result);
                            SelectPhotoDialog.this.dismissAllowingStateLoss();
                        }
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Tapping the empty image closes the board, just as Cancel does.
                SelectPhotoDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void openCamera() {
        // If any permission in PICTURE_PERMISSIONS is missing, EasyPermissions asks for it under
        // request code 1001, and the selector is not opened in this call.
        String[] perms = PermissionConstants.PICTURE_PERMISSIONS;
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            // Request code 279 has 23 in its low 8 bits (279 = 256 + 23), and that is the value
            // onActivityResult below matches.
            startActivityForResult(new Intent(getContext(), PictureSelectorActivity.class), 279);
        } else {
            EasyPermissions.requestPermissions(this, "需要获取权限",
                    1001, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the superclass has seen the result, only RESULT_OK with a low byte of 23 closes
        // the board. A cancel or any other code leaves it open.
        if (resultCode == Activity.RESULT_OK) {
            // 只比较请求码的低 8 位
            if ((requestCode & 0xff) == 23) {
                SelectPhotoDialog.this.dismiss();
            }
        }
    }

    /**
     * Must be implemented by the activity that hosts this dialog. Each method receives the map
     * that NativeRouter returned for the route or subject pick.
     */
    public interface SelectListener {
        void onRouteSelected(HashMap<String, Object> map);

        void onSubjectSelected(HashMap<String, Object> map);
    }
}
