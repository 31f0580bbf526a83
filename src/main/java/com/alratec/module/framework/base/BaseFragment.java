/*
 * Gives the app's fragments a content view that outlives their view lifecycle, plus helpers for
 * views, arguments, overlays, lists and child tabs. A subclass calls setContentView once it has a
 * context. That call builds rootView, points loadingContainer at the overlay and clears viewCache,
 * and onCreateView then returns the same rootView each time the view is recreated. The view
 * helpers all go through findView, the overlay methods all work on loadingContainer, and
 * visibleToUser is updated by both the pager hint and hide/show. onDestroy cancels requestTag's
 * requests and closes the host's HUD.
 */
package com.alratec.module.framework.base;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alratec.module.framework.R;
import com.lzy.okgo.OkGo;
import com.syrerix.divider.LinearDivider;

import java.util.List;

/**
 * Base of the app's fragments, the fragment side of BaseActivity: the content sits in the shared
 * container layout with a loading/empty overlay, views are looked up once and cached, and the
 * requests made under requestTag are cancelled with the fragment.
 */
public class BaseFragment extends Fragment {
    /** tag of this fragment's requests */
    public String requestTag;

    /**
     * Null until setContentView runs. Once set, onCreateView returns it instead of inflating
     * anything.
     */
    private View rootView;
    /**
     * Starts as the container's overlay. A non-zero containerId passed to showLoadingLayout
     * replaces it for good, so later hideLoading and showEmptyView calls act on that container.
     */
    private ViewGroup loadingContainer;
    /**
     * Maps ids to views. Emptied whenever the root is rebuilt or the view is destroyed.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * False until setUserVisibleHint, onHiddenChanged or setVisibleToUser sets it.
     */
    private boolean visibleToUser;
    /**
     * A single Toast is reused, so a new message replaces the text of the current one instead of
     * creating another.
     */
    private Toast toast;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment's toString includes an identity hash, so every instance gets its own tag.
        requestTag = this.toString();
    }

    /** Inflates layoutId into the container layout; may be called before the view is created. */
    public void setContentView(@LayoutRes int layoutId) {
        // Inflated without a parent; the framework attaches it when onCreateView returns it.
        // getContext() must already be non-null, so this cannot run before the fragment is
        // attached.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.octopus_container_layout, null);
        ViewGroup content = rootView.findViewById(R.id.container_layout);
        LayoutInflater.from(getContext()).inflate(layoutId, content, true);
        loadingContainer = rootView.findViewById(R.id.container_loading);
        // a fragment has no title bar: its overlay covers all of it
        ((ViewGroup.MarginLayoutParams) loadingContainer.getLayoutParams()).topMargin = 0;
        // Any cached views belong to an earlier root.
        viewCache.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept rootView may still sit in its old container. A view that has a parent cannot be
        // added again, so it is detached first.
        if (rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lookups after this go back to rootView or getView().
        viewCache.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request made under requestTag.
        OkGo.getInstance().cancelTag(requestTag);
        // Also closes any HUD this fragment opened on its activity.
        dismissLoadingDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again after hide() counts as visible; a hidden one counts as not
        // visible.
        visibleToUser = !hidden;
    }

    public boolean isFragmentVisible() {
        return visibleToUser;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    /** Shows fragments[position] in the container id (adding it once) and hides the others, as BaseActivity's, with the child fragment manager. */
    public void showFragment(List<BaseFragment> fragments, @IdRes int id, int position) {
        // Unlike switchTab, every add, show or hide here is committed as a separate transaction.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (position == i) {
                if (!fragment.isAdded()) {
                    transaction.add(id, fragment);
                }
                transaction.show(fragment).commitAllowingStateLoss();
            } else if (fragment.isAdded()) {
                transaction.hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    /** Click hook for subclasses that implement View.OnClickListener, as BaseActivity's. */
    public void onClick(View v) {
    }

    /** The view with id in this fragment's layout, cached after the first lookup. */
    public <T extends View> T findView(@IdRes int id) {
        // Missing views are not cached, so each lookup for an absent id searches the tree again.
        // Before any root exists, the result is null.
        View view = viewCache.get(id);
        if (view == null) {
            View root = rootView != null ? rootView : getView();
            view = root != null ? root.findViewById(id) : null;
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the result is assigned, e.g. setText on an ImageView's id.
        return (T) view;
    }

    public void setText(@IdRes int id, CharSequence text) {
        // This helper and those below do nothing when no view has that id.
        TextView view = findView(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTextColor(@IdRes int id, int color) {
        TextView view = findView(id);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public void setVisibility(@IdRes int id, int visibility) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setImageResource(@IdRes int id, int resId) {
        ImageView view = findView(id);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public void setBackgroundResource(@IdRes int id, int resId) {
        View view = findView(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public String getStringArgument(String key) {
        // Missing arguments and a missing key both give the empty string.
        return getStringArgument(key, "");
    }

    public String getStringArgument(String key, String defaultValue) {
        String value = getArguments() != null ? getArguments().getString(key) : null;
        return value != null ? value : defaultValue;
    }

    public boolean getBooleanArgument(String key) {
        // False when there are no arguments or the key is absent.
        return getArguments() != null && getArguments().getBoolean(key);
    }

    public int getIntArgument(String key) {
        // 0 when there are no arguments or the key is absent.
        return getArguments() != null ? getArguments().getInt(key) : 0;
    }

    public void showToast(String text) {
        // Empty text or a fragment with no context shows nothing.
        if (TextUtils.isEmpty(text) || getContext() == null) {
            return;
        }
        if (toast == null) {
            // Built on the application context, so the Toast does not hold on to the activity.
            toast = Toast.makeText(getContext().getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        toast.setText(text);
        toast.show();
    }

    /** Covers the content with the loading layout. */
    public void showLoading() {
        showLoadingLayout(0, R.layout.common_loading);
    }

    /** Shows layoutId in the container containerId (0: the overlay over the content). */
    public void showLoadingLayout(@IdRes int containerId, @LayoutRes int layoutId) {
        if (containerId != 0) {
            loadingContainer = findView(containerId);
        }
        if (loadingContainer != null) {
            // Only one overlay layout is shown at a time: the previous loading layout or empty
            // view is removed first.
            loadingContainer.removeAllViews();
            LayoutInflater.from(getContext()).inflate(layoutId, loadingContainer, true);
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    /** Covers the content with emptyView (a prompt of why there is nothing to show). */
    public void showEmptyView(View emptyView) {
        if (loadingContainer != null) {
            loadingContainer.removeAllViews();
            // Detached from any earlier parent so that the same empty view can be shown again.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            loadingContainer.addView(emptyView);
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    /** Removes the loading layout or empty view and shows the content. */
    public void hideLoading() {
        if (loadingContainer != null) {
            loadingContainer.removeAllViews();
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /** The progress HUD of the hosting BaseActivity. */
    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(DialogInterface.OnCancelListener cancelListener) {
        // A host that is not a BaseActivity gets no HUD, and no error is raised.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(cancelListener);
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView) {
        return setupRecyclerView(recyclerView, true, 0);
    }

    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, boolean divider) {
        return setupRecyclerView(recyclerView, divider, 0);
    }

    /** A vertical list on white, with 1px divider lines inset by margin on both sides. */
    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, boolean divider, int margin) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);
        if (divider) {
            LinearDivider decoration = new LinearDivider(getContext(), LinearDivider.VERTICAL);
            ColorDrawable line = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.DividerLineGray));
            // Insets are in pixels, e.g. a margin of 30 leaves 30px uncovered at each end of every
            // line.
            decoration.setDivider(new InsetDrawable(line, margin, 0, margin, 0) {
                @Override
                public int getIntrinsicHeight() {
                    return 1;
                }
            });
            recyclerView.addItemDecoration(decoration);
        }
        return layoutManager;
    }

    /** As above, on a background of the given colour, as BaseActivity's initVerticalRecycleView(rv, color, divider). */
    public LinearLayoutManager setupRecyclerView(RecyclerView recyclerView, int color, boolean divider) {
        LinearLayoutManager layoutManager = setupRecyclerView(recyclerView, divider, 0);
        // Replaces the white background set by the call above.
        recyclerView.setBackgroundColor(color);
        return layoutManager;
    }

    /**
     * Shows the child fragment at position in the container id of this fragment's layout (added on
     * first use) and hides the other added ones.
     */
    public void switchTab(List<BaseFragment> fragments, @IdRes int id, int position) {
        // One transaction carries all the changes and is committed allowing state loss. It does
        // not throw after the state is saved, but the switch can then be lost on recreation.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (position == i) {
                if (!fragment.isAdded()) {
                    transaction.add(id, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
