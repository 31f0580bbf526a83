/*
 * Serves as a base dialog fragment that subclasses extend for layout handling, view helpers,
 * loading indicators and RecyclerView setup. onCreate picks the theme from getThemeStyle and sets
 * tag to the instance's toString. That tag later keys both the fragment transaction in
 * showInActivity and the OkGo request cancellation in onDestroyView. A subclass supplies its
 * content by calling inflate2 before onCreateView runs; onCreateView returns that root, and
 * findView and the setText, setImage and setView helpers look up children inside it. Calls in
 * onCreate, onCreateView, onStart and onPause report the fragment's lifecycle to the NBS agent.
 */
package com.alratec.module.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

@NBSInstrumented
public class BaseDialogFragment extends DialogFragment {

    /**
     * First set from getActivity in onCreate, then overwritten by showDialog with the Activity
     * passed in.
     */
    private FragmentActivity parentActivity;


    /**
     * Built by the first showProgressHud call and reused afterwards, so its context is the one
     * given on that first call.
     */
    private KProgressHUD progressHud;

    /**
     * Assigned in onCreate from toString, so it stays null until then. Requests must carry this
     * tag to be cancelled in onDestroyView.
     */
    public String tag;
    public NBSTraceUnit traceUnit;
    private String simpleName;


    /**
     * A single Toast reused by showToast, so a new message replaces the shown text instead of
     * queuing another toast.
     */
    private Toast toast;

    /**
     * Set only by inflate2; findView requires it to be non-null.
     */
    private View rootView;

    /**
     * Checked by findView before it searches rootView.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public String getFragmentTag() {
        return tag;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // A subclass returning 0 from getThemeStyle gets the module's default dialog style; both
        // branches use STYLE_NO_FRAME.
        if(getThemeStyle() == 0){
            setStyle(STYLE_NO_FRAME, R.style.Octopus_Default_Dialog_Style);
        }else{
            setStyle(STYLE_NO_FRAME, getThemeStyle());
        }
        simpleName = this.getClass().getSimpleName();     //获得对象名
        tag = this.toString();                           //获得tag
        parentActivity = getActivity();

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        // Reports the session stop before the superclass pauses, mirroring onStart, which reports
        // the start before super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the animation style to the dialog window before the view is returned. A subclass
        // opts in by returning a nonzero style from getWindowAnimations.
        if(getWindowAnimations() != 0) {
            getDialog().getWindow().setWindowAnimations(getWindowAnimations());
        }
        // A root prepared with inflate2 takes precedence over the superclass result. inflate2 must
        // therefore run before this point for the dialog to show that layout.
        if (rootView != null) {
            View view = rootView;
            NBSTraceEngine.exitMethod();
            return view;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSTraceEngine.exitMethod();
        return view;
    }

    /**
     * 点击dialog外侧是否关闭 dialog
     */
    protected void setCancelableOnTouchOutside(boolean cancel){
        // Does nothing while the dialog does not exist yet, as do setGravity and setSize, so call
        // these only after the dialog has been created.
        if(getDialog() != null) getDialog().setCanceledOnTouchOutside(cancel);
    }

    /**
     * 设置 dialog在屏上的位置
     */
    protected void setGravity(int gravity){
        if(getDialog() !=null ){
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp1 = window.getAttributes();
            lp1.gravity = gravity;
            window.setAttributes(lp1);
        }

    }

    /**
     * 设置 dialog 宽度
     */
    protected void setWidth(int width){
        setSize(width,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置 dialog 高度
     */
    protected void setHeight(int height){
        setSize(WindowManager.LayoutParams.WRAP_CONTENT,height);
    }

    /**
     * 设置 dialog 宽高
     */
    protected void setSize(int width, int height) {
        if(getDialog() != null){
            final Window window = getDialog().getWindow();
            // Accepts WRAP_CONTENT or MATCH_PARENT as well as pixel sizes; setWidth and setHeight
            // fill the other dimension with WRAP_CONTENT.
            window.setLayout(width, height);
        }
    }

    public View inflate2(int layoutResId) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied. The result becomes rootView for onCreateView and findView.
        rootView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        com.lzy.okgo.OkGo.getInstance().cancelTag(tag);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title divider is hidden only on API levels below 23.
        if(Build.VERSION.SDK_INT < 23) {
            removeTitleDivider();
        }
    }

    public void showInActivity(FragmentActivity parentActivity) {
        // Uses the tag field, so calling this before onCreate has run shows the fragment under a
        // null tag.
        showDialog(parentActivity, tag);
    }

    public void showDialog(FragmentActivity parentActivity, String tag) {
        this.parentActivity = parentActivity;
        FragmentManager fm = parentActivity.getSupportFragmentManager();
        // Showing is skipped when the Activity is finishing or this fragment is already added.
        // Exceptions from show are printed rather than propagated to the caller.
        if (!parentActivity.isFinishing() && !isAdded()) {
            try {
                show(fm, tag);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取控件
     */
    public <T extends View> T findView(int id) {
        // Consults the cache first; on a miss it searches rootView, so this throws if inflate2 was
        // never called. The cast is unchecked, so a wrong target type fails at the caller's
        // assignment instead.
        View  view = findCachedView(id);
        if (view != null) {
            return (T) view;
        }
        view = getRootView().findViewById(id);
        return (T) view;
    }

    private View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view != null) {
            return view;
        }
        return null;
    }

    /**
     * 控件显示隐藏
     */
    public void setViewVisibility(int id, int values) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(values);
        }
    }

    /**
     * 设置控件背景
     */
    public void setViewBackground(int id, Drawable drawable) {
        View view = findView(id);
        if (view != null) {
            // setBackground exists only from API 16, so older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }
    }

    /**
     * 设置控件背景颜色
     */
    public void setViewBackgroundColor(int id, @ColorInt int color) {
        View view = findView(id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * 设置背景资源
     */
    public void setViewBackgroundResource(int id, @DrawableRes int resid) {
        View view = findView(id);
        if (view != null) {
            view.setBackgroundResource(resid);
        }
    }

    /**
     * 设置tag
     */
    public void setViewTag(int id, Object tag) {
        View view = findView(id);
        if (view != null) {
            view.setTag(tag);
        }
    }

    /**
     * 设置tag
     */
    public void setViewTagKeyed(int id, int key, Object tag) {
        View view = findView(id);
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    /**
     * 设置文本内容
     */
    public void setText(int id, CharSequence text) {
        View view = findView(id);
        // EditText is checked before TextView because it is a TextView subclass. Its cursor is
        // then moved to the end; for example, the text "abc" leaves the selection at 3.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setText(text);
            editText.setSelection(editText.getText().toString().length());
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * 设置文本内容
     */
    public void setTextResource(int id,@StringRes int textID) {
        View view = findView(id);
        // Same ordering as setText; the selection goes to the end of the resolved string.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setText(textID);
            editText.setSelection(editText.getText().toString().length());
        } else if (view instanceof TextView) {
            ((TextView) view).setText(textID);
        }
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(int id, @ColorInt int color) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * 设置文本大小
     */
    public void setTextSize(int id, float size) {
        View view = findView(id);
        // The one-argument setTextSize takes the size in scaled pixels (sp).
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(size);
        }
    }

    /**
     * 设置图片资源
     */
    public void setImageResource(int id, @DrawableRes int resID) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resID);
        }
    }

    /**
     * 设置图片Drawable
     */
    public void setImageDrawable(int id, Drawable drawable) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    /**
     * 设置图片Uri
     */
    public void setImageUri(int id, @Nullable Uri uri) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageURI(uri);
        }
    }

    /**
     * 设置图片Bitmap
     */
    public void setImageBitmap(int id, Bitmap bm) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bm);
        }
    }

    /**
     * Each argument getter returns its default ("", 0 or false) both when no arguments bundle was
     * set and when the key is missing.
     */
    protected String getStringArg(String key){
        if(getArguments()!=null){
            return getArguments().getString(key,"");
        }
        return "";
    }
    protected int getIntArg(String key){
        if(getArguments()!=null){
            return getArguments().getInt(key,0);
        }
        return 0;
    }
    protected boolean getBooleanArg(String key){
        if(getArguments()!=null){
            return getArguments().getBoolean(key,false);
        }
        return false;
    }
    public void showToast(Context context,CharSequence text){
        if (context == null || text == null) return;
        try {
            // The toast is created with the first context passed in; after that only its text
            // changes.
            if (toast == null) toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setText(text);
            toast.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //消息提示
    public void showToastMessage(String msg){
        if(!TextUtils.isEmpty(msg)){
            showToast(getContext(),msg);
        }
    }

    public void showDefaultLoading(){
        // An empty message leaves the indicator's label unchanged, so showLoading("Saving")
        // followed by showDefaultLoading() still shows "Saving".
        showLoading("");
    }

    public void showLoading(String msg){
        if(getActivity()!=null && !getActivity().isFinishing()){
            // Always passes the host Activity as the context, so the indicator is tied to that
            // Activity.
            showProgressHud(getActivity(),msg);
        }
    }

    //已上是通用的公共方法
    /******************************************************/
    //以下是项目中必备功能的公共方法

    public void showProgressHud(Context context,String msg) {
        if(getActivity()!=null && !getActivity().isFinishing()){
            if(progressHud == null) {
                progressHud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)//指定显示框的背景灰度
                        .setCancellable(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the indicator, which is set as cancellable, dismisses
                                // this whole dialog fragment as well.
                                dismiss();
                            }
                        });
            }
            if (msg != null && !msg.isEmpty()) {
                progressHud.setLabel(msg);
            }
            progressHud.show();
        }
    }

    /**
     * 隐藏加载框示
     */
    public void hideProgressHud() {
        // Leaves the indicator as it is when the Activity is already finishing.
        if(getActivity()!=null && !getActivity().isFinishing()){
            if (progressHud != null) {
                progressHud.dismiss();
            }
        }
    }

    //各种loading 弹框
    //默认加载框
    public Dialog createDialog(Context context,String message){
        // Cancelable, with no extra cancel listener.
        return createCancelableDialog(context,message,true,null);
    }


    //可取消的加载框
    public Dialog createCancelableDialog(final Context context, String message, boolean isCancelable, final DialogInterface.OnCancelListener cancelListener) {
        String content = message;
        // Null and empty messages both fall back to the default loading text.
        if (TextUtils.isEmpty(content)) {
            content = "正在加载，请稍候...";
        }
        // ProgressDialog.show displays the dialog at once, so the caller receives a dialog that is
        // already visible and must dismiss it.
        final Dialog dialog =  ProgressDialog.show(context, "", content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(isCancelable);
        // This empty listener stays only when no cancelListener is given; otherwise the later
        // setOnCancelListener call replaces it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    // Dismissing the loading dialog also dismisses this fragment unless the
                    // Activity is finishing. A context that is not an Activity throws
                    // ClassCastException, which is printed and ignored.
                    if (dialog != null && !((Activity) context).isFinishing()) {
                        dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    /**
     * 设置recyclerView 基本的布局
     */
    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView) {

        // The overloads fill in defaults: white background, divider on, margins 0 and
        // horizontalMargin -1.
        return setupRecyclerView(recyclerView, Color.WHITE);
    }

    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, boolean divider) {

        return setupRecyclerView(recyclerView, Color.WHITE, divider, 0, 0);
    }


    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, boolean divider, int margin) {

        return setupRecyclerView(recyclerView, Color.WHITE, divider, margin, margin);
    }

    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, int color) {

        return setupRecyclerView(recyclerView, color, true, 0, 0);
    }

    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, int color, boolean divider) {

        return setupRecyclerView(recyclerView, color, divider, 0, 0);
    }

    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, int color, int margin) {

        return setupRecyclerView(recyclerView, color, true, margin, margin);
    }

    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, int color, boolean divider, int marginStart, int marginEnd) {
        return setupRecyclerView(recyclerView, color, divider, marginStart, marginEnd, -1);
    }

    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, int color, boolean divider, int marginStart, int marginEnd, int horizontalMargin) {
        // A new vertical LinearLayoutManager replaces any previous one on each call and is
        // returned to the caller.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setScrollBarStyle(RecyclerView.SCROLLBARS_OUTSIDE_OVERLAY);
        recyclerView.setScrollBarSize(5);
        recyclerView.setVerticalScrollBarEnabled(true);
        // an id of the app's own package (0x7f......, as aapt numbers them) is a resource, anything else a color
        if ((color >>> 24) == 0x7f) {
            recyclerView.setBackgroundResource(color);
        } else {
            // For example, Color.WHITE is 0xFFFFFFFF; its top byte 0xFF is not 0x7f, so it is set
            // as a color.
            recyclerView.setBackgroundColor(color);
        }

        // Each call adds another divider decoration, so configuring the same RecyclerView twice
        // stacks two decorations.
        if (divider) {
            HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext())
                    .color(ContextCompat.getColor(getContext(), R.color.DividerLineGray)).size(1)
                    .margin(marginStart, marginEnd);
            // A value of -1 keeps size(1). Any other value is passed to sizeResId as a dimension
            // resource id and replaces that size.
            if (horizontalMargin != -1) builder.sizeResId(horizontalMargin);
            recyclerView.addItemDecoration(builder.build());
        }
        return linearLayoutManager;
    }



    /*==========================================================================*/
    /*
     * 限定Dialog的宽度与屏幕的宽度一致
     * */
    protected void matchWidth(){
        // Fills the width of the window and wraps the height; like setSize, it has no effect
        // before the dialog exists.
        setSize(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /*
    * 去除dialog 标题分割线条
    * */

    protected void removeTitleDivider(){
        try {
            // Looks up the platform title divider's id by its full name. Exceptions, such as those
            // from a null dialog, are printed and ignored.
            int dividerId = getDialog().getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerId);
            if (divider != null){
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isShowing(){
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void dismiss() {
        // Dismisses only a showing dialog and prints any exception, such as one raised after state
        // was saved. When the dialog is not showing, this does nothing.
        if(isShowing()) try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Same guard and exception handling as dismiss.
        if(isShowing()) try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置默认的
    protected int getWindowAnimations(){
        // Hook for subclasses: a nonzero style resource is applied to the dialog window in
        // onCreateView, while 0 leaves the default.
        return 0;
    }

    //设置默认的
    protected int getThemeStyle(){
        // Hook for subclasses: returning 0 selects the module's default dialog style in onCreate.
        return 0;
    }



    @Override
    public void onStart() {

        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
        super.onStart();
    }
}
