/*
 * Offers five tappable rows, one per traveller category, and opens a web details page for the row
 * that was tapped. The visa guid arrives through newInstance as a fragment argument, is read once
 * in onCreate and kept in a field. Each tap makes onClick build a query from fixed flags, the
 * row's type, the session's account identifiers and that guid, then hand the full URL to the
 * native router. The five branches differ only in the type value they send.
 */
package com.alratec.module.visa.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.visa.R;

@NBSInstrumented
public class VisaPersonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the "guid" argument in initViews and sent unchanged as the guid parameter of every
     * details-page URL.
     */
    private String guid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visa_detail_baseinfo_list_fragment);
        initViews();
    }

    /**
     * Stores the guid under the "guid" key that initViews reads back; passing it as an argument
     * instead of through a constructor lets Android restore it when it recreates the fragment.
     */
    public static VisaPersonFragment newInstance(String guid) {
        VisaPersonFragment fragment = new VisaPersonFragment();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Has to run after setContentView, because findView looks the five rows up in that layout; all
     * rows share this fragment as listener, so onClick tells them apart by view id.
     */
    private void initViews() {

        guid = getStringArgument("guid");

        findView(R.id.jobPerson_layout).setOnClickListener(this);
        findView(R.id.freePerson_layout).setOnClickListener(this);
        findView(R.id.retirePerson_layout).setOnClickListener(this);
        findView(R.id.studentPerson_layout).setOnClickListener(this);
        findView(R.id.preschoolerPerson_layout).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole handler, and the exit at the end runs for
        // every id, including one that matches no branch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.jobPerson_layout) {
            MyParams params = new MyParams();
            params.put("hidden_WebHeader", "1");
            // The only per-branch value; tapping the student row, for example, sends
            // type=studentPerson.
            params.put("type", "jobPerson");
            // Only account type 2, marked as supplier, sends supplierGuid; any other type,
            // including a null one, sends buyerStoreGuid, so each URL carries exactly one of the
            // two.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                //供应商
                params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
            }
            else {
                params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            }
            params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
            params.put("guid", guid);
            // The query from buildQueryString is appended after the '?' of the details page under
            // shareBaseUrl, and the router opens the result with this fragment's context.
            NativeRouter.open(AppConstants.shareBaseUrl + "Visa/DetailsPage.aspx?" + CommonUtils.buildQueryString(params), getContext());
        }
        else if (v.getId() == R.id.freePerson_layout) {
            MyParams params = new MyParams();
            params.put("hidden_WebHeader", "1");
            params.put("type", "freePerson");
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                //供应商
                params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
            }
            else {
                params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            }
            params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
            params.put("guid", guid);
            NativeRouter.open(AppConstants.shareBaseUrl + "Visa/DetailsPage.aspx?" + CommonUtils.buildQueryString(params), getContext());
        }
        else if (v.getId() == R.id.retirePerson_layout) {
            MyParams params = new MyParams();
            params.put("hidden_WebHeader", "1");
            params.put("type", "retirePerson");
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                //供应商
                params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
            }
            else {
                params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            }
            params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
            params.put("guid", guid);
            NativeRouter.open(AppConstants.shareBaseUrl + "Visa/DetailsPage.aspx?" + CommonUtils.buildQueryString(params), getContext());
        }
        else if (v.getId() == R.id.studentPerson_layout) {
            MyParams params = new MyParams();
            params.put("hidden_WebHeader", "1");
            params.put("type", "studentPerson");
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                //供应商
                params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
            }
            else {
                params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            }
            params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
            params.put("guid", guid);
            NativeRouter.open(AppConstants.shareBaseUrl + "Visa/DetailsPage.aspx?" + CommonUtils.buildQueryString(params), getContext());
        }
        else if (v.getId() == R.id.preschoolerPerson_layout) {
            MyParams params = new MyParams();
            params.put("hidden_WebHeader", "1");
            params.put("type", "preschoolerPerson");
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                //供应商
                params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
            }
            else {
                params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            }
            params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
            params.put("guid", guid);
            NativeRouter.open(AppConstants.shareBaseUrl + "Visa/DetailsPage.aspx?" + CommonUtils.buildQueryString(params), getContext());
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
