package com.alratec.module.darenbang.activity;

/**
 * 收藏列表: the user's favourite lines of a line type, to set a coupon on or to relate to a
 * welfare.
 */
public class ItemSettingFragment extends LineListFragment {

    public static ItemSettingFragment newInstance(boolean selectMode, String lineType) {
        ItemSettingFragment fragment = new ItemSettingFragment();
        fragment.setArguments(arguments(selectMode, lineType));
        return fragment;
    }

    @Override
    protected void loadPage(int page) {
        // Favourites are paged per line type, taken from the arguments under "lineType".
        api.getFavoriteLines(requestTag, getStringArgument("lineType"), page, new LinePageCallback(page));
    }

    @Override
    protected int tabIndex() {
        // The index passed with this list's lines to refreshSelectionState on the relate-products
        // screen.
        return 1;
    }
}
