/*
 * Lets the user edit four store text fields (welcome text, name, position and signature) on a
 * screen that also shows the store's avatar and background images. onCreate inflates the layout,
 * binds the views and then fetches the current values. The fetch's onFinish callback is what
 * attaches the save action to the toolbar, so saving is only possible once loading has ended. A
 * save trims all four fields, validates them in a fixed order and sends them to the service. A
 * successful save closes the screen.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.StoreTextBean;

/**
 * 修改店铺文字
 */
public class StoreModifyTextActivity extends BaseActivity {

    private EditText postNameEdit;
    private EditText titleEdit;
    private EditText postNameInfoEdit;
    private EditText signatureEdit;
    private ImageView avatarImage;
    private ImageView backgroundImage;

    // 数据
    private UserCenterService storeService = new UserCenterService();
    /**
     * Filled from the load response; its non-empty text fields and image URLs seed the views.
     */
    private StoreTextBean storeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_store_modify_text_activity);

        // The right-hand toolbar label starts empty; loadStoreText later rebuilds the toolbar with
        // a save label and click listener.
        setSecondToolbar("店铺文字修改", "");

        initViews();

        loadStoreText();
    }

    private void initViews() {
        // The view ids do not follow the field declaration order: edt1 is the welcome text, edt2
        // the name, edt3 the signature and edt4 the position.
        titleEdit = findViewByIdEfficient(R.id.intro_edt1);
        postNameEdit = findViewByIdEfficient(R.id.intro_edt2);
        signatureEdit = findViewByIdEfficient(R.id.intro_edt3);
        postNameInfoEdit = findViewByIdEfficient(R.id.intro_edt4);
        avatarImage = findViewByIdEfficient(R.id.avatar_image);
        backgroundImage = findViewByIdEfficient(R.id.background_img);
    }

    /**
     * Arguments reach alterStoreText in the order postName, signature, title, postNameInfo. On
     * failure only the error message is shown and the screen stays open, so the user can press
     * save again; the progress dialog is closed in onFinish.
     */
    private void saveStoreText(String postName, String signature, String title, String postNameInfo) {
        showDialog();
        storeService.alterStoreText(TAG, postName, signature, title, postNameInfo, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bl) {
                showToast("保存成功");
                viewBack();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Fields are checked in the order welcome text, name, position, signature, and only the first
     * empty one is reported. For example, with both title and signature empty, only the
     * welcome-text prompt appears. Callers pass trimmed text, so input of only spaces counts as
     * empty.
     */
    private boolean checkInputs(String postName, String signature, String title, String postNameInfo) {
        if (TextUtils.isEmpty(title)) {
            showToast("请输入欢迎文字");
            return false;
        } else if (TextUtils.isEmpty(postName)) {
            showToast("请输入名字");
            return false;
        } else if (TextUtils.isEmpty(postNameInfo)) {
            showToast("请输入职位");
            return false;
        } else if (TextUtils.isEmpty(signature)) {
            showToast("请输入签名信息");
            return false;
        }

        return true;
    }

    private void loadStoreText() {
        showDialog();
        storeService.getStoreText(TAG, new RequestCallback<StoreTextBean>() {

            @Override
            public void onSuccess(StoreTextBean bean) {
                storeText = bean;

                // An edit is filled only when the server value is non-empty, and the cursor is
                // then moved to the end of the text. Empty server values leave whatever the field
                // already holds.
                if (!TextUtils.isEmpty(storeText.postName)) {
                    postNameEdit.setText(storeText.postName);
                    postNameEdit.setSelection(postNameEdit.getText().toString().length());
                }

                if (!TextUtils.isEmpty(storeText.signature)) {
                    signatureEdit.setText(storeText.signature);
                    signatureEdit.setSelection(signatureEdit.getText().toString().length());
                }

                if (!TextUtils.isEmpty(storeText.title)) {
                    titleEdit.setText(storeText.title);
                    titleEdit.setSelection(titleEdit.getText().toString().length());
                }

                if (!TextUtils.isEmpty(storeText.postNameInfo)) {
                    postNameInfoEdit.setText(storeText.postNameInfo);
                    postNameInfoEdit.setSelection(postNameInfoEdit.getText().toString().length());
                }

                // Both images load from their URLs, using a local drawable as the placeholder.
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage, storeText.headFace, R.drawable.icon_avatar);
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), backgroundImage, storeText.backgroundImg, R.drawable.usercenter_bg_2);

            }

            @Override
            public void onFailure(RequestError error) {
                dismissDialog();
            }

            @Override
            public void onFinish() {
                dismissDialog();

                // Rebuilding the toolbar here makes the save label appear only after the load
                // callback finishes. Each click reads and trims all four edits at that moment, so
                // it saves the current input rather than the loaded values.
                setSecondToolbar("店铺文字修改", "保存").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @Override
                    public void onTitleItemClick(View view, int menuType) {
                        String postName = postNameEdit.getText().toString().trim();
                        String postNameInfo = postNameInfoEdit.getText().toString().trim();
                        String signature = signatureEdit.getText().toString().trim();
                        String title = titleEdit.getText().toString().trim();
                        // The request is sent only when every field passes checkInputs.
                        if (checkInputs(postName, signature, title, postNameInfo) == true) {
                            saveStoreText(postName, signature, title, postNameInfo);
                        }
                    }
                });
            }
        });
    }
}
