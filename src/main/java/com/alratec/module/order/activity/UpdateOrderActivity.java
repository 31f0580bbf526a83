/*
 * Loads an existing route order by its guid, shows its header, tourists and adjustment items, and
 * sends the edited tourist list back when the toolbar's confirm item is pressed and every tourist
 * passes validation. loadOrder fetches the order, and its callback stores it in updateOrder,
 * copies its price options into prices and priceLabels, and builds one row per tourist. Each row
 * is editable or read-only depending on the order's traffic-valuation flag and the tourist's
 * update type or transport. Row listeners write straight into the DesOrderUpdateTouristInfo
 * objects held in tourists, so that list is the state that is validated and submitted. Photo
 * capture keeps the target tourist and its views in fields until the picker or crop result
 * arrives, then fills them from ID-card OCR or a passport upload.
 */
package com.alratec.module.order.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.bean.DesOrderBuchaBean;
import com.alratec.module.order.bean.DesOrderUpdateBean;
import com.alratec.module.order.bean.DesOrderUpdatePriceBean;
import com.alratec.module.order.bean.DesOrderUpdateTouristInfo;
import com.alratec.module.tour.bean.UploadIDCardBean;
import com.yalantis.ucrop.UCrop;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Instrumented by the tracing agent. The lifecycle overrides at the end of the class report each
 * event to the agent before or around the call to super.
 */
@NBSInstrumented
public class UpdateOrderActivity extends BaseActivity implements PhotoPickerFragment.PhotoPickerCallback {
	
	/**
	 * Shown in place of the content when loading fails. Its refresh button shows the loading view
	 * again and repeats loadOrder.
	 */
	private EmptyView emptyView;
	/**
	 * Null until the first successful load. bindOrder assigns it before it builds any tourist row,
	 * so row builders and their listeners can read it without a null check.
	 */
	private DesOrderUpdateBean updateOrder;
	/**
	 * Order guid passed in the intent extra "guid". It defaults to empty when the extra is
	 * missing, and is sent unchanged on every load and retry.
	 */
	private String guid;
	/**
	 * touristsLayout holds one inflated row per entry in tourists, with appended tourists inserted
	 * at index 0. buchaItemsLayout holds one read-only row per adjustment.
	 */
	private LinearLayout touristsLayout, buchaItemsLayout;
	/**
	 * Expanded state of the adjustment and "else" sections. Both start false (collapsed), and each
	 * click on a section title flips its flag.
	 */
	private boolean buchaExpanded, elseExpanded;
	/**
	 * Item order of the certificate-type dialog. The dialog listener maps the chosen label to
	 * idType by comparing text: the first label gives "1", the second "2", and anything else "9".
	 */
	private final String[] idTypeNames = new String []{"身份证","护照","其它"};
	/**
	 * Order-level price options that newly appended tourists choose from. priceLabels is parallel
	 * to it, so label i describes prices.get(i), and the price dialog for a new tourist relies on
	 * that to index back into prices.
	 */
	public List<DesOrderUpdatePriceBean> prices = new ArrayList<>();
	public String[] priceLabels;
	private OrderApi orderService = new OrderApi();
	
	/**
	 * Backing objects of every tourist row, loaded and appended alike. Row listeners mutate these
	 * objects in place, a row's delete button removes its entry, and validateTourists and
	 * submitUpdate read this list as it stands.
	 */
	private ArrayList<DesOrderUpdateTouristInfo> tourists = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts here and exits at the end of onCreate, bracketing the whole method.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_update_order_activity);
		
		// The toolbar starts with no confirm item. bindOrder replaces it with one, so
		// validate-and-submit cannot run before updateOrder has been loaded.
		setSecondToolbar("修改订单", "");
		
		guid = getStringExtra("guid","");
		
		// The views must be looked up before loadOrder, because its callback writes into
		// touristsLayout and buchaItemsLayout.
		showLoadingView();
		initViews();
		loadOrder();
		NBSTraceEngine.exitMethod();
	}
	
	private void initViews() {
		
		// The retry path is the same as the first load: show the loading view, then request the
		// order again.
		emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				showLoadingView();
				loadOrder();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		touristsLayout = (LinearLayout) findViewByIdEfficient(R.id.tourists_layout);
		buchaItemsLayout = (LinearLayout) findViewByIdEfficient(R.id.bucha_items_layout);
	}
	
	// 订单详情
	private void loadOrder() {
		
		// Requests the order's edit data by guid. Success hands the result to bindOrder. Failure
		// hides the content and shows the server's error message in the empty view, whose refresh
		// button starts a new request.
		orderService.getRouteOrderEditInfo(TAG, guid, new RequestCallback<DesOrderUpdateBean>() {
			@Override
			public void onSuccess(DesOrderUpdateBean data) {
				
				bindOrder(data);
				
			}
			// Rebuilds the whole screen from the response. It clears old rows and the tourists
			// list first, so a later success (for example after a retry) does not duplicate
			// tourists.
			public void bindOrder(DesOrderUpdateBean data) {
				
				final DesOrderUpdateBean order = data;
				
				// The confirm item validates every tourist first, and only submits when
				// validateTourists returns true. Validation shows its own toast on the first
				// failure.
				setSecondToolbar("修改订单","确认修改").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
					@Override
					public void onTitleItemClick(View v, int pos) {
						if (validateTourists()) {
							submitUpdate();
						}
					}
				});
				
				// Stored before any row is created, because the row builders read
				// updateOrder.isValuationTraffic() and travelMode.
				updateOrder = order;
				
				// When the order carries no prices, prices and priceLabels keep whatever they held
				// before. Each label uses "0" for a missing amount. For example, name A with
				// market price 100 and an empty sales-company price becomes "A(市场价¥100 地接价¥0)".
				if (EmptyUtils.isNotEmpty(order.prices)) {
					prices.clear();
					prices.addAll(order.prices);
					priceLabels = new String[order.prices.size()];
					for (int i = 0; i < order.prices.size(); i++) {
						String priceName = "";
						priceName = !TextUtils.isEmpty(order.prices.get(i).priceName) ? order.prices.get(i).priceName : "";
						String marketPriceText = "";
						marketPriceText = "¥" + (!TextUtils.isEmpty(order.prices.get(i).marketPrice) ? order.prices.get(i).marketPrice : "0");
						String salesCompanyText = "";
						salesCompanyText = "¥" + (!TextUtils.isEmpty(order.prices.get(i).salesCompanyPrice) ? order.prices.get(i).salesCompanyPrice : "0");
						priceLabels[i] = priceName + "(市场价" + marketPriceText + " 地接价" +salesCompanyText + ")";
					}
				}
				
				setText(R.id.group_code, "团队编号：" + (!TextUtils.isEmpty(order.scheduleCode) ? order.scheduleCode : ""));
				setText(R.id.order_no, !TextUtils.isEmpty(order.orderCode) ? order.orderCode : "");
				
				// Only the date part is shown. The value is trimmed and then cut at the first
				// space, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd", while a value with no space
				// is shown whole.
				String departureDate = "";
				if (!TextUtils.isEmpty(order.departureDate)) {
					departureDate = order.departureDate.trim();
				}
				departureDate = departureDate.contains(" ") ? departureDate.substring(0, departureDate.indexOf(" ")) : departureDate;
				setText(R.id.departure_time, departureDate);
				
				String returnDate = "";
				if (!TextUtils.isEmpty(order.returnDate)) {
					returnDate = order.returnDate.trim();
				}
				returnDate = returnDate.contains(" ") ? returnDate.substring(0, returnDate.indexOf(" ")) : returnDate;
				setText(R.id.back_time, returnDate);
				
				
				setText(R.id.link_name, !TextUtils.isEmpty(order.touristLinkMan) ? order.touristLinkMan : "");
				setText(R.id.link_phone, !TextUtils.isEmpty(order.touristLinkPhone) ? order.touristLinkPhone : "");
				setText(R.id.yk_remark, !TextUtils.isEmpty(order.touristRemark) ? order.touristRemark : "");
				setText(R.id.th_remark, !TextUtils.isEmpty(order.peerRemark) ? order.peerRemark : "");
				// Rows and their backing objects are cleared together, keeping the invariant that
				// each row in touristsLayout has exactly one entry in tourists.
				touristsLayout.removeAllViews();
				tourists.clear();
				if (EmptyUtils.isNotEmpty(order.personInfos)) {
					for (DesOrderUpdateTouristInfo info : order.personInfos) {
						// Choosing the row type: on traffic-valued orders, update types "1" and
						// "2" get an editable row and every other type a read-only one. On other
						// orders, a tourist with transport is read-only and the rest are editable.
						// All loaded rows start collapsed.
						if (order.isValuationTraffic()) {
							if (TextUtils.equals("1", info.updatePersonInfoType) || TextUtils.equals("2", info.updatePersonInfoType)) {
								touristsLayout.addView(createEditableTouristView(info, false));
							} else {
								touristsLayout.addView(createReadOnlyTouristView(info));
							}
						} else {
							if (info.hasTransport()) {
								touristsLayout.addView(createReadOnlyTouristView(info));
							} else {
								touristsLayout.addView(createEditableTouristView(info, false));
							}
						}
						
						// Marks the tourist as an update and snapshots its loaded price guid and
						// single-room flag. The row builders only change these fields from
						// listeners, so the snapshot still holds the loaded values even though it
						// is taken after the row is built.
						info.applyOpName = "ApplyUpdate";
						info._oldPriceGuid = info.priceGuid;
						info.setOldSingleRoomDiff(info.hasSingleRoomDiff());
						tourists.add(info);
					}
				}
				
				// The adjustment section is hidden entirely when the order has none. Its items are
				// display-only and are submitted exactly as received.
				buchaItemsLayout.removeAllViews();
				if (EmptyUtils.isNotEmpty(order.adjustments)) {
					setVisibility(R.id.bucha_outer_layout, View.VISIBLE);
					for (DesOrderBuchaBean info : order.adjustments) {
						buchaItemsLayout.addView(createBuchaView(info));
					}
				} else {
					setVisibility(R.id.bucha_outer_layout, View.GONE);
				}
				
				// Adding a tourist on a traffic-valued order is refused when the order disallows
				// additions, or when the number of tourists already appended reaches the remaining
				// seats. For example, with 2 remaining seats and 2 appended tourists, the check 2
				// >= 2 blocks the add. A negative remaining count skips the seat check. Any order
				// flagged as a version update also refuses additions.
				findViewByIdEfficient(R.id.add_tourist).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						if (order.isValuationTraffic()) {
							if (! order.isAddPersonInfo()) {
								showToast("交通信息已发生变动，新增游客请从新下单");
								NBSActionInstrumentation.onClickEventExit();
								return;
							}
							int addTouristCount = 0;
							if (EmptyUtils.isNotEmpty(tourists)) {
								for (DesOrderUpdateTouristInfo info : tourists) {
									if (TextUtils.equals("ApplyAppend", info.applyOpName)) {
										addTouristCount++;
									}
								}
							}
							if (addTouristCount >= order.getRemainingSeatCount() && order.getRemainingSeatCount() >= 0){
								showToast("余位不足，当前订单不能新增游客");
								NBSActionInstrumentation.onClickEventExit();
								return;
							}
						}
						if (order.isVersionUpdate()) {
							showToast("线路信息发生变动，不能新增游客，如有疑问，请联系客服！");
							NBSActionInstrumentation.onClickEventExit();
							return;
						}
						
						// A new tourist has no guid. createEditableTouristView treats that as new:
						// it shows the delete icon, offers the order-level price list, and
						// defaults sex to "1". The row is expanded and placed at the top.
						DesOrderUpdateTouristInfo info = new DesOrderUpdateTouristInfo();
						info.applyOpName = "ApplyAppend";
						touristsLayout.addView(createEditableTouristView(info, true), 0);
						tourists.add(info);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				
				findViewByIdEfficient(R.id.bucha_info_title_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						
						// Only the arrow icon and the visibility of the items layout change; the
						// adjustment rows themselves are never rebuilt here.
						buchaExpanded = !buchaExpanded;
						
						if (buchaExpanded) {
							setImageViewResource(R.id.bucha_info_expand,R.drawable.icon_arrow_up_lightgray);
							setVisibility(R.id.bucha_items_layout, View.VISIBLE);
						} else {
							setImageViewResource(R.id.bucha_info_expand,R.drawable.icon_arrow_down_lightgray);
							setVisibility(R.id.bucha_items_layout, View.GONE);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				
				findViewByIdEfficient(R.id.else_info_outer_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						
						elseExpanded = !elseExpanded;
						
						if (elseExpanded) {
							setImageViewResource(R.id.icon_expand_else,R.drawable.icon_arrow_up_lightgray);
							setVisibility(R.id.else_info_expand_layout, View.VISIBLE);
						} else {
							setImageViewResource(R.id.icon_expand_else,R.drawable.icon_arrow_down_lightgray);
							setVisibility(R.id.else_info_expand_layout, View.GONE);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				
				// Opens the cancellation-rules screen with the loaded order's routeCancelRule in
				// the intent extra "routeRule".
				findViewByIdEfficient(R.id.tgsm_outer_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						Intent intent = new Intent(getContext(), OrderBackRuleActivity.class);
						intent.putExtra("routeRule", updateOrder.routeCancelRule);
						startActivity(intent);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				
				// The content is revealed only after every view and listener is bound, so nothing
				// can be clicked in a half-built state.
				dismissLoadingAndEmptyView();
				setVisibility(R.id.content_layout, View.VISIBLE);
			}
			
			@Override
			public void onFailure(RequestError error) {
				
				// The previous content is hidden, so a failed retry never leaves stale order data
				// visible under the empty view.
				setVisibility(R.id.content_layout, View.GONE);
				
				emptyView.setPrompt(error.getMessage());
				showEmptyView(emptyView);
				
			}

		});
		
	}
	
	/**
	 * Builds an editable row bound to info. Every listener writes into info directly, and nothing
	 * is copied back at submit time. isExpand sets both the row's initial expanded state and
	 * info.isExpand.
	 */
	private View createEditableTouristView(DesOrderUpdateTouristInfo info, boolean isExpand)
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.order_add_tourist_expand_info_item, null);
		
		final LinearLayout expandInfoLayout = (LinearLayout) view.findViewById(R.id.tourist_expand_info);
		
		final TextView nameText = (TextView) view.findViewById(R.id.userinfo_name);
		final ImageView arrowIcon = (ImageView) view.findViewById(R.id.icon_arrow);
		final EditText nameInput = (EditText) view.findViewById(R.id.edt_name);
		final EditText phoneInput = (EditText) view.findViewById(R.id.contact_phone);
		final TextView certificateTypeText = (TextView) view.findViewById(R.id.choose_certificate_type);
		final EditText idNoInput = (EditText) view.findViewById(R.id.certificate_no);
		
		final TextView priceText = (TextView) view.findViewById(R.id.price_text);
		final TextView singleRoomText = (TextView) view.findViewById(R.id.choose_fangcha);
		final ImageView cameraIcon = (ImageView) view.findViewById(R.id.icon_camera);
		final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		
		final RelativeLayout birthdayLayout = (RelativeLayout) view.findViewById(R.id.birthday_layout);
		final TextView birthdayText = (TextView) view.findViewById(R.id.choose_birthday);
		// 往返交通金额
		final LinearLayout roundTrafficLayout = (LinearLayout) view.findViewById(R.id.round_traffic_layout);
		final TextView roundTrafficText = (TextView) view.findViewById(R.id.round_traffic_text);
		
		// Header text is the name, followed by the phone in parentheses when a phone is present.
		// Either part may be empty.
		nameText.setText((!TextUtils.isEmpty(info.name) ? info.name : "")
				+ ((!TextUtils.isEmpty(info.phone) ? "(" + info.phone + ")" : "")));
		
		nameInput.setText(!TextUtils.isEmpty(info.name) ? info.name : "");
		
		phoneInput.setText(!TextUtils.isEmpty(info.phone) ? info.phone : "");
		
		// After each edit, the header is rebuilt from both inputs and the trimmed name is stored
		// in info. OCR and passport results set this input's text, so they reach info.name through
		// this watcher too.
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				nameText.setText(nameInput.getText().toString().trim()
						+ (!TextUtils.isEmpty(phoneInput.getText().toString().trim()) ? ("(" + phoneInput.getText().toString().trim() + ")") : ""));
				info.name = nameInput.getText().toString().trim();
			}
		});
		// Which capture runs depends on the current idType. Type "1" starts ID-card OCR with this
		// row's views, and type "2" stores the name, sex and birthday views for the passport
		// result. Type "9" starts no capture.
		cameraIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (CommonUtils.isDoubleClick()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				if (TextUtils.equals("1", info.idType)) {
					startIdCardCapture(info, nameInput, radioGroup, idNoInput, roundTrafficText);
				} else if (TextUtils.equals("2", info.idType)) {
					UpdateOrderActivity.this.nameEdit = nameInput;
					UpdateOrderActivity.this.sexGroup = radioGroup;
					UpdateOrderActivity.this.birthdayText = birthdayText;
					startPassportCapture(info, idNoInput);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Mirrors the name watcher: it rebuilds the header and stores the trimmed phone.
		// validateTourists later checks the phone's format only when it is non-empty.
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				nameText.setText(nameInput.getText().toString().trim()
						+ (!TextUtils.isEmpty(phoneInput.getText().toString().trim()) ? ("(" + phoneInput.getText().toString().trim() + ")") : ""));
				info.phone = phoneInput.getText().toString().trim();
			}
		});
		
		// Normalises idType, so any empty or unknown code becomes "1" (ID card). After this, an
		// editable row always carries "1", "2" or "9". The birthday field is hidden for ID cards
		// because updateTrafficPrice reads the age from a valid ID number instead.
		if (TextUtils.equals("1",info.idType)) {
			certificateTypeText.setText("身份证");
			info.idType = "1";
			cameraIcon.setVisibility(View.VISIBLE);
			birthdayLayout.setVisibility(View.GONE);
		} else if (TextUtils.equals("2", info.idType)) {
			certificateTypeText.setText("护照");
			info.idType = "2";
			cameraIcon.setVisibility(View.VISIBLE);
			birthdayLayout.setVisibility(View.VISIBLE);
		} else if (TextUtils.equals("9", info.idType)) {
			certificateTypeText.setText("其它");
			info.idType = "9";
			cameraIcon.setVisibility(View.INVISIBLE);
			birthdayLayout.setVisibility(View.VISIBLE);
		} else {
			certificateTypeText.setText("身份证");
			info.idType = "1";
			cameraIcon.setVisibility(View.VISIBLE);
			birthdayLayout.setVisibility(View.GONE);
		}
		// Changing the type only updates idType and the visibility of the camera and birthday
		// views. The ID number already entered is kept and is validated later against the new
		// type.
		certificateTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				
				if (CommonUtils.isDoubleClick()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("选择证件类型");
				builder.setItems(idTypeNames,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							if (TextUtils.equals("身份证", idTypeNames[which])) {
								cameraIcon.setVisibility(View.VISIBLE);
								birthdayLayout.setVisibility(View.GONE);
								info.idType = "1";
							} else if (TextUtils.equals("护照", idTypeNames[which])) {
								cameraIcon.setVisibility(View.VISIBLE);
								birthdayLayout.setVisibility(View.VISIBLE);
								info.idType = "2";
							} else {
								cameraIcon.setVisibility(View.GONE);
								birthdayLayout.setVisibility(View.VISIBLE);
								info.idType = "9";
							}
							
							certificateTypeText.setText(idTypeNames[which]);
							
						}
					});
				builder.show();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		// Stores the trimmed number on every edit. The fare is recomputed only on traffic-valued
		// orders whose travelMode is set and is not "1", and only once the number is a valid ID
		// card (checked in upper case) on an ID-card row.
		idNoInput.setText(!TextUtils.isEmpty(info.idNo) ? info.idNo : "");
		idNoInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				info.idNo =idNoInput.getText().toString().trim();
				if (EmptyUtils.isNotEmpty(updateOrder) && updateOrder.isValuationTraffic()
						&& !TextUtils.isEmpty(updateOrder.travelMode)
						&& !TextUtils.equals("1", updateOrder.travelMode)) {
					if (TextUtils.equals("1", info.idType) && ! TextUtils.isEmpty(info.idNo)
							&& CommonUtils.isValidIdCard(info.idNo.toUpperCase())) {
						updateTrafficPrice(info, roundTrafficText, roundTrafficLayout);
					}
				}
			}
		});
		
		
		// Existing tourists (with a guid) keep their loaded sex, and an empty or unknown value
		// leaves both radios unchecked. New tourists default to "1" in both the radio and info, so
		// the sex check in validateTourists passes. The check-change listener is attached after
		// this, so these initial setChecked calls do not trigger it.
		if (! TextUtils.isEmpty(info.guid)) {
			if (TextUtils.equals("1", info.sex)) {
				((RadioButton)radioGroup.findViewById(R.id.radiobtn1)).setChecked(true);
			} else if (TextUtils.equals("2", info.sex)){
				((RadioButton)radioGroup.findViewById(R.id.radiobtn2)).setChecked(true);
			}
		} else {
			((RadioButton)radioGroup.findViewById(R.id.radiobtn1)).setChecked(true);
			info.sex = "1";
		}
		
		setSexIcon(nameText, info.sex);
		
		// Keeps info.sex and the header's sex icon in sync with the radios. This also fires when
		// OCR or a passport upload checks a radio.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				if (checkedId == R.id.radiobtn1) {
					info.sex = "1";
				} else if (checkedId == R.id.radiobtn2) {
					info.sex = "2";
				}
				
				setSexIcon(nameText,info.sex);
			}
		});
		
		// The current price is shown only when at least one of its three parts is present.
		// Otherwise the label keeps its layout default.
		if (!TextUtils.isEmpty(info.priceName)
				|| !TextUtils.isEmpty(info.marketPrice)
				|| !TextUtils.isEmpty(info.salesCompanyPrice)) {
			priceText.setText(info.priceName + "(市场价"+ getResources().getString(R.string.symbol_rmb) + info.marketPrice + " 地接价" 
					+ getResources().getString(R.string.symbol_rmb) + info.salesCompanyPrice + ")");
		}
		
		// New tourists pick from the order-level labels, and existing ones from their own
		// info.prices in the same label format. The dialog listener below reads the matching list
		// for the chosen index, so labels and data stay aligned.
		final String priceItems[];
		
		if (TextUtils.isEmpty(info.guid)) {
			priceItems = priceLabels;
		} else {
			priceItems = new String[info.prices.size()];
			for (int i = 0; i < info.prices.size(); i++) {
				String priceName = "";
				priceName = !TextUtils.isEmpty(info.prices.get(i).priceName) ? info.prices.get(i).priceName : "";
				String marketPriceText = "";
				marketPriceText = "¥" + (!TextUtils.isEmpty(info.prices.get(i).marketPrice) ? info.prices.get(i).marketPrice : "0");
				String salesCompanyPriceText = "";
				salesCompanyPriceText = "¥" + (!TextUtils.isEmpty(info.prices.get(i).salesCompanyPrice) ? info.prices.get(i).salesCompanyPrice : "0");
				priceItems[i] = priceName + "(市场价" + marketPriceText + " 地接价" +salesCompanyPriceText + ")";
			}
		}
		
		priceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (CommonUtils.isDoubleClick()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				// On traffic-valued orders, an existing tourist with update type "2" cannot change
				// price. The click returns before any dialog is shown.
				if (updateOrder.isValuationTraffic() && TextUtils.equals("2", info.updatePersonInfoType) && !TextUtils.isEmpty(info.guid)) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("选择价格类型");
				builder.setItems(priceItems, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A new tourist copies the chosen order-level price guid, type and
							// amounts into info. An existing tourist copies from its own price
							// list. Either way the row's single-room label shows the chosen
							// option's single-room price.
							if (TextUtils.isEmpty(info.guid)) {
								if (EmptyUtils.isNotEmpty(prices)) {
									info.priceGuid = prices.get(which).guid;
									info.priceType = prices.get(which).priceType;
									info.salesCompanyPrice = prices.get(which).salesCompanyPrice;
									info.marketPrice = prices.get(which).marketPrice;
									priceText.setText(priceLabels[which]);
									singleRoomText.setText("¥" + prices.get(which).singleRoomPrice);
								}
								} else {
									if (EmptyUtils.isNotEmpty(info.prices)) {
										info.priceGuid = info.prices.get(which).guid;
										info.priceType = info.prices.get(which).priceType;
										info.salesCompanyPrice = info.prices.get(which).salesCompanyPrice;
										info.marketPrice = info.prices.get(which).marketPrice;
										
										String priceName = "";
										priceName = !TextUtils.isEmpty(info.prices.get(which).priceName) ? info.prices.get(which).priceName : "";
										String marketPriceText = "";
										marketPriceText = "¥" + (!TextUtils.isEmpty(info.prices.get(which).marketPrice) ? info.prices.get(which).marketPrice : "0");
										String salesCompanyPriceText = "";
										salesCompanyPriceText = "¥" + (!TextUtils.isEmpty(info.prices.get(which).salesCompanyPrice) ? info.prices.get(which).salesCompanyPrice : "0");
										priceText.setText(priceName + "(市场价" + marketPriceText + " 地接价" +salesCompanyPriceText + ")");
										singleRoomText.setText("¥" + info.prices.get(which).singleRoomPrice);
									}
								}
								
								// The fare is refreshed after every price choice, because
								// priceType "2" marks a child rate and so changes the train part
								// of the fare in updateTrafficPrice.
								if (EmptyUtils.isNotEmpty(updateOrder) && updateOrder.isValuationTraffic()
									&& !TextUtils.isEmpty(updateOrder.travelMode)
									&& !TextUtils.equals("1", updateOrder.travelMode)) {
								updateTrafficPrice(info, roundTrafficText, roundTrafficLayout);
							}
						}
					});
				builder.show();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		// Shows the single-room price when known. The leading icon shows whether a single-room
		// difference is selected, and each click toggles that flag in info.
		String singleRoomPriceText = "";
		
		if (!TextUtils.isEmpty(info.singleRoomPrice)) {
			singleRoomPriceText = "¥" + info.singleRoomPrice;
			}
			
			singleRoomText.setText(singleRoomPriceText);
			
			setCheckIcon(singleRoomText, info.hasSingleRoomDiff());
			
			singleRoomText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					info.setSingleRoomDiff(!info.hasSingleRoomDiff());
					setCheckIcon(singleRoomText, info.hasSingleRoomDiff());
					NBSActionInstrumentation.onClickEventExit();
				}
			});

		// Only new tourists can be deleted. Removing info from tourists as well as the row means
		// the tourist is neither validated nor submitted.
		if (!TextUtils.isEmpty(info.guid)) {
			view.findViewById(R.id.icon_delete_layout).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.icon_delete_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.icon_delete_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (tourists.contains(info)) {
						tourists.remove(info);
						touristsLayout.removeView(view);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}

		final String birthday = !TextUtils.isEmpty(info.birthdate) ? info.birthdate : "";

		birthdayText.setText(birthday);
		// The picker opens at today and cannot go past today, so future birthdays are impossible.
		// The chosen date is stored as "yyyy-MM-dd". Because the birthday drives the under-12
		// check, the fare is refreshed afterwards.
		birthdayText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					NBSActionInstrumentation.onClickEventEnter(v, this);

					if (CommonUtils.isDoubleClick())
					{
						NBSActionInstrumentation.onClickEventExit();
						return;
					}

					final Calendar instance = Calendar.getInstance(Locale.CHINA);
					DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener()
						{
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
							{

								instance.set(Calendar.YEAR, year);
								instance.set(Calendar.MONTH, monthOfYear);
								instance.set(Calendar.DATE, dayOfMonth);

								birthdayText.setText(DateUtils2.formatCalendar(instance, "yyyy-MM-dd"));

								info.birthdate = DateUtils2.formatCalendar(instance, "yyyy-MM-dd");
								if (EmptyUtils.isNotEmpty(updateOrder) && updateOrder.isValuationTraffic()
										&& !TextUtils.isEmpty(updateOrder.travelMode)
										&& !TextUtils.equals("1", updateOrder.travelMode)) {
									updateTrafficPrice(info, roundTrafficText, roundTrafficLayout);
								}
							}
						}, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DATE));
					// The maximum is read from instance before the user picks, so it stays at the
					// moment the dialog opened.
					dialog.getDatePicker().setMaxDate(instance.getTimeInMillis());
					dialog.show();
					NBSActionInstrumentation.onClickEventExit();

				}
			});

		// Expanded state lives in info.isExpand, so the arrow and the details layout always follow
		// the backing object.
		view.findViewById(R.id.icon_arrow_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				
				info.isExpand = !info.isExpand;
				
				if (info.isExpand) {
					arrowIcon.setImageResource(R.drawable.order_icon_arrow_upper_common_rest);
					expandInfoLayout.setVisibility(View.VISIBLE);
				} else {
					arrowIcon.setImageResource(R.drawable.order_icon_arrow_lower_common_rest);
					expandInfoLayout.setVisibility(View.GONE);
				}
				NBSActionInstrumentation.onClickEventExit();
				
			}
		});
		
		// The initial fare line uses the tourist's own travelMode and the server's salePrice, with
		// "0" when salePrice is empty. Codes "2" to "5" add a route label, and any other code
		// shows the amount alone. Later recalculations in updateTrafficPrice use the order's
		// travelMode instead.
		if (EmptyUtils.isNotEmpty(updateOrder) && updateOrder.isValuationTraffic()
				&& !TextUtils.isEmpty(info.travelMode)
				&& !TextUtils.equals("1", info.travelMode)) {
			roundTrafficLayout.setVisibility(View.VISIBLE);
			String roundTrafficStr = "¥";
			roundTrafficStr += !TextUtils.isEmpty(info.salePrice) ? CommonUtils.formatDecimalTrimmed(info.salePrice) : "0";
			if (TextUtils.equals("2", info.travelMode)) {
				roundTrafficStr += "（飞机往返）";
			} else if (TextUtils.equals("3", info.travelMode)) {
				roundTrafficStr += "（火车往返）";
			} else if (TextUtils.equals("4", info.travelMode)) {
				roundTrafficStr += "（飞机+火车）";
			} else if (TextUtils.equals("5", info.travelMode)) {
				roundTrafficStr += "（火车+飞机）";
			}
			roundTrafficText.setText(roundTrafficStr);
		} else {
			roundTrafficLayout.setVisibility(View.GONE);
		}
		
		// Applied last, so this initial state overrides any isExpand value the tourist object
		// arrived with.
		if (isExpand) {
			info.isExpand = true;
			arrowIcon.setImageResource(R.drawable.order_icon_arrow_upper_common_rest);
			expandInfoLayout.setVisibility(View.VISIBLE);
		} else {
			info.isExpand = false;
			arrowIcon.setImageResource(R.drawable.order_icon_arrow_lower_common_rest);
			expandInfoLayout.setVisibility(View.GONE);
		}
			
		
		return view;
			
	}
	
	/**
	 * Builds a row that mostly displays info. On traffic-valued orders with update type "3", only
	 * the phone stays editable and price selection is locked. Otherwise the phone is fixed and the
	 * price and single-room flag can still change.
	 */
	private View createReadOnlyTouristView(DesOrderUpdateTouristInfo info)
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.order_show_tourist_expand_info_item, null);
		
		final LinearLayout expandInfoLayout = (LinearLayout) view.findViewById(R.id.tourist_expand_info);
		
		final TextView nameText = (TextView) view.findViewById(R.id.userinfo_name);
		final TextView phoneText = (TextView) view.findViewById(R.id.contact_phone);
		final TextView phoneEdit = (EditText) view.findViewById(R.id.contact_phone_edt);
		final TextView priceText = (TextView) view.findViewById(R.id.price_text);
		
		final RelativeLayout birthdayLayout = (RelativeLayout) view.findViewById(R.id.birthday_layout);
		final TextView birthdayValueText = (TextView) view.findViewById(R.id.brithday_value);
		// 往返交通金额
		final LinearLayout roundTrafficLayout = (LinearLayout) view.findViewById(R.id.round_traffic_layout);
		final TextView roundTrafficText = (TextView) view.findViewById(R.id.round_traffic_text);
		
		nameText.setText((!TextUtils.isEmpty(info.name) ? info.name : "")
				+ ((!TextUtils.isEmpty(info.phone) ? "(" + info.phone + ")" : "")));
		setSexIcon(nameText, info.sex);
		
		((TextView)view.findViewById(R.id.tourist_name)).setText(!TextUtils.isEmpty(info.name) ? info.name : "");
		((TextView)view.findViewById(R.id.gender)).setText(TextUtils.equals("1", info.sex) ? "男" : "女");
		phoneText.setText(!TextUtils.isEmpty(info.phone) ? info.phone : "");
		phoneEdit.setText(!TextUtils.isEmpty(info.phone) ? info.phone : "");
		
		// A fare line is shown only when the price is present and its two-decimal form is not
		// "0.00", so a zero price hides the line.
		if (!TextUtils.isEmpty(info.airTicketPrice)
				&& ! TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(info.airTicketPrice))) {
			
			view.findViewById(R.id.flight_price_layout).setVisibility(View.VISIBLE);
			
			((TextView)view.findViewById(R.id.flight_price)).setText(!TextUtils.isEmpty(info.airTicketPrice) ? "¥" + info.airTicketPrice : "");
		} else {
			view.findViewById(R.id.flight_price_layout).setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(info.trainTicketPrice)
				&& ! TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(info.trainTicketPrice))) {
			view.findViewById(R.id.train_price_layout).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.train_price)).setText(!TextUtils.isEmpty(info.trainTicketPrice) ? "¥" + info.trainTicketPrice : "");
		} else {
			view.findViewById(R.id.train_price_layout).setVisibility(View.GONE);
		}
		
		// Codes other than "1" and "2", including empty, are shown as the third type. The birthday
		// is shown for every type except the ID card.
		if (TextUtils.equals("1", info.idType)) {
			((TextView)view.findViewById(R.id.choose_certificate_type)).setText("身份证");
			birthdayLayout.setVisibility(View.GONE);
		} else if (TextUtils.equals("2", info.idType)) {
			((TextView)view.findViewById(R.id.choose_certificate_type)).setText("护照");
			birthdayLayout.setVisibility(View.VISIBLE);
			birthdayValueText.setText(!TextUtils.isEmpty(info.birthdate) ? info.birthdate : "");
			
		} else {
			((TextView)view.findViewById(R.id.choose_certificate_type)).setText("其它");
			birthdayLayout.setVisibility(View.VISIBLE);
			birthdayValueText.setText(!TextUtils.isEmpty(info.birthdate) ? info.birthdate : "");
		}
		
		
		((TextView)view.findViewById(R.id.certificate_no)).setText(!TextUtils.isEmpty(info.idNo) ? info.idNo : "");
		
	

		// Update type "3" swaps the static phone text for an input that writes the trimmed phone
		// into info. The header keeps info.name, which this row cannot edit.
		if (updateOrder.isValuationTraffic() && TextUtils.equals("3", info.updatePersonInfoType)) {
			phoneText.setVisibility(View.GONE);
			phoneEdit.setVisibility(View.VISIBLE);
			phoneEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void afterTextChanged(Editable s) {
					nameText.setText(info.name
							+ (!TextUtils.isEmpty(phoneEdit.getText().toString().trim()) ? ("(" + phoneEdit.getText().toString().trim() + ")") : ""));
					info.phone = phoneEdit.getText().toString().trim();
				}
			});
		} else {
			phoneText.setVisibility(View.VISIBLE);
			phoneEdit.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(info.priceName)
				|| !TextUtils.isEmpty(info.marketPrice)
				|| !TextUtils.isEmpty(info.salesCompanyPrice)) {
			priceText.setText(info.priceName + "(市场价"+ getResources().getString(R.string.symbol_rmb) + info.marketPrice + " 地接价" 
					+ getResources().getString(R.string.symbol_rmb) + info.salesCompanyPrice + ")");
		}
		
		final TextView singleRoomText = (TextView) view.findViewById(R.id.choose_fangcha);
		
		// The price options come only from the tourist's own price list, and the dialog index is
		// read back from the same list.
		final String priceItems[] = new String[info.prices.size()];
		for (int i = 0; i < info.prices.size(); i++) {
			String priceName = "";
			priceName = !TextUtils.isEmpty(info.prices.get(i).priceName) ? info.prices.get(i).priceName : "";
			String marketPriceText = "";
			marketPriceText = "¥" + (!TextUtils.isEmpty(info.prices.get(i).marketPrice) ? info.prices.get(i).marketPrice : "0");
			String salesCompanyPriceText = "";
			salesCompanyPriceText = "¥" + (!TextUtils.isEmpty(info.prices.get(i).salesCompanyPrice) ? info.prices.get(i).salesCompanyPrice : "0");
			priceItems[i] = priceName + "(市场价" + marketPriceText + " 地接价" +salesCompanyPriceText + ")";
		}
		
		priceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (CommonUtils.isDoubleClick()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				// The same condition that made the phone editable locks price changes, so a type
				// "3" tourist keeps its loaded price.
				if (updateOrder.isValuationTraffic() && TextUtils.equals("3", info.updatePersonInfoType)) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("选择价格类型");
				builder.setItems(priceItems, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (EmptyUtils.isNotEmpty(info.prices)) {
								info.priceGuid = info.prices.get(which).guid;
								info.priceType = info.prices.get(which).priceType;
								info.salesCompanyPrice = info.prices.get(which).salesCompanyPrice;
								info.marketPrice = info.prices.get(which).marketPrice;
								
								String priceName = "";
								priceName = !TextUtils.isEmpty(info.prices.get(which).priceName) ? info.prices.get(which).priceName : "";
								String marketPriceText = "";
								marketPriceText = "¥" + (!TextUtils.isEmpty(info.prices.get(which).marketPrice) ? info.prices.get(which).marketPrice : "0");
								String salesCompanyPriceText = "";
								salesCompanyPriceText = "¥" + (!TextUtils.isEmpty(info.prices.get(which).salesCompanyPrice) ? info.prices.get(which).salesCompanyPrice : "0");
								priceText.setText(priceName + "(市场价" + marketPriceText + " 地接价" +salesCompanyPriceText + ")");
								
								singleRoomText.setText("¥" + info.prices.get(which).singleRoomPrice);
								
							}
							
							// As in the editable row, the fare is refreshed after a price choice
							// on traffic-valued orders whose travelMode is not "1".
							if (EmptyUtils.isNotEmpty(updateOrder) && updateOrder.isValuationTraffic()
								&& !TextUtils.isEmpty(updateOrder.travelMode)
								&& !TextUtils.equals("1", updateOrder.travelMode)) {
							updateTrafficPrice(info, roundTrafficText, roundTrafficLayout);
						}
					}
				});
				builder.show();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		// The single-room toggle stays available on read-only rows. It flips the flag in info,
		// which is what gets submitted.
		singleRoomText.setText(!TextUtils.isEmpty(info.singleRoomPrice) ? "¥" + info.singleRoomPrice : "");
		
		setCheckIcon(singleRoomText, info.hasSingleRoomDiff());
		
		singleRoomText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				
				info.setSingleRoomDiff(!info.hasSingleRoomDiff());
				setCheckIcon(singleRoomText, info.hasSingleRoomDiff());
				NBSActionInstrumentation.onClickEventExit();
				
			}
		});
		
		// Uses the same display rules as the editable row: the tourist's travelMode, salePrice (or
		// "0") and a route label for codes "2" to "5".
		if (EmptyUtils.isNotEmpty(updateOrder) && updateOrder.isValuationTraffic()
				&& !TextUtils.isEmpty(info.travelMode)
				&& !TextUtils.equals("1", info.travelMode)) {
			roundTrafficLayout.setVisibility(View.VISIBLE);
			String roundTrafficStr = "¥";
			roundTrafficStr += !TextUtils.isEmpty(info.salePrice) ? CommonUtils.formatDecimalTrimmed(info.salePrice) : "0";
			if (TextUtils.equals("2", info.travelMode)) {
				roundTrafficStr += "（飞机往返）";
			} else if (TextUtils.equals("3", info.travelMode)) {
				roundTrafficStr += "（火车往返）";
			} else if (TextUtils.equals("4", info.travelMode)) {
				roundTrafficStr += "（飞机+火车）";
			} else if (TextUtils.equals("5", info.travelMode)) {
				roundTrafficStr += "（火车+飞机）";
			}
			roundTrafficText.setText(roundTrafficStr);
		} else {
			roundTrafficLayout.setVisibility(View.GONE);
		}
		
		final ImageView arrowIcon = (ImageView) view.findViewById(R.id.icon_arrow);
		view.findViewById(R.id.icon_arrow_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				
				info.isExpand = !info.isExpand;
				
				if (info.isExpand) {
					arrowIcon.setImageResource(R.drawable.order_icon_arrow_upper_common_rest);
					expandInfoLayout.setVisibility(View.VISIBLE);
				} else {
					arrowIcon.setImageResource(R.drawable.order_icon_arrow_lower_common_rest);
					expandInfoLayout.setVisibility(View.GONE);
				}
				NBSActionInstrumentation.onClickEventExit();
				
			}
		});
				
		return view;
			
	}
	
	/**
	 * Recomputes the round-trip fare text for one tourist from the order's travelMode. Air fare
	 * follows age (under 12 or not), and train fare follows the price type (child rate or not). It
	 * does nothing without an order, a tourist or a departure date. A null layout, as passed by
	 * the OCR path, leaves visibility unchanged.
	 */
	private void updateTrafficPrice(final DesOrderUpdateTouristInfo tourist, final TextView tv, final LinearLayout layout) {
		
		if (EmptyUtils.isEmpty(updateOrder) || EmptyUtils.isEmpty(tourist)
				|| TextUtils.isEmpty(updateOrder.departureDate)) {
			return;
		}
		
		String strDepartureDate = "";
		// Only the first 10 characters are kept, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd".
		// Shorter values are used whole after trimming.
		if (updateOrder.departureDate.toString().trim().length() > 10) {
			strDepartureDate = updateOrder.departureDate.toString().trim().substring(0, 10);
		} else {
			strDepartureDate = updateOrder.departureDate.toString().trim();
		}
		
		boolean isUnder = false;
		boolean hasAge = false;
		// The age comes from a valid ID number first, and otherwise from the chosen birthday with
		// its dashes removed. Without either source, hasAge stays false.
		if (TextUtils.equals("1", tourist.idType)
				&& !TextUtils.isEmpty(tourist.idNo)
				&& CommonUtils.isValidIdCard(tourist.idNo.toUpperCase())) {
			isUnder = CommonUtils.isUnder12(CommonUtils.extractBirthDate(tourist.idNo), strDepartureDate, "yyyy-MM-dd");
			hasAge = true;
		} else if (!TextUtils.isEmpty(tourist.birthdate)) {
			isUnder = CommonUtils.isUnder12(tourist.birthdate.replaceAll("-", ""), strDepartureDate, "yyyy-MM-dd");
			hasAge = true;
		}
		
		boolean isChildRate = false;
		// Price type "2" is the child rate. When no age is known, the child rate alone marks the
		// tourist as under 12, so the child air fare applies too.
		if (TextUtils.equals("2", tourist.priceType)) {
			isChildRate = true;
			if (!hasAge) {
				isUnder = true;
			}
		}
		
		String travelFareStr = "¥";
		// Mode "2" is air only and mode "3" is train only. Modes "4" and "5" add the air and train
		// parts as numbers before formatting and differ only in their label. For example, an adult
		// age on a child rate in mode "4" gives the adult air price plus the child train price.
		// Any other mode leaves just "¥".
		if (TextUtils.equals("2", updateOrder.travelMode)) {
			if (isUnder) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +updateOrder.getAirChildPrice());
			} else {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +updateOrder.getAirAdultPrice());
			}
			travelFareStr +=  "（飞机往返）";
		} else if (TextUtils.equals("3", updateOrder.travelMode)) {
			
			if (isChildRate) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +updateOrder.getTrainChildPrice());
			} else {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +updateOrder.getTrainAdultPrice());
			}
			travelFareStr +=  "（火车往返）";
		} else if (TextUtils.equals("4", updateOrder.travelMode)) {
			if (isUnder && isChildRate) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +(updateOrder.getAirChildPrice() + updateOrder.getTrainChildPrice()));
			} else if (!isUnder && isChildRate) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +(updateOrder.getAirAdultPrice() + updateOrder.getTrainChildPrice()));
			} else if (isUnder && !isChildRate) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +(updateOrder.getAirChildPrice() + updateOrder.getTrainAdultPrice()));
			} else if (!isUnder && !isChildRate) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +(updateOrder.getAirAdultPrice() + updateOrder.getTrainAdultPrice()));
			}
			travelFareStr += "（飞机+火车）";
		} else if (TextUtils.equals("5", updateOrder.travelMode)) {
			if (isUnder && isChildRate) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +(updateOrder.getAirChildPrice() + updateOrder.getTrainChildPrice()));
			} else if (!isUnder && isChildRate) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +(updateOrder.getAirAdultPrice() + updateOrder.getTrainChildPrice()));
			} else if (isUnder && !isChildRate) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +(updateOrder.getAirChildPrice() + updateOrder.getTrainAdultPrice()));
			} else if (!isUnder && !isChildRate) {
				travelFareStr += CommonUtils.formatDecimalTrimmed("" +(updateOrder.getAirAdultPrice() + updateOrder.getTrainAdultPrice()));
			}
			travelFareStr += "（火车+飞机）";
		}
		
		tv.setText(travelFareStr);
		// Showing the layout here makes a fare line visible for a tourist whose initial row had it
		// hidden.
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Display-only adjustment row showing subject and "¥" plus amount, each blank when missing. It
	 * has no listeners, and adjustments are submitted unchanged from updateOrder.
	 */
	private View createBuchaView(DesOrderBuchaBean bucha) {
		
		final DesOrderBuchaBean info = bucha;
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.order_bucha_add_info_item, null);
		
		((TextView)view.findViewById(R.id.bucha_name)).setText(!TextUtils.isEmpty(info.subject) ? info.subject : "");
		((TextView)view.findViewById(R.id.bucha_price)).setText(!TextUtils.isEmpty(info.amount) ? "¥" + info.amount : "");
		
		return view;
		
	}
	
	/**
	 * Puts a male icon for "1" or a female icon for "2" at the right of the text. Bounds must be
	 * set because setCompoundDrawables draws with the drawable's own bounds. Any other value
	 * leaves the current icon as it is.
	 */
	private void setSexIcon(TextView tv, String sex) {
		
		if (TextUtils.equals("1", sex)) {
			Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_male);
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			tv.setCompoundDrawables(null, null, right, null);
		} else if (TextUtils.equals("2", sex)) {
			Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_female);
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			tv.setCompoundDrawables(null, null, right, null);
		}
	}
	
	/**
	 * Shows a checked or unchecked icon at the left of the text. As with the sex icon, bounds are
	 * set explicitly before the drawable is attached.
	 */
	private void setCheckIcon(TextView tv, boolean checked) {
		
		if (checked) {
			Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_checked);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			tv.setCompoundDrawables(left, null, null, null);
		} else {
			Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_unchecked);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			tv.setCompoundDrawables(left, null, null, null);
		}
	}
	/**
	 * Target of the pending photo capture. The capture starters set it and the OCR and upload
	 * callbacks write into it. Only one capture is tracked at a time, so starting another on a
	 * different row redirects the result.
	 */
	private DesOrderUpdateTouristInfo pendingTourist;
	/**
	 * "1" means ID-card OCR and "2" means passport upload. onActivityResult uses it to decide what
	 * to do with a cropped image.
	 */
	private String pendingPhotoType = "";
	/**
	 * Views of the row whose capture is pending. They are filled from the capture result, and
	 * setting them triggers the row's own watchers and radio listener.
	 */
	private EditText nameEdit, idNoEdit;
	private RadioGroup sexGroup;
	private TextView roundTrafficText, birthdayText;
	
	/**
	 * Records the row for ID-card OCR, then shows the picker for one photo in ID-card-front mode.
	 * onPhotosSelected routes the chosen photo by comparing its requestCode with these picker type
	 * values.
	 */
	public void startIdCardCapture(DesOrderUpdateTouristInfo info, EditText nameEdit, RadioGroup sexGroup, EditText idNoEdit, TextView roundTrafficText) {
		pendingPhotoType = "1";
		pendingTourist = info;
		this.nameEdit = nameEdit;
		this.idNoEdit = idNoEdit;
		this.sexGroup = sexGroup;
		this.roundTrafficText = roundTrafficText;
		PhotoPickerFragment fragment = new PhotoPickerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("count", 1);
		bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue());
		fragment.setArguments(bundle);
		fragment.show(getSupportFragmentManager(), "udpateorder_select_photo");
	}
	
	/**
	 * Only the id-number field is recorded here; the caller records the row's name, sex and
	 * birthday views.
	 */
	private void startPassportCapture(DesOrderUpdateTouristInfo info, EditText idNoEdit) {
		// Type "2" sends a cropped image to uploadPassport in onActivityResult. Name, sex and
		// birthday views must already be in the fields, because the upload result may fill all
		// three.
		pendingPhotoType = "2";
		this.idNoEdit = idNoEdit;
		this.pendingTourist = info;
		
		PhotoPickerFragment fragment = new PhotoPickerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("count", 1);
		bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.PASSPORT.getValue());
		fragment.setArguments(bundle);
		fragment.show(getSupportFragmentManager(), "passport_camera");
	}
	
	/**
	 * Pairs certificate kinds with numeric codes 1 and 2, the same values used as the ID-card and
	 * passport idType strings.
	 */
	private enum CertificateType {
		IDCARD1(1),
		PASSPORT(2);
		
		private int code;
		
		CertificateType(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return code;
		}
	}
	
	
	/**
	 * Checks tourists in list order and stops at the first failure, showing one toast. A first
	 * pass counts each non-empty ID number, so a duplicate is reported on the first tourist that
	 * carries it. For example, two tourists with the same number give a count of 2, and the
	 * earlier one fails. Blank numbers are never counted, so they cannot collide.
	 */
	private boolean validateTourists() {
		
		HashMap<String,Integer> idNos = new HashMap<>();
		
		for (DesOrderUpdateTouristInfo info : tourists) {
			if (TextUtils.isEmpty(info.idNo)) {
				continue;
			}
			if (idNos.containsKey(info.idNo)) {
				Integer count = idNos.get(info.idNo);
				idNos.put(info.idNo, count + 1);
			} else {
				idNos.put(info.idNo, 1);
			}
		}
		
		for (DesOrderUpdateTouristInfo info : tourists) {
			if (TextUtils.isEmpty(info.name)) {
				showToast("请补全游客姓名");
				return false;
			}

			if (TextUtils.isEmpty(info.sex)) {
				showToast("请选择游客性别");
				return false;
			}

			// The phone is optional, but a non-empty value must pass the simple mobile-number
			// check.
			if (!TextUtils.isEmpty(info.phone) && !RegexUtils.isMobileSimple(info.phone)) {
				showToast("请输入有效的游客手机号码！");
				return false;
			}
			
			// Tourists with transport must have a type, a number, and a birthday for non-ID-card
			// types. ID-card numbers must also be valid. Other tourists are only checked when they
			// have entered an ID-card number.
			if (info.hasTransport()) {
				if (TextUtils.isEmpty(info.idType)) {
					showToast("请选择游客证件类型");
					return false;
				} else if (!TextUtils.equals("1", info.idType) && TextUtils.isEmpty(info.birthdate) ) {
					showToast("请选择出生日期！");
					return false;
				}


				if (TextUtils.isEmpty(info.idNo)) {
					showToast("请补全游客证件号！");
					return false;
				} else if (TextUtils.equals("1", info.idType) && !CommonUtils.isValidIdCard(info.idNo.toUpperCase())) {
					showToast("请输入有效的游客证件号！");
					return false;
				}
			} else {
				// 验证身份证号规则，(非必填信息)已填写未填完视为填写错误
				if (TextUtils.equals("1", info.idType) && !TextUtils.isEmpty(info.idNo) && !CommonUtils.isValidIdCard(info.idNo.toUpperCase())) {
					showToast("请输入有效的游客证件号！");
					return false;
				}
			}
			
			if (idNos.containsKey(info.idNo) && idNos.get(info.idNo) > 1) {
				showToast("证件号" + info.idNo + "不能重复使用");
				return false;
			}
				
			// Every tourist needs a price guid. New tourists get one only by choosing from the
			// price dialog.
			if (TextUtils.isEmpty(info.priceGuid)) {
				showToast("请选择游客价格");
				return false;
			}
		}
		
		return true;
		
	}
	
	/**
	 * Sends the order guid, the contact and remark values as loaded in updateOrder, the
	 * adjustments and the edited tourists. The progress dialog closes in onFinish on both success
	 * and failure. Success returns RESULT_OK and leaves the screen.
	 */
	private void submitUpdate() {
		
		showDialog();
		
		orderService.confirmModifyRoute(TAG,
			updateOrder.orderGuid, updateOrder.touristLinkMan, updateOrder.touristLinkPhone,
			updateOrder.touristRemark, updateOrder.peerRemark,
			updateOrder.adjustments, tourists,
			new RequestCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean data) {
					onUpdateSuccess(data);
				}

				public void onUpdateSuccess(Boolean data) {
					showToast("修改成功");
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
	
	/**
	 * Sends the photo for front-side ID-card OCR with direction detection. A missing file returns
	 * before any dialog is shown. The progress dialog is closed on both result and error.
	 */
	private void recognizeIdCard(String picSide,String path) {
		
		if(! new File(path).exists()){
			return;
		}
        
        showDialog(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
        
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(path));
        // 设置身份证正反面
        param.setIdCardSide(picSide);
        // 设置方向检测
        param.setDetectDirection(true);
		
        OCR.getInstance(getContext()).recognizeIDCard(param,
			new OnResultListener<IDCardResult>() {
				@Override
				public void onResult(IDCardResult result) {
					addResult(result);
				}
				
				public void addResult(IDCardResult result) {
					
					// The row is filled only when a result with an ID-number field exists and at
					// least one of number, name or gender has text. Setting the inputs' text also
					// runs their watchers, which store the same values and may refresh the fare.
					if (getActivity() != null && result != null && result.getIdNumber() != null) {
						
						String idNo = "";
						if (!TextUtils.isEmpty(result.getIdNumber().getWords())) {
							idNo = result.getIdNumber().getWords();
						}
						String name = "";
						if (EmptyUtils.isNotEmpty(result.getName()) && !TextUtils.isEmpty(result.getName().getWords())) {
							name = result.getName().getWords();
						}
						String sex = "";
						if (EmptyUtils.isNotEmpty(result.getGender()) && !TextUtils.isEmpty(result.getGender().getWords())) {
							sex = result.getGender().getWords();
						}
						
						if (!TextUtils.isEmpty(idNo) || !TextUtils.isEmpty(name) || !TextUtils.isEmpty(sex)) {
							pendingTourist.idNo = idNo;
							pendingTourist.idType = "1";
							pendingTourist.name = name;
							idNoEdit.setText(idNo);
							nameEdit.setText(name);
							// Only "女" maps to "2"; any other gender text, including empty, maps
							// to "1". Checking the radio also fires the row's listener, which
							// updates the sex icon.
							if (TextUtils.equals("女", sex)) {
								pendingTourist.sex = "2";
								((RadioButton)sexGroup.findViewById(R.id.radiobtn2)).setChecked(true);
							} else {
								pendingTourist.sex = "1";
								((RadioButton)sexGroup.findViewById(R.id.radiobtn1)).setChecked(true);
							}
							
							// The fare is refreshed with a null layout, so only the fare text
							// changes and its visibility is left as it was.
							if (EmptyUtils.isNotEmpty(updateOrder) && updateOrder.isValuationTraffic()
								&& !TextUtils.isEmpty(updateOrder.travelMode)
								&& !TextUtils.equals("1", updateOrder.travelMode)) {
							updateTrafficPrice(pendingTourist, roundTrafficText, null);
						}
						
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
	
	/**
	 * Uploads the photo with type "2" and fills the pending row from the response. Each of number,
	 * birthday, sex and name is applied only when non-empty, so missing fields keep what the user
	 * entered, while idType is always set to "2". The dialog closes in onFinish.
	 */
	private void uploadPassport(List<File> files) {
		
		showDialog();
		
		orderService.uploadIdCardImage(TAG,
			"2",
			files,
			new RequestCallback<UploadIDCardBean>() {
				@Override
				public void onSuccess(UploadIDCardBean idCard) {
					fillFromUpload(idCard);
				}
				public void fillFromUpload(UploadIDCardBean idCard) {
					pendingTourist.idType = "2";
					if (EmptyUtils.isNotEmpty(idCard.cardNo)) {
						pendingTourist.idNo = idCard.cardNo;
						idNoEdit.setText(idCard.cardNo);
					}
					if (EmptyUtils.isNotEmpty(idCard.birthday)) {
						pendingTourist.birthdate = idCard.birthday;
						birthdayText.setText(idCard.birthday);
					}
					
					if (EmptyUtils.isNotEmpty(idCard.sex)) {
						pendingTourist.sex = idCard.sex;
						// Checking a radio also runs the row's listener, which writes the same sex
						// into info and updates the header icon.
						if (TextUtils.equals("1", idCard.sex)) {
							((RadioButton)sexGroup.findViewById(R.id.radiobtn1)).setChecked(true);
						} else if (TextUtils.equals("2", idCard.sex)) {
							((RadioButton)sexGroup.findViewById(R.id.radiobtn2)).setChecked(true);
						}
					}
					
					if (EmptyUtils.isNotEmpty(idCard.name)) {
						pendingTourist.name = idCard.name;
						nameEdit.setText(idCard.name);
					}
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
     * Uses only the first selected path and ignores empty results. A passport request uploads the
     * file directly, and an ID-card-front request runs OCR on it. Any exception here is printed
     * and swallowed, so a failed capture leaves the row unchanged.
     */
    @Override
    public void onPhotosSelected(int requestCode, List<String> selectedPhotos, int type) {
		
		if (EmptyUtils.isNotEmpty(selectedPhotos) && EmptyUtils.isNotEmpty(selectedPhotos.get(0))) {
			try {
				File uploadFile = new File(selectedPhotos.get(0));
				File outputFile = null;
				if(PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == type){
					outputFile = new File(CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES) + "/crop.jpg");
				}
					
				if (PhotoPickerFragment.PhotoPickerType.PASSPORT.getValue() == requestCode) {

                    List<File> files = new ArrayList<>();
                    files.add(uploadFile);

					uploadPassport(files);
					
				} else if (PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue() == requestCode) {
					
                    recognizeIdCard("front", uploadFile.getPath());
					
				}				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
    }
    
    
    /**
     * 处理裁剪结果：身份证识别或护照上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful crop goes to OCR or passport upload according to pendingPhotoType, and any
        // other type ignores the image. A crop that returns no file shows a failure toast.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            Uri imagePath = UCrop.getOutput(data);
			if (imagePath != null && new File(imagePath.getPath()).exists()) {
				File faceFile = new File(imagePath.getPath());
				if (TextUtils.equals("1", pendingPhotoType)) {
					recognizeIdCard("front", faceFile.getPath());
				} else if (TextUtils.equals("2",pendingPhotoType)) {
					List<File> files = new ArrayList<>();
                    files.add(faceFile);
					uploadPassport(files);
				}
            } else {
				showToast("裁剪失败");
			}
		} else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
			// Appending an empty string turns a null error message into the text "null" rather
			// than passing null to showToast.
			showToast(cropError.getMessage() + "");
        }
    }
    
	/**
	 * Trace unit field for the tracing agent; none of the shown methods read or write it.
	 */
	public NBSTraceUnit traceUnit;
	/**
	 * This and the following lifecycle overrides report the event to the tracing agent, then call
	 * super. onRestart is the exception: it reports both before and after super.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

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
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {

		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStart() {

		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {

		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
