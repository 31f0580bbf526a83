/*
 * Shows a share board as a dialog fragment and carries out the chosen action. The action can be a
 * link share through ShareUtil, a clipboard copy, an edit screen, an on-screen QR code, or a
 * poster or mini program code saved as a JPEG in the public Pictures folder. newInstance packs
 * every input into arguments, and onCreate unpacks them and expands the comma-separated poster
 * modes into posterItems. onViewCreated fills the hidden poster layouts, builds the platform grid
 * and, when posters are enabled, downloads one mini program code bitmap that every poster QR slot
 * and the pager share. Each choice sets selectedPlatform and runs shareByPlatform. Saving makes
 * one layout visible, waits, captures it on an io thread, and lets a main-thread observer scan the
 * file, maybe share it, and dismiss.
 */
package com.alratec.module.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ImageUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.bumptech.glide.Glide;
import com.google.zxing.client.android.encode.QREncode;
import com.google.zxing.client.result.ParsedResultType;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.share.model.PosterItem;
import com.alratec.module.share.model.ShareContent;
import com.alratec.module.share.model.ShareInfo;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.fragment.PhotoPickerFragment;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 自定义分享弹出框
 */

@NBSInstrumented
public class ShareDialog extends BaseDialogFragment implements View.OnClickListener, PhotoPickerFragment.PhotoPickerCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Serves both as the fragment tag passed to show() and as the log tag in
     * generateMiniProgramCode.
     */
    private static String TAG = "CustomShareDialog";
    private String lineImageUrl1;
    private String destination;//目的地
    private String days;
    private String lineTitle;
    private String price;
    private String subTitle;
    private String tags;
    private String banqis;//发班
    private String themes;//专题
    private String subRouteTypeName;
    /**
     * When true, the poster 3 and 4 date label switches to the stock-date text and the per-person
     * unit is hidden. The value is also copied into every PosterItem as useStockDate.
     */
    private boolean isCommodity;
    private boolean isHiddenPrice;
    private boolean isHiddenPriceUnit;
    private Button cancelButton;
    private Button changeButton;
    private Button saveButton;
    private ImageView closeButton;
    /**
     * Changes two actions. "wxsession" goes through shareMiniProgramPage instead of a link share,
     * and "wxtimeline" saves a poster and then shares that image file. With a single platform key
     * it also keeps the grid instead of acting at once.
     */
    private boolean isShareMiniProgram;
    /**
     * shareType and shareGuid are passed unchanged to every ShareUtil call and to
     * ShareEditActivity.
     */
    private String shareType;
    private String shareGuid;
    /**
     * Either empty, "all", or comma-separated platform keys such as "qq,copy". onViewCreated turns
     * it into grid items and a column count.
     */
    private String platform;
    private UMShareListener shareListener;
    private ShareContent shareContent;
    /**
     * Holds the key of the action being carried out. It is set by a grid tap or by the single-key
     * shortcut, and read again later by the change button, generateQrCode and posterObserver, so
     * it must stay set until the action ends.
     */
    private String selectedPlatform;
    private GridView gridView;
    private ImageView gridviewTopLayout;
    private ImageView qrImageView;
    private ImageView watermarkImage;
    private RelativeLayout qrCreateLayout;
    private RelativeLayout qrImageLayout;
    /**
     * Written on a background thread by generateQrCode's subscription or by QrCodeTask, and read
     * on the main thread to fill qrImageView.
     */
    private Bitmap qrBitmap;


    /**
     * The four observables are kept as fields so onDestroy can reach the ones that were created.
     */
    private Observable<Bitmap> qrBitmapObservable;
    private Observable<File> saveObservable;
    private Observable<File> posterSaveObservable;
    private Observable<File> miniCodeSaveObservable;

    private ViewPager viewPager;
    private LinearLayout viewPagerLayout;
    private SharePosterAdapter posterAdapter;
    /**
     * The page last selected in the pager. savePoster uses it as an index into posterItems for
     * type 2, and as 0 or 1 for the two invite layouts of type 1.
     */
    private int currentPageIndex = 0;
    /**
     * When false, no mini program code is fetched, so the poster QR slots stay empty and the pager
     * is never built.
     */
    private boolean showPoster;

    private CardView tuanzhangInviteLayout;
    private CardView tuanzhangInvitePoster2;
    private ImageView tzPoster2Avatar;
    private TextView storeNameText;

    private CardView linePoster1Layout;
    private CardView linePoster2Layout;
    private CardView linePoster3Layout;
    private CardView linePoster4Layout;
    private ImageView tuanzhangQrImage;
    private ImageView tuanzhangQrImage2;
    private ImageView linePoster1Qrcode;
    private ImageView linePoster2Qrcode;
    private ImageView wxQrcodeImage;
    private ImageView poster3QrcodeImage;
    private ImageView poster4QrcodeImage;

    private ImageView linePoster2Image;
    private ImageView linePoster3Image;
    private ImageView poster4Image;

    private String lineImageUrl2;
    /**
     * Any value other than 1 gets the line-poster treatment in the QR callback. savePoster,
     * however, only switches layouts for 1 and 2.
     */
    private int posterType = 1; //1- 团长邀请海报、2-行程海报
    /**
     * Set only after a successful download in generateMiniProgramCode, then handed to
     * SharePosterAdapter when the pager is first built.
     */
    private Bitmap miniProgramBitmap;
    /**
     * Built once in onCreate. It has one entry per mode "2" and two entries, modes "3" and "4",
     * for every other mode.
     */
    private List<PosterItem> posterItems = new ArrayList<>();

    /**
     * The listener is forwarded as-is to every ShareUtil call, so it must be set before a share
     * starts. If it is never set, null is forwarded.
     */
    public void setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Does nothing if the activity is finishing or this fragment is already added, which prevents
     * a double show. Any exception thrown by show() is only printed.
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!activity.isFinishing() && !isAdded()) {
            try {
                show(fragmentManager, TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param platform 分享的平台
     */
    public static ShareDialog newInstance(ShareContent shareContent, String shareType, String shareGuid, String platform,
                                          boolean isShareMiniProgram, boolean isShowPoster,
                                          int posterType, String createModes, String lineImgUrls,
                                          String lineImageUrl1, String lineImageUrl2,
                                          String destination, String days, String lineTitle, String price, String tags, String subTitle,
                                          String banqis, String themes, String subRouteTypeName, boolean isCommodity, boolean isHiddenPrice, boolean isHiddenPriceUnit) {
        // The argument keys here must match the ones onCreate reads. Note that
        // "isShareXiaochengxu", "lineImg1Url1" and "lineImg1Url2" differ from the parameter names.
        Bundle args = new Bundle();
        args.putSerializable("content", shareContent);
        args.putString("shareType", shareType);
        args.putString("shareGuid", shareGuid);
        args.putString("platform", platform);
        args.putBoolean("isShareXiaochengxu", isShareMiniProgram);
        args.putBoolean("isShowPoster", isShowPoster);
        args.putInt("posterType", posterType);

        args.putString("createModes", createModes);
        args.putString("lineImgUrls", lineImgUrls);
        args.putString("lineImg1Url1", lineImageUrl1);
        args.putString("lineImg1Url2", lineImageUrl2);
        args.putString("destination", destination);
        args.putString("days", days);
        args.putString("lineTitle", lineTitle);
        args.putString("price", price);
        args.putString("tags", tags);
        args.putString("subTitle", subTitle);
        args.putString("banqis", banqis);
        args.putString("themes", themes);
        args.putString("subRouteTypeName", subRouteTypeName);
        args.putBoolean("isCommodity", isCommodity);
        args.putBoolean("isHiddenPrice", isHiddenPrice);
        args.putBoolean("isHiddenPriceUnit", isHiddenPriceUnit);

        // Arguments are attached before the fragment is returned, so they survive recreation of
        // the fragment.
        ShareDialog fragment = new ShareDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflate2(R.layout.umeng_custom_board);
        // Without arguments every field keeps its default: posterType stays 1, posterItems stays
        // empty, and shareContent stays null.
        if (getArguments() != null) {
            shareContent = (ShareContent) getArguments().getSerializable("content");
            // Replacing a missing content object with an empty one lets later code read
            // shareContent.url and its other fields without a null check.
            if (shareContent == null) {
                shareContent = new ShareContent();
            }
            shareType = getStringArg("shareType");
            shareGuid = getStringArg("shareGuid");
            platform = getStringArg("platform");
            isShareMiniProgram = getArguments().getBoolean("isShareXiaochengxu", false);
            showPoster = getArguments().getBoolean("isShowPoster", false);
            posterType = getArguments().getInt("posterType", 1);
            lineImageUrl1 = getStringArg("lineImg1Url1");
            lineImageUrl2 = getStringArg("lineImg1Url2");
            destination = getStringArg("destination");
            days = getStringArg("days");
            lineTitle = getStringArg("lineTitle");
            price = getStringArg("price");
            tags = getStringArg("tags");
            subTitle = getStringArg("subTitle");
            banqis = getStringArg("banqis");
            themes = getStringArg("themes");
            subRouteTypeName = getStringArg("subRouteTypeName");
            isCommodity = getArguments().getBoolean("isCommodity", false);
            isHiddenPrice = getArguments().getBoolean("isHiddenPrice", false);
            isHiddenPriceUnit = getArguments().getBoolean("isHiddenPriceUnit", false);

            String createMode = getStringArg("createModes");
            String lineImgUrls = getStringArg("lineImgUrls");

            // Both lists are needed. For example, createModes "2,3" with lineImgUrls "a,b" yields
            // three items: mode 2 with a, then mode 3 with b and mode 4 with b.
            if (!TextUtils.isEmpty(createMode) && !TextUtils.isEmpty(lineImgUrls)) {
                String[] createModes = createMode.split(",");
                String[] lineImgUrlArrays = lineImgUrls.split(",");
                posterItems.clear();
                // Indexing is by mode position, so lineImgUrls must have at least as many entries
                // as createModes or the lookup throws. Any mode other than "2", including empty or
                // unknown ones, takes the two-item branch.
                for (int i = 0; i < createModes.length; i++) {
                    if (TextUtils.equals("2", createModes[i])) {
                        PosterItem posterItem = new PosterItem();
                        posterItem.createMode = "2";
                        posterItem.imageUrl = lineImgUrlArrays[i];
                        posterItem.title = lineTitle;
                        posterItem.subTitle = subTitle;
                        posterItem.destination = destination;
                        posterItem.days = days;
                        posterItem.subRouteTypeName = subRouteTypeName;
                        posterItem.tags = tags;
                        posterItem.themes = themes;
                        posterItem.banqis = banqis;
                        posterItem.price = price;
                        posterItem.useStockDate = isCommodity;
                        posterItem.isHiddenPrice = isHiddenPrice;
                        posterItem.isHiddenPriceUnit = isHiddenPriceUnit;
                        posterItems.add(posterItem);
                    } else {
                        PosterItem posterItem = new PosterItem();
                        posterItem.createMode = "3";
                        posterItem.imageUrl = lineImgUrlArrays[i];
                        posterItem.title = lineTitle;
                        posterItem.subTitle = subTitle;
                        posterItem.destination = destination;
                        posterItem.days = days;
                        posterItem.subRouteTypeName = subRouteTypeName;
                        posterItem.tags = tags;
                        posterItem.themes = themes;
                        posterItem.banqis = banqis;
                        posterItem.price = price;
                        posterItem.useStockDate = isCommodity;
                        posterItem.isHiddenPrice = isHiddenPrice;
                        posterItem.isHiddenPriceUnit = isHiddenPriceUnit;
                        posterItems.add(posterItem);

                        // The copy carries the same image and texts. Only its mode changes, so the
                        // pager shows the same content in the poster 4 style.
                        PosterItem posterItem1 = posterItem.copy();
                        posterItem1.createMode = "4";
                        posterItems.add(posterItem1);
                    }

                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below runs in one try. An exception from any binding stops the rest of the
        // setup, so the grid may never be built, and the error is only printed.
        try {
            // These bindings must run first. They assign the poster views and QR slots that the
            // single-key shortcut, the mini program callback and the mode-2 check below use.
            bindPoster1(view);

            bindPoster2(view);

            bindPoster3(view);

            bindPoster4(view);

            ((ImageView) view.findViewById(R.id.empty_image)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });

            qrImageView = (ImageView) view.findViewById(R.id.qr_image);
            qrImageLayout = (RelativeLayout) view.findViewById(R.id.qr_image_layout);
            watermarkImage = (ImageView) view.findViewById(R.id.shuiyin_image);
            qrCreateLayout = (RelativeLayout) view.findViewById(R.id.qr_create_layout);
            tuanzhangQrImage = (ImageView) view.findViewById(R.id.tuanzhang_qr_image);
            tuanzhangQrImage2 = (ImageView) view.findViewById(R.id.tuanzhang_qr_image2);
            tuanzhangInviteLayout = (CardView) view.findViewById(R.id.tuanzhang_invite_layout);
            tuanzhangInvitePoster2 = (CardView) view.findViewById(R.id.tuanzhang_invite_poster2);
            tzPoster2Avatar = (ImageView) view.findViewById(R.id.tz_poster2_avatar);
            storeNameText = (TextView) view.findViewById(R.id.store_name_tv);
            // The second invite poster shows the signed-in user's avatar and store name, with an
            // empty string when the store name is missing.
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), tzPoster2Avatar, UserSession.INSTANCE.getAvatar(), R.drawable.icon_avatar);
            storeNameText.setText(!TextUtils.isEmpty(UserSession.INSTANCE.getStoreName()) ? UserSession.INSTANCE.getStoreName() : "");

            // The QR panel stays hidden until a code is generated. Its click listener is this
            // fragment, so taps on the panel are absorbed by onClick instead of reaching the views
            // under it.
            qrCreateLayout.setVisibility(View.GONE);
            qrCreateLayout.setOnClickListener(this);
            wxQrcodeImage = (ImageView) view.findViewById(R.id.wx_qrcode_image);
            changeButton = (Button) view.findViewById(R.id.change_btn);
            saveButton = (Button) view.findViewById(R.id.save_btn);
            closeButton = (ImageView) view.findViewById(R.id.close_btn);
            gridviewTopLayout = (ImageView) view.findViewById(R.id.gridview_top_layout);
            cancelButton = (Button) view.findViewById(R.id.cancel_btn);
            // The button's purpose depends on the action. For "scanning" it opens a one-photo
            // picker whose result ends up in onPhotosSelected; for "payscanning", where
            // generateQrCode labels it as cancel, it dismisses the dialog.
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(selectedPlatform, "scanning")) {
                        PhotoPickerFragment photoPickerFragment = new PhotoPickerFragment();
                        Bundle photoPickerArgs = new Bundle();
                        photoPickerArgs.putInt("count", 1);
                        photoPickerFragment.setArguments(photoPickerArgs);
                        photoPickerFragment.show(getChildFragmentManager(), "avatar_camera");
                    } else if (TextUtils.equals(selectedPlatform, "payscanning")) {
                        dismissAllowingStateLoss();
                    }
                }
            });
            // The close button and the cancel button behave the same: they hide the QR panel and
            // dismiss.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrCreateLayout.setVisibility(View.GONE);
                    dismissAllowingStateLoss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrCreateLayout.setVisibility(View.GONE);
                    dismissAllowingStateLoss();
                }
            });
            // The double-click guard stops a second save from starting while the first is still
            // running. saveQrCode also disables the button.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isDoubleClick()) {
                        saveQrCode();
                    }
                }
            });
            // Grid items carry a platform key in description, and that key becomes
            // selectedPlatform on tap.
            gridView = (GridView) view.findViewById(R.id.gridview);
            List<ShareInfo> shareItems = new ArrayList<>();
            // An empty platform string or "all" falls through to the full default list below.
            if (!TextUtils.isEmpty(platform) && !TextUtils.equals(platform, "all")) {
                String[] infos = platform.split(",");
                // With two or more keys, items keep the given order and unknown keys are skipped.
                // For example, "qq,foo,copy" shows only two items.
                if (infos.length > 1) {
                    for (int i = 0; i < infos.length; i++) {
                        if (TextUtils.equals(infos[i], "wxsession")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_wechat, "微信", "wxsession"));
                        } else if (TextUtils.equals(infos[i], "wxtimeline")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_wxcircle, "朋友圈", "wxtimeline"));
                        } else if (TextUtils.equals(infos[i], "qq")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_qq, "qq好友", "qq"));
                        } else if (TextUtils.equals(infos[i], "qzone")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_qzone, "qq空间", "qzone"));
                        } else if (TextUtils.equals(infos[i], "email")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_gmail, "邮箱", "email"));
                        } else if (TextUtils.equals(infos[i], "copy")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_copy, "复制链接", "copy"));
                        } else if (TextUtils.equals(infos[i], "scanning")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_qrcode, "生成二维码", "scanning"));
                        } else if (TextUtils.equals(infos[i], "payscanning")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_qrcode, "生成支付码", "payscanning"));
                        } else if (TextUtils.equals(infos[i], "custom")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_custom, "自定义分享", "custom"));
                        } else if (TextUtils.equals(infos[i], "saveposters")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_save_poster, "保存图片", "saveposters"));
                        } else if (TextUtils.equals(infos[i], "savewxqrcode")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_save_wx_xiaochengxu_code, "保存小程序码", "savewxqrcode"));
                        }
                    }
                } else {
                    // With exactly one key and mini program sharing on, only "wxsession" gets an
                    // item, so any other single key leaves the grid empty.
                    if (isShareMiniProgram) {//微信小程序分享，只显示微信
                        if (TextUtils.equals(infos[0], "wxsession")) {
                            shareItems.add(new ShareInfo(R.drawable.share_icon_wechat, "微信", "wxsession"));
                        }
                    } else { //其它分享只有一个时直接执行
                        // With a single key and no mini program sharing, the board header and
                        // cancel button are hidden and the action runs at once, without waiting
                        // for a tap.
                        gridviewTopLayout.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        selectedPlatform = infos[0];
                        shareByPlatform();
                    }
                }
            } else {//默认是显示全部
                // The default list has eight items and does not include "payscanning",
                // "saveposters" or "savewxqrcode", so those can only be reached through an
                // explicit platform string.
                shareItems.add(new ShareInfo(R.drawable.share_icon_wechat, "微信", "wxsession"));
                shareItems.add(new ShareInfo(R.drawable.share_icon_wxcircle, "朋友圈", "wxtimeline"));
                shareItems.add(new ShareInfo(R.drawable.share_icon_qq, "qq好友", "qq"));
                shareItems.add(new ShareInfo(R.drawable.share_icon_qzone, "qq空间", "qzone"));
                shareItems.add(new ShareInfo(R.drawable.share_icon_gmail, "邮箱", "email"));
                shareItems.add(new ShareInfo(R.drawable.share_icon_copy, "复制链接", "copy"));
                shareItems.add(new ShareInfo(R.drawable.share_icon_qrcode, "生成二维码", "scanning"));
                shareItems.add(new ShareInfo(R.drawable.share_icon_custom, "自定义分享", "custom"));
            }

            // The column count matches the number of keys up to three; otherwise four are used.
            // For example, "qq,copy" gives 2 columns, five keys give 4, and "all" gives 4. The
            // count includes skipped unknown keys.
            if (!TextUtils.isEmpty(platform) && !TextUtils.equals("all", platform) && platform.split(",").length > 0 && platform.split(",").length <= 3) {
                gridView.setNumColumns(platform.split(",").length);
            } else {
                gridView.setNumColumns(4);//默认是4列显示
            }

            gridView.setAdapter(new ShareBoardAdapter(getContext(), shareItems));

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    if (!CommonUtils.isDoubleClick()) {
                        // The position indexes the same list given to the adapter, so grid order
                        // and list order must stay in step.
                        selectedPlatform = shareItems.get(position).description;
                        shareByPlatform();
                    }
                }
            });

            // The mini program code is fetched from shareContent.url. When that URL is empty,
            // generateMiniProgramCode does nothing and no loading is shown.
            if (showPoster) {
                generateMiniProgramCode(shareContent.url, view);
            }
            // A single mode-2 item gets no pager from the QR callback, so its layout is made
            // visible here and is the one savePoster captures at index 0.
            if (posterType == 2) {
                if (posterItems.size() == 1 && TextUtils.equals("2", posterItems.get(0).createMode)) {
                    linePoster2Layout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first call builds the pager from the bitmap already downloaded; later calls only show
     * the layout again. The adapter is therefore built once, with whatever miniProgramBitmap and
     * posterItems held at that moment.
     */
    private void showPosterPager(View view) {
        if (viewPagerLayout != null) {
            viewPagerLayout.setVisibility(View.VISIBLE);
        } else {
            viewPagerLayout = (LinearLayout) view.findViewById(R.id.viewpager_layout);
            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            posterAdapter = new SharePosterAdapter(getContext(), viewPager, miniProgramBitmap, posterType, posterItems);
            viewPager.setAdapter(posterAdapter);
            // Invite posters keep two neighbouring pages alive. Line posters keep as many as there
            // are items, so every page stays built.
            if (posterType == 1) {
                viewPager.setOffscreenPageLimit(2);
            } else {
                viewPager.setOffscreenPageLimit(posterItems.size());
            }
            // With clipping off, neighbouring pages can draw outside the pager bounds, and
            // ScalePageTransformer scales them as they scroll.
            viewPager.setClipChildren(false);

            viewPager.setPageTransformer(true, new ScalePageTransformer());

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the selected index is tracked. savePoster reads it to decide which
                    // layout to show and capture.
                    currentPageIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Fills the first line poster layout from the fields and the user session. The QR slot stays
     * empty until the mini program code arrives.
     */
    private void bindPoster1(View view) {
        linePoster1Layout = (CardView) view.findViewById(R.id.line_poster1_layout);
        linePoster1Qrcode = (ImageView) view.findViewById(R.id.line_poster1_qrcode);

        ImageView linePoster1Image = (ImageView) view.findViewById(R.id.line_poster1_image);
        ImageView avatarImage = (ImageView) view.findViewById(R.id.line_poster1_link_avatar);
        TextView desText = (TextView) view.findViewById(R.id.line_poster1_des_days);
        TextView nameText = (TextView) view.findViewById(R.id.line_poster1_name);
        TextView priceText = (TextView) view.findViewById(R.id.line_poster1_price);
        TextView textLink = (TextView) view.findViewById(R.id.line_poster1_linkman);
        LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.line_poster1_tags_layout);
        //banner
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), linePoster1Image, lineImageUrl1, R.drawable.default_ad);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage, UserSession.INSTANCE.getAvatar(), R.drawable.icon_avatar);
        //目的地 | 天数
        String des = "" + (!TextUtils.isEmpty(destination) ? destination : "");
        if (!TextUtils.isEmpty(destination) && !TextUtils.isEmpty(days)) {
            des = des + "  |  ";
        }
        des = des + (!TextUtils.isEmpty(days) ? days : "");
        desText.setText(des);
        nameText.setText(lineTitle);
        priceText.setText(price);
        // For example, store "S" and phone "123" give "S - 123". When the store name is missing,
        // only the phone is shown, with no dash.
        textLink.setText((!TextUtils.isEmpty(UserSession.INSTANCE.getStoreName()) ? UserSession.INSTANCE.getStoreName() + " - " : "")
                + (!TextUtils.isEmpty(UserSession.INSTANCE.getPhone()) ? UserSession.INSTANCE.getPhone() : ""));
        //标签
        tagLayout.removeAllViews();
        // Each comma-separated tag becomes its own view, and the layout is cleared first so a
        // rebind does not duplicate tags.
        if (!TextUtils.isEmpty(tags)) {
            String[] tagArry = tags.split(",");
            for (String tag : tagArry) {
                tagLayout.addView(createTagView(tag));
            }
        }
        // INVISIBLE rather than GONE keeps the price area's space, so the rest of the poster
        // layout does not shift.
        if (isHiddenPrice) {
            view.findViewById(R.id.price_layout).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only looks up the views. The banner image is loaded later by savePoster from the selected
     * item, and the QR code by the mini program callback.
     */
    private void bindPoster2(View view) {//行程海报布局
        linePoster2Layout = (CardView) view.findViewById(R.id.line_poster2_layout);
        linePoster2Image = (ImageView) view.findViewById(R.id.line_poster2_image);
        linePoster2Qrcode = (ImageView) view.findViewById(R.id.line_qrcode2);
    }

    /**
     * Fills the third line poster layout. Texts fall back to empty strings, and the banner image
     * is loaded later by savePoster from the selected item.
     */
    private void bindPoster3(View view) {//行程海报布局 第三种
        linePoster3Layout = (CardView) view.findViewById(R.id.line_poster3_layout);

        poster3QrcodeImage = (ImageView) view.findViewById(R.id.poster3_qrcode_image);
        linePoster3Image = (ImageView) view.findViewById(R.id.line_poster3_image);
        TextView mudidiText = (TextView) view.findViewById(R.id.poster3_mudi_text);
        TextView daysText = (TextView) view.findViewById(R.id.poster3_days_text);
        TextView nameText = (TextView) view.findViewById(R.id.poster3_title_text);
        TextView descriptionText = (TextView) view.findViewById(R.id.poster3_subtitle_text);
        TextView priceText = (TextView) view.findViewById(R.id.line_poste3_price);
        LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.line_poster3_tags_layout);
        LinearLayout banqiLayout = (LinearLayout) view.findViewById(R.id.poster3_banqi_layout);

        mudidiText.setText(!TextUtils.isEmpty(destination) ? destination : "");
        daysText.setText(!TextUtils.isEmpty(days) ? days : "");
        nameText.setText(!TextUtils.isEmpty(lineTitle) ? lineTitle : "");
        descriptionText.setText(!TextUtils.isEmpty(subTitle) ? subTitle : "");
        // A missing price is shown as "0" rather than left blank.
        priceText.setText(!TextUtils.isEmpty(price) ? price : "0");
        //标签
        tagLayout.removeAllViews();
        // Tags are added in a fixed order with fixed colours: the route type in red (2), then tags
        // in orange (0), then themes in blue (1).
        if (!TextUtils.isEmpty(subRouteTypeName)) {
            String tagText = subRouteTypeName;
            // Labels longer than five characters are cut. For example, "ABCDEFG" becomes
            // "ABCDE...", and a five-character label stays as it is.
            if (tagText.length() > 5) {
                tagText = tagText.substring(0, 5) + "...";
            }
            tagLayout.addView(createColoredTag(tagText, 2));
        }
        if (!TextUtils.isEmpty(tags)) {
            String[] tagArry = tags.split(",");
            for (int i = 0; i < tagArry.length; i++) {
                String tagText = tagArry[i];
                if (tagText.length() > 5) {
                    tagText = tagText.substring(0, 5) + "...";
                }
                tagLayout.addView(createColoredTag(tagText, 0));
            }
        }
        if (!TextUtils.isEmpty(themes)) {
            String[] tagArry = themes.split(",");
            for (int i = 0; i < tagArry.length; i++) {
                String tagText = tagArry[i];
                if (tagText.length() > 5) {
                    tagText = tagText.substring(0, 5) + "...";
                }
                tagLayout.addView(createColoredTag(tagText, 1));
            }
        }
        // The departure label is shown only when there are departure entries; otherwise it is
        // INVISIBLE so the layout keeps its space.
        banqiLayout.removeAllViews();
        if (!TextUtils.isEmpty(banqis)) {
            String[] tagArry = banqis.split(",");
            for (int i = 0; i < tagArry.length; i++) {
                String tag = tagArry[i];
                banqiLayout.addView(createBanqiTag(tag));
            }
            view.findViewById(R.id.poster3_banqi_text).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.poster3_banqi_text).setVisibility(View.INVISIBLE);
        }

        // The same per-person view is set again further down from isHiddenPriceUnit, and that
        // later check decides its final visibility.
        if (isCommodity) {
            ((TextView) view.findViewById(R.id.poster3_banqi_text)).setText("库存日期");
            view.findViewById(R.id.poster3_ren_text).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.poster3_banqi_text)).setText("最近班期");
            view.findViewById(R.id.poster3_ren_text).setVisibility(View.VISIBLE);
        }
        if (isHiddenPrice) {
            view.findViewById(R.id.poster3_price_layout).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.poster3_price_layout).setVisibility(View.VISIBLE);
        }
        if (isHiddenPriceUnit) {
            view.findViewById(R.id.poster3_ren_text).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.poster3_ren_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the fourth line poster layout the same way as poster 3, except that tags use the
     * rectangular style whose last item differs.
     */
    private void bindPoster4(View view) {//行程海报布局 第四种
        linePoster4Layout = (CardView) view.findViewById(R.id.line_poster4_layout);

        poster4QrcodeImage = (ImageView) view.findViewById(R.id.poster4_qrcode_image);
        poster4Image = (ImageView) view.findViewById(R.id.poster4_line_poster_image);
        TextView mudidiText = (TextView) view.findViewById(R.id.poster4_mudi_text);
        TextView daysText = (TextView) view.findViewById(R.id.poster4_days_text);
        TextView nameText = (TextView) view.findViewById(R.id.poster4_title_text);
        TextView descriptionText = (TextView) view.findViewById(R.id.poster4_subtitle_text);
        TextView priceText = (TextView) view.findViewById(R.id.poster4_line_poster_price);
        LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.poster4_tags_layout);
        LinearLayout banqiLayout = (LinearLayout) view.findViewById(R.id.poster4_banqi_layout);

        mudidiText.setText(!TextUtils.isEmpty(destination) ? destination : "");
        daysText.setText(!TextUtils.isEmpty(days) ? days : "");
        nameText.setText(!TextUtils.isEmpty(lineTitle) ? lineTitle : "");
        descriptionText.setText(!TextUtils.isEmpty(subTitle) ? subTitle : "");
        priceText.setText(!TextUtils.isEmpty(price) ? price : "0");
        //标签
        tagLayout.removeAllViews();
        if (!TextUtils.isEmpty(subRouteTypeName)) {
            String tagText = subRouteTypeName;
            if (tagText.length() > 5) {
                tagText = tagText.substring(0, 5) + "...";
            }
            // isLast marks the final tag across all three groups. For example, a route type with
            // tags "a,b" and no themes gives false, false, then true for "b".
            boolean isLast = (TextUtils.isEmpty(tags) && TextUtils.isEmpty(themes));
            tagLayout.addView(createRectTag(tagText, isLast));
        }
        if (!TextUtils.isEmpty(tags)) {
            String[] tagArry = tags.split(",");
            for (int i = 0; i < tagArry.length; i++) {
                String tagText = tagArry[i];
                if (tagText.length() > 5) {
                    tagText = tagText.substring(0, 5) + "...";
                }
                // A tag is last only if it ends its own list and no themes follow it.
                boolean isLast = (i == tagArry.length - 1) && TextUtils.isEmpty(themes);
                tagLayout.addView(createRectTag(tagText, isLast));
            }
        }
        if (!TextUtils.isEmpty(themes)) {
            String[] tagArry = themes.split(",");
            for (int i = 0; i < tagArry.length; i++) {
                String tagText = tagArry[i];
                if (tagText.length() > 5) {
                    tagText = tagText.substring(0, 5) + "...";
                }
                boolean isLast = (i == tagArry.length - 1);
                tagLayout.addView(createRectTag(tagText, isLast));
            }
        }
        banqiLayout.removeAllViews();
        if (!TextUtils.isEmpty(banqis)) {
            String[] tagArry = banqis.split(",");
            for (int i = 0; i < tagArry.length; i++) {
                String tag = tagArry[i];
                banqiLayout.addView(createBanqiTag(tag));
            }
            view.findViewById(R.id.poster4_banqi_text).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.poster4_banqi_text).setVisibility(View.INVISIBLE);
        }

        if (isCommodity) {
            ((TextView) view.findViewById(R.id.poster4_banqi_text)).setText("库存日期");
            view.findViewById(R.id.poster4_ren_text).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.poster4_banqi_text)).setText("最近班期");
            view.findViewById(R.id.poster4_ren_text).setVisibility(View.VISIBLE);
        }
        if (isHiddenPrice) {
            view.findViewById(R.id.poster4_price_layout).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.poster4_price_layout).setVisibility(View.VISIBLE);
        }
        if (isHiddenPriceUnit) {
            view.findViewById(R.id.poster4_ren_text).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.poster4_ren_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflated without a parent. The margin is set on the inner text view, whose layout params
     * come from its container inside the inflated layout.
     */
    private View createTagView(String tag) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_line_tag_item_layout, null);
        TextView tagText = (TextView) view.findViewById(R.id.tag_text);
        tagText.setText(tag);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tagText.getLayoutParams();
        // Sets a 15 dp left gap before each tag on poster 1.
        layoutParams.leftMargin = SizeUtils.dp2px(getContext(), 15);
        return view;
    }

    /**
     * Tag chip for poster 3. type 0 is orange, 1 is blue, 2 is red, and any other value falls back
     * to orange. The chip uses 10 sp text, 6 by 3 dp padding and a 5 dp left gap.
     */
    private View createColoredTag(String tag, int type) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_line_tag_item_layout2, null);
        TextView tagText = (TextView) view.findViewById(R.id.tag_text);
        tagText.setTextSize(10);
        tagText.setPadding(SizeUtils.dp2px(getContext(), 6), SizeUtils.dp2px(getContext(), 3)
                , SizeUtils.dp2px(getContext(), 6), SizeUtils.dp2px(getContext(), 3));
        tagText.setText(tag);
        if (type == 0) {
            tagText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.share_poster_tag_orange_shape));
        } else if (type == 1) {
            tagText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.share_poster_tag_blue_shape));
        } else if (type == 2) {
            tagText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.share_poster_tag_red_shape));
        } else {
            tagText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.share_poster_tag_orange_shape));
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tagText.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(getContext(), 5);
        return view;
    }

    /**
     * Poster 4 tag. The last tag uses the layout1 style and all others use layout2; both use 9 sp
     * text.
     */
    private View createRectTag(String tag, boolean isLast) {
        View view;
        TextView tagText;
        if (isLast) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.share_line_poster_rect_tag_item_layout1, null);
            tagText = (TextView) view.findViewById(R.id.tag_text);
            tagText.setTextSize(9);
            tagText.setText(tag);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.share_line_poster_rect_tag_item_layout2, null);
            tagText = (TextView) view.findViewById(R.id.tag_text);
            tagText.setTextSize(9);
            tagText.setText(tag);
        }
        return view;
    }

    /**
     * Departure chip shared by posters 3 and 4: 10 sp text with a 5 dp left gap.
     */
    private View createBanqiTag(String tag) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_line_banqi_item_layout, null);
        TextView tagText = (TextView) view.findViewById(R.id.tag_text);
        tagText.setTextSize(10);
        tagText.setText(tag);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tagText.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(getContext(), 5);
        return view;
    }

    /**
     * The bitmap has the view's current size, so the view must already be laid out. A GONE or
     * unmeasured view has zero size, and createBitmap then throws.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * qrCreateLayout is wired to this listener in onViewCreated.
     */
    @Override
    public void onClick(View view) {
        // 点击弹窗事件消费掉
    }


    /**
     * EasyPermissions calls this method again after request 1001 is granted, and onActivityResult
     * also calls it after a return from the settings screen, so it must rely only on
     * selectedPlatform.
     */
    @AfterPermissionGranted(1001)
    private void shareByPlatform() {
        try {
            // Sharing to "qq" or "qzone" needs storage permission first. The dialog stays open
            // while permission is requested and is dismissed only when sharing goes ahead.
            if (TextUtils.equals(selectedPlatform, "qzone") || TextUtils.equals(selectedPlatform, "qq")) {
                String[] perms = PermissionConstants.STORAGE;
                if (EasyPermissions.hasPermissions(getContext(), perms)) {
                    dismissAllowingStateLoss();
                    if (TextUtils.equals(selectedPlatform, "qzone")) {
                        shareToPlatform(SHARE_MEDIA.QZONE);
                    } else if (TextUtils.equals(selectedPlatform, "qq")) {
                        shareToPlatform(SHARE_MEDIA.QQ);
                    }
                } else {
                    EasyPermissions.requestPermissions(this, "需要获取权限", 1001, perms);
                }
            } else if (TextUtils.equals(selectedPlatform, "wxsession")) {
                // The dialog is dismissed before the share starts, so the share never depends on
                // this fragment's views.
                dismissAllowingStateLoss();
                if (isShareMiniProgram) {
                    shareMiniProgramPage();
                } else {
                    shareToPlatform(SHARE_MEDIA.WEIXIN);
                }
            } else if (TextUtils.equals(selectedPlatform, "wxtimeline")) {
                // In mini program mode the dialog stays open, because savePoster still needs the
                // poster views; posterObserver dismisses it after the image is shared.
                if (isShareMiniProgram) {
                    //生成海报，然后分享到微信朋友圈
                    savePoster();
                } else {
                    dismissAllowingStateLoss();
                    shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            } else if (TextUtils.equals(selectedPlatform, "custom")) {
                // Passes the raw share fields to the edit screen, which takes over from there.
                dismissAllowingStateLoss();
                Intent intent = new Intent(getContext(), ShareEditActivity.class);
                intent.putExtra("share_title", shareContent.title);
                intent.putExtra("share_content", shareContent.content);
                intent.putExtra("share_imageurl", shareContent.imageUrl);
                intent.putExtra("share_url", shareContent.url);
                intent.putExtra("shareType", shareType);
                intent.putExtra("shareGuid", shareGuid);
                startActivity(intent);
            } else if (TextUtils.equals(selectedPlatform, "email")) {
                dismissAllowingStateLoss();
                shareToPlatform(SHARE_MEDIA.EMAIL);
            } else if (TextUtils.equals(selectedPlatform, "scanning") || TextUtils.equals(selectedPlatform, "payscanning")) {
                // Without a URL nothing happens and the board stays as it was. With one, the board
                // is hidden and the QR panel replaces it once the code is ready.
                if (!TextUtils.isEmpty(shareContent.url)) {
                    gridView.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    gridviewTopLayout.setVisibility(View.GONE);
                    generateQrCode(shareContent.url);
                }
            } else if (TextUtils.equals(selectedPlatform, "copy")) {
                // The toast is shown even when the URL is empty or no clipboard manager is
                // returned, in which case nothing is copied.
                showToastMessage("复制链接成功");
                dismissAllowingStateLoss();
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (null != cm && !TextUtils.isEmpty(shareContent.url)) {
                    cm.setPrimaryClip(shareContent.url.startsWith("http://")
                            || shareContent.url.startsWith("https://") ? ClipData.newRawUri("", Uri.parse(shareContent.url)) : ClipData.newPlainText("", shareContent.url));
                }
            } else if (TextUtils.equals(selectedPlatform, "saveposters")) {//保存图片
                // Saves the poster on the current pager page. posterObserver shows the success
                // toast only for this key.
                savePoster();
            } else if (TextUtils.equals(selectedPlatform, "savewxqrcode")) {//保存微信小程序码
                saveMiniProgramCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Captures the visible QR panel to a JPEG in Pictures. The work runs on an io thread, and
     * saveObserver gets the file on the main thread.
     */
    private void saveQrCode() {
        saveButton.setEnabled(false);
        this.showLoading("正在保存二维码…");
        saveObservable = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                try {
                    Bitmap bitmap = captureView(qrImageLayout);
                    // Wider captures are scaled to a fixed 500 by 500, without regard to aspect
                    // ratio. For example, a 720 by 900 capture becomes 500 by 500, while a 480
                    // wide one is saved as it is.
                    if (bitmap.getWidth() > 500) {//不能太大
                        bitmap = ImageUtils.compressByScale(bitmap, 500, 500, true);
                    }
                    // Names follow "JPEG_yyyyMMdd_HHmmss.jpg" with a seconds-level timestamp, so
                    // two saves within the same second target the same path.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                    String mImageName = "JPEG_" + timeStamp + ".jpg";

                    // Uses the shared public Pictures directory so the gallery can list the file
                    // after notifyMediaScanner.
                    File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!file.exists()) {
                        // mkdir creates only the last folder. If it fails, nothing is emitted.
                        boolean result = file.mkdir();
                        if (result) {
                            File image = new File(file, mImageName);
                            if (!ImageUtils.save(bitmap, image.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true)) {
                                throw new IOException();
                            }
                            e.onNext(image);
                            e.onComplete();
                        } else {
                            // This branch emits neither a file, completion nor an error, so the
                            // observer's callbacks never run. The loading indicator is therefore
                            // hidden directly here.
                            hideProgressHud();
                            e.isDisposed();
                        }
                    } else {
                        File image = new File(file, mImageName);
                        if (!ImageUtils.save(bitmap, image.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true)) {
                            throw new IOException();
                        }
                        e.onNext(image);
                        e.onComplete();
                    }

                } catch (Exception ex) {
                    // Because the failure is caught here, saveObserver's onError is never reached.
                    // Only the loading indicator is hidden.
                    ex.printStackTrace();
                    hideProgressHud();
                    e.isDisposed();
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Subscribing starts the work right away; the returned subscription is not stored.
        saveObservable.subscribe(saveObserver());
    }

    /**
     * Shows the layout that matches the current page, waits 500 ms, and then captures and saves
     * it. The pager is hidden first so the chosen poster is what appears on screen during the
     * capture.
     */
    private void savePoster() {
        this.showLoading("正在保存海报…");
        if (viewPagerLayout != null) {
            viewPagerLayout.setVisibility(View.GONE);
        }
        // Type 1 handles page 0 or 1 only. Any other index leaves both invite layouts as they
        // were.
        if (posterType == 1) {
            if (currentPageIndex == 0) {
                tuanzhangInviteLayout.setVisibility(View.VISIBLE);
                tuanzhangInvitePoster2.setVisibility(View.GONE);
            } else if (currentPageIndex == 1) {
                tuanzhangInviteLayout.setVisibility(View.GONE);
                tuanzhangInvitePoster2.setVisibility(View.VISIBLE);
            }
        } else if (posterType == 2) {
            // The page index must be valid for posterItems. With a single item and no pager it
            // stays 0, which picks that item.
            PosterItem posterItem = posterItems.get(currentPageIndex);
            String createMode = posterItem.createMode;
            if (TextUtils.equals("3", createMode)) {
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), linePoster3Image, posterItem.imageUrl, R.drawable.default_list);
                linePoster3Layout.setVisibility(View.VISIBLE);
                linePoster4Layout.setVisibility(View.GONE);
                linePoster2Layout.setVisibility(View.GONE);
            } else if (TextUtils.equals("4", createMode)) {
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), poster4Image, posterItem.imageUrl, R.drawable.default_list);
                linePoster3Layout.setVisibility(View.GONE);
                linePoster4Layout.setVisibility(View.VISIBLE);
                linePoster2Layout.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), linePoster2Image, posterItem.imageUrl, R.drawable.default_list);
                linePoster3Layout.setVisibility(View.GONE);
                linePoster4Layout.setVisibility(View.GONE);
                linePoster2Layout.setVisibility(View.VISIBLE);
            }
        }
        // The delay lets the newly visible layout be measured and its banner load start before
        // captureView reads its size. Capturing at once could find a zero-sized view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                posterSaveObservable = Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> e) throws Exception {
                        Bitmap bitmap = null;
                        try {
                            // This repeats the same layout choice as above. It must match it, or a
                            // hidden, zero-sized view would be captured.
                            if (posterType == 1) {
                                if (currentPageIndex == 0) {
                                    bitmap = captureView(tuanzhangInviteLayout);
                                } else if (currentPageIndex == 1) {
                                    bitmap = captureView(tuanzhangInvitePoster2);
                                }
                            } else if (posterType == 2) {
                                PosterItem posterItem = posterItems.get(currentPageIndex);
                                String createMode = posterItem.createMode;
                                if (TextUtils.equals("3", createMode)) {
                                    bitmap = captureView(linePoster3Layout);
                                } else if (TextUtils.equals("4", createMode)) {
                                    bitmap = captureView(linePoster4Layout);
                                } else {
                                    bitmap = captureView(linePoster2Layout);
                                }
                            }
                            // Scales the bitmap to its own width and height, so the pixel size
                            // does not change.
                            bitmap = ImageUtils.compressByScale(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                            String mImageName = "JPEG_" + timeStamp + ".jpg";

                            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            if (!file.exists()) {
                                boolean result = file.mkdir();
                                if (result) {
                                    File image = new File(file, mImageName);
                                    if (!ImageUtils.save(bitmap, image.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true)) {
                                        throw new IOException();
                                    }
                                    e.onNext(image);
                                    e.onComplete();
                                } else {
                                    hideProgressHud();
                                    e.isDisposed();
                                }
                            } else {
                                File image = new File(file, mImageName);
                                if (!ImageUtils.save(bitmap, image.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true)) {
                                    throw new IOException();
                                }
                                e.onNext(image);
                                e.onComplete();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            hideProgressHud();
                            e.isDisposed();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

                posterSaveObservable.subscribe(posterObserver());
            }
        }, 500);
    }


    /**
     * Hides all four line posters and the pager, shows only the mini program code image, and then
     * captures it after the same 500 ms wait as savePoster.
     */
    private void saveMiniProgramCode() {
        this.showLoading("正在保存小程序码…");
        if (viewPagerLayout != null) {
            viewPagerLayout.setVisibility(View.GONE);
        }
        // The line posters are hidden so that only the code image is on screen; the invite layouts
        // are not changed here.
        linePoster1Layout.setVisibility(View.GONE);
        linePoster2Layout.setVisibility(View.GONE);
        linePoster3Layout.setVisibility(View.GONE);
        linePoster4Layout.setVisibility(View.GONE);
        wxQrcodeImage.setVisibility(View.VISIBLE);
        // As in savePoster, the delay gives wxQrcodeImage time to be laid out before its size is
        // read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                miniCodeSaveObservable = Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> e) throws Exception {
                        Bitmap bitmap = null;
                        try {
                            bitmap = captureView(wxQrcodeImage);
                            bitmap = ImageUtils.compressByScale(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                            String mImageName = "JPEG_" + timeStamp + ".jpg";

                            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            if (!file.exists()) {
                                boolean result = file.mkdir();
                                if (result) {
                                    File image = new File(file, mImageName);
                                    if (!ImageUtils.save(bitmap, image.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true)) {
                                        throw new IOException();
                                    }
                                    e.onNext(image);
                                    e.onComplete();
                                } else {
                                    hideProgressHud();
                                    e.isDisposed();
                                }
                            } else {
                                File image = new File(file, mImageName);
                                if (!ImageUtils.save(bitmap, image.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true)) {
                                    throw new IOException();
                                }
                                e.onNext(image);
                                e.onComplete();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            hideProgressHud();
                            e.isDisposed();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

                miniCodeSaveObservable.subscribe(miniCodeObserver());
            }
        }, 500);
    }

    /**
     * Encodes the share URL as a QR code on an io thread and shows it in the panel. The button and
     * center image are set first, so they are ready when the panel appears.
     */
    private void generateQrCode(String content) {
        this.showLoading("正在生成二维码…");
        // A pay code gets a fixed hand icon and a cancel button. A link code shows the user's
        // avatar, which the change button can replace with a cropped photo.
        if (TextUtils.equals(selectedPlatform, "payscanning")) {
            watermarkImage.setImageResource(R.drawable.share_code_pay_hand_icon);
            changeButton.setText("取消");
        } else {
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), watermarkImage, UserSession.INSTANCE.getAvatar(), 0);
            changeButton.setText("更换头像");
        }
        // Exceptions thrown here reach qrCodeObserver's onError, which hides the loading
        // indicator. Normal completion does the same through onComplete.
        qrBitmapObservable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                qrBitmap = QREncode.encodeQR(new QREncode.Builder(getContext())
                        .setColor(Color.BLACK)
                        .setParsedResultType(ParsedResultType.URI)
                        .setContents(content)
                        .build());
                emitter.onNext(qrBitmap);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        qrBitmapObservable.subscribe(qrCodeObserver());
    }

    /**
     * Turns a page URL into a scene string and a page path, downloads the mini program code image,
     * and then fills every QR slot and maybe the pager. It runs only when the URL is non-empty.
     */
    private void generateMiniProgramCode(String path, View view) {
        if (!TextUtils.isEmpty(path)) {
            // For example, "pages/d?id=5&t=2" gives page "pages/d" and params "id=5&t=2". A URL
            // without "?" uses the whole string as the page, with empty params.
            int queryIndex = path.indexOf("?");
            String page = queryIndex >= 0 ? path.substring(0, queryIndex) : path;
            String params = queryIndex >= 0 ? path.substring(queryIndex + 1, path.length()) : "";

            this.showLoading("正在生成微信小程序码…");

            String scene = "";
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(params)) {
                String[] infoArray = params.split("&");
                for (int i = 0; i < infoArray.length; i++) {
                    String info = infoArray[i];
                    if (!TextUtils.isEmpty(info)) {
                        String[] pairArray = info.split("=");
                        // Pairs without a value, such as "a" or "a=", are dropped. "a=b=c" keeps
                        // only "b", and a repeated key keeps its last value.
                        if (pairArray.length >= 2) {
                            map.put("" + pairArray[0], pairArray[1]);
                        }
                    }
                }
                // With no params the scene stays an empty string, which is then encoded as it is.
                scene = JsonUtils.toJson(map);
            }
            try {
                // Charset names are case-insensitive, so "Utf-8" names UTF-8. If it were still
                // rejected, the scene would fall back to an empty string.
                scene = URLEncoder.encode(scene, "Utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                scene = "";
            }

            // Only the scene is URL-encoded; the page path is appended as it stands. Width and the
            // other flags are fixed in the query.
            String URL = AppConstants.zyBaseUrl + "api/hy/public/wxacode-unlimited-img?Scene=" + scene + "&Page=" + page + "&Width=300&IsHyaline=true";
            Log.i(TAG, "---" + URL);
            // The callback comes after onViewCreated has returned, so every QR slot used below
            // must already be bound.
            ImageLoader.getInstance().loadBitmap(getContext(), URL, new ImageLoader.BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        miniProgramBitmap = bitmap;
                        // Type 1 fills only the two invite slots. Any other type fills the five
                        // line-poster and mini-code slots.
                        if (posterType == 1) {
                            tuanzhangQrImage.setImageBitmap(miniProgramBitmap);
                            tuanzhangQrImage2.setImageBitmap(miniProgramBitmap);
                        } else {
                            wxQrcodeImage.setImageBitmap(miniProgramBitmap);
                            linePoster1Qrcode.setImageBitmap(miniProgramBitmap);
                            linePoster2Qrcode.setImageBitmap(miniProgramBitmap);
                            poster3QrcodeImage.setImageBitmap(miniProgramBitmap);
                            poster4QrcodeImage.setImageBitmap(miniProgramBitmap);
                        }
                        // The pager is built only once a code exists, so it never shows posters
                        // without one. A single type-2 item is shown directly in onViewCreated
                        // instead.
                        if (posterType == 1 || (posterType == 2 && posterItems.size() > 1)) {
                            showPosterPager(view);
                        }
                    } else {
                        showToastMessage("未能生成小程序码！");
                    }
                    hideProgressHud();
                }

                @Override
                public void onFailure() {
                    showToastMessage("生成微信小程序码失败！");
                    hideProgressHud();
                }
            });
        }
    }

    /**
     * Sends the share fields as a mini program share through ShareUtil.
     */
    private void shareMiniProgramPage() {
        ShareUtil.getInstance().shareMiniProgram(getActivity(), shareContent.title, shareContent.content, shareContent.imageUrl, shareContent.url, shareType, shareGuid, shareListener);
    }

    /**
     * Sends the title, text, image and URL to one platform through ShareUtil.
     */
    private void shareToPlatform(SHARE_MEDIA share_media) {
        ShareUtil.getInstance().shareFull(getActivity(), shareContent.title, shareContent.content, shareContent.imageUrl, shareContent.url, share_media, shareType, shareGuid, shareListener);
    }

    /**
     * Shares a saved image file by path instead of a link; posterObserver uses it after a poster
     * has been saved.
     */
    private void shareToPlatformWithImage(SHARE_MEDIA share_media, String path) {
        ShareUtil.getInstance().shareFile(getActivity(), share_media, shareType, shareGuid, path, shareListener);
    }

    /**
     * Runs on the main thread. onNext shows a non-null code and reveals the panel, and both
     * completion and error hide the loading indicator.
     */
    private Observer qrCodeObserver() {
        return new Observer() {
            @Override
            public void onNext(Object object) {
                showBitmap((Bitmap) object);
            }

            public void showBitmap(Bitmap object) {
                if (object != null) {
                    qrImageView.setImageBitmap(object);
                    qrCreateLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideProgressHud();
            }

            @Override
            public void onComplete() {
                hideProgressHud();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        };
    }

    /**
     * Handles the result of saveQrCode on the main thread. The toast and media scan are skipped
     * once the fragment has lost its context.
     */
    private Observer saveObserver() {
        return new Observer() {
            @Override
            public void onNext(Object object) {
                onFileSaved((File) object);
            }

            public void onFileSaved(File object) {
                if (object != null) {
                    if (getContext() != null) {
                        notifyMediaScanner(object);
                        showToastMessage("保存成功");
                    }
                }
                // Re-enables the save button that saveQrCode disabled. This happens only when a
                // file was emitted.
                saveButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                hideProgressHud();
                showToastMessage("保存失败");
            }

            @Override
            public void onComplete() {
                hideProgressHud();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        };
    }

    /**
     * Handles the result of savePoster. onNext scans the file and either shows a toast or shares
     * the image, and onComplete hides every poster and dismisses.
     */
    private Observer posterObserver() {
        return new Observer() {
            @Override
            public void onNext(Object object) {
                onPosterSaved((File) object);
            }

            public void onPosterSaved(File object) {
                if (object != null) {
                    if (getContext() != null) {
                        notifyMediaScanner(object);
                        // The toast appears only for the save action. For "wxtimeline" the saved
                        // file is instead shared as an image right below.
                        if (object.exists() && TextUtils.equals(selectedPlatform, "saveposters")) {
                            showToastMessage("已保存海报到相册");
                        }
                        // This is the second half of the mini program moments flow started in
                        // shareByPlatform: the saved poster is shared to WEIXIN_CIRCLE.
                        if (TextUtils.equals(selectedPlatform, "wxtimeline")) {
                            shareToPlatformWithImage(SHARE_MEDIA.WEIXIN_CIRCLE, object.getAbsolutePath());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                showToastMessage("保存失败");
            }

            // Runs after onNext, so the share has already been handed off before the dialog is
            // dismissed.
            @Override
            public void onComplete() {
                tuanzhangInviteLayout.setVisibility(View.GONE);
                tuanzhangInvitePoster2.setVisibility(View.GONE);
                linePoster1Layout.setVisibility(View.GONE);
                linePoster2Layout.setVisibility(View.GONE);
                linePoster3Layout.setVisibility(View.GONE);
                linePoster4Layout.setVisibility(View.GONE);
                hideProgressHud();
                dismissAllowingStateLoss();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        };
    }

    /**
     * Handles the result of saveMiniProgramCode. It scans the file, confirms with a toast, and on
     * completion hides the code image and dismisses.
     */
    private Observer miniCodeObserver() {
        return new Observer() {
            @Override
            public void onNext(Object object) {
                onMiniCodeSaved((File) object);
            }

            public void onMiniCodeSaved(File object) {
                if (object != null) {
                    if (getContext() != null) {
                        notifyMediaScanner(object);
                        showToastMessage("已保存小程序码到相册");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                showToastMessage("保存失败");
            }

            @Override
            public void onComplete() {
                wxQrcodeImage.setVisibility(View.GONE);
                hideProgressHud();
                dismissAllowingStateLoss();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        };
    }

    /**
     * 通知图库更新
     *
     * @param file 文件
     */
    public void notifyMediaScanner(File file) {
        // Missing files are skipped. The broadcast asks the media scanner to index the new file so
        // it appears in the gallery. The caller must ensure getContext() is non-null.
        if (null != file && file.exists()) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            getContext().sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Encodes a QR code like generateQrCode, but through an AsyncTask. It writes the shared
     * qrBitmap field and shows it in qrImageView.
     */
    private class QrCodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return encodeQr(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showQrCode(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading("二维码生成中…");
        }

        /**
         * Runs on the background thread and uses only the first parameter. The bitmap goes into
         * the qrBitmap field, and the returned empty string carries no data.
         */
        protected String encodeQr(String... strings) {
            String content = strings[0];
            qrBitmap = QREncode.encodeQR(new QREncode.Builder(getContext())
                    .setColor(Color.BLACK)
                    .setParsedResultType(ParsedResultType.URI)
                    .setContents(content)
                    .build());
            return "";
        }

        /**
         * Runs on the main thread from onPostExecute. It hides the loading indicator and shows the
         * code and the center image only when encoding produced a bitmap.
         */
        protected void showQrCode(String s) {
            super.onPostExecute(s);
            hideProgressHud();
            if (qrBitmap != null) {
                qrImageView.setImageBitmap(qrBitmap);
                qrImageView.setVisibility(View.VISIBLE);
                watermarkImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the observables that were actually created are touched; each one stays null until
        // its save or generation path has run.
        if (qrBitmapObservable != null) {
            qrBitmapObservable.unsubscribeOn(AndroidSchedulers.mainThread());
        }
        if (saveObservable != null) {
            saveObservable.unsubscribeOn(AndroidSchedulers.mainThread());
        }
        if (posterSaveObservable != null) {
            posterSaveObservable.unsubscribeOn(AndroidSchedulers.mainThread());
        }

    }

    /**
     * Only the first picked photo is used. Album photos are cropped into crop.jpg in Glide's cache
     * directory, while camera photos are cropped in place over their own file.
     */
    @Override
    public void onPhotosSelected(int requestCode, List<String> photoPaths, int pickerType) {
        if (EmptyUtils.isNotEmpty(photoPaths) && EmptyUtils.isNotEmpty(photoPaths.get(0))) {
            try {
                File file = new File(photoPaths.get(0));
                File destFile;
                if (PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == pickerType) {
                    destFile = new File(Glide.getPhotoCacheDir(getContext()) + "/" + "crop.jpg");
                } else {
                    destFile = file;
                }
                // The crop is square and at most 200 by 200. The result comes back through
                // onActivityResult with UCrop.REQUEST_CROP.
                UCrop.of(Uri.fromFile(file), Uri.fromFile(destFile))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(200, 200)
                        .start(getActivity(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 1001 is shared by the runtime permission request and the app settings dialog,
     * so returning from settings with RESULT_OK retries the pending share.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareByPlatform checks the permission again, so this retry either shares or asks again.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            shareByPlatform();
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file replaces the center image of the QR code. The timestamp signature
            // changes on every crop, because the crop.jpg path stays the same.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                File file = new File(resultUri.getPath());
                ImageLoader.getInstance().displayFileWithSignature(getContext(), watermarkImage, file, System.currentTimeMillis() + "");
            } else {
                showToastMessage("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // An error result without an error object would make getMessage() throw here.
            final Throwable cropError = UCrop.getError(data);

            showToastMessage("" + cropError.getMessage());
        }
    }

    /**
     * Request 1001 is forwarded to EasyPermissions, which then calls back into this class and, on
     * grant, reruns shareByPlatform through its annotation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * Nothing to do here: the annotated shareByPlatform already resumes the share once permission
     * is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    /**
     * A denial opens a dialog that links to the app's settings, using request code 1001 so that a
     * return from settings retries the share.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        new AppSettingsDialog.Builder(this)
                .setTitle("权限申请")
                .setRationale("去设置-应用-" + AppInfo.INSTANCE.getAppName() + "-权限中开启读写手机存储权限，以正常使用分享等功能")
                .setPositiveButton("去设置")
                .setNegativeButton("取消", null)
                .setRequestCode(1001)
                .build()
                .show();
    }
}
