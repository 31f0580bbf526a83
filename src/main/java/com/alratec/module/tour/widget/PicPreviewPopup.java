/*
 * Shows a full-screen popup with a transparent background that pages through images by path in a
 * ViewPager, with a "current/total" counter. The constructor inflates the layout and wires the
 * close button, the pager and the dismiss callback once. showAt then refills the shared picPaths
 * list, which the adapter was built on, and jumps to the requested page. Calling showAt while the
 * popup is already showing dismisses it instead, so it acts as a toggle, and every dismissal is
 * reported to the optional PreviewDismissListener.
 */
package com.alratec.module.tour.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter.AdImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewPopup extends PopupWindow {
    private Context context;
    private AdImagePagerAdapter adapter;
    private View contentView;
    private TextView pageCountView;
    private ViewPager viewPager;
    private List<String> picPaths = new ArrayList<>();

    public PicPreviewPopup(Context ctx) {
        super();
        // A null context leaves every view field unset; showAt checks context and returns early,
        // so such an instance never shows.
        if (ctx == null) return;
        context = ctx;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.tour_big_pic_preview_layout, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // 刷新状态
        this.update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null)
                    listener.onDismissed();
            }
        });

        // This later call overrides the setOutsideTouchable(true) above, so the final setting is
        // false.
        this.setOutsideTouchable(false);
        pageCountView = contentView.findViewById(R.id.pic_count_view);

        contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is posted with a 1 ms delay, so it runs after the click callback
                // returns rather than inside it.
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1);
            }
        });

        viewPager = contentView.findViewById(R.id.viewPager);
        adapter = new AdImagePagerAdapter(context, picPaths);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currentPageIndex) {
                // Page indexes are zero-based, so selecting index 0 of 4 images shows 1/4.
                pageCountView.setText((currentPageIndex + 1) + "/" + picPaths.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void showAt(View parent, List<String> paths, int currentPageIndex) {
        if (context == null) return;
        if (!isShowing()) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            // The counter uses the size of the new paths before picPaths is refilled; for index 2
            // with five paths it shows 3/5.
            pageCountView.setText((currentPageIndex + 1) + "/" + paths.size());
            picPaths.clear();
            picPaths.addAll(paths);
            adapter.setImageUrls(picPaths);
            adapter.notifyDataSetChanged();
            // The current item is set after the data change is notified, so the pager already has
            // the new item count when it moves to the index.
            viewPager.setCurrentItem(currentPageIndex);
        } else {
            this.dismiss();
        }
    }

    public void setListener(PreviewDismissListener listener) {
        this.listener = listener;
    }

    private PreviewDismissListener listener;

    public interface PreviewDismissListener {
        void onDismissed();
    }
}
