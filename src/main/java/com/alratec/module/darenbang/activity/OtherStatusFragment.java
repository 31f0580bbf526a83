package com.alratec.module.darenbang.activity;

/**
 * 推荐列表: the leader's recommended lines of a line type, to set a coupon on or to relate to a
 * welfare.
 */
public class OtherStatusFragment extends LineListFragment {

    public static OtherStatusFragment newInstance(boolean selectMode, String lineType) {
        OtherStatusFragment fragment = new OtherStatusFragment();
        fragment.setArguments(arguments(selectMode, lineType));
        return fragment;
    }

    @Override
    protected void loadPage(int page) {
        // Recommended lines are paged per line type, taken from the arguments under "lineType".
        api.getBangzhuRecommendLines(requestTag, getStringArgument("lineType"), page, new LinePageCallback(page));
    }

    @Override
    protected int tabIndex() {
        // The index passed with this list's lines to refreshSelectionState on the relate-products
        // screen.
        return 0;
    }
}
