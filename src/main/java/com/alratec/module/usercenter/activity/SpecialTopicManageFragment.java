/*
 * Shows a two-level, editable list of route lines grouped under collapsible title rows, loaded
 * either as on-sale lines or as favorites depending on the manage_type argument. onCreate builds
 * the RecyclerView and adapter first, then loadData fills the shared items list with one title row
 * per non-empty group. The header decoration's callback inserts a group's lines after its title,
 * or removes them again. Tapping a line row flips its isSelected flag, and getSelectedLines later
 * walks the title rows' line lists to collect those flags for saving. The adapter must exist
 * before any load finishes, since both request callbacks notify it.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.RouteEditAdapter;
import com.alratec.module.usercenter.bean.SaveOnSaleBean;
import com.alratec.module.usercenter.bean.SpecialSellEditBean;
import com.alratec.module.usercenter.bean.SpecialSellExpandBean;
import com.syrerix.divider.HeaderItemDecoration;
import com.syrerix.divider.ItemDrawCallback;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicManageFragment extends BaseFragment {
  private RecyclerView recyclerView;
  private RouteEditAdapter adapter;

  private EmptyView promptView;

  private UserCenterService repository = new UserCenterService();
  /**
   * Rows shown by the adapter: title rows, each followed directly by its lines while expanded. The
   * decoration callback looks rows up in this list by the index it receives, so the list and the
   * displayed rows must stay in step.
   */
  private List<ItemData> items = new ArrayList<>();
  /**
   *  管理列表的类型
   */
  private String manageType;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Loading is shown and the list is built before the request starts, because the request
    // callbacks write into items and call adapter.notifyDataSetChanged.
    setContentView(R.layout.usercenter_special_topic_manager_activity);

    showLoading();
    initRecyclerView();

    // The argument bundle is expected to come from newInstance; "1" selects the on-sale request in
    // loadData, and any other value the favorites request.
    manageType = this.getArguments().getString("manage_type");
    loadData();
  }

  /**
   * Stores manage_type in the arguments bundle so onCreate reads it back under the same key.
   */
  public static SpecialTopicManageFragment newInstance(String manage_type) {
    SpecialTopicManageFragment f = new SpecialTopicManageFragment();

    Bundle args = new Bundle();
    args.putString("manage_type", manage_type);
    f.setArguments(args);

    return f;
  }

  private void initRecyclerView() {
    recyclerView = findView(R.id.recyclerview);

    // Shown in place of the list when a request fails; its refresh button shows the loading state
    // and repeats the same request.
    promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
      @Override
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        showLoading();
        loadData();
        NBSActionInstrumentation.onClickEventExit();
      }
    });

    setupRecyclerView(recyclerView, false);

    adapter = new RouteEditAdapter(items);
    adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(EfficientAdapter b, View v, Object obj, int position) {
        toggleSelection(b, v, (ItemData) obj, position);
      }

      // Only line rows are selectable; title rows fall through untouched. The flag lives on the
      // LineBean itself, which is the same object held in its group's lines list, so
      // getSelectedLines sees it whether or not the group is expanded.
      public void toggleSelection(EfficientAdapter<ItemData> adapter, View v, ItemData data, int position) {
        if (data instanceof LineBean) {
          LineBean lineBean = (LineBean) data;
          lineBean.isSelected = !lineBean.isSelected;
          SpecialTopicManageFragment.this.adapter.notifyItemChanged(position);
        }
      }
    });
    // With no item animator, the single-row refresh after a toggle and the inserts and removals on
    // expand or collapse are applied without animation.
    recyclerView.setItemAnimator(null);
    recyclerView.setAdapter(adapter);

    HeaderItemDecoration divider = new HeaderItemDecoration();

    // Registers title rows with the header decoration; the filter accepts every title position.
    divider.registerType(RouteEditAdapter.RouteItemType.TITLE.toInt(), new HeaderItemDecoration.ItemFilter() {
      @Override
      public boolean shouldDraw(RecyclerView parent, int itemPosition) {
        // 过滤要绘制的项，这里是每个itemView都绘制
        return true;
      }
    });

    // The arrow button inside a title row is registered as the clickable area for the callback
    // below.
    divider.setClickIds(new int[]{R.id.arrow_btn});
    divider.setItemDrawCallback(new ItemDrawCallback() {
      @Override
      public void onDrawItem(View view, int index, int viewType) {
        // Each call flips isExpand for the title at index, so the arrow and the rows below it
        // alternate between the two states; only SpecialSellExpandBean rows react.
        if (items.get(index) instanceof SpecialSellExpandBean) {
          SpecialSellExpandBean expandBean = (SpecialSellExpandBean) items.get(index);
          expandBean.isExpand = !expandBean.isExpand;

          if (expandBean.isExpand) {
            if (view instanceof ImageView) {
              ((ImageView) view).setImageResource(R.drawable.usercenter_icon_arrow_up2);
            }
            // Expanding inserts the group's lines right after the title; collapsing removes as
            // many rows after it as the group has lines.
            insertLines(index, expandBean);
          } else {
            if (view instanceof ImageView) {
              ((ImageView) view).setImageResource(R.drawable.usercenter_icon_arrow_down2);
            }
            removeLines(index, expandBean.lines.size());
          }
        }
      }
    });
    recyclerView.addItemDecoration(divider);
  }

  /**
   * Removes rows index+size down to index+1, highest position first, so earlier removals do not
   * shift the rows still to go. For a title at index 2 with 3 lines it removes positions 5, 4 and
   * 3. It assumes those rows are the lines placed there by insertLines.
   */
  private void removeLines(int index, int size) {
    while (size > 0) {
      if (adapter != null) {
        adapter.removeAt(index + size);
      }
      size--;
    }
  }

  /**
   * Inserts each line at index+1+i, keeping the group's order directly under its title; a title at
   * 0 with two lines puts them at 1 and 2. Each line's item_type picks its row layout: productType
   * "2" gets DESTINATION_ROUTE, and anything else, null included, gets DAREN_ROUTE. An empty or
   * null list inserts nothing.
   */
  private void insertLines(int index, SpecialSellExpandBean expandBean) {
    if (EmptyUtils.isEmpty(expandBean.lines)) {
      return;
    }
    for (int i = 0; i < expandBean.lines.size(); i++) {
      LineBean line = expandBean.lines.get(i);
      if (TextUtils.equals(line.productType, "2")) {
        line.item_type = RouteEditAdapter.RouteItemType.DESTINATION_ROUTE.toInt();
      } else {
        line.item_type = RouteEditAdapter.RouteItemType.DAREN_ROUTE.toInt();
      }
      if (adapter != null) {
        adapter.add(i + 1 + index, line);
      }
    }
  }

  /**
   * True only when the session's login state equals UserSession.LOGIN_STATE_2.
   */
  private boolean checkUserType() {
    return TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) ? true : false;
  }

  private void loadData() {
    // Both branches build the rows from the response identically; they differ only in which
    // service request is made.
    if (TextUtils.equals(this.manageType, "1")) {
      repository.getAllSale(this.requestTag, new RequestCallback<SpecialSellEditBean>() {
        @Override
        public void onSuccess(SpecialSellEditBean specialSellEditBean) {
          onLinesLoaded(specialSellEditBean);
        }

        public void onLinesLoaded(SpecialSellEditBean specialSellEditBean) {
          // Rebuilds from scratch, so expanded lines from an earlier load are dropped along with
          // their titles. Only title rows are added here; lines appear only once a title is
          // expanded. Groups are added in a fixed order (outbound, long, short, then routes), and
          // a group with no lines gets no title row.
          items.clear();
          if (EmptyUtils.isNotEmpty(specialSellEditBean.outBoundLines)) {
            SpecialSellExpandBean expandBean = new SpecialSellExpandBean();
            expandBean.item_type = RouteEditAdapter.RouteItemType.TITLE.toInt();
            expandBean.title = "出境";
            expandBean.lines = specialSellEditBean.outBoundLines;
            // Lines are put in edit mode and their tag items are cleared before display; null
            // entries are skipped.
            for (int i = 0; i < specialSellEditBean.outBoundLines.size(); i++) {
              LineBean line = specialSellEditBean.outBoundLines.get(i);
              if (line != null) {
                line.tagItems = null;
                line.isEdit = true;
              }
            }
            // Each title row carries the manage type it was loaded under.
            expandBean.type = manageType;
            items.add(expandBean);
          }
          if (EmptyUtils.isNotEmpty(specialSellEditBean.longLines)) {
            SpecialSellExpandBean expandBean = new SpecialSellExpandBean();
            expandBean.item_type = RouteEditAdapter.RouteItemType.TITLE.toInt();
            expandBean.title = "长线";
            expandBean.lines = specialSellEditBean.longLines;
            for (int i = 0; i < specialSellEditBean.longLines.size(); i++) {
              LineBean line = specialSellEditBean.longLines.get(i);
              if (line != null) {
                line.tagItems = null;
                line.isEdit = true;
              }
            }
            expandBean.type = manageType;
            items.add(expandBean);
          }
          if (EmptyUtils.isNotEmpty(specialSellEditBean.shortLines)) {
            SpecialSellExpandBean expandBean = new SpecialSellExpandBean();
            expandBean.item_type = RouteEditAdapter.RouteItemType.TITLE.toInt();
            expandBean.title = "短线";
            expandBean.lines = specialSellEditBean.shortLines;
            for (int i = 0; i < specialSellEditBean.shortLines.size(); i++) {
              LineBean line = specialSellEditBean.shortLines.get(i);
              if (line != null) {
                line.tagItems = null;
                line.isEdit = true;
              }
            }
            expandBean.type = manageType;
            items.add(expandBean);
          }
          if (EmptyUtils.isNotEmpty(specialSellEditBean.routes)) {
            SpecialSellExpandBean expandBean = new SpecialSellExpandBean();
            expandBean.item_type = RouteEditAdapter.RouteItemType.TITLE.toInt();
            expandBean.title = "肥鱼";
            expandBean.lines = specialSellEditBean.routes;
            for (int i = 0; i < specialSellEditBean.routes.size(); i++) {
              LineBean line = specialSellEditBean.routes.get(i);
              if (line != null) {
                line.tagItems = null;
                line.isEdit = true;
              }
            }
            expandBean.type = manageType;
            items.add(expandBean);
          }

          adapter.notifyDataSetChanged();

          hideLoading();
        }

        // On failure the prompt view is shown carrying the request's error message.
        @Override
        public void onFailure(RequestError error) {
          promptView.setPrompt(error.getMessage());
          showEmptyView(promptView);
        }

        @Override
        public void onFinish() {
        }
      });
    } else {
      repository.getAllFavorites(this.requestTag, new RequestCallback<SpecialSellEditBean>() {
        @Override
        public void onSuccess(SpecialSellEditBean specialSellEditBean) {
          onLinesLoaded(specialSellEditBean);
        }

        // Same rebuild as the on-sale branch: one title per non-empty group in the same order,
        // with lines put in edit mode and tag items cleared.
        public void onLinesLoaded(SpecialSellEditBean specialSellEditBean) {
          items.clear();
          if (EmptyUtils.isNotEmpty(specialSellEditBean.outBoundLines)) {
            SpecialSellExpandBean expandBean = new SpecialSellExpandBean();
            expandBean.item_type = RouteEditAdapter.RouteItemType.TITLE.toInt();
            expandBean.title = "出境";
            expandBean.lines = specialSellEditBean.outBoundLines;
            for (int i = 0; i < specialSellEditBean.outBoundLines.size(); i++) {
              LineBean line = specialSellEditBean.outBoundLines.get(i);
              if (line != null) {
                line.tagItems = null;
                line.isEdit = true;
              }
            }
            expandBean.type = manageType;
            items.add(expandBean);
          }
          if (EmptyUtils.isNotEmpty(specialSellEditBean.longLines)) {
            SpecialSellExpandBean expandBean = new SpecialSellExpandBean();
            expandBean.item_type = RouteEditAdapter.RouteItemType.TITLE.toInt();
            expandBean.title = "长线";
            expandBean.lines = specialSellEditBean.longLines;
            for (int i = 0; i < specialSellEditBean.longLines.size(); i++) {
              LineBean line = specialSellEditBean.longLines.get(i);
              if (line != null) {
                line.tagItems = null;
                line.isEdit = true;
              }
            }
            expandBean.type = manageType;
            items.add(expandBean);
          }
          if (EmptyUtils.isNotEmpty(specialSellEditBean.shortLines)) {
            SpecialSellExpandBean expandBean = new SpecialSellExpandBean();
            expandBean.item_type = RouteEditAdapter.RouteItemType.TITLE.toInt();
            expandBean.title = "短线";
            expandBean.lines = specialSellEditBean.shortLines;
            for (int i = 0; i < specialSellEditBean.shortLines.size(); i++) {
              LineBean line = specialSellEditBean.shortLines.get(i);
              if (line != null) {
                line.tagItems = null;
                line.isEdit = true;
              }
            }
            expandBean.type = manageType;
            items.add(expandBean);
          }
          if (EmptyUtils.isNotEmpty(specialSellEditBean.routes)) {
            SpecialSellExpandBean expandBean = new SpecialSellExpandBean();
            expandBean.item_type = RouteEditAdapter.RouteItemType.TITLE.toInt();
            expandBean.title = "肥鱼";
            expandBean.lines = specialSellEditBean.routes;
            for (int i = 0; i < specialSellEditBean.routes.size(); i++) {
              LineBean line = specialSellEditBean.routes.get(i);
              if (line != null) {
                line.tagItems = null;
                line.isEdit = true;
              }
            }
            expandBean.type = manageType;
            items.add(expandBean);
          }

          adapter.notifyDataSetChanged();

          hideLoading();
        }

        @Override
        public void onFailure(RequestError error) {
          promptView.setPrompt(error.getMessage());
          showEmptyView(promptView);
        }

        @Override
        public void onFinish() {
        }
      });
    }
  }

  /**
   * 获取选取项
   */
  public List<SaveOnSaleBean> getSelectedLines() {
    // Returns null when items is empty (no load yet, or every group came back empty), but returns
    // an empty list when groups exist and nothing is selected, so callers must handle both cases.
    // Lines are read from each title's lines list rather than from the visible rows. Each selected
    // line therefore counts once, collapsed groups included, and becomes a SaveOnSaleBean holding
    // its guid and product type.
    if (items.size() == 0) {
      return null;
    }

    List<SaveOnSaleBean> selectedLines = new ArrayList<>();
    for (ItemData item : items) {
      if (item instanceof SpecialSellExpandBean) {
        SpecialSellExpandBean expandBean = (SpecialSellExpandBean) item;
        if (EmptyUtils.isNotEmpty(expandBean.lines)) {
          for (LineBean line : expandBean.lines) {
            if (line.isSelected) {
              SaveOnSaleBean saveOnSaleBean = new SaveOnSaleBean();
              saveOnSaleBean.lineGuid = line.getLineGuid();
              saveOnSaleBean.productType = line.productType;
              selectedLines.add(saveOnSaleBean);
            }
          }
        }
      }
    }

    return selectedLines;
  }

  /**
   * Gives the host access to the list view.
   */
  public RecyclerView getRecyclerView() {
    return recyclerView;
  }
}
