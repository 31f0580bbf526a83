/*
 * Builds a store menu card from a list of top-level menus. Each menu becomes a tab, and selecting
 * a tab refills a vertical container with that menu's sub-menu rows, inflated by hand. Tab 0 may
 * also get an extra credit entry row when a stored preference is "true", and a registered
 * TabPositionListener is told of each selection. Tapping a sub-menu opens its URL through the
 * router; a shop-browse URL is first rebuilt with store, user and share parameters.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.StoreMenuBean;
import com.alratec.module.usercenter.bean.StoreMenusListBean;
import com.alratec.module.usercenter.bean.SubMenuBean;
import com.alratec.module.usercenter.util.AlipayHelper;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店菜单
 */

public class StoreMenuViewHolder extends EfficientViewHolder<ItemData> {

    /**
     * Tab titles, rebuilt on each bind with one entry per menu, in menu order.
     */
    private String[] menuNames;
    /**
     * Looked up again on each bind; the tab listener reads this field, so it always fills the view
     * of the current bind.
     */
    private LinearLayout menusContainer;
    /**
     * Optional; set through setTabPositionListener and called after the selected tab's rows are
     * filled.
     */
    private TabPositionListener tabPositionListener;


    public StoreMenuViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {

        final List<StoreMenuBean> menus = ((StoreMenusListBean) data).storeMenus;
        final MyTabLayout tabLayout = (MyTabLayout) findViewByIdEfficient(R.id.tablayout);
        menusContainer = (LinearLayout) findViewByIdEfficient(R.id.menus_container);
        // Clearing first drops rows left from any item bound earlier, since the holder may be
        // reused.
        menusContainer.removeAllViews();

        // The tab bar shows only when there are two or more menus. With none or one it is hidden,
        // though a single menu still gets its listener and adapter below.
        if (!EmptyUtils.isEmpty(menus) && menus.size() != 1)
            tabLayout.setVisibility(View.VISIBLE);
        else
            tabLayout.setVisibility(View.GONE);

        if (EmptyUtils.isNotEmpty(menus)) {

            menuNames = new String[menus.size()];
            for (int i = 0; i < menus.size(); i++) {
                menuNames[i] = menus.get(i).menuName;
            }

            // The listener captures this bind's menus list, so a tab position indexes the same
            // list that built menuNames.
            tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
                @Override
                public void onTabSelected(MyTabLayout.Tab tab) {
                    // fillSubMenus clears the container, so the credit row added next always ends
                    // up last and appears once per selection.
                    fillSubMenus(menusContainer, menus.get(tab.getPosition()));

                    // 第一个标签且开通了信用先享时才显示赊呗入口
                    if (tab.getPosition() == 0){
                        // The preference is stored as text: only the exact string "true" counts,
                        // and null or any other value hides the row.
                        String isOpenCredit = UserSession.INSTANCE.getPrefValue("isOpenCredit");
                        if (TextUtils.equals(isOpenCredit, "true")){
                            menusContainer.addView(createShebeiItem());

                        }
                    }
                    // Runs after the rows are added, for every selected tab, not only tab 0.
                    if (tabPositionListener != null) tabPositionListener.onPositionSelected(tab.getPosition());
                }

                @Override
                public void onTabUnselected(MyTabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(MyTabLayout.Tab tab) {
                }
            });

            // 设置tab可以滑动(0)与平分(1)
            if (menuNames.length
                    * SizeUtils.dp2px(getContext(), 100) > ScreenUtils.getScreenWidth(getContext())) {
                // Each tab is budgeted 100dp. At density 3, four tabs need 1200 px, more than a
                // 1080 px screen, so the bar scrolls; three need 900 px and share the width
                // evenly.
                tabLayout.setTabMode(MyTabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(MyTabLayout.MODE_FIXED);
            }
            tabLayout.setAdapter(menuNames);
        }
    }

    /**
     * 填入子菜单
     */
    private void fillSubMenus(LinearLayout container, StoreMenuBean storeMenu) {

        if (container.getChildCount() > 0)
            container.removeAllViews();

        // storeMenu.subMenus must be non-null; an empty list leaves the container empty.
        for (int i = 0; i < storeMenu.subMenus.size(); i++) {
            final SubMenuBean subMenu = storeMenu.subMenus.get(i);

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.usercenter_store_menu_item, null);
            ImageView menuImage = (ImageView) itemView.findViewById(R.id.menu_image);
            TextView menuItem = (TextView) itemView.findViewById(R.id.menu_item);
            TextView menuItemDesc = (TextView) itemView.findViewById(R.id.menu_item_desc);
            View deviderView = itemView.findViewById(R.id.devider_view);

            // An empty icon makes the image INVISIBLE rather than GONE, so it still takes up its
            // space in the row.
            if (TextUtils.isEmpty(subMenu.menuIcon)) menuImage.setVisibility(View.INVISIBLE);
            else {
                menuImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), menuImage, subMenu.menuIcon, 0);
            }

            // 每三个添加一条横线
            int remain = i % 3;
            // Rows are grouped in threes. With five items, devider_view shows at indices 0 and 3,
            // and divider_line is hidden at 2 and at the last index 4 but shown at 0, 1 and 3.
            if (remain == 0) deviderView.setVisibility(View.VISIBLE);

            if (remain == 2 || i == storeMenu.subMenus.size() - 1) {
                itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
            }

            menuItem.setText(subMenu.menuName);
            // 我的收藏
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(),
                    UserSession.DISTRIBUTOR_TYPE) &&
                    TextUtils.equals("我的收藏", subMenu.menuName)) {
                // For distributor accounts, the "我的收藏" entry shows "线路收藏" instead of its own
                // introduction.
                menuItemDesc.setText("线路收藏");
            } else
                menuItemDesc.setText(subMenu.introduction);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);

                    // A null or empty url skips the rebuild and goes to the router unchanged.
                    String url = subMenu.url;

                    // 添加参数
                    if (!TextUtils.isEmpty(url) && url.contains("Shop_Browse")) {

                        // The map is reused: shareUrl is built while it holds only the two ids,
                        // and the share fields added next go only into the route URL.
                        Map<String, String> params = new HashMap<>();
                        params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
                        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                        String shareUrl = AppConstants.shareBaseUrl + "Home/HomeC.aspx?" +
                                CommonUtils.buildQueryString(params);

                        // 分享参数
                        params.put("share_immediately", "1");
                        params.put("share_title", "这是我的旅游微店，有空来逛逛");
                        params.put("share_ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
                        params.put("share_url", shareUrl);
                        params.put("share_source", "1");
                        params.put("hidden_WebHeader", "1");

                        MyParams myParams = new MyParams();
                        // 移除不需要的token
                        myParams.remove("token");

                        // The route joins two query strings with "&": first the map's ids and
                        // share fields, then whatever MyParams holds once token is removed.
                        String router = AppConstants.shareBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(params)
                                + "&" + CommonUtils.buildQueryString(myParams);
                        NativeRouter.open(router, getContext());
                    } else {
                        NativeRouter.open(url, getContext());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            container.addView(itemView);
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks, since the caller checks for it.
     */
    public void setTabPositionListener(TabPositionListener tabPositionListener) {
        this.tabPositionListener = tabPositionListener;
    }

    /**
     * Receives the zero-based index of each selected tab.
     */
    public interface TabPositionListener {
        void onPositionSelected(int position);
    }


    /**
     * Builds the credit row with its top line shown and bottom line hidden, because it sits after
     * the last sub-menu row. Taps on the mark and on the description go to separate handlers.
     */
    private View createShebeiItem(){
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.usercenter_shebei_item, null);

        itemView.findViewById(R.id.top_divider_line).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);

        itemView.findViewById(R.id.shebei_mark_iv).setOnClickListener(v -> onShebeiMarkClick(v));

        itemView.findViewById(R.id.menu_item_desc).setOnClickListener(v -> onShebeiDescClick(v));
        return itemView;
    }

    /**
     * 赊呗标志点击
     */
    private void onShebeiMarkClick(View v) {

        if (CommonUtils.isDoubleClick()) return;

        // The dialog is shown on getContext() cast to FragmentActivity, so the view must belong to
        // such an activity or the cast throws.
        ConfirmDialog.newInstance("关于赊呗", getResources().getString(R.string.usercenter_shebei_tip), "我知道了", "")
                .show((FragmentActivity) getContext());
    }

    /**
     * 赊呗描述点击
     */
    private void onShebeiDescClick(View v) {

        if (CommonUtils.isDoubleClick()) return;

        // A fixed link, already URL-encoded and built from no item data, which is passed to the
        // helper as it stands.
        String h5url = "alipays://platformapi/startapp?appId=20000067" +
                "&url=https%3A%2F%2Frender.alipay.com%2Fp%2Fh5%2Fshebei%2Findex.html" +
                "%3Fct%3DBZY" +
                "%26__webview_options__%3DtransparentTitle%253Dalways" +
                "%26__webview_options__%3DtransparentTitle%253Dalways";

        // Without the app a toast is shown instead. Both paths cast getContext() to BaseActivity,
        // so the view must belong to one.
        if (AlipayHelper.isAlipayExsist(getContext())) {
            AlipayHelper.openUrl((BaseActivity) getContext(), h5url);
        } else {
            ((BaseActivity) getContext()).showToast("您还未安装支付宝客户端！");
        }
    }
}
