/*
 * Base screen class that the app's activities extend to get a shared page frame, view helpers,
 * loading overlays, toasts and a progress HUD. onCreate registers the instance in ActivityStack
 * under TAG, and onDestroy uses the same TAG to remove it there and to cancel OkGo requests.
 * setContentView(int) inflates a container layout and hands the caller's layout to a TitleBar,
 * which sets up mContentView and mLoadingView and the title slot that the toolbar and title
 * helpers fill. Loading, empty and dismiss calls all act on the single mLoadingView overlay. The
 * HUD and toast objects are created lazily, then reused.
 */
package com.alratec.module.framework.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.EmptyUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.R;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.TitleView;
import com.app.activities.SwipeBackActivity;
import com.statusbar.util.StatusBarUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.List;

/**
 * 活动，带标题和退出的功能
 */
@NBSInstrumented
public class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate, so it is null for any call made before super.onCreate
     * reaches that point.
     */
    private Context mContext;
    private FragmentActivity mActivity;
    /**
     * Holds this instance's toString text, assigned in onCreate; it is the key for ActivityStack
     * and the OkGo cancel tag used in onDestroy.
     */
    public String TAG;

    /**
     * Built on the first showDialog call and reused afterwards; dismissDialog hides it without
     * discarding it.
     */
    private KProgressHUD mProgressHUD;
    /**
     * Assigned only by setContentView(int); stays null when setOriginalContentView is used, and
     * the getters and setToolbar check for that.
     */
    private TitleBar mViewContainer;
    /**
     * Shared by every setToolbar call: a toolbar passed in replaces it, otherwise the first one
     * created is kept and re-themed.
     */
    private CommonToolbar mToolbar;
    /**
     * The container's root RelativeLayout, assigned in setContentView(int); the protected
     * background setters need it to be non-null.
     */
    private RelativeLayout mContentView;
    /**
     * Starts as the container's loading area, and showLoadingView with a non-zero loadingID
     * rebinds it for all later show and dismiss calls.
     */
    private ViewGroup mLoadingView;
    /**
     * One Toast is kept, so a new message replaces the text of the one on screen instead of
     * queuing another.
     */
    private Toast toast;
    /**
     * Maps view ids to views found by findViewByIdEfficient; only non-null lookups are stored.
     */
    private SparseArray<View> mSparseArrayView = new SparseArray<>();

    public Context getContext() {
        return mContext;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TAG must be set before the addActivity call, because it is the key used for the entry.
        TAG = this.toString();
        ActivityStack.getInstance().addActivity(TAG, this);
        mActivity = this;
        mContext = this;
    }

    protected void setStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setTranslucentForView(true);
        }
    }

    @Deprecated
    public void setTranslucentForImageView() {
        setTranslucentForView();
    }

    @Deprecated
    public void setTranslucentForImageView(boolean lightStatusBar) {
        setTranslucentForView(lightStatusBar);
    }

    public void setTranslucentForView() {
        setTranslucentForView(null, false);
    }

    public void setTranslucentForView(boolean lightStatusBar) {
        setTranslucentForView(null, lightStatusBar);
    }

    public void setTranslucentForView(View view) {
        setTranslucentForView(view, false);
    }

    public void setTranslucentForView(View view, boolean lightStatusBar) {
        // Passes 0 as the second argument with the optional view and light flag; a null view comes
        // from the no-view overloads.
        StatusBarUtil.setTranslucentForView(this, 0, view, lightStatusBar);

        //小米、魅族单独处理状态栏
        if (EmptyUtils.isNotEmpty(android.os.Build.MANUFACTURER)) {
            // The manufacturer test ignores case, so "XIAOMI" and "xiaomi" both get the MIUI call;
            // other makers get only the generic call above.
            if ("Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                StatusBarUtil.setMiuiStatusBarDarkMode(getWindow(), lightStatusBar);
            } else if ("Meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                StatusBarUtil.setFlymeStatusBarDarkMode(getWindow(), lightStatusBar);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the same TAG as onCreate, so the entry added there is the one removed.
        ActivityStack.getInstance().removeAndFinish(TAG);

        // Cancels any OkGo requests tagged with TAG, so subclasses that tag their requests with
        // getTAG() stop them with the screen.
        com.lzy.okgo.OkGo.getInstance().cancelTag(TAG);

        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        // The two instrumentation calls bracket the click; the base class itself takes no other
        // action, so subclasses override this to handle clicks, including those on the loading
        // overlay.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }



    /**
     * Checks the cache first and falls back to findViewById. A miss that returns null is not
     * stored, so an id whose view appears later is looked up again on the next call. The cast is
     * unchecked: a wrong T fails at the caller's assignment, not here.
     */
    public <T extends View> T findViewByIdEfficient(int id) {
        View view = retrieveFromCache(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                storeView(id, view);
            }
        }
        return (T) view;
    }

    private View retrieveFromCache(int id) {
        View view = mSparseArrayView.get(id);
        if (view != null) {
            return view;
        }
        return null;
    }

    private void storeView(int id, View view) {
        mSparseArrayView.put(id, view);
    }

    /**
     * Like every id-based setter below, this does nothing when no view has the id.
     */
    public void setVisibility(int id, int visibility) {
        View view = findViewByIdEfficient(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setBackground(int id, Drawable drawable) {
        View view = findViewByIdEfficient(id);
        if (view != null) {
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable for the same result.
            if (Build.VERSION.SDK_INT < 16) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }
    }

    public void setBackgroundColor(int id, @ColorInt int color) {
        View view = findViewByIdEfficient(id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void setBackgroundResource(int id, @DrawableRes int resid) {
        View view = findViewByIdEfficient(id);
        if (view != null) {
            view.setBackgroundResource(resid);
        }
    }

    public void setTag(int id, Object obj) {
        View view = findViewByIdEfficient(id);
        if (view != null) {
            view.setTag(obj);
        }
    }

    public void setTag(int id, int key, Object obj) {
        View view = findViewByIdEfficient(id);
        if (view != null) {
            view.setTag(key, obj);
        }
    }

    public void setText(int id, CharSequence content) {
        View view = findViewByIdEfficient(id);
        // EditText is tested before TextView because it is a TextView subclass; for "abc" the
        // cursor is placed at index 3, after the new text.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setText(content);
            editText.setSelection(editText.getText().toString().length());
        } else if (view instanceof TextView) {
            ((TextView) view).setText(content);
        }
    }

    public void setText(int id, @StringRes int resid) {
        View view = findViewByIdEfficient(id);
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setText(resid);
            // Reads the text back to get the length of the resolved string, which the resource id
            // alone does not give.
            editText.setSelection(editText.getText().toString().length());
        } else if (view instanceof TextView) {
            ((TextView) view).setText(resid);
        }
    }

    public void setTextColor(int id, @ColorInt int color) {
        View view = findViewByIdEfficient(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * The single-argument TextView.setTextSize treats size as scaled pixels; use the overload with
     * a unit for other units.
     */
    public void setTextSize(int id, float size) {
        View view = findViewByIdEfficient(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(size);
        }
    }

    public void setTextSize(int id, int unit, float size) {
        View view = findViewByIdEfficient(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(unit, size);
        }
    }

    public void setImageViewResource(int id, @DrawableRes int resid) {
        View view = findViewByIdEfficient(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resid);
        }
    }

    public void setImageDrawable(int id, Drawable drawable) {
        View view = findViewByIdEfficient(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    public void setImageUri(int id, @Nullable Uri uri) {
        View view = findViewByIdEfficient(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageURI(uri);
        }
    }

    public void setImageBitmap(int id, Bitmap bm) {
        View view = findViewByIdEfficient(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bm);
        }
    }

    /**
     * get String value from intent
     * default value is empty string
     *
     * @param key
     * @return
     */
    protected String getStringExtra(String key) {
        // Missing and empty extras both return "", so callers never get null here.
        String res = getIntent().getStringExtra(key);
        if (TextUtils.isEmpty(res)) {
            return "";
        } else {
            return res;
        }
    }

    protected String getStringExtra(String key, String defValue) {
        // defValue is returned both when the key is absent and when its value is "", so an
        // explicit empty string in the intent cannot be read through this method.
        String res = getIntent().getStringExtra(key);
        if (TextUtils.isEmpty(res)) {
            return defValue;
        } else {
            return res;
        }
    }

    /**
     * get integer value from intent
     * default value is  0
     *
     * @param key
     * @return
     */
    protected int getIntExtra(String key) {
        return getIntent().getIntExtra(key, 0);
    }

    protected int getIntExtra(String key, int defValue) {
        return getIntent().getIntExtra(key, defValue);
    }

    /**
     * get boolean value from intent
     * default value is false
     *
     * @param key
     * @return
     */
    protected boolean getBooleanExtra(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    protected boolean getBooleanExtra(String key, boolean defValue) {
        return getIntent().getBooleanExtra(key, defValue);
    }

    protected void setBackgroundColor(int color) {
        // Needs setContentView(int) to have run first, since mContentView is assigned only there.
        mContentView.setBackgroundColor(color);
    }

    protected void setBackgroundResource(int resId) {
        mContentView.setBackgroundResource(resId);
    }

    @Override
    public void setContentView(int layoutID) {
        // The layout passed in is not set directly: the shared container is inflated, and layoutID
        // goes to TitleBar below as the body.
        super.setContentView(R.layout.octopus_container_layout);

        mContentView = (RelativeLayout) findViewById(R.id.container_layout);
        mLoadingView = (ViewGroup) findViewById(R.id.container_loading);
        // Giving the overlay a click listener makes it clickable, so while visible it takes taps
        // instead of the views beneath it.
        mLoadingView.setOnClickListener(this);

        mViewContainer = new TitleBar(this,
                mContentView,
                layoutID);
        mViewContainer.init();

        //设置状态栏的样式
        setStatusBar();
    }

    private void initViewContainer() {}

    public void setOriginalContentView(int layoutID) {
        // Skips the container, so mViewContainer, mContentView and mLoadingView stay unset and the
        // title, toolbar and loading helpers have nothing to act on.
        super.setContentView(layoutID);

        //设置状态栏的样式
        setStatusBar();
    }

    public void setTitleView(int titleID) {
        // Inflated without a parent, so layout params from the root tag of titleID are not applied
        // at inflation.
        View titleView = LayoutInflater.from(this).inflate(titleID, null);
        mViewContainer.setTitleView(titleView);
    }

    public void setTitleView(View titleView) {
        mViewContainer.setTitleView(titleView);
    }

    public TitleView setTitleView(String title) {
        TitleView titleView = new TitleView(getContext());
        // Only the left button has behaviour, closing the screen through viewBack; center and
        // right clicks are ignored.
        titleView
                .setOnTitleClickListener(new TitleView.TitleClickListener() {
                    @Override
                    public void onLeftClick(TitleView titleView, View titleBtn) {
                        viewBack();
                    }

                    @Override
                    public void onCenterClick(TitleView titleView, View titleBtn) {
                    }

                    @Override
                    public void onRightClick(TitleView titleView, View titleBtn) {
                    }
                });

        titleView.setTitleText(title);
        mViewContainer.setTitleView(titleView);

        return titleView;
    }

    public CommonToolbar setFirstToolbar(String title) {
        // The four "First" variants pass the LightDark colour as the theme value and no subtitle;
        // the overloads differ only in supplying a toolbar and format args.
        return setToolbar(null,
                title,
                null,
                ContextCompat.getColor(getContext(), R.color.LightDark));
    }

    public CommonToolbar setFirstToolbar(CommonToolbar commonToolbar, String title) {
        return setToolbar(commonToolbar,
                title,
                null,
                ContextCompat.getColor(getContext(), R.color.LightDark));
    }

    public CommonToolbar setFirstToolbar(String title, Object... args) {
        return setToolbar(null,
                title,
                null,
                ContextCompat.getColor(getContext(), R.color.LightDark),
                args);
    }

    public CommonToolbar setFirstToolbar(CommonToolbar commonToolbar, String title, Object... args) {
        return setToolbar(commonToolbar,
                title,
                null,
                ContextCompat.getColor(getContext(), R.color.LightDark),
                args);
    }

    public CommonToolbar setFirstWithSubtitleToolbar(String title, String subtitle, Object... args) {
        return setToolbar(null,
                title,
                subtitle,
                ContextCompat.getColor(getContext(), R.color.LightDark),
                args);
    }

    public CommonToolbar setFirstWithSubtitleToolbar(CommonToolbar commonToolbar, String title, String subtitle, Object... args) {
        return setToolbar(commonToolbar,
                title,
                subtitle,
                ContextCompat.getColor(getContext(), R.color.LightDark),
                args);
    }

    public CommonToolbar setSecondToolbar(String title) {
        // The "Second" variants pass White as the theme value; setToolbar compares it with Main,
        // so it takes the dark branch unless both resources resolve to the same colour.
        return setToolbar(null,
                title,
                null,
                ContextCompat.getColor(getContext(), R.color.White));
    }

    public CommonToolbar setSecondToolbar(CommonToolbar commonToolbar, String title) {
        return setToolbar(commonToolbar,
                title,
                null,
                ContextCompat.getColor(getContext(), R.color.White));
    }

    public CommonToolbar setSecondToolbar(String title, Object... args) {
        return setToolbar(null,
                title,
                null,
                ContextCompat.getColor(getContext(), R.color.White),
                args);
    }

    public CommonToolbar setSecondToolbar(CommonToolbar commonToolbar, String title, Object... args) {
        return setToolbar(commonToolbar,
                title,
                null,
                ContextCompat.getColor(getContext(), R.color.White),
                args);
    }

    public CommonToolbar setSecondWithSubtitleToolbar(String title, String subtitle, Object... args) {
        return setToolbar(null,
                title,
                subtitle,
                ContextCompat.getColor(getContext(), R.color.White),
                args);
    }

    public CommonToolbar setSecondWithSubtitleToolbar(CommonToolbar commonToolbar, String title, String subtitle, Object... args) {
        return setToolbar(commonToolbar,
                title,
                subtitle,
                ContextCompat.getColor(getContext(), R.color.White),
                args);
    }

    /**
     * Reuses or replaces mToolbar, places it in the title slot when a frame exists, and routes the
     * navigation button to viewBack. The theme is picked by value: only an int equal to the
     * resolved Main colour gets setWhiteTheme, and any other int gets setDarkTheme. On API 23 and
     * up the colour goes on the title view when TitleBar returns one, otherwise on the toolbar
     * itself.
     */
    protected CommonToolbar setToolbar(CommonToolbar commonToolbar, String title, String subtitle, int toolbarTheme, Object... args) {
        if (commonToolbar != null) {
            mToolbar = commonToolbar;
        } else if (mToolbar == null) {
            mToolbar = new CommonToolbar(getContext());
        }
        if (mViewContainer != null) {
            mViewContainer.setTitleView(mToolbar);
        }

        // Set on every call, so the navigation button always ends in viewBack even on a toolbar
        // passed in by the caller.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (toolbarTheme == ContextCompat.getColor(getContext(), R.color.Main)) {//白色主题
            mToolbar.setWhiteTheme(title, subtitle, args);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View v = getTitleView();
                if (v != null) {
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Main));
                } else {
                    mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Main));
                }
            } else {
                mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Main));
            }

        } else {//深色主题
            mToolbar.setDarkTheme(title, subtitle, args);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View v = getTitleView();
                if (v != null) {
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
                } else {
                    mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
                }
            } else {
                mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
            }

        }

        return mToolbar;
    }

    protected boolean isLogin() {
        // Gives the same result as checkLogin.
        if (!UserSession.INSTANCE.hasUsersGuid()) {
            return false;
        }
        return true;
    }

    protected boolean checkLogin() {
        return UserSession.INSTANCE.hasUsersGuid();
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Returns null when setOriginalContentView was used, because no TitleBar exists then.
     */
    public View getBodyView() {
        if (mViewContainer != null) {
            return mViewContainer.getBodyView();
        }
        return null;
    }

    public View getTitleView() {
        if (mViewContainer != null) {
            return mViewContainer.getTitleView();
        }
        return null;
    }

    public TitleBar getViewContainer() {
        return mViewContainer;
    }


    public void showLoadingView() {
        // With no arguments this shows the common_loading layout and replaces any existing overlay
        // content.
        showLoadingView(R.layout.common_loading, true);
    }

    public void showLoadingView(@LayoutRes int layoutid) {
        showLoadingView(layoutid, true);
    }

    public void showLoadingView(View view) {
        showLoadingView(0, view, true);
    }

    public void showLoadingView(@LayoutRes int layoutid, boolean replace) {
        showLoadingView(0, layoutid, replace);
    }

    public void showLoadingView(View view, boolean replace) {
        showLoadingView(0, view, replace);
    }

    public void showLoadingView(@IdRes int loadingID, @LayoutRes int layoutid) {
        showLoadingView(loadingID, layoutid, true);
    }

    /**
     * Three cases decide the content: children present and replace true swaps them for a new
     * inflation; children present and replace false keeps them; no children inflates layoutid. For
     * example, showLoadingView(R.layout.x, false) over an empty-view overlay leaves the empty view
     * in place but still makes it visible.
     */
    public void showLoadingView(@IdRes int loadingID, @LayoutRes int layoutid, boolean replace) {
        if (loadingID != 0) {
            // The rebinding persists, so later dismissLoadingAndEmptyView calls act on this view,
            // not the container's default.
            mLoadingView = (ViewGroup) findViewById(loadingID);
        }
        if (mLoadingView != null) {
            mLoadingView.setOnClickListener(this);
            if (mLoadingView.getChildCount() > 0 && replace) {
                mLoadingView.removeAllViews();

                //带动画,添加转圈圈动画
                LayoutInflater.from(getContext()).inflate(layoutid, mLoadingView, true);

            } else if (mLoadingView.getChildCount() == 0) {
                //带动画,添加转圈圈动画
                LayoutInflater.from(getContext()).inflate(layoutid, mLoadingView, true);
            }

            // The image is searched in the whole window, not just the overlay, and a running
            // animation is stopped and started so it begins again from its first frame.
            ImageView loadingImage = (ImageView) findViewById(R.id.octopus_default_loading_image);
            if (loadingImage != null) {
                AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
                if (loadingAnimation != null) {
                    if (!loadingAnimation.isRunning()) {
                        loadingAnimation.start();
                    } else {
                        loadingAnimation.stop();
                        loadingAnimation.start();
                    }
                }
            }

            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the same replace rules as the layout overload, but adds the given view instead of
     * inflating one.
     */
    public void showLoadingView(@IdRes int loadingID, View view, boolean replace) {
        if (loadingID != 0) {
            mLoadingView = (ViewGroup) findViewById(loadingID);
        }
        if (mLoadingView != null) {
            mLoadingView.setOnClickListener(this);
            if (mLoadingView.getChildCount() > 0 && replace) {
                mLoadingView.removeAllViews();

                //带动画,添加转圈圈动画
                mLoadingView.addView(view);

            } else if (mLoadingView.getChildCount() == 0) {
                //带动画,添加转圈圈动画
                mLoadingView.addView(view);
            }

            ImageView loadingImage = (ImageView) findViewById(R.id.octopus_default_loading_image);
            if (loadingImage != null) {
                AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
                if (loadingAnimation != null) {
                    if (!loadingAnimation.isRunning()) {
                        loadingAnimation.start();
                    } else {
                        loadingAnimation.stop();
                        loadingAnimation.start();
                    }
                }
            }

            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyView(final View emptyView) {
        if (mLoadingView != null) {
            // Waits 250 ms and then shows emptyView through the replacing overload, so it takes
            // the place of any spinner content. It does nothing when no overlay exists.
            mLoadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoadingView(emptyView);
                }
            }, 250);
        }
    }

    public void dismissLoadingAndEmptyView() {
        if (mLoadingView != null) {
            // Uses the same 250 ms delay as showEmptyView, so a show then a dismiss run in the
            // order they were posted. The check is repeated inside the Runnable because
            // mLoadingView is read when it runs, not when it is posted.
            mLoadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null) {
                        if (mLoadingView.getChildCount() > 0) {
                            mLoadingView.removeAllViews();
                        }
                        if (mLoadingView.getVisibility() != View.GONE) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }
                }
            }, 250);
        }
    }

    @Deprecated
    public void dismissLoadingView() {
        dismissLoadingAndEmptyView();
    }

    public void viewBack() {

        // The HUD is dismissed before finish, while the activity is not yet finishing;
        // dismissDialog skips the HUD once it is.
        dismissDialog();

        finish();
    }

    public void makeText(Context cxt, CharSequence text) {

        // Null context or null text are ignored; exceptions from creating or showing the toast are
        // caught and printed.
        if (cxt != null && text != null) {

            try {
                if (toast == null) {
                    // The toast is created with the first context passed in; later calls only
                    // change its text, so a different cxt has no effect after that.
                    toast = Toast.makeText(cxt, text, Toast.LENGTH_LONG);
                }
                toast.setText(text);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast(String text) {
        // Null and empty strings show nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        } else {
            makeText(getContext(), text);
        }
    }

    /**
     * 显示滚动的圈圈
     */
    public void showDialog() {
        // An empty label goes through to the HUD as null, so only the spinner is shown.
        showDialog("");
    }

    public void showDialog(OnCancelListener cancelListener) {
        showDialog("", cancelListener);
    }

    /**
     * 显示带文字的滚动圈圈
     *
     * @param text
     */
    public void showDialog(String text) {
        // Refuses to show while the activity is finishing, so a late callback cannot open the HUD
        // on a closing screen.
        if (mActivity != null && !mActivity.isFinishing()) {
            showDialog(this, text);
        }
    }

    public void showDialog(String text, OnCancelListener cancelListener) {
        if (mActivity != null && !mActivity.isFinishing()) {
            showDialog(this, text, true, cancelListener);
        }
    }

    /**
     * 显示带圈圈文字
     *
     * @param cxt
     * @param text
     */
    public void showDialog(Context cxt, String text) {
        showDialog(cxt, text, true, null);
    }

    /**
     * Style, dim level, speed and the cancelable flag are applied only when the HUD is first
     * built. Each call then sets the cancel listener and the label. With no listener, cancelling
     * the HUD closes the screen through viewBack.
     */
    public void showDialog(Context cxt, String text, boolean cancelable, OnCancelListener cancelListener) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mProgressHUD == null) {
                mProgressHUD = KProgressHUD.create(cxt)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(cancelable)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f);
            }

            if (cancelListener == null) {
                mProgressHUD.setCancellable(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        viewBack();
                    }
                });
            } else {
                mProgressHUD.setCancellable(cancelListener);
            }

            if (!TextUtils.isEmpty(text)) {
                mProgressHUD.setLabel(text);
            } else {
                mProgressHUD.setLabel(null);
            }
            mProgressHUD.show();
        }
    }

    /**
     * 默认dialog消除，判空处理
     */
    public void dismissDialog() {
        // Does nothing once the activity is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }

    /**
     * 创建dialog，判断是否消除
     *
     * @param cxt
     * @param text
     * @return
     */
    public Dialog makeDialog(final Context cxt, String text) {
        return makeDialog(cxt, text, true, null);
    }

    public Dialog makeDialog(final Context cxt, String text, boolean cancelable, OnCancelListener cancelListener) {
        // A new ProgressDialog is created and shown on each call; the caller owns it and must
        // dismiss it. Empty or null text uses the built-in loading message.
        final Dialog dialog = ProgressDialog.show(cxt, "", TextUtils.isEmpty(text) ? "正在加载，请稍候..." : text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        // By default, cancelling the dialog closes the screen through viewBack, unless cxt is
        // already finishing. cxt is cast to FragmentActivity, and a failed cast is caught and
        // printed.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    if (dialog != null) {
                        if (!((FragmentActivity) cxt).isFinishing()) {
                            viewBack();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    if (dialog != null) {
                        ((FragmentActivity) cxt).isFinishing();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A non-null cancelListener replaces the default listener, so that caller's cancel no
        // longer closes the screen.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    public LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView) {
        // The one-argument form passes color 0 to the two-argument form, which turns the divider
        // on. For example, initVerticalRecycleView(rv) gives a transparent background, zero
        // margins and a divider sized 1.
        return initVerticalRecycleView(recyclerView, 0);
    }

    public LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView, boolean isDivider) {
        return initVerticalRecycleView(recyclerView, 0, isDivider, 0, 0);
    }

    public LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView, boolean isDivider, int dividerSize) {
        // dividerSize is passed as both the left and right margin, and the divider size argument
        // is left at 0.
        return initVerticalRecycleView(recyclerView, 0, isDivider, dividerSize, dividerSize);
    }

    public LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView, int color) {
        return initVerticalRecycleView(recyclerView, color, true, 0, 0);
    }

    public LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView, int color, int dividerSize) {
        return initVerticalRecycleView(recyclerView, color, true, dividerSize, dividerSize);
    }

    public LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView, int color, boolean isDivider) {
        return initVerticalRecycleView(recyclerView, color, isDivider, 0, 0);
    }

    public LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView, int color, boolean isDivider, int leftPading, int rightPading) {
        return initVerticalRecycleView(recyclerView, color, isDivider, leftPading, rightPading, 0);
    }

    public LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView, int color, boolean isDivider, int leftPading, int rightPading, int dividerSize) {
        // Sets a new vertical LinearLayoutManager each call and returns it so the caller can
        // scroll or query positions.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setScrollBarStyle(RecyclerView.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条显示在内容区域外
        recyclerView.setScrollBarSize(5);
        recyclerView.setVerticalScrollBarEnabled(true);

        // Picks between a resource id and a colour by the top byte of the int. The app's own
        // resource ids are 0x7f...... (for example 2131099648), which is treated as a resource id.
        // Any other value, such as 0xFFFFFFFF or a semi-transparent 0x40FFFFFF, takes the colour
        // branch. A default of 0 also takes the colour branch and leaves the background
        // transparent.
        if ((color >>> 24) == 0x7f) {
            //引用资源文件类型
            recyclerView.setBackgroundResource(color);
        } else {
            //引用颜色类型
            recyclerView.setBackgroundColor(color);
        }

        if (isDivider) {
            // dividerSize is a dimension resource id resolved to pixels; 0 gives a 1 px line. Each
            // call adds another decoration, so calling this twice on one RecyclerView draws two
            // dividers.
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .color(ContextCompat.getColor(getContext(), R.color.DividerLineGray))
                    .size(1)
                    .margin(leftPading, rightPading)
                    .size(dividerSize != 0 ? getResources().getDimensionPixelSize(dividerSize) : 1)
                    .build());
        }

        return layoutManager;
    }

    public LinearLayoutManager initHorizontalRecycleView(RecyclerView recyclerView) {
        // Like the vertical default, this ends with a divider turned on and a transparent
        // background.
        return initHorizontalRecycleView(recyclerView, 0);
    }

    public LinearLayoutManager initHorizontalRecycleView(RecyclerView recyclerView, boolean isDivider, int dividerSize) {
        return initHorizontalRecycleView(recyclerView, 0, isDivider, dividerSize, dividerSize);
    }

    public LinearLayoutManager initHorizontalRecycleView(RecyclerView recyclerView, boolean isDivider) {
        return initHorizontalRecycleView(recyclerView, 0, isDivider, 0, 0);
    }

    public LinearLayoutManager initHorizontalRecycleView(RecyclerView recyclerView, int color) {
        return initHorizontalRecycleView(recyclerView, color, true, 0, 0);
    }

    public LinearLayoutManager initHorizontalRecycleView(RecyclerView recyclerView, int color, int dividerSize) {
        return initHorizontalRecycleView(recyclerView, color, true, dividerSize, dividerSize);
    }

    public LinearLayoutManager initHorizontalRecycleView(RecyclerView recyclerView, int color, boolean isDivider) {
        return initHorizontalRecycleView(recyclerView, color, isDivider, 0, 0);
    }

    public LinearLayoutManager initHorizontalRecycleView(RecyclerView recyclerView, int color, boolean isDivider, int leftPading, int rightPading) {
        return initHorizontalRecycleView(recyclerView, color, isDivider, leftPading, rightPading, 0);
    }

    public LinearLayoutManager initHorizontalRecycleView(RecyclerView recyclerView, int color, boolean isDivider, int leftPading, int rightPading, int dividerSize) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Same top-byte test as the vertical variant. Ints of the app's package (0x7f......) go to
        // setBackgroundResource and everything else goes to setBackgroundColor, so only a colour
        // with alpha exactly 0x7f could be mistaken for a resource.
        if ((color >>> 24) == 0x7f) {
            //引用资源文件类型
            recyclerView.setBackgroundResource(color);
        } else {
            //引用颜色类型
            recyclerView.setBackgroundColor(color);
        }

        if (isDivider) {
            // As in the vertical form, each call adds another decoration to the RecyclerView.
            recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                    .color(ContextCompat.getColor(getContext(), R.color.DividerLineGray))
                    .size(1)
                    .margin(leftPading, rightPading)
                    .build());
        }

        return layoutManager;
    }

    /**
     * Shows the fragment at position inside container id and hides every other fragment already
     * added. Each fragment gets its own transaction, committed with state loss allowed so calls
     * after onSaveInstanceState do not throw. For three fragments and position 1, fragment 1 is
     * added if needed and shown, and fragments 0 and 2 are hidden only if added. A position
     * outside the list hides all added fragments and shows none. A null or empty list does
     * nothing.
     */
    public void showFragment(List<BaseFragment> fragments, final @IdRes int id, int position) {
        if (EmptyUtils.isNotEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                BaseFragment fragment = fragments.get(i);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (position == i) {
                    // Adding is done once; later calls only show the already-added fragment, which
                    // keeps its state.
                    if (!fragment.isAdded()) {
                        fragmentTransaction.add(id, fragment);
                    }

                    fragmentTransaction.show(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (fragment.isAdded()) {
                    fragmentTransaction.hide(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

}
