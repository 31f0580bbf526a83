/*
 * Binds one favourite line row: it fills in the line code, title, image and traffic tag, and sets
 * a status text and type code based on the host activity. On the three matched hosts the row
 * becomes draggable, and its delete button posts a FavEvent on the default EventBus with the line
 * guid, adapter position and product type. Nothing is removed here; the removal is left to
 * whatever subscribes to FavEvent. The host is matched by the simple class name of the holder's
 * context, so renaming those activities turns the drag and delete wiring off.
 */
package com.alratec.module.line.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.FavEvent;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.view.DragListItem;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏的线路holder
 */

public class FavoriteLineHolder extends LineTagBaseHolder<LineBean> {
    /**
     * Empty on a new holder, and set to 1, 2 or 3 only when updateView matches one of the three
     * host activities; the drag wiring below checks for exactly those values.
     */
    private String favType = "";

    public FavoriteLineHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final LineBean bean) {
        // The two favourite hosts show the off-shelf text, and the route manager shows the
        // invalid-line text instead.
        if (getContext().getClass().getSimpleName().equals("MyFavActivity")) {
            favType = "1";
            setText(R.id.tip_text, "已下架");
        } else if (getContext().getClass().getSimpleName().equals("SaleFavActivity")) {
            favType = "2";
            setText(R.id.tip_text, "已下架");
        } else if (getContext().getClass().getSimpleName().equals("RouteManageActivity")) {
            favType = "3";
            setText(R.id.tip_text, "线路无效");
        }
        // A null or empty line code hides the number label rather than showing it blank.
        if (TextUtils.isEmpty(bean.getLineCode())) {
            findViewByIdEfficient(R.id.no_text).setVisibility(View.GONE);
        } else {
            findViewByIdEfficient(R.id.no_text).setVisibility(View.VISIBLE);
            setText(R.id.no_text, bean.getLineCode());
        }
        setText(R.id.title_text, bean.name);
        final ImageView image = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), image, bean.imgSrc);
        // The traffic-valuation tag appears only for flagged lines when the session permission
        // check returns false.
        if (bean.getIsValuationTraffic() && !UserSession.INSTANCE.checkPermission()) {
            setVisibility(R.id.evalue_traffic_tag_text, View.VISIBLE);
        } else {
            setVisibility(R.id.evalue_traffic_tag_text, View.GONE);
        }
        final DragListItem dragItem = findViewByIdEfficient(R.id.drag_layout);
        // This runs on every bind, before any listener is set, because the same drag item is
        // reused for different lines.
        dragItem.resetState();
        if (TextUtils.equals("1", favType) || TextUtils.equals("2", favType) || TextUtils.equals
                ("3", favType)) {
            dragItem.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //将事件交给对应的view处理
                    dragItem.handleTouchEvent(motionEvent);
                    // Returning false leaves the event unconsumed after DragListItem has seen it,
                    // so the view's normal touch handling, including the click listener below,
                    // still runs.
                    return false;
                }
            });
            // An empty click listener still makes the view clickable, so it keeps getting the rest
            // of a touch sequence after the down event.
            dragItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            findViewByIdEfficient(R.id.slide_delete_image).setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CommonUtils.isDoubleClick()) {
                        FavEvent event = new FavEvent();
                        event.lineGuid = bean.getLineGuid();
                        // The position is read when the button is tapped, not at bind time, so it
                        // matches the row's current place in the adapter.
                        event.adapterPosition = getAdapterPosition();
                        event.productType = bean.productType;
                        EventBus.getDefault().post(event);
                    }
                }
            });
        } else {
            // On other hosts the drag item's touch and click listeners from an earlier bind are
            // cleared.
            dragItem.setOnTouchListener(null);
            dragItem.setOnClickListener(null);
        }
    }
}
