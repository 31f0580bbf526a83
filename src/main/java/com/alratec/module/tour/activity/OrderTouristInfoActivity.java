/*
 * Edits the tourist records of a tour order and saves them back as JSON. On create, it reads the
 * list from the "tourists" key of the "group" preferences on an IO thread and attaches the adapter
 * on the main thread. It picks the row layout and holder from productType and the session
 * permission. The public methods openPickupInfo, pickIdCardFront and pickPassport record
 * selectedIndex; pickup, crop, photo-picker, OCR and upload results are then written into
 * touristList at that index before the adapter is notified. The toolbar save item validates every
 * tourist, writes the whole list back to the same key, then leaves the screen.
 */
package com.alratec.module.tour.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter2.TouristDetailHolder;
import com.alratec.module.tour.adapter2.TouristInfoHolder;
import com.alratec.module.tour.bean.FenqiTipBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupStationInfoStationBean;
import com.alratec.module.tour.bean.IDCardBean;
import com.alratec.module.tour.bean.UploadIDCardBean;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
@NBSInstrumented
public class OrderTouristInfoActivity extends BaseActivity implements PhotoPickerFragment.PhotoPickerCallback {

    /**
     * Shared by the load task, the adapter, every result handler and the save task; one entry per
     * tourist, and list positions are the indexes used by selectedIndex.
     */
    private ArrayList<GroupOrderTouristBean> touristList = new ArrayList<GroupOrderTouristBean>();
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private SPUtils spUtils;
    private Gson gson;
    private TourApi apiClient = new TourApi();

    /**
     * Filled from the launching Intent in onCreate; several of these are forwarded unchanged to
     * OrderPickupInfoActivity by openPickupInfo.
     */
    private String pickType;
    private String linkMan;
    private String linkPhone;
    private String lineType;
    private String lineGuid;
    private String departureDate;
    private String groupGuid;
    private String shuttleType;
    /**
     * Read with a default of false, so a missing extra means the pickup site does not have to
     * match.
     */
    private boolean isShortLinePickSiteMustSame;
    private String tailoredBusPriceType;
    private String paymentProductType;
    public String productType;
    private String goPickRulesGuid;//去程接送规则guid
    private String returnPickRulesGuid;//返程接送规则guid

    private String platformType;

    /**
     * validateTourists also reads shuttleType: when it is anything but "0" and the user lacks the
     * session permission, each tourist needs at least one pickup leg.
     */
    public String getShuttleType() {
        return shuttleType;
    }

    /**
     * Display names that line up index for index with idCardTypes; filled once by initIdCardTypes.
     */
    public String[] touristTypes = new String[0];

    /**
     * Each entry pairs a display name with the code stored in a tourist's idCardType: "1" ID card,
     * "2" passport, "9" other.
     */
    public List<IDCardBean> idCardTypes = new ArrayList<>();

    /**
     * Stays -1 until a row action stores its position; every result handler writes into
     * touristList at this index, so it must be set before a picker, OCR or pickup screen returns.
     */
    private int selectedIndex = -1;

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the instrumentation trace that exitMethod closes at the end of onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tour_order_tourist_info_activity);

        getContentView().setFitsSystemWindows(true);

        // Opens the same "group" preferences file that the load task reads through its own
        // instance.
        spUtils = new SPUtils(getContext(), "group");
        gson = new GsonBuilder().create();
        // Two-item toolbar titled tourist info with a save item; the listener ignores which item
        // was tapped and always runs the save flow.
        setSecondToolbar("游客信息", "保存").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view, int position) {
                // Shows a toast for the first invalid tourist and aborts, so nothing is written
                // until every record passes.
                if (!validateTourists()) return;

                CommonUtils.hideActivityKeyboard(getActivity());
                final Intent intent = new Intent();

                // The OK result is set before the write starts, so the caller sees RESULT_OK once
                // viewBack finishes the screen.
                setResult(RESULT_OK, intent);

                // Blocks the UI while the list is serialised; the cancel listener does nothing
                // further.
                showDialog(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

                // Serialises the whole list and replaces the stored "tourists" value on an IO
                // thread, then dismisses the dialog and goes back on the main thread.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        spUtils.putString("tourists", NBSGsonInstrumentation.toJson(gson, touristList));
                        e.onNext("");
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object s) throws Exception {
                        dismissDialog();
                        viewBack();
                    }
                });
            }
        });

        pickType = getStringExtra("pickType");
        linkMan = getStringExtra("linkMan");
        linkPhone = getStringExtra("linkPhone");
        lineType = getStringExtra("lineType");
        lineGuid = getStringExtra("lineGuid");
        departureDate = getStringExtra("departureDate");
        groupGuid = getStringExtra("groupGuid");
        shuttleType = getStringExtra("shuttleType");
        isShortLinePickSiteMustSame = getBooleanExtra("isShortLinePickSiteMustSame", false);
        tailoredBusPriceType = getStringExtra("tailoredBusPriceType");
        paymentProductType = getStringExtra("paymentProductType");
        goPickRulesGuid = getStringExtra("goPickRulesGuid");
        returnPickRulesGuid = getStringExtra("returnPickRulesGuid");
        platformType = getStringExtra("platformType");
        productType = getStringExtra("productType");

        // Shown while the saved list loads; the load consumer dismisses it.
        showDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // An empty or missing "tourists" value leaves the list empty; a parse that yields null or
        // an empty list also adds nothing.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Gson util_gson = new GsonBuilder().create();
                SPUtils util_spUtils = new SPUtils(getContext(), "group");
                String tourists = util_spUtils.getString("tourists", "");
                if (!TextUtils.isEmpty(tourists)) {
                    Type type = new TypeToken<List<GroupOrderTouristBean>>() {
                    }.getType();
                    // Gson builds an ArrayList for a List type token, which is what makes this
                    // cast hold.
                    ArrayList<GroupOrderTouristBean> _temp = (ArrayList<GroupOrderTouristBean>) NBSGsonInstrumentation.fromJson(util_gson, tourists, type);
                    if (EmptyUtils.isNotEmpty(_temp)) touristList.addAll(_temp);
                }
                e.onNext("");
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object s) throws Exception {
                // Runs from a main-thread post after onCreate returns, so initRecyclerView below
                // has already created the adapter and the list is filled before the first bind.
                recyclerView.setAdapter(adapter);
                dismissDialog();
            }
        });
        initRecyclerView();
        initIdCardTypes();
        // Only paymentProductType "1" requests the installment tip; otherwise tip_text keeps its
        // layout state.
        if (TextUtils.equals(paymentProductType, "1")) {//分期信息提示
            loadFenqiTip();
        }

        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, android.support.v4.content.ContextCompat.getColor(getContext(), R.color.Bg), false);
        recyclerView.setItemAnimator(null);
        // The same productType "2" plus permission test also selects the lighter rule set in
        // validateTourists, so layout and validation stay in step.
        if (TextUtils.equals("2", productType) && UserSession.INSTANCE.checkPermission()) {
            adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<GroupOrderTouristBean>(R.layout.tour_order_destination_daren_info_item, TouristInfoHolder.class, touristList);
        } else {
            adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<GroupOrderTouristBean>(R.layout.tour_order_tourist_info_item, TouristDetailHolder.class, touristList);
        }
    }

    //初始化证件类型
    private void initIdCardTypes() {
        // Sized for exactly the three types added below, so adding a type means enlarging this
        // array too; the method appends to idCardTypes and must run only once.
        touristTypes = new String[3];
        IDCardBean idCardType1 = new IDCardBean();
        idCardType1.name = "身份证";
        idCardType1.code = "1";
        idCardTypes.add(idCardType1);

        IDCardBean idCardType2 = new IDCardBean();
        idCardType2.name = "护照";
        idCardType2.code = "2";
        idCardTypes.add(idCardType2);

        IDCardBean idCardType3 = new IDCardBean();
        idCardType3.name = "其他";
        idCardType3.code = "9";
        idCardTypes.add(idCardType3);

        for (int i = 0; i < idCardTypes.size(); i++) {
            touristTypes[i] = idCardTypes.get(i).name;
        }
    }


    /**
     * 获取分期信息提示
     * */
    private void loadFenqiTip() {
        // A non-empty value shows tip_text with that text and an empty one hides it; on failure
        // the view is left as it is.
        apiClient.getInstallmentOrderTip(TAG, new RequestCallback<FenqiTipBean>() {
            @Override
            public void onSuccess(FenqiTipBean data) {
                if (!TextUtils.isEmpty(data.value)) {
                    setVisibility(R.id.tip_text, View.VISIBLE);
                    setText(R.id.tip_text, data.value);
                } else setVisibility(R.id.tip_text, View.GONE);
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * Numeric forms of the idCardType codes "1" (ID card) and "2" (passport).
     */
    private enum CardType {
        IDCARD1(1),		//身份证
        PASSPORT(2);	//护照
        private int value = 0;
        private CardType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * "1" after pickIdCardFront and "2" after pickPassport; onActivityResult reads it after a crop
     * to choose OCR or upload.
     */
    private String photoType = "";

    /**
     * Checks tourists in list order and stops at the first failure. With productType "2" and the
     * permission, only the name is required; a phone or an ID-card number is checked only when
     * present. Otherwise the name is required and the ID-card number is checked, then the phone is
     * optional with the permission and required without it. For example, without the permission, a
     * tourist with a name but an empty phone gets the "complete phone" toast.
     */
    private boolean validateTourists() {
        for (int i = 0; i < touristList.size(); i++) {
            GroupOrderTouristBean bean = touristList.get(i);
            if (TextUtils.equals("2", productType) && UserSession.INSTANCE.checkPermission()) {
                if (TextUtils.isEmpty(bean.name)) {
                    showToast("请补全[" + bean.__touristTitle + "]的姓名！");
                    return false;
                } else if (!TextUtils.isEmpty(bean.phone) && !RegexUtils.isMobileSimple(bean.phone)) {
                    showToast("请输入有效的[" + bean.__touristTitle + "]的手机号");
                    return false;
                } else if (!TextUtils.isEmpty(bean.idNumber) && TextUtils.equals(bean.idCardType, "1") && !CommonUtils.isValidIdCard(bean.idNumber.toUpperCase())) {
                    showToast("请输入有效的[" + bean.__touristTitle + "]的证件号");
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(bean.name)) {
                    showToast("请补全[" + bean.__touristTitle + "]的姓名！");
                    return false;
                } else if (!TextUtils.isEmpty(bean.idNumber) && TextUtils.equals(bean.idCardType, "1") && !CommonUtils.isValidIdCard(bean.idNumber.toUpperCase())) {
                    showToast("请输入有效的[" + bean.__touristTitle + "]的证件号");
                    return false;
                } else if (UserSession.INSTANCE.checkPermission()) {
                    if (!TextUtils.isEmpty(bean.phone) && !RegexUtils.isMobileSimple(bean.phone)) {
                        showToast("请输入有效的[" + bean.__touristTitle + "]手机号");
                        return false;
                    }
                } else {
                    if (TextUtils.isEmpty(bean.phone)) {
                        showToast("请补全[" + bean.__touristTitle + "]手机号");
                        return false;
                    } else if (!RegexUtils.isMobileSimple(bean.phone)) {
                        showToast("请输入有效的[" + bean.__touristTitle + "]手机号");
                        return false;
                    }
                }

                // Runs only if the chain above did not return. Without the permission and with any
                // shuttleType but "0", at least one of goName or backName must be filled.
                if (!UserSession.INSTANCE.checkPermission() && !TextUtils.equals("0", shuttleType)) {
                    if (TextUtils.isEmpty(bean.goName) && TextUtils.isEmpty(bean.backName)) {
                        showToast("请选择[" + bean.__touristTitle + "]的接送信息");
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Sends the tourist itself and its own __pickType, not the screen-level pickType; request code
     * 1000 is matched in onActivityResult.
     */
    public void openPickupInfo(int index) {
        selectedIndex = index;
        Intent intent = new Intent(getContext(), OrderPickupInfoActivity.class);
        intent.putExtra("groupGuid", groupGuid);
        intent.putExtra("lineType", lineType);
        intent.putExtra("touristBean", touristList.get(index));
        intent.putExtra("pickType", touristList.get(index).__pickType);
        intent.putExtra("shuttleType", shuttleType);
        intent.putExtra("isShortLinePickSiteMustSame", isShortLinePickSiteMustSame);
        intent.putExtra("tailoredBusPriceType", tailoredBusPriceType);
        intent.putExtra("goPickRulesGuid", goPickRulesGuid);
        intent.putExtra("returnPickRulesGuid", returnPickRulesGuid);
        intent.putExtra("platformType", platformType);
        startActivityForResult(intent, 1000);
    }

    /**
     * Requests one photo in ID-card-front mode; the path arrives in onPhotosSelected, or in
     * onActivityResult if a crop follows, and photoType records which flow started.
     */
    public void pickIdCardFront(int index) {
        selectedIndex = index;
        photoType = "1";
        PhotoPickerFragment newFragment = new PhotoPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count", 1);
        bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue());
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager(), "touristinfo_select_photo");
    }

    /**
     * Same as pickIdCardFront but in passport mode and under a different fragment tag, with
     * photoType "2".
     */
    public void pickPassport(int index) {
        selectedIndex = index;
        photoType = "2";
        PhotoPickerFragment newFragment = new PhotoPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count", 1);
        bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.PASSPORT.getValue());
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager(), "passport_camera");
    }

    //身份证识别
    private void recognizeIdCard(String side, String pth) {
        // Returns before showing the dialog when the file is missing, so no progress dialog is
        // left open.
        File idCardFile = new File(pth);
        if (!idCardFile.exists()) return;

        showDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // 身份证识别参数设置
        IDCardParams param = new IDCardParams();
        // The SDK is asked to detect image orientation so that rotated photos can still be read.
        param.setImageFile(new File(pth));
        param.setIdCardSide(side);
        param.setDetectDirection(true);

        OCR.getInstance(getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // Skips the update when the activity is gone, the result is null, or no ID-number
                // block was returned; the dialog is still dismissed below.
                if (getActivity() != null && result != null && result.getIdNumber() != null) {
                    // 回填OCR 识别资料
                    final String idCard =
                            TextUtils.isEmpty(result.getIdNumber().getWords())
                                    ? "" : result.getIdNumber().getWords();
                    // Each field falls back to "" when its block or its words are missing, so
                    // later writes never store null.
                    final String name =
                            EmptyUtils.isEmpty(result.getName())
                                    ? "" : TextUtils.isEmpty(result.getName().getWords()) ?
                                    "" : result.getName().getWords();

                    final String sex =
                            EmptyUtils.isEmpty(result.getGender())
                                    ? "" : TextUtils.isEmpty(result.getGender().getWords()) ?
                                    "" : result.getGender().getWords();

                    // Writes all three fields whenever any one was read, so a scan that finds only
                    // a name sets idNumber to "".
                    if (!TextUtils.isEmpty(idCard) || !TextUtils.isEmpty(name) || !TextUtils.isEmpty(sex)) {
                        touristList.get(selectedIndex).idNumber = idCard;
                        touristList.get(selectedIndex).idCardType = "1"; //OCR识别身份证
                        touristList.get(selectedIndex).name = name;

                        // Sex "2" only when the gender reads as female; any other text, including
                        // empty, gives "1".
                        if (TextUtils.equals("女", sex)) {
                            touristList.get(selectedIndex).sex = "2";
                        } else {
                            touristList.get(selectedIndex).sex = "1";
                        }

                        // Rebinds only the edited row; item animations are off, so the change
                        // appears at once.
                        adapter.notifyItemChanged(selectedIndex);
                    }
                }
                dismissDialog();
            }

            @Override
            public void onError(OCRError error) {
                dismissDialog();
                showToast("证件无法识别,请手动输入您的证件号码");
            }
        });
    }

    //护照识别
    private void recognizePassport(String pth) {
        File passportFile = new File(pth);
        // A missing file returns before the dialog is shown.
        if (!passportFile.exists()) return;

        showDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(new File(pth));

        OCR.getInstance(getContext()).recognizePassport(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                dismissDialog();
            }

            @Override
            public void onError(OCRError error) {
                dismissDialog();
                showToast("证件无法识别,请手动输入您的证件号码");
            }
        });
    }

    // 识别、上传护照
    private void uploadPassport(final List<File> files) {
        // Sends the photo with type "2". On success idCardType always becomes passport, but the
        // number, birthday, sex and name are replaced only when the response has a non-empty
        // value, so existing entries survive partial results.
        showDialog();
        apiClient.uploadIdCard(TAG, "2", files, new RequestCallback<UploadIDCardBean>() {
            @Override
            public void onSuccess(UploadIDCardBean data) {
                GroupOrderTouristBean item = touristList.get(selectedIndex);
                item.idCardType = "2"; //护照
                if (EmptyUtils.isNotEmpty(data.cardNo)) {
                    item.idNumber = data.cardNo;
                }

                if (EmptyUtils.isNotEmpty(data.birthday)) {
                    item.birthday = data.birthday;
                }

                if (EmptyUtils.isNotEmpty(data.sex)) {
                    item.sex = data.sex;
                }

                if (EmptyUtils.isNotEmpty(data.name)) {
                    item.name = data.name;
                }

                adapter.notifyItemChanged(selectedIndex);

            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed in onFinish rather than in the success or failure
                // branches.
                dismissDialog();
            }
        });
    }

    @Override
    public void onPhotosSelected(int type, List<String> file, int source) {
        // Only the first path is used; a null or empty list, or an empty first path, does nothing.
        if (EmptyUtils.isNotEmpty(file) && EmptyUtils.isNotEmpty(file.get(0))) {
            try {
                File f = new File(file.get(0));
                if (PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == source) {
                    String path = CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES);
                    File targetFile = new File(path + "/crop.jpg");
                }

                // Routing uses the picker type passed back in the callback, not photoType.
                if (PhotoPickerFragment.PhotoPickerType.PASSPORT.getValue() == type) {
                    List<File> files = new ArrayList<>();
                    files.add(f);
                    uploadPassport(files);
                } else if (PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue() == type) {
                    recognizeIdCard("front", f.getPath());
                }
            } catch (Exception e) {
                // Any failure is only logged; the row keeps its previous values and no message is
                // shown.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1000 is the pickup screen started by openPickupInfo; with RESULT_OK, data is read
        // without a null check.
        if (1000 == requestCode && RESULT_OK == resultCode) {
            String type = data.getStringExtra("pickType");
            boolean settingAll = data.getBooleanExtra("settingAll", false);
            GroupStationInfoStationBean goStation = (GroupStationInfoStationBean) data.getSerializableExtra("goStation");
            GroupStationInfoStationBean returnStation = (GroupStationInfoStationBean) data.getSerializableExtra("returnStation");
            GroupOrderTouristBean touristBean = (GroupOrderTouristBean) data.getSerializableExtra("touristBean");
            // Pick type "1" uses stations: a non-null goStation or returnStation sets that leg's
            // name, system type, site guid and address, and a null station leaves that leg
            // unchanged.
            if (TextUtils.equals("1", type)) {
                // settingAll copies the chosen stations to every tourist and gives them all this
                // pick type.
                if (settingAll) {
                    for (GroupOrderTouristBean item : touristList) {
                        if (goStation != null) {
                            item.goName = goStation.name;
                            item.goSysType = goStation.sysType;
                            item.pickSiteGuidGo = goStation.detailGuid;
                            item.gAddress = goStation.name;
                            item.__goStation = goStation;
                        }

                        if (returnStation != null) {
                            item.backName = returnStation.name;
                            item.backSysType = returnStation.sysType;
                            item.pickSiteGuidBack = returnStation.detailGuid;
                            item.rAddress = returnStation.name;
                            item.__backStation = returnStation;
                        }

                        item.__pickType = type;
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // The selected tourist gets the stations. Any other tourist whose __pickType
                    // differs from the returned type has both legs cleared, then everyone takes
                    // the new type. For example, if A and B are both "2", A is selected and "1"
                    // comes back, then A gets stations, B is emptied, and both end as "1".
                    for (int i = 0; i < touristList.size(); i++) {
                        GroupOrderTouristBean item = touristList.get(i);
                        if (i == selectedIndex) {
                            if (goStation != null) {
                                item.goName = goStation.name;
                                item.goSysType = goStation.sysType;
                                item.pickSiteGuidGo = goStation.detailGuid;
                                item.gAddress = goStation.name;
                                item.__goStation = goStation;
                            }

                            if (returnStation != null) {
                                item.backName = returnStation.name;
                                item.backSysType = returnStation.sysType;
                                item.pickSiteGuidBack = returnStation.detailGuid;
                                item.rAddress = returnStation.name;
                                item.__backStation = returnStation;
                            }
                        } else {
                            if (!TextUtils.equals(type, item.__pickType)) {
                                item.goName = "";
                                item.goSysType = "";
                                item.pickSiteGuidGo = "";
                                item.gAddress = "";
                                item.__goStation = null;

                                item.backName = "";
                                item.backSysType = "";
                                item.pickSiteGuidBack = "";
                                item.rAddress = "";
                                item.__backStation = null;
                            }
                        }
                        item.__pickType = type;
                    }

                    adapter.notifyDataSetChanged();
                }
            } else if (TextUtils.equals("2", type)) {
                if (settingAll) {
                    for (GroupOrderTouristBean item : touristList) {
                        if (touristBean.__isGoSelf) {
                            item.__isGoSelf = touristBean.__isGoSelf;
                            item.goName = "自行前往";
                            item.goSysType = "4";
                            item.pickSiteGuidGo = "";
                            item.gAddress = "";
                        } else {
                            item.__isGoSelf = touristBean.__isGoSelf;
                            item.goSysType = "4";
                            // When __isGoSelf is false, touristBean.__goCar must be non-null,
                            // because its guid is read directly; the same holds for __backCar
                            // below.
                            item.pickSiteGuidGo = touristBean.__goCar.guid;
                            item.gAddress = touristBean.gAddress;
                            item.__goCar = touristBean.__goCar;
                            item.goName = touristBean.goName;
                        }

                        if (touristBean.__isBackSelf) {
                            item.__isBackSelf = touristBean.__isBackSelf;
                            item.backName = "自行返回";
                            item.backSysType = "4";
                            item.pickSiteGuidBack = "";
                            item.rAddress = "";
                        } else {
                            item.__isBackSelf = touristBean.__isBackSelf;
                            item.backSysType = "4";
                            item.pickSiteGuidBack = touristBean.__backCar.guid;
                            item.rAddress = touristBean.rAddress;
                            item.__backCar = touristBean.__backCar;
                            item.backName = touristBean.backName;
                        }

                        item.__pickType = type;
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < touristList.size(); i++) {
                        GroupOrderTouristBean item = touristList.get(i);
                        if (i == selectedIndex) {
                            if (touristBean.__isGoSelf) {
                                item.__isGoSelf = touristBean.__isGoSelf;
                                item.goName = "自行前往";
                                item.goSysType = "4";
                                item.pickSiteGuidGo = "";
                                item.gAddress = "";
                            } else {
                                item.__isGoSelf = touristBean.__isGoSelf;
                                item.goSysType = "4";
                                item.pickSiteGuidGo = touristBean.__goCar.guid;
                                item.gAddress = touristBean.gAddress;
                                item.__goCar = touristBean.__goCar;
                                item.goName = touristBean.goName;
                            }

                            if (touristBean.__isBackSelf) {
                                item.__isBackSelf = touristBean.__isBackSelf;
                                item.backName = "自行返回";
                                item.backSysType = "4";
                                item.pickSiteGuidBack = "";
                                item.rAddress = "";
                            } else {
                                item.__isBackSelf = touristBean.__isBackSelf;
                                item.backSysType = "4";
                                item.pickSiteGuidBack = touristBean.__backCar.guid;
                                item.rAddress = touristBean.rAddress;
                                item.__backCar = touristBean.__backCar;
                                item.backName = touristBean.backName;
                            }

                        } else {
                            // Clearing here also resets both self-travel flags and car objects, so
                            // a tourist moved from another pick type starts blank.
                            if (!TextUtils.equals(type, item.__pickType)) {
                                item.__isGoSelf = false;
                                item.goName = "";
                                item.goSysType = "";
                                item.pickSiteGuidGo = "";
                                item.gAddress = "";
                                item.__goCar = null;

                                item.__isBackSelf = false;
                                item.backName = "";
                                item.backSysType = "";
                                item.pickSiteGuidBack = "";
                                item.rAddress = "";
                                item.__backCar = null;
                            }
                        }

                        item.__pickType = type;
                    }

                    adapter.notifyDataSetChanged();

                }
            }
        } else if (RESULT_OK == resultCode && UCrop.REQUEST_CROP == requestCode) {
            // Crop results are matched by UCrop's request code; an empty output or a missing file
            // stops with a crop-failed toast.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri == null || !new File(resultUri.getPath()).exists()) {
                showToast("裁剪失败");
                return;
            }

            File f = new File(resultUri.getPath());

            // photoType, set when the picker was opened, decides between ID-card OCR and passport
            // upload.
            if(TextUtils.equals("1", photoType)) {
                recognizeIdCard("front", f.getPath());
            } else if (TextUtils.equals("2", photoType)) {
                List<File> files = new ArrayList<>();
                files.add(f);
                uploadPassport(files);
            }

        } else if (UCrop.RESULT_ERROR == resultCode) {
            final Throwable cropError = UCrop.getError(data);
            // Appending "" turns a null message into text before it is shown.
            showToast(cropError.getMessage() + "");
        }
    }

    /**
     * This and the lifecycle overrides below report each lifecycle event to the tracing
     * instrumentation around the matching super call.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
