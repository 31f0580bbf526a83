/*
 * Collects a mailing address for ticket delivery, prefilled from a saved default address, then
 * asks for the express fee and either returns the address to the caller or books the transport
 * itself. onCreate reads the booking data from intent extras and builds the tourist rows. It then
 * starts a chain: the province tree request, followed by the default-address request, whose result
 * is matched against that tree to show region names. Text watchers and the region picker keep the
 * address fields current, so submit reads fields rather than views. A bound price service and an
 * event bus subscription re-verify prices after a refresh event.
 */
package com.alratec.module.ticket.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.BlockBean;
import com.alratec.module.ticket.bean.BookTrasportAirData;
import com.alratec.module.ticket.bean.BookTrasportTouristData;
import com.alratec.module.ticket.bean.BookTrasportTrainData;
import com.alratec.module.ticket.bean.CityBean;
import com.alratec.module.ticket.bean.DesTouristBean;
import com.alratec.module.ticket.bean.OfflineFeeBean;
import com.alratec.module.ticket.bean.OfflineTicketPostFeeInfoBean;
import com.alratec.module.ticket.bean.PaperTicketBean;
import com.alratec.module.ticket.bean.ProvinceBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainDefaultPostAddress;
import com.alratec.module.ticket.bean.TrainOfflineExpressBean;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.VerifyPriceResult;
import com.alratec.module.ticket.tools.FlagHolder;
import com.alratec.module.ticket.tools.VerifyPriceCallback;
import com.alratec.module.ticket.tools.VerifyPriceService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 增加地址
 */
@NBSInstrumented
public class TrainTicketAddAddressActivity extends BaseActivity {

    // 省市区区域选择
    private OptionsPickerView pvPicker;
    /**
     * Six parallel lists built from the same province response: the bean lists hold the objects
     * read back on selection, and the String lists hold the labels shown in the picker. Index p is
     * a province, [p][c] a city in it, and [p][c][b] a block in that city, so all lists must keep
     * the same order.
     */
    private ArrayList<ProvinceBean> provinceBeans = new ArrayList<>();
    private ArrayList<String> optionsItems = new ArrayList<>();
    private ArrayList<List<CityBean>> options2Items = new ArrayList<>();
    private ArrayList<List<String>> options2ItemsTmp = new ArrayList<>();
    private ArrayList<List<List<BlockBean>>> options3Items = new ArrayList<>();
    private ArrayList<List<List<String>>> options3ItemsTmp = new ArrayList<>();

    /**
     * Source of every network call here: fees, provinces, default address, express fee and
     * booking.
     */
    private TicketApi ticketRepository = new TicketApi();

    /**
     * Chooses the submit path: "1" returns the address in a result intent, and "2" books the
     * transport from this screen. It also picks which tourist list is counted and gates
     * applyPriceResults.
     */
    private String activityType = "";

    private EditText detailAdd, postCode, receiveManName, receiveManPhone;
    private Button btnSubmit;
    private TextView choose_address_district;

    /**
     * Booking payloads passed back unchanged to bookTransport; only trainData is modified here,
     * when it receives the paper ticket details.
     */
    private BookTrasportAirData airData;
    private BookTrasportTrainData trainData;
    /**
     * Both lists are filled by copying from the extras, so an absent extra leaves an empty list
     * rather than null.
     */
    private ArrayList<BookTrasportTouristData> tourists = new ArrayList<>();
    private ArrayList<DesTouristBean> paperTourists = new ArrayList<>();
    /**
     * Current address state. The text watchers, loadDefaultAddress and the picker callback all
     * write these fields, and validation and submit read only them. Each field keeps the value of
     * its last writer.
     */
    private String detailAddress, receiverName, receiverPhone, provinceGuid, cityGuid, blockGuid, provinceName, cityName,
            blockName, mailPostcode;
    /**
     * JSON form of the express-fee response; set only after getOfflineExpressFee succeeds and
     * copied into the paper ticket or the result intent.
     */
    private String postFeeJsonData;
    private LinearLayout touristsLayout;

    /**
     * Set in onCreate only when the matching ticketData leg is an AirTicketBean; applyPriceResults
     * uses them to decide which seat prices to overwrite.
     */
    private AirTicketBean goAirTicket, backAirTicket;
    private TicketData ticketData;
    private String groupGuid;
    private String orderGuid;
    private boolean scheduleTrainFlag; //是否为线路拼接火车票

    /**
     * Read and cleared in onResume, so a deferred refresh is replayed at most once.
     */
    private boolean priceRefreshPending;
    /**
     * Null until the binding connects and again after a disconnect, so callers must check it
     * before use.
     */
    private VerifyPriceService verifyPriceService;
    private VerifyPriceServiceConnection serviceConnection;

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace start and exit bracket the whole of onCreate for the instrumentation library.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_add_ticket_receive_address_activity);
        getContentView().setFitsSystemWindows(true);
        setSecondToolbar("添加地址");
        activityType = getStringExtra("activity_type", "");
        airData = (BookTrasportAirData) getIntent().getSerializableExtra("airData");
        trainData = (BookTrasportTrainData) getIntent().getSerializableExtra("trainData");
        // Cleared before copying, so the list holds exactly the extras' tourists.
        tourists.clear();
        ArrayList<BookTrasportTouristData> locatTourists = (ArrayList<BookTrasportTouristData>) getIntent()
                .getSerializableExtra("tourists");
        if (EmptyUtils.isNotEmpty(locatTourists)) {
            tourists.addAll(locatTourists);
        }
        ArrayList<DesTouristBean> locatPoperTourists = (ArrayList<DesTouristBean>) getIntent().getSerializableExtra
                ("paper_tourists");
        if (EmptyUtils.isNotEmpty(locatPoperTourists)) {
            paperTourists.addAll(locatPoperTourists);
        }
        scheduleTrainFlag = getBooleanExtra("isSchedualTrainFlag",false);
        orderGuid = getStringExtra("orderGuid", "");
        ticketData = (TicketData) getIntent().getSerializableExtra("ticketData");
        groupGuid = getStringExtra("groupGuid", "");
        // Must run after paperTourists is filled, because it builds one row per paper tourist, and
        // before loadProvinces, whose chained default-address load writes into the EditTexts
        // created here.
        initViews();
        loadProvinces();
        // The fee request runs alongside the province chain and depends only on paperTourists for
        // its total.
        loadPostFeeInfo();

        if (EmptyUtils.isNotEmpty(ticketData)) {
            if (EmptyUtils.isNotEmpty(ticketData.goData) && ticketData.goData instanceof AirTicketBean) {
                goAirTicket = (AirTicketBean) ticketData.goData;
            }
            if (EmptyUtils.isNotEmpty(ticketData.backData) && ticketData.backData instanceof AirTicketBean) {
                backAirTicket = (AirTicketBean) ticketData.backData;
            }
        }

        // Needed for onPriceRefresh to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        serviceConnection = new VerifyPriceServiceConnection();
        // The connection stores the service instance once bound; onDestroy unbinds with the same
        // connection object.
        bindService(new Intent(this, VerifyPriceService.class), serviceConnection, BIND_AUTO_CREATE);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register and bind calls in onCreate, so the event bus and the service no
        // longer hold this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
    }

    private void initViews() {
        touristsLayout = (LinearLayout) findViewByIdEfficient(R.id.tourists_layout);
        choose_address_district = (TextView) findViewByIdEfficient(R.id.choose_address_district);
        choose_address_district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The picker is built on first tap and then reused, which keeps the last selected
                // position between openings.
                if (pvPicker != null) {
                    pvPicker.show();
                } else {
                    showPickerView();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        detailAdd = (EditText) findViewByIdEfficient(R.id.edt_detail_add);
        detailAdd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher copies the trimmed text into its field on every edit, including the
                // setText calls from loadDefaultAddress, so the fields always match what the user
                // sees.
                detailAddress = detailAdd.getText().toString().trim();

            }
        });
        receiveManName = (EditText) findViewByIdEfficient(R.id.edt_receive_man);
        receiveManName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                receiverName = receiveManName.getText().toString().trim();

            }
        });
        receiveManPhone = (EditText) findViewByIdEfficient(R.id.edt_tel);
        receiveManPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                receiverPhone = receiveManPhone.getText().toString().trim();

            }
        });
        postCode = (EditText) findViewByIdEfficient(R.id.edt_postcode);
        postCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                mailPostcode = postCode.getText().toString().trim();

            }
        });

        btnSubmit = (Button) findViewByIdEfficient(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Validation toasts its own message, so a failed check just ends the click.
                if (!validateInput()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                submitTrainOfflineExpress();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Removes existing rows first so the layout holds one row per paper tourist.
        touristsLayout.removeAllViews();
        for (DesTouristBean touristBean : this.paperTourists) {
            touristsLayout.addView(createTouristView(touristBean));
        }
    }

    private void loadPostFeeInfo() {
        // Failure is ignored, so the fee section keeps its layout visibility and the remark is
        // left unset.
        ticketRepository.getOfflineFee(TAG, new RequestCallback<OfflineFeeBean>() {
            @Override
            public void onSuccess(OfflineFeeBean result) {
                if (EmptyUtils.isNotEmpty(result)) {
                    setVisibility(R.id.fee_layout, View.VISIBLE);
                    // The total is the per-person poundage times the number of paper tourists; for
                    // example, 5.0 per person and 3 tourists give 15.0. With no tourists it is
                    // 0.0.
                    double feeDouble = 0.0;
                    try {
                        int touristCount = TrainTicketAddAddressActivity.this.paperTourists.size();
                        feeDouble = result.getPoundage() * touristCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String feeRemark = "手续费 " + CommonUtils.formatDecimalTrimmed("" +result.getPoundage()) + "元/人，共"
                            + CommonUtils.formatDecimalTrimmed("" + feeDouble) + "元\n";
                    // Postage is shown as a single figure and is not multiplied by the tourist
                    // count.
                    feeRemark += "邮寄费 " + CommonUtils.formatDecimalTrimmed("" + result.getPostage()) + "元，每张订单可购买20张票";
                    setText(R.id.fee_remark, feeRemark);
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }


    private void loadProvinces() {
        // Progress dialog stays up across both chained requests; it is dismissed in
        // loadDefaultAddress's onFinish.
        showDialog();
        ticketRepository.getAllProvinces(TAG, new RequestCallback<List<ProvinceBean>>() {

            @Override
            public void onSuccess(List<ProvinceBean> result) {
                // Only the first two lists are cleared here; the loop below appends to the other
                // four.
                provinceBeans.clear();
                optionsItems.clear();

                provinceBeans.addAll(result);
                for (ProvinceBean provinceBean : result) {
                    // Null or empty names become "" so the picker label lists stay the same length
                    // as the bean lists.
                    optionsItems.add(!TextUtils.isEmpty(provinceBean.name) ? provinceBean.name : "");
                }
                // One pass per province adds one entry to each outer list, so options2Items.get(p)
                // and options2ItemsTmp.get(p) describe the same cities, and
                // options3ItemsTmp.get(p).get(c) names the blocks of city c.
                for (ProvinceBean provinceBean : result) {
                    options2Items.add(provinceBean.cities);
                    List<String> cities = new ArrayList<>();
                    List<List<String>> districts = new ArrayList<>();
                    List<List<BlockBean>> blocks = new ArrayList<>();
                    for (CityBean cityBean : provinceBean.cities) {
                        cities.add(!TextUtils.isEmpty(cityBean.name) ? cityBean.name : "");
                        blocks.add(cityBean.regions);
                        List<String> districtList = new ArrayList<>();
                        for (BlockBean blockBean : cityBean.regions) {
                            districtList.add(!TextUtils.isEmpty(blockBean.name) ? blockBean.name : "");
                        }
                        districts.add(districtList);
                    }
                    options2ItemsTmp.add(cities);
                    options3ItemsTmp.add(districts);
                    options3Items.add(blocks);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                // Runs from onFinish, so the default-address lookup starts only after the province
                // request ends, and it can match GUIDs against whatever province tree was loaded.
                loadDefaultAddress();
            }
        });
    }

    private void loadDefaultAddress() {
        ticketRepository.getOfflineDefaultAddress(TAG, new RequestCallback<TrainDefaultPostAddress>() {
            @Override
            public void onSuccess(TrainDefaultPostAddress result) {
                // GUIDs are lowercased here and lowercased again on the tree side below, so the
                // match ignores case.
                provinceGuid = TextUtils.isEmpty(result.province) ? "" : result.province.toLowerCase();
                cityGuid = TextUtils.isEmpty(result.city) ? "" : result.city.toLowerCase();
                blockGuid = TextUtils.isEmpty(result.region) ? "" : result.region.toLowerCase();
                detailAddress = TextUtils.isEmpty(result.address) ? "" : result.address;
                mailPostcode = TextUtils.isEmpty(result.postcode) ? "" : result.postcode;
                receiverName = TextUtils.isEmpty(result.name) ? "" : result.name;
                receiverPhone = TextUtils.isEmpty(result.phone) ? "" : result.phone;
                // Writing the EditTexts triggers their watchers, which store the trimmed text back
                // into the same fields.
                detailAdd.setText(detailAddress);
                postCode.setText(mailPostcode);
                receiveManName.setText(receiverName);
                receiveManPhone.setText(receiverPhone);
                // Walks province, then city, then block until a block name is set. A matching
                // province or city name is kept even when no block matches, and the scan then
                // continues through the remaining entries.
                for (ProvinceBean provinceBean : provinceBeans) {
                    if (TextUtils.equals(provinceGuid, provinceBean.guid.toLowerCase())) {
                        provinceName = provinceBean.name;
                        for (CityBean cityBean : provinceBean.cities) {
                            if (TextUtils.equals(cityGuid, cityBean.guid.toLowerCase())) {
                                cityName = cityBean.name;
                                for (BlockBean blockBean : cityBean.regions) {
                                    if (TextUtils.equals(blockGuid, blockBean.guid.toLowerCase())) {
                                        blockName = blockBean.name;
                                        break;
                                    }
                                }
                            }
                            // Stops the city loop once a block was found; blockName may also hold
                            // a value from an earlier picker selection.
                            if (!TextUtils.isEmpty(blockName)) {
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(blockName)) {
                        break;
                    }
                }
                // Builds the label from whichever names were found, each followed by a space. For
                // example, a matched province and city with no block give "ProvinceName CityName
                // ".
                String districtText = "";
                districtText += !TextUtils.isEmpty(provinceName) ? provinceName + " " : "";
                districtText += !TextUtils.isEmpty(cityName) ? cityName + " " : "";
                districtText += !TextUtils.isEmpty(blockName) ? blockName + " " : "";
                choose_address_district.setText(districtText);
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog opened by loadProvinces, ending the chained load.
                dismissDialog();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    private View createTouristView(DesTouristBean touristBean) {
        // Inflated without a parent; the caller adds it to touristsLayout.
        View touristView = LayoutInflater.from(getContext()).inflate(R.layout
                .ticket_address_fill_order_tourist_info_item, null);
        final LinearLayout tourist_expand_info = (LinearLayout) touristView.findViewById(R.id.tourist_expand_info);
        TextView userinfo_Name = (TextView) touristView.findViewById(R.id.userinfo_name);
        TextView price_text = (TextView) touristView.findViewById(R.id.price_text);

        String name = !TextUtils.isEmpty(touristBean.name) ? touristBean.name : "";
        // The phone is appended in full-width parentheses only when present, so a tourist without
        // a phone shows the name alone.
        name += !TextUtils.isEmpty(touristBean.phone) ? "（" + touristBean.phone + "）" : "";
        userinfo_Name.setText(name);
        setSexIcon(userinfo_Name, touristBean.sex);
        TextView choose_certificate_type = (TextView) touristView.findViewById(R.id.choose_certificate_type);
        choose_certificate_type.setText(!TextUtils.isEmpty(touristBean.iDCardTypeName) ? touristBean.iDCardTypeName :
                "");
        TextView certificate_no = (TextView) touristView.findViewById(R.id.certificate_no);
        certificate_no.setText(!TextUtils.isEmpty(touristBean.iDNumber) ? touristBean.iDNumber : "");
        TextView brithday_text = (TextView) touristView.findViewById(R.id.brithday_text);
        brithday_text.setText(!TextUtils.isEmpty(touristBean.birthdate) ? touristBean.birthdate : "");
        final ImageView arrowImageView = (ImageView) touristView.findViewById(R.id.icon_arrow);
        // The click handler flips isExpand on the bean itself, so the expanded state lives in the
        // shared tourist object, not in the view.
        final DesTouristBean bean = touristBean;
        View icon_arrow = touristView.findViewById(R.id.icon_arrow_layout);
        icon_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                bean.isExpand = !bean.isExpand;
                // The arrow icon and the detail section's visibility are switched together from
                // the new isExpand value.
                if (bean.isExpand) {
                    arrowImageView.setImageResource(R.drawable.ticket_icon_arrow_upper_common_rest);
                    tourist_expand_info.setVisibility(View.VISIBLE);
                } else {
                    arrowImageView.setImageResource(R.drawable.ticket_icon_arrow_lower_common_rest);
                    tourist_expand_info.setVisibility(View.GONE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return touristView;
    }

    private void setSexIcon(TextView title_tv, String sex) {
        // "1" and "2" select the two icons; any other value, including null, leaves the TextView's
        // drawables unchanged.
        if (TextUtils.equals("1", sex)) {
            Drawable maleIcon = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_male);
            // Bounds are set explicitly because setCompoundDrawables draws using the drawable's
            // own bounds.
            maleIcon.setBounds(0, 0, maleIcon.getMinimumWidth(), maleIcon.getMinimumHeight());
            title_tv.setCompoundDrawables(null, null, maleIcon, null);
        } else if (TextUtils.equals("2", sex)) {
            Drawable femaleIcon = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_female);
            femaleIcon.setBounds(0, 0, femaleIcon.getMinimumWidth(), femaleIcon.getMinimumHeight());
            title_tv.setCompoundDrawables(null, null, femaleIcon, null);
        }
    }

    private boolean validateInput() {
        // The region check fails only when all three GUIDs are empty, so one non-empty GUID is
        // enough to pass.
        if (TextUtils.isEmpty(provinceGuid) && TextUtils.isEmpty(cityGuid) && TextUtils.isEmpty(blockGuid)) {
            showToast("请选择所在区域");
            return false;
        }
        // Checks run in a fixed order, so only the first missing item is toasted. The postcode is
        // not checked.
        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请输入详细地址");
            return false;
        }
        if (TextUtils.isEmpty(receiverName)) {
            showToast("请输入收件人姓名");
            return false;
        }
        // An empty phone is toasted by the same message as a phone that fails
        // CommonUtils.isValidPhone.
        if (TextUtils.isEmpty(receiverPhone) || !CommonUtils.isValidPhone(receiverPhone)) {
            showToast("请输入有效的收件人电话");
            return false;
        }
        return true;
    }

    private void submitPaperTicket() {
        PaperTicketBean paperTicket = new PaperTicketBean();
        paperTicket.consigneeName = receiverName;
        paperTicket.consigneePhone = receiverPhone;
        paperTicket.mailingAddress = detailAddress;
        // GUIDs are lowercased because the picker stores them with their original case, while
        // loadDefaultAddress stores them lowercased.
        paperTicket.mailingCity = cityGuid.toLowerCase();
        paperTicket.mailingProvince = provinceGuid.toLowerCase();
        paperTicket.mailingRegion = blockGuid.toLowerCase();
        paperTicket.mailingPostcode = mailPostcode;
        paperTicket.postFeeJsonData = postFeeJsonData;
        // The paper ticket rides inside trainData into the bookTransport call below.
        trainData.paperTicket = paperTicket;

        // In this case booking waits for the user to confirm the notice; otherwise it starts at
        // once.
        if(scheduleTrainFlag){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage("请根据线路出发集合时间和行程结束时间选择合适的班次，以免错过集合时间或提前离团可能产生的额外费用等");
            builder.setPositiveButton("继续下单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Guards against repeated taps starting more than one booking request.
                            if(!CommonUtils.isDoubleClick()){
                                ticketRepository.bookTransport(TAG, orderGuid, airData, trainData, tourists, new
                                        RequestCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean success) {
                                                showToast("提交成功");
                                                // RESULT_OK with no intent tells the caller the
                                                // booking was submitted from here.
                                                setResult(RESULT_OK);
                                                viewBack();
                                            }

                                            @Override
                                            public void onFailure(RequestError error) {
                                                showToast(error.getMessage());
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Closes the progress dialog opened before the
                                                // express-fee request, which stays up through
                                                // booking on this path.
                                                dismissDialog();
                                            }
                                        });
                            }
                        }
                    }
            );
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling still closes the progress dialog left open by
                    // submitTrainOfflineExpress.
                    dismissDialog();
                }
            });
            // The notice cannot be dismissed by back or an outside tap, so one of the two buttons
            // must close it.
            builder.setCancelable(false);
            builder.show();
        }else{
            ticketRepository.bookTransport(TAG, orderGuid, airData, trainData, tourists, new RequestCallback<Boolean>
                    () {
                @Override
                public void onSuccess(Boolean success) {
                    showToast("提交成功");
                    setResult(RESULT_OK);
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
    }

    /**
     * 计算邮寄费后提交地址
     */
    private void submitTrainOfflineExpress() {
        int firstClassCount = 0;
        int secondClassCount = 0;
        int secondClassBTCount = 0;
        // Activity type "1" counts the paper tourists and any other type counts the booking
        // tourists; each list uses its own select-type field. Values other than "1", "2" and "3"
        // are not counted.
        if (TextUtils.equals(activityType, "1")) {
            for (int i = 0; i < paperTourists.size(); i++) {
                DesTouristBean bookTrasportTouristData = paperTourists.get(i);
                if (TextUtils.equals(bookTrasportTouristData.__trainTicketSelectType, "1")) {
                    firstClassCount++;
                } else if (TextUtils.equals(bookTrasportTouristData.__trainTicketSelectType, "2")) {
                    secondClassCount++;
                } else if (TextUtils.equals(bookTrasportTouristData.__trainTicketSelectType, "3")) {
                    secondClassBTCount++;
                }
            }
        } else {
            for (int i = 0; i < tourists.size(); i++) {
                BookTrasportTouristData bookTrasportTouristData = tourists.get(i);
                if (TextUtils.equals(bookTrasportTouristData.trainTicketSelectType, "1")) {
                    firstClassCount++;
                } else if (TextUtils.equals(bookTrasportTouristData.trainTicketSelectType, "2")) {
                    secondClassCount++;
                } else if (TextUtils.equals(bookTrasportTouristData.trainTicketSelectType, "3")) {
                    secondClassBTCount++;
                }
            }
        }

        // Builds one express request per leg that needs delivery: direction "1" for the go train
        // and "2" for the back train, each added only when that ticketData leg is a
        // TrainTicketBean.
        ArrayList<TrainOfflineExpressBean> trainOfflineExpressBeans = new ArrayList<>();
        // Any type "3" tourist adds both legs. Otherwise type "1" adds only the go leg and type
        // "2" only the back leg. For example, types [1, 1, 2] produce go and back, [1] produces go
        // only, and [3, 1] produces both through this branch.
        if (secondClassBTCount > 0) {
            if (EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.goData) && ticketData.goData
                    instanceof TrainTicketBean) {
                TrainTicketBean goTrain = (TrainTicketBean) ticketData.goData;
                // Date and time are joined and their '-' and ':' separators removed, so
                // "YYYY-MM-DD" plus "HH:mm" becomes "YYYYMMDDHHmm".
                String departureTime = (goTrain.fromDate + goTrain.fromTime).replace("-", "").replace(":", "");
                String fromStation = goTrain.fromStation;
                String trainNo = goTrain.trainNo;
                TrainOfflineExpressBean trainOfflineExpressBean = new TrainOfflineExpressBean();
                trainOfflineExpressBean.departureTime = departureTime;
                // Destination names come from the default-address match or the last picker
                // selection, and may be null if neither set them.
                trainOfflineExpressBean.destCity = cityName;
                trainOfflineExpressBean.destDistrict = blockName;
                trainOfflineExpressBean.destProvince = provinceName;
                trainOfflineExpressBean.direction = "1";
                trainOfflineExpressBean.fromStation = fromStation;
                trainOfflineExpressBean.trainNo = trainNo;
                trainOfflineExpressBeans.add(trainOfflineExpressBean);
            }

            if (EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.backData) && ticketData
                    .backData instanceof TrainTicketBean) {
                TrainTicketBean goTrain = (TrainTicketBean) ticketData.backData;
                String departureTime = (goTrain.fromDate + goTrain.fromTime).replace("-", "").replace(":", "");
                String fromStation = goTrain.fromStation;
                String trainNo = goTrain.trainNo;
                TrainOfflineExpressBean trainOfflineExpressBean = new TrainOfflineExpressBean();
                trainOfflineExpressBean.departureTime = departureTime;
                trainOfflineExpressBean.destCity = cityName;
                trainOfflineExpressBean.destDistrict = blockName;
                trainOfflineExpressBean.destProvince = provinceName;
                trainOfflineExpressBean.direction = "2";
                trainOfflineExpressBean.fromStation = fromStation;
                trainOfflineExpressBean.trainNo = trainNo;
                trainOfflineExpressBeans.add(trainOfflineExpressBean);
            }
        } else {
            if (firstClassCount > 0) {
                if (EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.goData) && ticketData
                        .goData instanceof TrainTicketBean) {
                    TrainTicketBean goTrain = (TrainTicketBean) ticketData.goData;
                    String departureTime = (goTrain.fromDate + goTrain.fromTime).replace("-", "").replace(":", "");
                    String fromStation = goTrain.fromStation;
                    String trainNo = goTrain.trainNo;
                    TrainOfflineExpressBean trainOfflineExpressBean = new TrainOfflineExpressBean();
                    trainOfflineExpressBean.departureTime = departureTime;
                    trainOfflineExpressBean.destCity = cityName;
                    trainOfflineExpressBean.destDistrict = blockName;
                    trainOfflineExpressBean.destProvince = provinceName;
                    trainOfflineExpressBean.direction = "1";
                    trainOfflineExpressBean.fromStation = fromStation;
                    trainOfflineExpressBean.trainNo = trainNo;
                    trainOfflineExpressBeans.add(trainOfflineExpressBean);
                }
            }
            if (secondClassCount > 0) {
                if (EmptyUtils.isNotEmpty(ticketData) && EmptyUtils.isNotEmpty(ticketData.backData) && ticketData
                        .backData instanceof TrainTicketBean) {
                    TrainTicketBean goTrain = (TrainTicketBean) ticketData.backData;
                    String departureTime = (goTrain.fromDate + goTrain.fromTime).replace("-", "").replace(":", "");
                    String fromStation = goTrain.fromStation;
                    String trainNo = goTrain.trainNo;
                    TrainOfflineExpressBean trainOfflineExpressBean = new TrainOfflineExpressBean();
                    trainOfflineExpressBean.departureTime = departureTime;
                    trainOfflineExpressBean.destCity = cityName;
                    trainOfflineExpressBean.destDistrict = blockName;
                    trainOfflineExpressBean.destProvince = provinceName;
                    trainOfflineExpressBean.direction = "2";
                    trainOfflineExpressBean.fromStation = fromStation;
                    trainOfflineExpressBean.trainNo = trainNo;
                    trainOfflineExpressBeans.add(trainOfflineExpressBean);
                }
            }
        }


        // With no leg to deliver, or no group GUID, submit ends here with no request, no dialog
        // and no toast.
        if (trainOfflineExpressBeans.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(groupGuid)) {
            return;
        }

        showDialog();
        ticketRepository.getOfflineExpressFee(TAG, groupGuid, trainOfflineExpressBeans, new RequestCallback<List<OfflineTicketPostFeeInfoBean>>() {
            @Override
            public void onSuccess(List<OfflineTicketPostFeeInfoBean> result) {
                    // The fee list is stored as JSON before either exit path, since both pass it
                    // on.
                    postFeeJsonData = JsonUtils.toJson(result);
                    // Type "1" closes the dialog and hands every address field and the fee JSON
                    // back to the caller. Type "2" books from here and leaves the dialog for the
                    // booking callbacks to close. For any other type neither branch runs.
                    if (TextUtils.equals("1", activityType)) {
                        dismissDialog();
                        Intent intent = new Intent();
                        intent.putExtra("provinceGuid", provinceGuid);
                        intent.putExtra("provinceName", provinceName);
                        intent.putExtra("cityGuid", cityGuid);
                        intent.putExtra("cityName", cityName);
                        intent.putExtra("blockGuid", blockGuid);
                        intent.putExtra("blockName", blockName);
                        intent.putExtra("detailAdd", detailAddress);
                        intent.putExtra("receiverName", receiverName);
                        intent.putExtra("receiverPhone", receiverPhone);
                        intent.putExtra("mailPostCode", mailPostcode);
                        intent.putExtra("postFeeJsonData", postFeeJsonData);
                        setResult(RESULT_OK, intent);
                        viewBack();
                    } else if (TextUtils.equals("2", activityType)) {
                        submitPaperTicket();
                    }

            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
                // On failure the dialog closes and the user stays on the form to retry.
                dismissDialog();
            }
        });
    }

    /**
     * 所在区域
     */
    private void showPickerView() {// 弹出选择器
        // The selection callback reads beans from the same positions the label lists were built
        // from, so the bean and label lists must stay aligned.
        pvPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                String districtText = provinceBeans.get(options1).name + " " + options2Items.get(options1).get(options2).name +
                        " " + options3Items.get(options1).get(options2).get(options3).name;
                choose_address_district.setText(districtText);
                // GUIDs are stored as returned, without lowercasing; submitPaperTicket lowercases
                // them later.
                provinceGuid = provinceBeans.get(options1).guid;
                provinceName = provinceBeans.get(options1).name;
                cityGuid = options2Items.get(options1).get(options2).guid;
                cityName = options2Items.get(options1).get(options2).name;
                blockGuid = options3Items.get(options1).get(options2).get(options3).guid;
                blockName = options3Items.get(options1).get(options2).get(options3).name;
            }
        }).setTitleText("").setContentTextSize(18).setOutSideCancelable(true).setSubmitColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen)).setCancelColor(ContextCompat.getColor(getContext(), R
                .color.SpecialGreen)).setTitleBgColor(ContextCompat.getColor(getContext(),
                R.color.White)).setBgColor(ContextCompat.getColor(getContext(), R.color.White)).build();

        // Labels come from the lists filled by loadProvinces; before that response arrives they
        // are empty.
        pvPicker.setPicker(optionsItems, options2ItemsTmp, options3ItemsTmp);
        pvPicker.show();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // A deferred refresh is replayed only when checkPermission returns false. The forced flag
        // makes the dialog show even if this activity is not yet on top.
        if (!UserSession.INSTANCE.checkPermission()) {
            if (priceRefreshPending) {
                priceRefreshPending = false;
                FlagHolder flagHolder = new FlagHolder();
                flagHolder.flag = true;
                onPriceRefresh(flagHolder);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceRefresh(FlagHolder flagHolder) {
        // Shows the dialog when the event is forced by its flag, or when this activity is on top
        // of the stack; otherwise the event is dropped.
        if ((flagHolder != null && flagHolder.flag) || ActivityStack.getInstance().getTopActivity() == this) {
            ConfirmDialog dialog = ConfirmDialog.newInstance("超时提醒", "停留时间过长，将为您重新计算交通价格", "确定", "");
            // Not cancelable, so the user must confirm before prices are re-verified.
            dialog.setCancelable(false);
            dialog.setListener(new ConfirmDialog.CommonDialogListener() {
                @Override
                public void onConfirm(View button) {
                    // Skips the request when the service is not bound or the tap counts as a
                    // double click.
                    if (!CommonUtils.isDoubleClick() && verifyPriceService != null) {
                        verifyPriceService.verifyPrice(ticketData, groupGuid, new VerifyPriceCallback() {
                            @Override
                            public void onPriceResults(List<VerifyPriceResult> results) {
                                applyPriceResults(results);
                            }

                            @Override
                            public void onValuationResult(ValuationTrafficData trafficData) {
                            }
                        });
                    }
                }

                @Override
                public void onCancel(View button) {
                }
            });
            dialog.show(getActivity());
        }
    }

    private void applyPriceResults(List<VerifyPriceResult> results) {
        // Only activity type "1" with ticket data is updated. For a round trip with two results,
        // result 0 goes to the go seat and result 1 to the back seat. Otherwise one leg takes
        // result 0, and the go leg is preferred when present.
        if (ticketData != null && TextUtils.equals("1", activityType)) {
            if (goAirTicket != null && ticketData.goSeatData != null && backAirTicket != null && ticketData.backSeatData != null && results.size() > 1) {
                // The seat data is cast to AirTicketCabinBean, so this relies on goAirTicket or
                // backAirTicket being set, which happens only for air legs.
                AirTicketCabinBean goSeatData = (AirTicketCabinBean) ticketData.goSeatData;
                goSeatData.price = results.get(0).ticket_price;
                goSeatData.salePrice = results.get(0).adtPrice;

                AirTicketCabinBean backSeatData = (AirTicketCabinBean) ticketData.backSeatData;
                backSeatData.price = results.get(1).ticket_price;
                backSeatData.salePrice = results.get(1).adtPrice;
            } else {
                if (goAirTicket != null && ticketData.goSeatData != null && results.size() > 0) {
                    AirTicketCabinBean goSeatData = (AirTicketCabinBean) ticketData.goSeatData;
                    goSeatData.price = results.get(0).ticket_price;
                    goSeatData.salePrice = results.get(0).adtPrice;
                } else if (backAirTicket != null && ticketData.backSeatData != null && results.size() > 0) {
                    AirTicketCabinBean backSeatData = (AirTicketCabinBean) ticketData.backSeatData;
                    backSeatData.price = results.get(0).ticket_price;
                    backSeatData.salePrice = results.get(0).adtPrice;
                }
            }
            // The updated ticketData is set as the result with code 22, but the activity stays
            // open; the user finishes it through submit or back.
            Intent intent = new Intent();
            intent.putExtra("data", ticketData);
            setResult(22, intent);
        }
    }

    public class VerifyPriceServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Requires the binder to be the service's LocalBinder, which is how this activity
            // obtains a direct reference to the service.
            verifyPriceService = ((VerifyPriceService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared on disconnect so onConfirm skips verification instead of calling a dead
            // service.
            verifyPriceService = null;
        }
    }
    /**
     * NBS Instrumentation
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Instrumentation events are sent before the matching superclass calls so the library can
        // time each lifecycle step.
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Restart is bracketed by begin and end events around the superclass call.
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop events let the monitor track when the app moves between foreground and
        // background.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
