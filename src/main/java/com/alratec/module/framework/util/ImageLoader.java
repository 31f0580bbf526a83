package com.alratec.module.framework.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ImageUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.GlideApp;
import com.alratec.module.framework.R;
import com.alratec.module.framework.config.AppConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The class holds no per-request state, so one instance serves every caller. Each request's
 * lifetime is left to Glide, which ties the load to the lifecycle of the context passed in.
 */
@NBSInstrumented
public class ImageLoader {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Delegates with errorId 0, and the callee also uses that value as the placeholder id.
     */
    public void displayResource(Context context, ImageView imageView, int resId) {
        displayResourceWithError(context, imageView, resId, 0);
    }

    /**
     * Unlike the url variants, this runs no string checks: resId goes straight to Glide, and
     * errorId serves as both the placeholder and the error drawable.
     */
    public void displayResourceWithError(Context context, ImageView imageView, int resId, int errorId) {
        // Skips the request for a FragmentActivity that is finishing or destroyed, because Glide
        // refuses to start a load for a destroyed activity. Any other context, including a plain
        // Activity, passes this check.
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }

            // isDestroyed exists only from API 17, which is why the SDK_INT > 16 guard is needed;
            // on older devices only isFinishing is checked.
            if (android.os.Build.VERSION.SDK_INT > 16 && ((FragmentActivity) context).isDestroyed()) {
                return;
            }
        }

        // dontAnimate drops the cross-fade, so the image replaces the placeholder at once.
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk.
        GlideApp.with(context).load(resId).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(errorId).error(errorId).dontAnimate().into(imageView);
    }

    /**
     * Uses the default_list drawable for both the placeholder and the error image.
     */
    public void displayUrl(Context context, ImageView imageView, String url) {
        displayUrlWithPlaceholderAndError(context, imageView, url, R.drawable.default_list, R.drawable.default_list);
    }

    public void displayUrlWithPlaceholder(Context context, ImageView imageView, String url, int placeholderId) {
        displayUrlWithPlaceholderAndError(context, imageView, url, placeholderId, placeholderId);
    }

    /**
     * displayUrl, displayUrlWithPlaceholder and displayUrlWithError all funnel into this method.
     */
    public void displayUrlWithPlaceholderAndError(Context context, ImageView imageView, String url, int placeholderId, int errorId) {
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((FragmentActivity) context).isDestroyed()) {
                return;
            }
        }

        // An empty or null url shows the placeholder directly and starts no request. The two early
        // returns below behave differently: they leave the view untouched, so it keeps whatever
        // image it already had.
        if (!TextUtils.isEmpty(url)) {
            // A bare scheme with nothing after it is dropped.
            if (TextUtils.equals(url, "http://")) {
                return;
            }
            // Favicon urls are never loaded, whatever host they point to.
            if (url.endsWith("favicon.ico")) {
                return;
            }
            // A relative path is joined to AppConstants.webBaseUrl after one leading slash is
            // removed. For example, "/img/a.png" becomes webBaseUrl + "img/a.png". Only a single
            // slash is removed, so "//a.png" becomes "/a.png".
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("/")) {
                    url = url.substring(1, url.length());
                }
                url = AppConstants.webBaseUrl + url;
            }
            // GlideApp.with binds this request to the lifecycle of the context, so a new request
            // on the same ImageView replaces any earlier pending one.
            GlideApp.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholderId).error(errorId).dontAnimate().into(imageView);
        } else {
            imageView.setImageResource(placeholderId);
        }
    }

    /**
     * Uses default_list for both drawables and keys the cache on the given signature.
     */
    public void displayUrlWithSignature(Context context, ImageView imageView, String url, String signature) {
        displayUrlWithPlaceholderAndErrorAndSignature(context, imageView, url, R.drawable.default_list, R.drawable.default_list, signature);
    }

    /**
     * Uses placeholderId for both the loading and the failure drawable.
     */
    public void displayUrlWithPlaceholderAndSignature(Context context, ImageView imageView, String url, int placeholderId, String signature) {
        displayUrlWithPlaceholderAndErrorAndSignature(context, imageView, url, placeholderId, placeholderId, signature);
    }

    /**
     * Follows the same guards and url rewriting as displayUrlWithPlaceholderAndError, with an
     * added cache signature.
     */
    public void displayUrlWithPlaceholderAndErrorAndSignature(Context context, ImageView imageView, String url, int placeholderId, int errorId, String signature) {
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((FragmentActivity) context).isDestroyed()) {
                return;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.equals(url, "http://")) {
                return;
            }
            if (url.endsWith("favicon.ico")) {
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("/")) {
                    url = url.substring(1, url.length());
                }
                url = AppConstants.webBaseUrl + url;
            }
            // The signature becomes part of Glide's cache key. Passing a new string for the same
            // url forces a fresh load instead of the cached copy, while an unchanged string reuses
            // the cache.
            GlideApp.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(signature)).placeholder(placeholderId).error(errorId).dontAnimate().into(imageView);
        } else {
            imageView.setImageResource(placeholderId);
        }
    }

    /**
     * Passes placeholder id 0. When the url is empty, the callee therefore calls
     * setImageResource(0), which leaves the view with no drawable.
     */
    public void displayUrlWithError(Context context, ImageView imageView, String url, int errorId) {
        displayUrlWithPlaceholderAndError(context, imageView, url, 0, errorId);
    }

    /**
     * This guard checks any Activity, not only a FragmentActivity. override decodes toward width
     * by height pixels, and centerCrop fills that box and cuts off the overflow. For example, a
     * 1000x500 image placed into 200x200 is scaled by 0.4 to 400x200, and 100 pixels are cut from
     * each side.
     */
    public void displayUrlResized(Context context, ImageView imageView, String url, int placeholderId, int width, int height) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((Activity) context).isDestroyed()) {
                return;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.equals(url, "http://")) {
                return;
            }
            if (url.endsWith("favicon.ico")) {
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("/")) {
                    url = url.substring(1, url.length());
                }
                url = AppConstants.webBaseUrl + url;
            }
            GlideApp.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholderId).error(placeholderId).override(width, height).dontAnimate().centerCrop().into(imageView);
        } else {
            imageView.setImageResource(placeholderId);
        }
    }

    /**
     * Loads as a Bitmap so the listener can see pixel dimensions, and reports them to callback
     * once the load succeeds. The placeholder and error drawables are both fixed to default_list.
     */
    public void displayUrlWithSizeCallback(final Context context, ImageView imageView, String url, final SizeCallback callback) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((Activity) context).isDestroyed()) {
                return;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.equals(url, "http://")) {
                return;
            }
            if (url.endsWith("favicon.ico")) {
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("/")) {
                    url = url.substring(1, url.length());
                }
                url = AppConstants.webBaseUrl + url;
            }

            GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_list)
                    .error(R.drawable.default_list)
                    .dontAnimate()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The size is reported only when context is an Activity that is not
                            // finishing. For any other context, such as an application context,
                            // onSize is never called.
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                if (activity == null || activity.isFinishing()) {
                                    return false;
                                }
                                // A zero-height result is not reported, so onSize always receives
                                // a positive height.
                                if (callback != null && resource != null && resource.getHeight() > 0) {
                                    callback.onSize(resource.getWidth(), resource.getHeight());
                                }
                            }
                            // Returning false lets Glide go on to set the bitmap into the
                            // ImageView. Returning true would mark the result as consumed, and the
                            // view would stay on the placeholder.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable. The failure is
                            // not passed to callback, so callers only ever hear about successful
                            // loads.
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.default_list);
        }
    }

    /**
     * Same flow as displayUrlWithSizeCallback, but the caller chooses the placeholder, which also
     * serves as the error drawable.
     */
    public void displayUrlWithPlaceholderAndSizeCallback(final Context context, ImageView imageView, String url, int placeholderId, final SizeCallback callback) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((Activity) context).isDestroyed()) {
                return;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.equals(url, "http://")) {
                return;
            }
            if (url.endsWith("favicon.ico")) {
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("/")) {
                    url = url.substring(1, url.length());
                }
                url = AppConstants.webBaseUrl + url;
            }
            GlideApp
                    .with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .dontAnimate()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // As in displayUrlWithSizeCallback, no size is reported for a context
                            // that is not an Activity.
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                if (activity == null || activity.isFinishing()) {
                                    return false;
                                }
                                if (callback != null && resource != null && resource.getHeight() > 0) {
                                    callback.onSize(resource.getWidth(), resource.getHeight());
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            imageView.setImageResource(placeholderId);
        }
    }

    /**
     * The size passed to onSize comes from the decoded bitmap. With override, it is the bitmap
     * after Glide has downsampled toward width by height, not necessarily the source image's
     * dimensions.
     */
    public void displayUrlResizedWithSizeCallback(final Context context, ImageView imageView, String url, int placeholderId, int width, int height, final SizeCallback callback) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((Activity) context).isDestroyed()) {
                return;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.equals(url, "http://")) {
                return;
            }
            if (url.endsWith("favicon.ico")) {
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("/")) {
                    url = url.substring(1, url.length());
                }
                url = AppConstants.webBaseUrl + url;
            }
            GlideApp
                    .with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .override(width, height)
                    .dontAnimate()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                if (activity == null || activity.isFinishing()) {
                                    return false;
                                }
                                if (callback != null && resource != null && resource.getHeight() > 0) {
                                    callback.onSize(resource.getWidth(), resource.getHeight());
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            imageView.setImageResource(placeholderId);
        }
    }


    /**
     * Passes no placeholder or error drawable id; both are 0.
     */
    public void displayFile(Context context, ImageView imageview, File file) {
        displayFileWithPlaceholderAndError(context, imageview, file, 0, 0);
    }

    public void displayFileWithPlaceholder(Context context, ImageView imageview, File file, int placeholderId) {
        displayFileWithPlaceholderAndError(context, imageview, file, placeholderId, 0);
    }

    /**
     * Files skip the url checks entirely. Unlike loadBitmapFromFile, there is no null or exists()
     * test before the request starts.
     */
    public void displayFileWithPlaceholderAndError(Context context, ImageView imageview, File file, int placeholderId, int errorId) {
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((FragmentActivity) context).isDestroyed()) {
                return;
            }
        }

        // Glide keys a File load on the file rather than its contents. A file rewritten at the
        // same path can therefore be served from the cache, and the signature variants below exist
        // to change that key.
        GlideApp.with(context).load(file).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholderId).error(errorId).dontAnimate().into(imageview);
    }

    public void displayFileWithSignature(Context context, ImageView imageview, File file, String signature) {
        displayFileWithPlaceholderAndErrorAndSignature(context, imageview, file, 0, 0, signature);
    }

    public void displayFileWithPlaceholderAndSignature(Context context, ImageView imageview, File file, int placeholderId, String signature) {
        displayFileWithPlaceholderAndErrorAndSignature(context, imageview, file, placeholderId, 0, signature);
    }

    /**
     * Same as displayFileWithPlaceholderAndError, but the signature string is added to the cache
     * key, so changing it makes Glide reload the file.
     */
    public void displayFileWithPlaceholderAndErrorAndSignature(Context context, ImageView imageview, File file, int placeholderId, int errorId, String signature) {
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((FragmentActivity) context).isDestroyed()) {
                return;
            }
        }

        GlideApp.with(context).load(file).diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(signature)).placeholder(placeholderId).error(errorId).dontAnimate().into(imageview);
    }

    /**
     * Loads the image at its source size, since SimpleTarget is given no dimensions. A bitmap with
     * a positive height is handed to callback and then written to savePath. No ImageView is
     * involved, so there is no placeholder to fall back on.
     */
    public void loadBitmapAndSave(final Context context, String url, final String savePath, final BitmapCallback callback) {
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((FragmentActivity) context).isDestroyed()) {
                return;
            }
        }

        // For an empty url nothing happens and callback is never called. The same holds for the
        // two early returns below.
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.equals(url, "http://")) {
                return;
            }
            if (url.endsWith("favicon.ico")) {
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("/")) {
                    url = url.substring(1, url.length());
                }
                url = AppConstants.webBaseUrl + url;
            }
            GlideApp
                    .with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (callback != null) {
                                // A null or zero-height bitmap is reported as a failure.
                                if (resource != null && resource.getHeight() > 0) {
                                    callback.onSuccess(resource);
                                    // The save runs only when callback is non-null, and only after
                                    // onSuccess has returned. Its boolean result is dropped, so a
                                    // failed write is not reported.
                                    saveBitmap(savePath, resource);
                                } else {
                                    callback.onFailure();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable placeholder) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
        }
    }

    /**
     * Same steps as loadBitmapAndSave, without writing the bitmap to disk.
     */
    public void loadBitmap(final Context context, String url, final BitmapCallback callback) {
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((FragmentActivity) context).isDestroyed()) {
                return;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.equals(url, "http://")) {
                return;
            }
            if (url.endsWith("favicon.ico")) {
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("/")) {
                    url = url.substring(1, url.length());
                }
                url = AppConstants.webBaseUrl + url;
            }
            GlideApp
                    .with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (callback != null) {
                                if (resource != null && resource.getHeight() > 0) {
                                    callback.onSuccess(resource);
                                } else {
                                    callback.onFailure();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable placeholder) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
        }
    }

    /**
     * A null or missing file returns silently without calling callback. The other early exits are
     * the activity guards above.
     */
    public void loadBitmapFromFile(final Context context, File file, final BitmapCallback callback) {
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((FragmentActivity) context).isDestroyed()) {
                return;
            }
        }

        if (file != null && file.exists()) {
            GlideApp
                    .with(context)
                    .asBitmap()
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (callback != null) {
                                if (resource != null && resource.getHeight() > 0) {
                                    callback.onSuccess(resource);
                                } else {
                                    callback.onFailure();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable placeholder) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
        }
    }

    /**
     * Same as loadBitmapFromFile, with an ObjectKey signature so that a changed string bypasses
     * the cached decode of the same file.
     */
    public void loadBitmapFromFileWithSignature(final Context context, File file, String signature, final BitmapCallback callback) {
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT > 16 && ((FragmentActivity) context).isDestroyed()) {
                return;
            }
        }

        if (file != null && file.exists()) {
            GlideApp
                    .with(context)
                    .asBitmap()
                    .load(file)
                    .signature(new ObjectKey(signature))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (callback != null) {
                                if (resource != null && resource.getHeight() > 0) {
                                    callback.onSuccess(resource);
                                } else {
                                    callback.onFailure();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable placeholder) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
        }
    }

    /**
     * Receives the decoded bitmap's width and a height that is always positive.
     */
    public interface SizeCallback {
        void onSize(int width, int height);
    }

    /**
     * Loads dropped by the activity guards or the url checks call neither method.
     */
    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    /**
     * Picks the format from the path's suffix, ignoring case: "A.JPG" is saved as JPEG and "a.png"
     * as PNG, while "a.jpeg" or "a.webp" returns false without writing. path must be non-null.
     * Otherwise the result of ImageUtils.save is returned.
     */
    public boolean saveBitmap(String path, Bitmap bitmap) {
        if (path.toLowerCase().endsWith("jpg")) {
            return ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG);
        } else if (path.toLowerCase().endsWith("png")) {
            return ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
        } else {
            return false;
        }
    }

    /**
     * Resolves a content Uri to a filesystem path read from the media store's DATA column, and
     * returns null when no row matches.
     */
    public static String getImagePath(Context context, Uri uri) {
        String imagePath = null;
        // For a media-documents Uri, the last path segment has the form type:id, such as
        // "image:42". The id after the colon is then looked up by _ID.
        if (ImageLoader.isMediaDocument(uri)) {
            String docId = uri.getLastPathSegment();
            String[] split = docId.split(":");
            String type = split[0];
            Uri contentUri = null;
            // Only the "image" type is mapped to a table; for any other type, contentUri stays
            // null.
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] selectionArgs = new String[]{split[1]};
            imagePath = queryDataColumn(context, contentUri, selection, selectionArgs);
        } else {
            // Any other Uri is queried directly, and DATA is read from its first row. The cursor
            // is closed only when that row exists.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * Queries only the DATA column and returns the first row's value, or null when the cursor is
     * null or empty. The finally block closes the cursor even if getColumnIndexOrThrow throws
     * because the column is absent.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return path;
    }

    /**
     * Compares the Uri's authority with that of the Android media documents provider; a null
     * authority gives false.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight, with a separate factor for each axis,
     * so the aspect ratio is not kept. For example, scaling 400x200 to 200x200 uses factors 0.5
     * and 1.0. The true flag turns on filtering to smooth the result.
     */
    public static Bitmap scaleBitmap(Bitmap sourceBitmap, float newWidth, float newHeight) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bm = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
        return bm;
    }

    /**
     * The first decodeFile call only fills outWidth and outHeight, because inJustDecodeBounds
     * skips allocating pixels. The code then picks an integer sample size, decodes the reduced
     * image, re-encodes it through compressBitmap, and finally stretches it to exactly width by
     * height.
     */
    public static Bitmap decodeSampledBitmap(String filename, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(filename, options);
        options.inJustDecodeBounds = false;
        // Sample size taken from the longer side of the image
        int scale = 1;
        // For a 4000x3000 file with width 800, scale is (int)(4000/800) = 5. For a 1000x3000 file
        // with height 600, scale is also 5, taken from the height. A square image matches neither
        // branch, so its scale stays 1.
        if (options.outWidth > options.outHeight && options.outWidth > width) {
            scale = (int) (options.outWidth / width);
        } else if (options.outWidth < options.outHeight && options.outHeight > height) {
            scale = (int) (options.outHeight / height);
        }
        // Keeps inSampleSize at least 1.
        if (scale <= 0) {
            scale = 1;
        }
        options.inSampleSize = scale;
        // The steps run in the order decode, compress, scale. The returned bitmap therefore always
        // has the requested size, whatever sample size was used.
        return scaleBitmap(compressBitmap(NBSBitmapFactoryInstrumentation.decodeFile(filename, options)), width, height);
    }

    /**
     * Encodes the bitmap as JPEG and decodes the bytes back, so any transparency is lost and the
     * result carries the artifacts of the quality that was used. The source bitmap is left as it
     * is.
     */
    public static Bitmap compressBitmap(Bitmap sourceBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // After the first encode at quality 100, qualities 90, 80 and so on down to 0 are tried,
        // for at most eleven encodes in total. For example, 300 KB at 100, then 150 KB at 90, then
        // 95 KB at 80 stops the loop with the quality-80 data. The size check uses integer
        // division, so 103,000 bytes counts as 100 KB and also passes.
        int ratio = 90;
        // Lower the JPEG quality until the data is at most 100 KB or quality 0 has been tried
        while (baos.toByteArray().length / 1024 > 100 && ratio >= 0) {
            baos.reset();
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, ratio, baos);
            ratio -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the chosen JPEG bytes into a fresh bitmap with default options.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, null);
        return bitmap;
    }
}
