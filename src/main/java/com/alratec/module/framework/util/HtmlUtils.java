/*
 * Builds styled Android text that shows a drawable resource inline with a message. One path writes
 * an HTML image tag whose source is the resource id and lets Html.fromHtml resolve it through the
 * ImageGetter from createImageGetter. The other path places a CenteredImageSpan over a marker in a
 * SpannableStringBuilder. A private helper turns a text size into a line height using font
 * metrics.
 */
package com.alratec.module.framework.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.view.CenteredImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义帮助工具类<br>
 * 1、给HTML富文本自定义图片<br>
 * 2、给指定文字添加图片，并垂直居中显示<br>
 *
 *
 */
public class HtmlUtils {

    /**
     * 用Html创建带图片的文本信息<br>
     * 例：imageMessage SUCC[res R.mipmap.succ] ----》fromHtmlWithImage(activity, "imageMessage SUCC[res R.mipmap.succ]", R.mipmap.succ)
     *
     * @param context       自定义视图上下文
     * @param message       提示信息文本
     * @param resImgSuccess 图片ID
     */
    public static Spanned fromHtmlWithImage(Context context, String message, int resImgSuccess) {
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        // The resource id is written as the image source so the getter below can parse it back
        // into an int.
        sb.append(" <img src='").append(resImgSuccess).append("'/>");
        return Html.fromHtml(sb.toString(), createImageGetter(context), null);
    }

    public static Spanned spanImageMarkers(Context context, String message, int resImgSuccess) {
        // Existing @% markers are stripped and one is appended, so the image goes after the text;
        // e.g. "ok@%go" becomes "okgo@%" and the span covers indices 4 to 6.
        message = message.replace("@%", "") + "@%";
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(message);
        String regex = "@%";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            spannableBuilder.setSpan(new CenteredImageSpan(context, resImgSuccess),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableBuilder;
    }

    public static Html.ImageGetter createImageGetter(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // The source must be a decimal resource id as written by fromHtmlWithImage; any
                // other string makes parseInt throw NumberFormatException.
                int id = Integer.parseInt(source);
                drawable = ContextCompat.getDrawable(context, id);
                // Html needs explicit bounds to size the image, so the drawable's intrinsic width
                // and height are used.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }

    /**
     * 计算文本对象的高度
     *
     * @param context  上下文
     * @param textSize 文本字体尺寸
     * @return 行高 = 文字高度-2dp
     */
    private static int measureLineHeight(Context context, float textSize) {
        Paint paint = new Paint();
        // 设置文本字体大小
        paint.setTextSize(textSize);
        // The line height is the ascent-to-descent span rounded up, minus 2dp converted to pixels
        // for this context's density.
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 得到元素行高 = 文字高度-2dp
        return (int) Math.ceil(fm.descent - fm.ascent) - SizeUtils.dp2px(context, 2);
    }

}
