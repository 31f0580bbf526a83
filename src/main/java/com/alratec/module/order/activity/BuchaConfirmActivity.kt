/*
 * Shows a price-adjustment confirmation screen for one order and submits the adjusted amount.
 * onCreate reads the order guid and product type from the launching intent, then getData fetches a
 * BuchaConfirmBean. On success, setValues fills the labels, lists each fee item and seeds the
 * amount field with the fee total minus the sales-company discount. Each edit of that field
 * recomputes the tourist share and profit through calProfit and checks the floor through verify.
 * The confirm button runs verify again and, if it passes, doConfirm posts the amount and remark
 * and closes the screen with RESULT_OK.
 */
package com.alratec.module.order.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.utils.EmptyUtils
import com.alratec.module.framework.base.BaseActivity
import com.alratec.module.framework.http.RequestCallback
import com.alratec.module.framework.http.RequestError
import com.alratec.module.framework.util.CommonUtils
import com.alratec.module.framework.view.EmptyView
import com.alratec.module.order.OrderApi
import com.alratec.module.order.R
import com.alratec.module.order.bean.BuchaConfirmBean

/**
 * 补差确认
 */
class BuchaConfirmActivity : BaseActivity() {
    private var buchaListLayout: LinearLayout? = null

    /**
     * Both are read from intent extras in onCreate with an empty-string default and passed
     * unchanged to the fetch; only orderGuid goes to the confirm call.
     */
    private var orderGuid: String? = null
    private var productType: String? = null

    /**
     * Null until getData succeeds; the text watcher, calProfit and verify all check it before use,
     * while setValues assumes it is already set.
     */
    private var detailBean: BuchaConfirmBean? = null

    private var mEmptyView: EmptyView? = null
    private val service = OrderApi()

    private var inputMoneyEdt: EditText? = null
    private var remarkEdt: EditText? = null
    private var profitText: TextView? = null
    private var touristAmount: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_bucha_confirm_activity)
        setSecondToolbar("补差确认")

        orderGuid = getStringExtra("guid", "")
        productType = getStringExtra("productType", "")

        initView()
        // The loading view covers the content until getData's callback either dismisses it or
        // swaps in the empty view.
        showLoadingView(R.id.loading_layout, R.layout.common_loading)
        getData()
    }

    private fun initView() {
        // The retry click repeats the same loading-then-fetch sequence as onCreate.
        mEmptyView = EmptyView(context, object : EmptyView.OnRefreshClickListener {
            override fun onClick(v: View) {
                showLoadingView(R.id.loading_layout, R.layout.common_loading)
                getData()
            }
        })

        touristAmount = findViewByIdEfficient<TextView>(R.id.tourist_amount_text)
        profitText = findViewByIdEfficient<TextView>(R.id.myprofit_amount_text)
        buchaListLayout = findViewByIdEfficient<LinearLayout>(R.id.bucha_list_layout)

        inputMoneyEdt = findViewByIdEfficient<EditText>(R.id.input_price_edt)
        remarkEdt = findViewByIdEfficient<EditText>(R.id.remark_edt)
        inputMoneyEdt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // An empty field is treated as zero, so clearing the field still refreshes the
                // figures.
                val money = if (TextUtils.isEmpty(inputMoneyEdt!!.text.toString())) "0"
                else inputMoneyEdt!!.text.toString()

                if (!TextUtils.equals("-", money) && !TextUtils.equals(".", money) && !TextUtils.equals("-.", money)
                        && EmptyUtils.isNotEmpty(detailBean)) {
                    calProfit(money.toDouble())
                    // The result is ignored here, so verify only serves to toast while the typed
                    // value is below the floor.
                    verify(money.toDouble())
                }
            }

        })

        findViewByIdEfficient<Button>(R.id.confirm_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val text = inputMoneyEdt!!.text.toString()
                if (!TextUtils.isEmpty(text)) {
                    val finalMoney: Double
                    // A lone minus sign is submitted as zero, which verify then compares against
                    // the floor; with a floor of 120 it is rejected.
                    if (TextUtils.equals("-", text)) {
                        finalMoney = 0.0
                    } else if (text.contains(".")) {
                        // The whole typed value is submitted, fraction included; a bare point or a
                        // sign followed only by a point counts as zero.
                        finalMoney = text.toDoubleOrNull() ?: 0.0
                    } else {
                        finalMoney = text.toDouble()
                    }
                    // Submission needs both the floor check and the double-click guard; verify
                    // also fails when no data has loaded.
                    val isSubmit = verify(finalMoney)
                    if (isSubmit && !CommonUtils.isDoubleClick()) {
                        // 提交调整后金额
                        doConfirm(finalMoney)
                    }
                } else {
                    showToast("请输入调整金额")
                }
            }
        })
    }

    private fun setValues() {
        // Missing text fields are shown as empty strings, and the price fields get a ¥ prefix only
        // when a value is present.
        setText(R.id.line_code_tv, if (!TextUtils.isEmpty(detailBean?.orderCode)) detailBean?.orderCode else "")
        setText(R.id.group_code_tv, if (!TextUtils.isEmpty(detailBean?.groupCode)) detailBean?.groupCode else "")
        setText(R.id.depature_date_tv, if (!TextUtils.isEmpty(detailBean?.departureDate)) detailBean?.departureDate else "")
        setText(R.id.return_date_tv, if (!TextUtils.isEmpty(detailBean?.returnDate)) detailBean?.returnDate else "")
        setText(R.id.market_price_tv, if (!TextUtils.isEmpty(detailBean?.amountSales)) "¥" + detailBean?.amountSales else "")
        setText(R.id.settle_price_tv, if (!TextUtils.isEmpty(detailBean?.amountSettlement)) "¥" + detailBean?.amountSettlement else "")
        setText(R.id.youhui_title_tv, if (!TextUtils.isEmpty(detailBean?.salesCompanyRemark)) detailBean?.salesCompanyRemark else "")
        setText(R.id.youhui_price_tv, if (!TextUtils.isEmpty(detailBean?.preferentialSalesCompany)) "¥" + detailBean?.preferentialSalesCompany else "")
        // The discount block is hidden when the numeric discount is zero or negative.
        if (detailBean!!.getPreferentialSalesCompany() <= 0) {
            setVisibility(R.id.youhui_outerlayout, View.GONE)
        } else {
            setVisibility(R.id.youhui_outerlayout, View.VISIBLE)
        }

        // Cleared first so that a reload after a retry does not duplicate the fee rows.
        buchaListLayout?.removeAllViews()

        if (EmptyUtils.isNotEmpty(detailBean?.orderRunwayFeeList)) {
            detailBean!!.orderRunwayFeeList.forEach { it ->
                val name = if (!TextUtils.isEmpty(it.subject)) it.subject else ""
                val price = it.getAmount().toString()
                //补差条目
                buchaListLayout?.addView(newBuchaAdjustItem(name, price, buchaListLayout as ViewGroup))
            }
        }
        // 调整金额 默认 杂费合计-优惠
        var sum = 0.0
        if (EmptyUtils.isNotEmpty(detailBean!!.orderRunwayFeeList)) {
            detailBean!!.orderRunwayFeeList.forEach { it ->
                sum += it.getAmount()
            }
        }
        // Default amount: for fees of 100 and 50 with a discount of 30, the sum of 150 minus 30
        // gives 120.
        val finalMoney = sum - detailBean!!.getPreferentialSalesCompany()

        // Setting this text fires the watcher, which fills the tourist and profit labels.
        inputMoneyEdt!!.setText(CommonUtils.formatTwoDecimals(finalMoney.toString()))
    }

    /**
     * The tourist share is the sales price minus the customer discount plus the input, reduced by
     * the platform adjustment when that adjustment is positive. Profit shows the rake-off plus any
     * amount by which the input exceeds the adjustment. Example: sales 1000, discount 50, input
     * 150, fees of 150 and a company discount of 30 give an adjustment of 120, a tourist share of
     * 1000−50+150−120 = 980 and an extra profit of 30.
     */
    private fun calProfit(inputAmount: Double) {
        if (EmptyUtils.isNotEmpty(detailBean)) {
            // 旅客承担 = 销售价 - 优惠 + 补差金额
            val profit = detailBean!!.getRakeOff()
            var tourist = detailBean?.getAmountSales()!!
            //用户实际优惠
            tourist -= detailBean!!.getPreferentialAmount()
            tourist += inputAmount

            // 平台调整金额（杂费合计-优惠）为正时从旅客承担中扣除
            var sum = 0.0
            if (EmptyUtils.isNotEmpty(detailBean!!.orderRunwayFeeList)) {
                detailBean!!.orderRunwayFeeList.forEach { it ->
                    sum += it.getAmount()
                }
            }
            val platformAdjustment = sum - detailBean!!.getPreferentialSalesCompany()
            if (platformAdjustment > 0) {
                tourist -= platformAdjustment
            }
            // 超出平台调整金额的部分计入利润
            val subjoin = if (inputAmount > platformAdjustment) (inputAmount - platformAdjustment) else 0.0

            touristAmount?.setText(CommonUtils.formatTwoDecimals(tourist.toString()))
            profitText?.setText(CommonUtils.formatTwoDecimals(profit.toString()) + "+" + CommonUtils.formatTwoDecimals(subjoin.toString()))
        }
    }

    private fun getData() {
        // On success the screen is filled before the content is revealed, so the watcher has
        // already set both labels when they appear.
        service.getOrderAdjustInfo(TAG, orderGuid, productType, object : RequestCallback<BuchaConfirmBean>() {
            override fun onSuccess(data: BuchaConfirmBean) {
                detailBean = data
                setValues()

                setVisibility(R.id.scrollview, View.VISIBLE)
                setVisibility(R.id.bottom_layout, View.VISIBLE)
                dismissLoadingAndEmptyView()
            }

            override fun onFailure(error: RequestError) {
                // On failure the content and bottom bar are hidden and the error text is shown in
                // the empty view, whose click retries.
                setVisibility(R.id.scrollview, View.GONE)
                setVisibility(R.id.bottom_layout, View.GONE)
                mEmptyView?.setPrompt(error.getMessage())
                showEmptyView(mEmptyView)
            }
        })
    }

    /**
     * Returns true only when data is loaded and the input is at least the fee total minus the
     * company discount. With a floor of 120, an input of 119.99 is rejected with a toast naming
     * 120.0.
     */
    private fun verify(inputAmount: Double): Boolean {
        if (EmptyUtils.isNotEmpty(detailBean)) {
            var sum = 0.0
            if (EmptyUtils.isNotEmpty(detailBean!!.orderRunwayFeeList)) {
                detailBean!!.orderRunwayFeeList.forEach {
                    sum += it.getAmount()
                }
            }
            // 调整金额不能低于 杂费合计减优惠
            val finalMoney = CommonUtils.formatTwoDecimals((sum - detailBean!!.getPreferentialSalesCompany()).toString()).toDouble()
            if (inputAmount < finalMoney) {
                val msg = "游客费用调整金额不能小于平台调整金额( ¥ $finalMoney"
                showToast("$msg )")
                return false
            }
            return true
        }

        return false
    }

    private fun doConfirm(value: Double) {
        // The amount is sent as Double.toString, so 120 goes as "120.0"; the remark may be empty.
        val orderAmount = value.toString()
        val remark = remarkEdt!!.text.toString()
        service.confirmOrderAdjust(TAG, orderGuid, orderAmount, remark, object : RequestCallback<Boolean>() {
            override fun onSuccess(data: Boolean) {
                showToast("操作成功")
                // RESULT_OK tells the caller the adjustment went through before this screen
                // closes.
                setResult(Activity.RESULT_OK)
                viewBack()
            }

            override fun onFailure(error: RequestError) {
                showToast(error.getMessage())
            }

            override fun onFinish() {
                dismissDialog()
            }
        })
    }

    /**
     * Inflated against the parent only for its layout params and not attached, because setValues
     * adds the row itself.
     */
    private fun newBuchaAdjustItem(name: String, price: String, parent: ViewGroup): View {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.order_bucha_adjust_input_item_layout, parent, false)

        (view.findViewById<TextView>(R.id.bucha_item_name_tv) as TextView).text = name
        (view.findViewById<TextView>(R.id.bucha_item_price_tv) as TextView).text = price

        return view
    }

}
