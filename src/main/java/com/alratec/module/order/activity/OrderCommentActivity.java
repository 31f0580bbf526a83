/*
 * Runs the order-evaluation screen, which works in two modes chosen by an Intent flag. In input
 * mode the user picks a one-to-five star rating and one of three options each for line customer
 * service and exclusive sales, writes an optional suggestion, and submits it through OrderApi. In
 * display mode it fetches the saved evaluation for the order, replays it through the same
 * selection methods, and then locks every control. The starSelected array and the lineChoice and
 * saleChoice strings are shared state: the click handlers write them, and submitEvaluation reads
 * them. initViews must run before any star or option is rendered, because it sets the star pixel
 * sizes and the layout fields that later methods use.
 */
package com.alratec.module.order.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.EvaluationInfoBean;
import com.alratec.module.order.OrderApi;

/**
 * 订单评价
 */
@NBSInstrumented
public class OrderCommentActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    /**
     * Single API helper used both for fetching an existing evaluation and for submitting a new
     * one; each call is tagged with TAG.
     */
    private OrderApi presenter = new OrderApi();

    // 订单信息
    private String orderName;
    /**
     * Order identifiers read from the Intent extras in onCreate, each defaulting to "" when
     * absent; all of them except orderName are passed to submitRouteEvaluation, and orderGuid
     * alone keys the evaluation lookup.
     */
    private String orderCode;
    private String orderGuid;
    private String routeCode;
    private String routeGuid;
    private String scheduleCode;
    private String scheduleGuid;

    /**
     * Read once in onCreate and never changed afterwards; when true, bindEvaluation turns the
     * screen read-only after the fetch succeeds.
     */
    private boolean evaluateMode;// 是否已评价，已评价时只展示评价

    /**
     * Index i stands for star i+1; onStarSelected keeps the true entries as an unbroken run
     * starting at index 0, so the rating equals the number of leading trues, which is how
     * submitEvaluation counts it.
     */
    private boolean[] starSelected = new boolean[]{false, false, false, false, false};// 各个星级是否被选中
    /**
     * Both sizes stay 0 until initViews converts 25dp and 28dp to pixels; an updateStar call
     * before that would give the star zero-size layout params.
     */
    private int       starSizeSmall   = 0;// 普通星星的尺寸
    private int       starSizeLarge   = 0;// 当前星级所在星星的尺寸
    /**
     * "" means nothing has been chosen yet; selectCommentOption stores "1", "2" or "3" for best,
     * middle or worst, and these strings are sent to the server as they are.
     */
    private String    lineChoice      = "";// 线路客服选择
    private String    saleChoice      = "";// 专属销售选择


    /**
     * Of these image fields only starImage5 is touched directly, in the star-five toggle; every
     * other star is restyled by resource id through updateStar.
     */
    private ImageView starImage1;
    private ImageView starImage2;
    private ImageView starImage3;
    private ImageView starImage4;
    private ImageView starImage5;
    /**
     * Clickable containers around each star; clicks are registered on these rather than on the
     * images, and bindEvaluation later sets them non-clickable.
     */
    private RelativeLayout starLayout1;
    private RelativeLayout starLayout2;
    private RelativeLayout starLayout3;
    private RelativeLayout starLayout4;
    private RelativeLayout starLayout5;

    /**
     * Lifecycle entry, bracketed by the tracing engine's start and exit calls so that the work in
     * between is timed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_order_comment_activity);
        setSecondToolbar("订单评价");

        // A missing extra falls back to "", so the later setText and request calls never receive
        // null for these fields.
        orderName = getStringExtra("orderName", "");
        orderCode = getStringExtra("orderCode", "");
        orderGuid = getStringExtra("orderGuid", "");
        routeCode = getStringExtra("routeCode", "");
        routeGuid = getStringExtra("routeGuid", "");
        scheduleCode = getStringExtra("scheduleCode", "");
        scheduleGuid = getStringExtra("scheduleGuid", "");
        evaluateMode = getBooleanExtra("isEvaluate", false);// 为true时展示已有评价


        // Must come before loadEvaluation: bindEvaluation relies on the star sizes and starLayout
        // fields assigned here.
        initViews();

        // The dialog opened here is closed in the load callback's onFinish; in input mode no
        // dialog is shown until the user submits.
        if (evaluateMode) {// 已评价，加载并展示评价
            showDialog();
            loadEvaluation();
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setText(R.id.order_name, orderName);
        // Unselected stars are drawn at 25dp and the star that marks the current rating at 28dp,
        // so the top star of the rating stands out.
        starSizeSmall = SizeUtils.dp2px(getContext(), 25);
        starSizeLarge = SizeUtils.dp2px(getContext(), 28);
        // Views are looked up once and cached in fields, because onStarSelected and bindEvaluation
        // reuse them.
        starImage1 = (ImageView) findViewByIdEfficient(R.id.star1);
        starImage2 = (ImageView) findViewByIdEfficient(R.id.star2);
        starImage3 = (ImageView) findViewByIdEfficient(R.id.star3);
        starImage4 = (ImageView) findViewByIdEfficient(R.id.star4);
        starImage5 = (ImageView) findViewByIdEfficient(R.id.star5);
        starLayout1 = (RelativeLayout) findViewByIdEfficient(R.id.star1_layout);
        starLayout2 = (RelativeLayout) findViewByIdEfficient(R.id.star2_layout);
        starLayout3 = (RelativeLayout) findViewByIdEfficient(R.id.star3_layout);
        starLayout4 = (RelativeLayout) findViewByIdEfficient(R.id.star4_layout);
        starLayout5 = (RelativeLayout) findViewByIdEfficient(R.id.star5_layout);
        // Each star container passes the id of the star image inside it, not its own id, because
        // onStarSelected and updateStar key their logic on star image ids. The instrumentation
        // enter and exit calls bracket the handler in every listener in this method.
        starLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onStarSelected(R.id.star1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        starLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onStarSelected(R.id.star2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        starLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onStarSelected(R.id.star3);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        starLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onStarSelected(R.id.star4);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        starLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onStarSelected(R.id.star5);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The option containers pass their own layout id, which selectCommentOption compares
        // against; line and sale options go through the same method but update separate state.
        findViewById(R.id.comment_line_best_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectCommentOption(R.id.comment_line_best_layout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.comment_line_middle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectCommentOption(R.id.comment_line_middle_layout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.comment_line_worst_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectCommentOption(R.id.comment_line_worst_layout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.comment_sale_best_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectCommentOption(R.id.comment_sale_best_layout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.comment_sale_middle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectCommentOption(R.id.comment_sale_middle_layout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.comment_sale_worst_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectCommentOption(R.id.comment_sale_worst_layout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Validation happens inside submitEvaluation, so a tap with missing selections only shows
        // a toast.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitEvaluation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 加载评价信息
     */
    private void loadEvaluation() {
        // Looks up the stored evaluation by orderGuid; only called in display mode, after
        // showDialog.
        presenter.getRouteOrderEvaluation(TAG, orderGuid, new RequestCallback<EvaluationInfoBean>() {

            @Override
            public void onSuccess(EvaluationInfoBean info) {
                // On success the bean is rendered into the same widgets used for input and then
                // every control is locked.
                bindEvaluation(info);
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed fetch only shows the error text; the widgets stay editable and the
                // submit button stays visible.
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened in onCreate before this request began.
                dismissDialog();
            }
        });
    }

    /**
     * 绑定评价信息
     */
    public void bindEvaluation(EvaluationInfoBean info) {
        // rating arrives as a string; an empty value skips the stars entirely, and a non-numeric
        // value falls back to 0 after the exception is printed.
        if (!TextUtils.isEmpty(info.rating)) {
            int level = 0;
            try {
                level = Integer.parseInt(info.rating);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Each level replays a click on the matching star from the all-false starting state,
            // so for example level 3 lights stars one to three with star three large. Levels
            // outside 1 to 5, including the parse fallback 0, leave the stars blank.
            if (level == 1) {
                onStarSelected(R.id.star1);
                setLevelDesc(R.id.star1);
            } else if (level == 2) {
                onStarSelected(R.id.star2);
                setLevelDesc(R.id.star2);
            } else if (level == 3) {
                onStarSelected(R.id.star3);
                setLevelDesc(R.id.star3);
            } else if (level == 4) {
                onStarSelected(R.id.star4);
                setLevelDesc(R.id.star4);
            } else if (level == 5) {
                onStarSelected(R.id.star5);
                setLevelDesc(R.id.star5);
            }
        }
        // customerService uses the same 1/2/3 encoding that selectCommentOption writes into
        // lineChoice, so 1 maps to best, 2 to middle and 3 to worst; any other value selects
        // nothing.
        if (!TextUtils.isEmpty(info.customerService)) {
            int choice = 0;
            try {
                choice = Integer.parseInt(info.customerService);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (choice == 1) {
                selectCommentOption(R.id.comment_line_best_layout);
            } else if (choice == 2) {
                selectCommentOption(R.id.comment_line_middle_layout);
            } else if (choice == 3) {
                selectCommentOption(R.id.comment_line_worst_layout);
            }
        }
        // exclusiveSales follows the same encoding for the sales row and sets saleChoice as a side
        // effect.
        if (!TextUtils.isEmpty(info.exclusiveSales)) {
            int choice = 0;
            try {
                choice = Integer.parseInt(info.exclusiveSales);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (choice == 1) {
                selectCommentOption(R.id.comment_sale_best_layout);
            } else if (choice == 2) {
                selectCommentOption(R.id.comment_sale_middle_layout);
            } else if (choice == 3) {
                selectCommentOption(R.id.comment_sale_worst_layout);
            }
        }
        // An empty or null suggestion is shown as an empty field instead of being passed through.
        setText(R.id.content_edt, (!TextUtils.isEmpty(info.suggest)) ? info.suggest : "");

        // Hides the prompt and the submit button, and the lines below then turn off clicks on
        // every star and option container and disable the text box. This works because it runs
        // after initViews: setOnClickListener makes a view clickable again, so a listener attached
        // after this point would undo the lock.
        setVisibility(R.id.comment_tip, View.GONE);
        setVisibility(R.id.btn_submit, View.GONE);

        // 不可点击
        starLayout1.setClickable(false);
        starLayout2.setClickable(false);
        starLayout3.setClickable(false);
        starLayout4.setClickable(false);
        starLayout5.setClickable(false);
        ((RelativeLayout) findViewByIdEfficient(R.id.comment_line_best_layout)).setClickable(false);
        ((RelativeLayout) findViewByIdEfficient(R.id.comment_line_middle_layout)).setClickable(false);
        ((RelativeLayout) findViewByIdEfficient(R.id.comment_line_worst_layout)).setClickable(false);
        ((RelativeLayout) findViewByIdEfficient(R.id.comment_sale_best_layout)).setClickable(false);
        ((RelativeLayout) findViewByIdEfficient(R.id.comment_sale_middle_layout)).setClickable(false);
        ((RelativeLayout) findViewByIdEfficient(R.id.comment_sale_worst_layout)).setClickable(false);
        ((EditText) findViewByIdEfficient(R.id.content_edt)).setEnabled(false);
    }


    /**
     * 星级选择,渲染星星
     */
    private void onStarSelected(int newSelectedId) {
        // Each star handler follows one pattern. A tap on an unlit star raises the rating to that
        // star. A tap on a lit star that has a lit star above it lowers the rating to the tapped
        // star. A tap on the current top star lowers the rating by one, and from one it goes to
        // zero. The star marking the rating is drawn large, and the lit stars below it small.
        if (newSelectedId == R.id.star1) {
            if (starSelected[0]) {// 如果最低已选，取消其余星级
                if (starSelected[1]) {// 如果次低已选，留最低选中
                    // Rating was two or more, so star one stays lit and becomes the large top
                    // star, which also sets its level text.
                    updateStar(R.id.star1, true, true);
                    starSelected[0] = true;
                } else {
                    // Star one was the only lit star, so the rating drops to zero; updateStar
                    // clears the level text when star one is unselected.
                    updateStar(R.id.star1, false, false);
                    starSelected[0] = false;
                }
                // Clearing stars two to five is harmless when they are already off and needed when
                // the rating was higher, for example when going from 4 to 1.
                updateStar(R.id.star2, false, false);
                updateStar(R.id.star3, false, false);
                updateStar(R.id.star4, false, false);
                updateStar(R.id.star5, false, false);
                starSelected[1] = false;
                starSelected[2] = false;
                starSelected[3] = false;
                starSelected[4] = false;
            } else {
                updateStar(R.id.star1, true, true);
                starSelected[0] = true;
            }
        } else if (newSelectedId == R.id.star2) {
            if (starSelected[1]) {// 如果次低已选
                if (starSelected[2]) {// 如果第三已选，留第二选中
                    updateStar(R.id.star2, true, true);
                    starSelected[1] = true;
                } else {
                    // Example with rating 2: tapping star two turns it off and redraws star one
                    // large, giving rating 1. starSelected[0] is already true, so it is left as
                    // is.
                    updateStar(R.id.star2, false, false);
                    starSelected[1] = false;
                    updateStar(R.id.star1, true, true);
                }
                updateStar(R.id.star3, false, false);
                updateStar(R.id.star4, false, false);
                updateStar(R.id.star5, false, false);
                starSelected[2] = false;
                starSelected[3] = false;
                starSelected[4] = false;
            } else {// 若第二未选中，全部点亮到第二个
                updateStar(R.id.star2, true, true);
                starSelected[1] = true;
                // Star one is drawn small here because star two now carries the large size and the
                // level text.
                updateStar(R.id.star1, true, false);
                starSelected[0] = true;
            }
        } else if (newSelectedId == R.id.star3) {
            // Same rules one position higher: with star four lit the rating becomes 3, otherwise
            // it drops to 2.
            if (starSelected[2]) {
                if (starSelected[3]) {
                    updateStar(R.id.star3, true, true);
                    starSelected[2] = true;
                } else {
                    // Falls back to rating 2: star two is redrawn large and selected, and its
                    // array entry is already true.
                    updateStar(R.id.star3, false, false);
                    starSelected[2] = false;
                    updateStar(R.id.star2, true, true);
                }
                updateStar(R.id.star4, false, false);
                updateStar(R.id.star5, false, false);
                starSelected[3] = false;
                starSelected[4] = false;
            } else {
                // Reaching star three from a lower rating lights every star below it in small
                // size; stars four and five are already off because the lit stars form an unbroken
                // run from star one.
                updateStar(R.id.star3, true, true);
                starSelected[2] = true;

                updateStar(R.id.star1, true, false);
                starSelected[0] = true;

                updateStar(R.id.star2, true, false);
                starSelected[1] = true;
            }
        } else if (newSelectedId == R.id.star4) {
            // Star four keeps the rating at 4 if star five was lit, and otherwise steps down to 3.
            if (starSelected[3]) {
                if (starSelected[4]) {
                    updateStar(R.id.star4, true, true);
                    starSelected[3] = true;
                } else {
                    updateStar(R.id.star4, false, false);
                    starSelected[3] = false;
                    updateStar(R.id.star3, true, true);
                }
                updateStar(R.id.star5, false, false);
                starSelected[4] = false;
            } else {
                // Raises the rating to 4; star five needs no change because it cannot be lit while
                // star four is off.
                updateStar(R.id.star4, true, true);
                starSelected[3] = true;

                updateStar(R.id.star1, true, false);
                starSelected[0] = true;
                updateStar(R.id.star2, true, false);
                starSelected[1] = true;
                updateStar(R.id.star3, true, false);
                starSelected[2] = true;
            }
        } else if (newSelectedId == R.id.star5) {
            // 如果当前已选，则取消选择；反之亦然
            starSelected[4] = !starSelected[4];
            // The image's selected flag mirrors the toggled entry, on top of the drawable that
            // updateStar sets.
            starImage5.setSelected(starSelected[4]);
            if (starSelected[4]) {
                // Rating 5: star five becomes the large top star and stars one to four are lit
                // small.
                updateStar(R.id.star5, true, true);

                updateStar(R.id.star1, true, false);
                starSelected[0] = true;
                updateStar(R.id.star2, true, false);
                starSelected[1] = true;
                updateStar(R.id.star3, true, false);
                starSelected[2] = true;
                updateStar(R.id.star4, true, false);
                starSelected[3] = true;
            } else {
                // Turning star five off leaves rating 4, and star four takes over the large size
                // and the level text. Its array entry was already true because star five could
                // only have been lit together with the stars below it.
                updateStar(R.id.star5, false, false);

                updateStar(R.id.star4, true, true);
            }
        }

    }

    /**
     * 设置星星的选中状态和大小
     */
    private void updateStar(int resId, boolean selected, boolean large) {
        // Swaps the star's size and drawable by view id, and keeps the level text in step: it is
        // cleared when star one goes dark and set whenever a star becomes the large selected one.
        if (large) {
            RelativeLayout.LayoutParams params = new
                    RelativeLayout.LayoutParams(starSizeLarge, starSizeLarge);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // New params replace whatever the layout file gave the star, so only the size and
            // vertical centring rule set here remain.
            findViewById(resId).setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new
                    RelativeLayout.LayoutParams(starSizeSmall, starSizeSmall);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            findViewById(resId).setLayoutParams(params);
        }
        if (selected) {
            setImageViewResource(resId, R.drawable.order_comment_star_selected);
        } else {
            setImageViewResource(resId, R.drawable.order_comment_star_common);
        }

        // Only star one clears the text, since every lower rating still has a lit top star that
        // will set its own label.
        if (resId == R.id.star1 && !selected) {
            setLevelDesc(-1);
        }

        // Small selected stars do not touch the label, so only the star that marks the rating
        // writes it.
        if (large && selected) {
            setLevelDesc(resId);
        }
    }

    private void setLevelDesc(int newSelectedId) {
        // -1 is a sentinel meaning no rating and blanks the label; an id matching none of the
        // stars leaves the label unchanged.
        if (newSelectedId == -1) {
            setText(R.id.level_desc, "");
        } else if (newSelectedId == R.id.star1) {
            setText(R.id.level_desc, "非常不满意");
        } else if (newSelectedId == R.id.star2) {
            setText(R.id.level_desc, "不满意");
        } else if (newSelectedId == R.id.star3) {
            setText(R.id.level_desc, "一般");
        } else if (newSelectedId == R.id.star4) {
            setText(R.id.level_desc, "满意");
        } else if (newSelectedId == R.id.star5) {
            setText(R.id.level_desc, "非常满意");
        }
    }

    /**
     * 评价选项
     */
    private void selectCommentOption(int newSelectedId) {
        // Works like a pair of independent radio groups: a line option restyles only the three
        // line widgets and a sale option only the three sale widgets, so choosing in one row never
        // resets the other. Ids matching no option do nothing.
        if (newSelectedId == R.id.comment_line_best_layout) {
            lineChoice = "1";
            // The chosen option gets its selected icon, while the other two get their common
            // icons.
            setImageViewResource(R.id.comment_line_best_icon,
                    R.drawable.order_icon_comment_best_selected);
            setImageViewResource(R.id.comment_line_middle_icon,
                    R.drawable.order_icon_comment_middle_common);
            setImageViewResource(R.id.comment_line_worst_icon,
                    R.drawable.order_icon_comment_worst_common);
            // The chosen label is drawn in the highlight colour parsed from the hex literal and in
            // fake bold, and the other two are reset to the Secondary colour without bold.
            setTextColor(R.id.comment_line_best, Color.parseColor("#f48200"));
            ((TextView) findViewByIdEfficient(R.id.comment_line_best)).getPaint().setFakeBoldText(true);
            setTextColor(R.id.comment_line_middle, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_line_middle)).getPaint().setFakeBoldText(false);
            setTextColor(R.id.comment_line_worst, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_line_worst)).getPaint().setFakeBoldText(false);

            // Resource 0 removes the background, so only the chosen label keeps the selected
            // background.
            setBackgroundResource(R.id.comment_line_best, R.drawable.order_comment_selected_bg);
            setBackgroundResource(R.id.comment_line_middle, 0);
            setBackgroundResource(R.id.comment_line_worst, 0);
        } else if (newSelectedId == R.id.comment_line_middle_layout) {
            lineChoice = "2";
            setImageViewResource(R.id.comment_line_best_icon,
                    R.drawable.order_icon_comment_best_common);
            setImageViewResource(R.id.comment_line_middle_icon,
                    R.drawable.order_icon_comment_middle_selected);
            setImageViewResource(R.id.comment_line_worst_icon,
                    R.drawable.order_icon_comment_worst_common);
            setTextColor(R.id.comment_line_best, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_line_best)).getPaint().setFakeBoldText(false);
            setTextColor(R.id.comment_line_middle, Color.parseColor("#f48200"));
            ((TextView) findViewByIdEfficient(R.id.comment_line_middle)).getPaint().setFakeBoldText(true);
            setTextColor(R.id.comment_line_worst, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_line_worst)).getPaint().setFakeBoldText(false);

            setBackgroundResource(R.id.comment_line_best, 0);
            setBackgroundResource(R.id.comment_line_middle, R.drawable.order_comment_selected_bg);
            setBackgroundResource(R.id.comment_line_worst, 0);
        } else if (newSelectedId == R.id.comment_line_worst_layout) {
            lineChoice = "3";
            setImageViewResource(R.id.comment_line_best_icon,
                    R.drawable.order_icon_comment_best_common);
            setImageViewResource(R.id.comment_line_middle_icon,
                    R.drawable.order_icon_comment_middle_common);
            setImageViewResource(R.id.comment_line_worst_icon,
                    R.drawable.order_icon_comment_worst_selected);
            setTextColor(R.id.comment_line_best, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_line_best)).getPaint().setFakeBoldText(false);
            setTextColor(R.id.comment_line_middle, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_line_middle)).getPaint().setFakeBoldText(false);
            setTextColor(R.id.comment_line_worst, Color.parseColor("#f48200"));
            ((TextView) findViewByIdEfficient(R.id.comment_line_worst)).getPaint().setFakeBoldText(true);

            setBackgroundResource(R.id.comment_line_best, 0);
            setBackgroundResource(R.id.comment_line_middle, 0);
            setBackgroundResource(R.id.comment_line_worst, R.drawable.order_comment_selected_bg);
        } else if (newSelectedId == R.id.comment_sale_best_layout) {
            // The sales row sets saleChoice and leaves lineChoice and the line widgets untouched.
            saleChoice = "1";
            setImageViewResource(R.id.comment_sale_best_icon,
                    R.drawable.order_icon_comment_best_selected);
            setImageViewResource(R.id.comment_sale_middle_icon,
                    R.drawable.order_icon_comment_middle_common);
            setImageViewResource(R.id.comment_sale_worst_icon,
                    R.drawable.order_icon_comment_worst_common);
            setTextColor(R.id.comment_sale_best, Color.parseColor("#f48200"));
            ((TextView) findViewByIdEfficient(R.id.comment_sale_best)).getPaint().setFakeBoldText(true);
            setTextColor(R.id.comment_sale_middle, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_sale_middle)).getPaint().setFakeBoldText(false);
            setTextColor(R.id.comment_sale_worst, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_sale_worst)).getPaint().setFakeBoldText(false);

            setBackgroundResource(R.id.comment_sale_best, R.drawable.order_comment_selected_bg);
            setBackgroundResource(R.id.comment_sale_middle, 0);
            setBackgroundResource(R.id.comment_sale_worst, 0);
        } else if (newSelectedId == R.id.comment_sale_middle_layout) {
            saleChoice = "2";
            setImageViewResource(R.id.comment_sale_best_icon,
                    R.drawable.order_icon_comment_best_common);
            setImageViewResource(R.id.comment_sale_middle_icon,
                    R.drawable.order_icon_comment_middle_selected);
            setImageViewResource(R.id.comment_sale_worst_icon,
                    R.drawable.order_icon_comment_worst_common);
            setTextColor(R.id.comment_sale_best, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_sale_best)).getPaint().setFakeBoldText(false);
            setTextColor(R.id.comment_sale_middle, Color.parseColor("#f48200"));
            ((TextView) findViewByIdEfficient(R.id.comment_sale_middle)).getPaint().setFakeBoldText(true);
            setTextColor(R.id.comment_sale_worst, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_sale_worst)).getPaint().setFakeBoldText(false);

            setBackgroundResource(R.id.comment_sale_best, 0);
            setBackgroundResource(R.id.comment_sale_middle, R.drawable.order_comment_selected_bg);
            setBackgroundResource(R.id.comment_sale_worst, 0);
        } else if (newSelectedId == R.id.comment_sale_worst_layout) {
            saleChoice = "3";
            setImageViewResource(R.id.comment_sale_best_icon,
                    R.drawable.order_icon_comment_best_common);
            setImageViewResource(R.id.comment_sale_middle_icon,
                    R.drawable.order_icon_comment_middle_common);
            setImageViewResource(R.id.comment_sale_worst_icon,
                    R.drawable.order_icon_comment_worst_selected);
            setTextColor(R.id.comment_sale_best, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_sale_best)).getPaint().setFakeBoldText(false);
            setTextColor(R.id.comment_sale_middle, ContextCompat.getColor(getContext(), R.color.Secondary));
            ((TextView) findViewByIdEfficient(R.id.comment_sale_middle)).getPaint().setFakeBoldText(false);
            setTextColor(R.id.comment_sale_worst, Color.parseColor("#f48200"));
            ((TextView) findViewByIdEfficient(R.id.comment_sale_worst)).getPaint().setFakeBoldText(true);

            setBackgroundResource(R.id.comment_sale_best, 0);
            setBackgroundResource(R.id.comment_sale_middle, 0);
            setBackgroundResource(R.id.comment_sale_worst, R.drawable.order_comment_selected_bg);
        }
    }


    /**
     * 提交评价
     */
    private void submitEvaluation() {
        // 评分
        int grade = 0;
        // Counts leading lit stars and stops at the first unlit one; for example [true, true,
        // true, false, false] gives a grade of 3.
        for (boolean b : starSelected) {
            if (b) {
                grade++;
            } else {
                break;
            }
        }
        // The checks run in this order (rating, then customer service, then sales), and the first
        // one that fails shows its toast and returns before any request is sent.
        if (grade == 0) {
            showToast("请对线路做出评价");
            return;
        }
        if (TextUtils.isEmpty(lineChoice)) {
            showToast("请对线路客服做出评价");
            return;
        }
        if (TextUtils.isEmpty(saleChoice)) {
            showToast("请对专属销售做出评价");
            return;
        }
        // The suggestion is trimmed and may be empty; it is not required for submission.
        String content = ((EditText) findViewByIdEfficient(R.id.content_edt)).getText().toString().trim();
        // Closed in onFinish below.
        showDialog();
        // The grade is sent as a decimal string, together with both choice codes and all order,
        // route and schedule identifiers from the Intent.
        presenter.submitRouteEvaluation(TAG, lineChoice, saleChoice, orderCode, orderGuid,
                grade + "", routeCode, routeGuid,
                scheduleCode, scheduleGuid, content,
                new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        onSubmitted(data);
                    }

                    // Confirms success, sets RESULT_OK for the activity that started this one, and
                    // then leaves the screen via viewBack.
                    public void onSubmitted(Boolean info) {
                        showToast("提交成功！");
                        setResult(RESULT_OK);
                        viewBack();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // On failure the screen stays open with all selections intact, so the user
                        // can tap submit again.
                        showToast(error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the dialog shown just before the request.
                        dismissDialog();
                    }
                });
    }

    /**
     * Reports the post-create event to the instrumentation before the superclass runs.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Reports the post-resume event before delegating.
     */
    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    /**
     * Brackets the superclass restart with begin and end calls so that its duration is measured.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Marks the start of the resume phase before the superclass runs.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    /**
     * Tells the application state monitor this activity has started, before the superclass runs.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    /**
     * Tells the state monitor this activity has stopped, before the superclass runs.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
