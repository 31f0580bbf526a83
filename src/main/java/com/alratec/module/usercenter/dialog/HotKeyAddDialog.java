/*
 * Collects one keyword in a dialog and hands it to the host activity. The layout is set in
 * onCreate. onViewCreated then wires two things: a text watcher that strips commas as they are
 * typed, and a submit button. The button builds a HotKeyBean from the trimmed text, passes it to
 * the activity's Callback and closes the dialog.
 */
package com.alratec.module.usercenter.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.HotKeyBean;

public class HotKeyAddDialog extends BaseDialogFragment {
    private EditText keywordInput;

    /**
     * Implemented by the host activity; the submit handler casts getActivity() to this type.
     */
    public interface Callback{
        void onSubmit(HotKeyBean hotKeyBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.usercenter_hot_key_add_dialog);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        keywordInput = (EditText) view.findViewById(R.id.hot_key_edt);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText re-enters this method, but the second pass finds no comma, so
                // the recursion stops after one round. Example: typing "a,b" becomes "ab" with the
                // cursor placed after "b".
                if(s != null){
                    String str = s.toString();
                    if(str.contains(",")){ // 过滤逗号
                        String result = str.replace(",", "");
                        keywordInput.setText(result);
                        keywordInput.setSelection(result.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button to block a second submit while dismissing.
                v.setEnabled(false);
                Callback callback = (Callback) getActivity();
                // Blank or whitespace-only input skips the callback, but the dialog still
                // dismisses below.
                if(!TextUtils.isEmpty(keywordInput.getText().toString().trim())){
                    HotKeyBean hotKeyBean = new HotKeyBean();
                    hotKeyBean.keywords = keywordInput.getText().toString().trim();
                    callback.onSubmit(hotKeyBean);
                }
                dismiss();
            }
        });
    }
}
