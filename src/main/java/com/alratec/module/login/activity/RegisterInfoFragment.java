/*
 * Collects agency name, real name, a site and a user group (sub-site) and sends them to
 * fillDetails, together with the usersGuid held in UserSession. Choosing a site clears any chosen
 * group and enables the group button. The group list is fetched only once a site is set, because
 * it is requested per siteGuid. Both pickers write into fields that validation and submit read at
 * click time. On success the host activity moves to the LOGIN_STATE_0 page and step 2, and that
 * state is saved.
 */
package com.alratec.module.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.KeyboardUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.login.LoginApi;
import com.alratec.module.login.R;
import com.alratec.module.login.bean.SiteBean;
import com.alratec.module.login.bean.SubSiteBean;
import com.alratec.module.login.widget.SlideDownPopup;

import java.util.List;

/**
 * 注册成功后填写信息。
 */
@Deprecated
@NBSInstrumented
public class RegisterInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Issues every network call of this fragment, each tagged with requestTag from the base class.
     */
    private LoginApi repository = new LoginApi();

    private EditText touristNameEdit;
    private EditText realNameEdit;
    private Button cityButton;
    private Button customerGroupButton;
    private Button nextButton;

    /**
     * Cleared whenever a new site is picked, so a group from an earlier site is never submitted
     * with a different site.
     */
    private String subSiteGuid;
    private String siteGuid;
    /**
     * Measured in onViewCreated exactly as in RegisterFragment; it sizes both the site popup and
     * the group popup.
     */
    private int popupWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzy_register_info_fragment);
        initViews();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView cityNameLabel = (TextView) findView(R.id.city_name_label);
        TextView cityNameLabel1 = (TextView) findView(R.id.city_name_label1);
        cityNameLabel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        cityNameLabel1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWidth = ScreenUtils.getScreenWidth(getContext())
                - cityNameLabel.getMeasuredWidth() - cityNameLabel1.getMeasuredWidth()
                - SizeUtils.dp2px(getContext(), 45);
    }

    private void initViews() {
        touristNameEdit = (EditText) findView(R.id.tourist_name_edt);
        realNameEdit = (EditText) findView(R.id.realname_edt);
        cityButton = (Button) findView(R.id.city_name_btn);
        customerGroupButton = (Button) findView(R.id.customer_group_btn);

        // The city and group buttons share this fragment's onClick; the next button has its own
        // listener.
        cityButton.setOnClickListener(this);
        customerGroupButton.setOnClickListener(this);

        nextButton = (Button) findView(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String touristName = touristNameEdit.getText().toString().trim();
                String userName = realNameEdit.getText().toString().trim();
                // usersGuid is read from UserSession at click time, not kept in a field.
                String usersGuid = UserSession.INSTANCE.getUsersGuid();
                if (validateInputs(touristName, userName, siteGuid, subSiteGuid)) {
                    //执行
                    submitInfo(usersGuid, subSiteGuid, siteGuid, touristName, userName);
                } else {
                    nextButton.setEnabled(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 填写注册信息，提交完善信息
     */
    private void submitInfo(String usersGuid, String subSiteGuid, String siteGuid, String touristName, String userName) {
        showLoadingDialog();
        // Sends usersGuid, subSiteGuid, siteGuid, agency name and real name in that order.
        repository.fillDetails(requestTag, usersGuid, subSiteGuid, siteGuid, touristName, userName, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                onInfoSubmitted((Boolean) data);
            }

            public void onInfoSubmitted(Boolean item) {
                ((BzyRegisterActivity) getActivity()).showPageForType(UserSession.LOGIN_STATE_0);
                ((BzyRegisterActivity) getActivity()).selectStep(2);

                //保存用户信息
                UserSession.INSTANCE.saveUserInfo("{\"loginState\":\"" + UserSession.LOGIN_STATE_0 + "\"}");

            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                // Runs for both outcomes, so the next button is enabled and the dialog closed
                // either way.
                nextButton.setEnabled(true);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 验证输入信息的合法性。
     */
    private boolean validateInputs(String touristName, String userName, String siteGuid, String subSiteGuid) {
        // Order is agency name, real name, site, group. The first empty value shows its toast and
        // stops the check.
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
        if (TextUtils.isEmpty(subSiteGuid)) {
            showToast("请选择用户组");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Dispatches by view id; any other id falls through to the exit call.
        if (view.getId() == R.id.city_name_btn) {
            KeyboardUtils.hideSoftInput(getActivity());
            loadSites();
        } else if (view.getId() == R.id.customer_group_btn) {
            KeyboardUtils.hideSoftInput(getActivity());
            // With no site chosen, tapping the group button only hides the keyboard.
            if (!TextUtils.isEmpty(siteGuid)) {
                loadSubSites(siteGuid);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void loadSites() {
        showLoadingDialog();
        // Fetches the full site list (getAllSites) and shows it in the city popup.
        repository.getAllSites(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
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

    private void loadSubSites(String siteGuid) {
        showLoadingDialog();
        // Fetches the groups for the given siteGuid. The dialog is dismissed in onFinish on either
        // outcome.
        repository.getSubSites(requestTag, siteGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                onSubSitesLoaded((List<SubSiteBean>) data);
            }

            public void onSubSitesLoaded(List<SubSiteBean> items) {
                showSubSitePicker(customerGroupButton, items);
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
        SlideDownPopup popup = new SlideDownPopup(getContext(), popupWidth);
        popup.updateData(items);
        popup.toggle(button);
        popup.setItemSelectListener(new SlideDownPopup.OnItemSelectListener() {
            @Override
            public void onItemSelected(ItemData data, int position) {
                SiteBean siteBean = (SiteBean) data;
                // 获得值存于临时变量
                siteGuid = siteBean.siteGuid;
                // Resets the group so it must be chosen again for the new site.
                subSiteGuid = null;
                // 按钮显示相应的值
                button.setText(siteBean.siteName);
                // Drop button"所属用户组"  setEnabled
                customerGroupButton.setEnabled(true);
                // Clears the group label to match the reset subSiteGuid.
                customerGroupButton.setText("");
            }
        });
    }

    private void showSubSitePicker(final Button button, List<SubSiteBean> subSiteBeans) {
        // Same popup pattern as the site picker, but a selection stores subSiteGuid and shows
        // subSiteName.
        SlideDownPopup popup = new SlideDownPopup(getContext(), popupWidth);
        popup.updateData(subSiteBeans);
        popup.toggle(button);
        popup.setItemSelectListener(new SlideDownPopup.OnItemSelectListener() {
            @Override
            public void onItemSelected(ItemData data, int position) {
                SubSiteBean siteBean = (SubSiteBean) data;
                // 获得值存于临时变量
                subSiteGuid = siteBean.subSiteGuid;
                // 按钮显示相应的值
                button.setText(siteBean.subSiteName);
            }
        });
    }

}
