// Stand-in for the app's richtext loader helper: HTML into a TextView, images loaded over placeholders and clickable.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RichTextLoader {

    public interface OnImageClickListener {
        void onImageClick(List<String> imageUrls, int position);
    }

    public void load(Context context, String baseUrl, TextView textView, String html, int placeholderRes) {
        load(context, baseUrl, textView, html, placeholderRes, null);
    }

    /**
     * Shows the HTML in textView. Each image shows placeholderRes until it is loaded (sources are
     * resolved against baseUrl); with a listener, a tap on an image reports all image URLs and its index.
     */
    @SuppressWarnings("deprecation")
    public void load(final Context context, final String baseUrl, final TextView textView, String html,
                     final int placeholderRes, final OnImageClickListener listener) {
        final List<String> imageUrls = new ArrayList<>();
        final int width = Math.max(textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight(),
                context.getResources().getDisplayMetrics().widthPixels / 2);
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                String url = resolve(baseUrl, source);
                imageUrls.add(url);
                ImageHolder holder = new ImageHolder(placeholder(context, placeholderRes), width);
                loadImage(context, url, holder, textView);
                return holder;
            }
        };
        Spanned spanned = Html.fromHtml(html != null ? html : "", imageGetter, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        if (listener != null) {
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            for (int i = 0; i < images.length; i++) {
                final int index = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onImageClick(imageUrls, index);
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
    }

    private static String resolve(String baseUrl, String source) {
        if (source == null || source.startsWith("http://") || source.startsWith("https://") || baseUrl == null) {
            return source;
        }
        try {
            return URI.create(baseUrl).resolve(source).toString();
        } catch (IllegalArgumentException e) {
            return source;
        }
    }

    private static Drawable placeholder(Context context, int placeholderRes) {
        Drawable drawable = null;
        try {
            drawable = placeholderRes != 0 ? ContextCompat.getDrawable(context, placeholderRes) : null;
        } catch (RuntimeException ignored) {
            // a missing placeholder leaves a blank box
        }
        return drawable != null ? drawable : new ColorDrawable(0xFFEEEEEE);
    }

    private static void loadImage(Context context, String url, final ImageHolder holder, final TextView textView) {
        if (url == null) {
            return;
        }
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                holder.setDrawable(new BitmapDrawable(textView.getResources(), resource));
                textView.setText(textView.getText());
            }
        };
        RichText.bind(context, target);
        Glide.with(RichText.appContext(context)).asBitmap().load(url).into(target);
    }

    /** A drawable whose picture is swapped once the image arrives, scaled to the text's width. */
    private static class ImageHolder extends Drawable {
        private final int width;
        private Drawable drawable;

        ImageHolder(Drawable drawable, int width) {
            this.width = width;
            setDrawable(drawable);
        }

        void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            int height = w > 0 && h > 0 ? width * h / w : width / 2;
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            drawable.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            drawable.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
