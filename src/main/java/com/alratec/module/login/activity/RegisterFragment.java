/*
 * Runs the first registration step: it collects phone number, SMS code, password twice, agency
 * name, real name and a site, validates them, and submits one register request. An image captcha
 * is loaded from a URL keyed by a random sessionId. That same sessionId and the typed captcha go
 * with the SMS code request, so the captcha must be loaded before a code is requested. The site
 * picker writes the chosen siteGuid into a field that validation and submit read later. On success
 * the host activity, cast to BzyRegisterActivity, moves to the next step and a login state is
 * saved to UserSession.
 */
package com.alratec.module.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.KeyboardUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.login.LoginApi;
import com.alratec.module.login.R;
import com.alratec.module.login.bean.RegisterBean;
import com.alratec.module.login.bean.SiteBean;
import com.alratec.module.login.countdown.CodeCountDownTimer;
import com.alratec.module.login.widget.SlideDownPopup;

import java.util.List;
import java.util.UUID;

/**
 * 填写注册信息，验证信息及姓名、所属等。
 */
public class RegisterFragment extends BaseFragment {
    /**
     * Issues every network call of this fragment; each call is tagged with requestTag from the
     * base class.
     */
    private LoginApi repository = new LoginApi();

    private EditText mobileEdit;
    private EditText password1Edit;
    private EditText password2Edit;
    private EditText verifyCodeEdit;
    private EditText checkCodeEdit;
    private EditText touristNameEdit;
    private EditText realNameEdit;
    private Button verifyButton;
    private Button cityButton;
    private ImageView imgCodeView;

    /**
     * Links the captcha image to the SMS code request. It is replaced on every refresh, and
     * onCreate refreshes at once, so the empty start value is overwritten before any request.
     */
    private String sessionId = "";
    /**
     * Stays null until a site is picked in the popup; validateInputs rejects it while empty.
     */
    private String siteGuid;
    /**
     * Set in onViewCreated and stays 0 until then; used as the width of every site popup.
     */
    private int popupWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and refreshVerifyCode needs
        // imgCodeView from initViews, so these three calls must stay in this order.
        setContentView(R.layout.bzy_register_fragment);
        initViews();
        refreshVerifyCode();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView cityNameLabel = (TextView) findView(R.id.city_name_label);
        TextView cityNameLabel1 = (TextView) findView(R.id.city_name_label1);
        // Measuring with UNSPECIFIED gives each label its natural width before any layout pass has
        // run.
        cityNameLabel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        cityNameLabel1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Popup width is the screen width minus both label widths minus a 45dp margin. For
        // example, 1080 px − 200 − 150 − 135 (45dp at density 3) gives 595 px.
        popupWidth = ScreenUtils.getScreenWidth(getContext())
                - cityNameLabel.getMeasuredWidth() - cityNameLabel1.getMeasuredWidth()
                - SizeUtils.dp2px(getContext(), 45);
    }

    private void initViews() {
        mobileEdit = (EditText) findView(R.id.mobile_edt);
        password1Edit = (EditText) findView(R.id.password1_edt);
        password2Edit = (EditText) findView(R.id.password2_edt);
        verifyCodeEdit = (EditText) findView(R.id.verif_edt);
        verifyButton = (Button) findView(R.id.verif_btn);
        checkCodeEdit = (EditText) findView(R.id.check_code_edt);
        touristNameEdit = (EditText) findView(R.id.tourist_name_edt);
        realNameEdit = (EditText) findView(R.id.realname_edt);
        imgCodeView = (ImageView) findView(R.id.img_code);
        cityButton = (Button) findView(R.id.city_name_btn);

        findView(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler brackets its body with onClickEventEnter and
                // onClickEventExit.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String mobile = mobileEdit.getText().toString().trim();
                String pwd1 = password1Edit.getText().toString().trim();
                String pwd2 = password2Edit.getText().toString().trim();
                String verifCode = verifyCodeEdit.getText().toString().trim();
                String touristName = touristNameEdit.getText().toString().trim();
                String realName = realNameEdit.getText().toString().trim();
                // siteGuid is read from the field filled by the site picker, not from any text
                // box.
                if (validateInputs(mobile, pwd1, pwd2, verifCode, touristName, realName, siteGuid)) {
                    //执行注册
                    submitRegister(mobile, pwd1, verifCode, siteGuid, touristName, realName);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        imgCodeView.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                refreshVerifyCode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The phone number is checked before the button is disabled, so a bad number leaves the
        // button usable.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String mobileNumber = mobileEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mobileNumber)) {
                    showToast("请输入手机号！");
                    // Exit is called before each early return so the enter and exit calls stay
                    // paired.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!RegexUtils.isMobileSimple(mobileNumber)) {
                    showToast("手机号输入不正确！");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Disabled while the code request is pending. It is re-enabled by onFailure, or
                // handed to the countdown timer on success.
                verifyButton.setEnabled(false);
                requestVerifyCode(mobileNumber);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findView(R.id.city_name_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The soft keyboard is hidden before the site list is fetched and the popup opens.
                KeyboardUtils.hideSoftInput(getActivity());
                loadSites();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The loading dialog shown here is dismissed in onFinish, which runs for both success and
     * failure.
     */
    private void loadSites() {
        showLoadingDialog();
        repository.getRegistrableSites(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // This unchecked cast assumes getRegistrableSites delivers a List of SiteBean.
                onSitesLoaded((List<SiteBean>) data);
            }

            public void onSitesLoaded(List<SiteBean> items) {
                showSitePicker(cityButton, items);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    private void showSitePicker(final Button button, List<SiteBean> items) {
        // A new popup is built on each click, sized by popupWidth and anchored to the given
        // button.
        SlideDownPopup popup = new SlideDownPopup(getContext(), popupWidth);
        popup.updateData(items);
        popup.toggle(button);
        popup.setItemSelectListener(new SlideDownPopup.OnItemSelectListener() {
            @Override
            public void onItemSelected(ItemData data, int position) {
                // Picking an item stores its siteGuid for validation and submit, and shows the
                // site name on the button.
                SiteBean siteBean = (SiteBean) data;
                // 获得值存于临时变量
                siteGuid = siteBean.siteGuid;
                // 按钮显示相应的值
                button.setText(siteBean.siteName);
            }
        });
    }

    private void submitRegister(String mobileNumber, String password, String validationCode,
                                String siteGuid, String touristName, String userName) {
        showLoadingDialog();
        // userName carries the real name typed by the user.
        repository.register(requestTag, mobileNumber, password, validationCode, siteGuid, touristName, userName, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                onRegisterSuccess((RegisterBean) data);
            }

            public void onRegisterSuccess(RegisterBean item) {
                ((BzyRegisterActivity) getActivity()).showPageForType(UserSession.LOGIN_STATE_1);
                ((BzyRegisterActivity) getActivity()).selectStep(1);


                //保存用户信息
                UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"" + item.guid
                        + "\",\"loginState\":\"" + UserSession.LOGIN_STATE_1 + "\"}");
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    private void refreshVerifyCode() {
        // A fresh UUID on every call makes a new image URL, so each refresh fetches a new captcha
        // tied to the new sessionId.
        sessionId = UUID.randomUUID().toString();
        // A placeholder shows while the image loads, and the refresh icon shows if loading fails.
        ImageLoader.getInstance().displayUrlWithPlaceholderAndError(getContext(), imgCodeView,
                AppConstants.apiBaseUrl + "verficationcode/generate?sessionId=" + sessionId + "&clientType=1",
                R.drawable.default_list_rect, R.drawable.login_icon_refresh_verify_code);
    }

    private void requestVerifyCode(String mobileNumber) {
        // Sends the phone number, the current sessionId and the trimmed captcha text. A refresh
        // between loading and sending would pair the typed text with a new session.
        repository.sendPhoneVerificationCode(requestTag, mobileNumber, sessionId, checkCodeEdit.getText().toString().trim(), new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                onCodeSent((Boolean) data);
            }

            public void onCodeSent(Boolean item) {
                // Starts a 60 000 ms countdown ticking every 100 ms on verifyButton, with the
                // retry texts passed in; the button stays disabled until then.
                new CodeCountDownTimer(getContext(), 60 * 1000, 100, verifyButton, "重新获取", "重试", null, false).start();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the button is re-enabled and the captcha replaced, so the retry uses
                // a new image and sessionId.
                if (verifyButton != null) {
                    verifyButton.setEnabled(true);
                }
                refreshVerifyCode();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * 验证输入信息的合法性。
     */
    private boolean validateInputs(String mobileNumber, String password1, String password2, String verificationNumber, String touristName, String userName, String siteGuid) {
        // Checks run in a fixed order: phone, SMS code, passwords, agency name, real name, site.
        // The first failure shows its own toast and returns false, so only one message appears per
        // tap.
        if (TextUtils.isEmpty(mobileNumber)) {
            showToast("请输入手机号！");
            return false;
        }
        if (!RegexUtils.isMobileSimple(mobileNumber)) {
            showToast("手机号输入不正确！");
            return false;
        }
        // The value is trimmed EditText text, never null, so a length check is enough here.
        if (verificationNumber.length() == 0) {
            showToast("请输入短信验证码！");
            return false;
        }
        if (TextUtils.isEmpty(password1)) {
            showToast("请输入密码！");
            return false;
        }
        if (TextUtils.isEmpty(password2)) {
            showToast("请输入确认密码！");
            return false;
        }
        // Equality is checked before format, so mismatched passwords report a mismatch rather than
        // a format error.
        if (!TextUtils.equals(password1, password2)) {
            showToast("确认密码不一致！");
            return false;
        }
        if (!CommonUtils.isValidPassword(password1)) {
            showToast("密码格式不正确！");
            return false;
        }
        if (!CommonUtils.isValidPassword(password2)) {
            showToast("密码格式不正确！");
            return false;
        }
        if (TextUtils.isEmpty(touristName)) {
            showToast("请输入旅行社名称");
            return false;
        }
        if (TextUtils.isEmpty(userName)) {
            showToast("请输入真实姓名");
            return false;
        }
        if (TextUtils.isEmpty(siteGuid)) {
            showToast("请选择所属站点");
            return false;
        }
        return true;
    }
}
