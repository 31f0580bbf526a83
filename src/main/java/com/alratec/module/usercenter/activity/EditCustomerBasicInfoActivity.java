/*
 * Lets the user edit a customer's name, age, WeChat, QQ and sex, then submits them with the
 * customer's guid. onCreate reads the guid and the starting bean from the intent. It keeps that
 * bean as customerDetail and works on editedCustomer, which starts as its clone or as a fresh
 * bean. fillViews shows the starting values, then attaches button and text listeners that write
 * each change into editedCustomer. The toolbar's submit item runs validateInput, which compares
 * the two beans, and only then sends editedCustomer's fields to saveCustomerInfo behind a progress
 * dialog.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.CustomerDetailBean;

@NBSInstrumented
public class EditCustomerBasicInfoActivity
    extends BaseActivity
{

    private UserCenterService presenter = new UserCenterService();
    /**
     * Values the screen opened with. Only onCreate assigns this, so validateInput can tell whether
     * anything was edited.
     */
    private CustomerDetailBean customerDetail;
    /**
     * Working copy that the sex buttons and text watchers write into and whose fields are
     * submitted. onCreate sets it in both branches before fillViews attaches the listeners that
     * use it.
     */
    private CustomerDetailBean editedCustomer;
    /**
     * Customer id from the "guid" extra, passed unchanged to saveCustomerInfo.
     */
    private String guid;

    @Override
    protected void onCreate(Bundle bundle)
    {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.usercenter_edit_customer_basicinfo_activity);
        // The click handler on this toolbar item is the only path in this screen that saves.
        this.setSecondToolbar("编辑客户资料", "提交").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener()
        {
            @Override
            public void onTitleItemClick(View view, int i)
            {
                // When validateInput rejects the form it shows its own toast, and no dialog or
                // request follows.
                if (EditCustomerBasicInfoActivity.this.validateInput())
                {
                    // The dialog opened here is closed in the callback's onFinish.
                    EditCustomerBasicInfoActivity.this.showDialog();
                    // Each field below turns null or empty into "" before sending, so a customer
                    // with no QQ sends qq as "". Phone has no input field on this screen, so it is
                    // sent as editedCustomer carries it.
                    String age = "";
                    if (!TextUtils.isEmpty(EditCustomerBasicInfoActivity.this.editedCustomer.age))
                    {
                        age = EditCustomerBasicInfoActivity.this.editedCustomer.age;
                    }
                    String name = "";
                    if (!TextUtils.isEmpty(EditCustomerBasicInfoActivity.this.editedCustomer.name))
                    {
                        name = EditCustomerBasicInfoActivity.this.editedCustomer.name;
                    }
                    String phone = "";
                    if (!TextUtils.isEmpty(EditCustomerBasicInfoActivity.this.editedCustomer.phone))
                    {
                        phone = EditCustomerBasicInfoActivity.this.editedCustomer.phone;
                    }
                    String qq = "";
                    if (!TextUtils.isEmpty(EditCustomerBasicInfoActivity.this.editedCustomer.qq))
                    {
                        qq = EditCustomerBasicInfoActivity.this.editedCustomer.qq;
                    }
                    String sex = "";
                    if (!TextUtils.isEmpty(EditCustomerBasicInfoActivity.this.editedCustomer.sex))
                    {
                        sex = EditCustomerBasicInfoActivity.this.editedCustomer.sex;
                    }
                    String weixin = "";
                    if (!TextUtils.isEmpty(EditCustomerBasicInfoActivity.this.editedCustomer.weixin))
                    {
                        weixin = EditCustomerBasicInfoActivity.this.editedCustomer.weixin;
                    }
                    // All six values are plain strings, so their order must match the service's
                    // parameters; swapping two would not be caught at compile time.
                    presenter.saveCustomerInfo(TAG, guid, age, name, phone, qq, sex, weixin, new RequestCallback()
                    {
                        @Override
                        public void onSuccess(Object obj)
                        {
                            // onSaved runs for any successful response, whatever Boolean value it
                            // carries.
                            onSaved((Boolean)obj);
                        }

                        public void onSaved(Boolean saved)
                        {
                            // customerDetail is not updated here, so validateInput still compares
                            // later edits against the values the screen opened with.
                            showToast("保存成功");
                            // RESULT_OK lets the caller know the data changed; the screen stays
                            // open after saving.
                            setResult(RESULT_OK);
                        }

                        @Override
                        public void onFailure(RequestError requestError)
                        {
                            // The error's message is shown and editedCustomer keeps its edits, so
                            // the user can submit again.
                            showToast(requestError.getMessage());
                        }

                        @Override
                        public void onFinish()
                        {
                            dismissDialog();
                        }
                    });
                }
            }
        });
        // Both extras are read before fillViews, which needs customerDetail to be non-null.
        this.guid = getStringExtra("guid");
        this.customerDetail = (CustomerDetailBean)getIntent().getSerializableExtra("info");
        // When there is no "info" bean, both beans start with every field null. validateInput then
        // refuses to submit until a field changes, and it still requires a name.
        if (EmptyUtils.isEmpty(this.customerDetail))
        {
            this.customerDetail = new CustomerDetailBean();
            this.editedCustomer = new CustomerDetailBean();
        }
        else
        {
            // Edits go into the clone so customerDetail keeps the opening values for comparison.
            this.editedCustomer = customerDetail.clone();
        }
        this.fillViews();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Returns false, with a toast, in two cases: every compared field of editedCustomer equals
     * customerDetail's, or the name is empty. TextUtils.equals treats two nulls as equal but null
     * and "" as different. If the opening name is null and the user types a name and then clears
     * it, the name becomes "". That passes the first check and fails the second.
     */
    private boolean validateInput()
    {
        if (this.customerDetail != null && this.editedCustomer != null && TextUtils.equals(this.editedCustomer.age, this.customerDetail.age) && TextUtils.equals(this.editedCustomer.name, this.customerDetail.name) && TextUtils.equals(this.editedCustomer.phone, this.customerDetail.phone) && TextUtils.equals(this.editedCustomer.sex, this.customerDetail.sex) && TextUtils.equals(this.editedCustomer.qq, this.customerDetail.qq) && TextUtils.equals(this.editedCustomer.weixin, this.customerDetail.weixin))
        {
            this.showToast("请填写需要修改的选项");
            return false;
        }
        else if (this.editedCustomer != null && TextUtils.isEmpty(this.editedCustomer.name))
        {
            this.showToast("请填写客户姓名");
            return false;
        }
        return true;
    }

    /**
     * Shows customerDetail's values and then attaches the listeners. onCreate calls it once; each
     * further call would add another watcher to every EditText.
     */
    private void fillViews()
    {
        // Text is set before any watcher is attached, so this initial fill does not write into
        // editedCustomer. A null field there stays null instead of becoming "", which keeps the
        // unchanged check in validateInput accurate.
        this.setText(R.id.customer_name, this.customerDetail.name);
        this.setText(R.id.age_edt, this.customerDetail.age);
        this.setText(R.id.wechat_edt, this.customerDetail.weixin);
        this.setText(R.id.qq_edt, this.customerDetail.qq);
        Button button;
        Button button2;
        // Sex "1" shows male_btn as selected and "2" shows female_btn. Any other value, including
        // null, leaves both unselected.
        if (TextUtils.equals("1", this.customerDetail.sex))
        {
            this.setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_checked);
            this.setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_unchecked);
            this.setTextColor(R.id.male_btn, ContextCompat.getColor(getContext(), R.color.White));
            this.setTextColor(R.id.female_btn, ContextCompat.getColor(this.getContext(), R.color.AssistantGray));
        }
        else if (TextUtils.equals("2", this.customerDetail.sex))
        {
            this.setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_unchecked);
            this.setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_checked);
            this.setTextColor(R.id.male_btn, ContextCompat.getColor(this.getContext(), R.color.AssistantGray));
            this.setTextColor(R.id.female_btn, ContextCompat.getColor(getContext(), R.color.White));
        }
        else
        {
            this.setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_unchecked);
            this.setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_unchecked);
            this.setTextColor(R.id.male_btn, ContextCompat.getColor(this.getContext(), R.color.AssistantGray));
            this.setTextColor(R.id.female_btn, ContextCompat.getColor(this.getContext(), R.color.AssistantGray));
        }
        button = (Button) this.findViewByIdEfficient(R.id.male_btn);
        button2 = (Button) this.findViewByIdEfficient(R.id.female_btn);
        button.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Tapping male_btn stores "1" and restyles both buttons the way fillViews does for
                // "1". Sex can be switched between "1" and "2" but not cleared once set.
                EditCustomerBasicInfoActivity.this.editedCustomer.sex = "1";
                EditCustomerBasicInfoActivity.this.setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_checked);
                EditCustomerBasicInfoActivity.this.setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_unchecked);
                EditCustomerBasicInfoActivity.this.setTextColor(R.id.male_btn, ContextCompat.getColor(EditCustomerBasicInfoActivity.this.getContext(), R.color.White));
                EditCustomerBasicInfoActivity.this.setTextColor(R.id.female_btn, ContextCompat.getColor(EditCustomerBasicInfoActivity.this.getContext(), R.color.AssistantGray));

                NBSActionInstrumentation.onClickEventExit();
            }
        });
        button2.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Same as the male_btn handler, with "2" and the styles swapped.
                EditCustomerBasicInfoActivity.this.editedCustomer.sex = "2";
                EditCustomerBasicInfoActivity.this.setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_unchecked);
                EditCustomerBasicInfoActivity.this.setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_checked);
                EditCustomerBasicInfoActivity.this.setTextColor(R.id.male_btn, ContextCompat.getColor(EditCustomerBasicInfoActivity.this.getContext(), R.color.AssistantGray));
                EditCustomerBasicInfoActivity.this.setTextColor(R.id.female_btn, ContextCompat.getColor(EditCustomerBasicInfoActivity.this.getContext(), R.color.White));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((EditText) this.findViewByIdEfficient(R.id.customer_name)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // Stored trimmed, so " Wang " is saved as "Wang", and a name of only spaces
                // becomes "", which validateInput rejects.
                EditCustomerBasicInfoActivity.this.editedCustomer.name = ((EditText) EditCustomerBasicInfoActivity.this.findViewByIdEfficient(R.id.customer_name)).getText().toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }
        });
        ((EditText) this.findViewByIdEfficient(R.id.age_edt)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // Age stays a string and is trimmed like the other fields. Clearing the field
                // stores "", which differs from a null opening value and so counts as a change.
                EditCustomerBasicInfoActivity.this.editedCustomer.age = ((EditText) EditCustomerBasicInfoActivity.this.findViewByIdEfficient(R.id.age_edt)).getText().toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }
        });
        ((EditText) this.findViewByIdEfficient(R.id.wechat_edt)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // WeChat here and QQ below follow the same trim-and-store pattern into
                // editedCustomer.
                EditCustomerBasicInfoActivity.this.editedCustomer.weixin = ((EditText) EditCustomerBasicInfoActivity.this.findViewByIdEfficient(R.id.wechat_edt)).getText().toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }
        });
        ((EditText) this.findViewByIdEfficient(R.id.qq_edt)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                EditCustomerBasicInfoActivity.this.editedCustomer.qq = ((EditText) EditCustomerBasicInfoActivity.this.findViewByIdEfficient(R.id.qq_edt)).getText().toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }
        });
    }

    /**
     * Each lifecycle override from here to onStop reports the event to the monitoring agent.
     * onRestart wraps the superclass call; the others report before it.
     */
    @Override
    protected void onPostCreate(Bundle bundle)
    {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume()
    {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    public NBSTraceUnit _nbs_trace;
    public EditCustomerBasicInfoActivity() {}
}
