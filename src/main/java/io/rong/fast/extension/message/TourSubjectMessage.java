/*
 * Defines a custom RongIM message that carries a subject card: id, title, image, app and web
 * links, a share flag, a content string and optional sender info. It travels between devices as
 * UTF-8 JSON through encode and the byte[] constructor, and inside the app as a Parcel through
 * writeToParcel, the Parcel constructor and CREATOR. Each pair must write and read the same fields
 * under the same keys or in the same order. obtain builds an outgoing message whose content
 * repeats the title. The kit maps the "Octopus:TourSubjectMsg" tag to this class, with flag 3.
 */
package io.rong.fast.extension.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云消息模块 -- 专题消息体
 */

@MessageTag(value = "Octopus:TourSubjectMsg", flag = 3)
@NBSInstrumented
public class TourSubjectMessage extends MessageContent {

    private static final String TAG = "TourSubjectMsg";

    /**
     * 专题ID
     */
    private String subjectGuid;
    /**
     * 专题名称
     */
    private String subjectTitle;
    /**
     * 专题图片地址
     */
    private String subjectImageSrc;
    /**
     * APP地址
     */
    private String appUrl;
    /**
     * 网址
     */
    private String webUrl;

    /**
     * 是否可以分享
     */
    private String isShare;

    /**
     * Anything other than the exact strings "false" or "0" counts as shareable, including null and
     * "true".
     */
    public boolean isShare() {
        return !TextUtils.equals("false", isShare) && !TextUtils.equals("0", isShare);
    }

    /**
     * A text field separate from the title; obtain fills it with the title.
     */
    private String content;

    public TourSubjectMessage() {
    }

    public TourSubjectMessage(String subjectGuid, String subjectTitle, String subjectImageSrc, String appUrl, String webUrl, String isShare, String content) {
        this.subjectGuid = subjectGuid;
        this.subjectTitle = subjectTitle;
        this.subjectImageSrc = subjectImageSrc;
        this.appUrl = appUrl;
        this.webUrl = webUrl;
        this.isShare = isShare;
        this.content = content;
    }

    public static TourSubjectMessage obtain(String subjectGuid, String subjectTitle, String subjectImageSrc, String appUrl, String webUrl, String isShare) {

        // The title is passed twice so that content holds the same text.
        TourSubjectMessage lineMessage = new TourSubjectMessage(subjectGuid, subjectTitle, subjectImageSrc, appUrl, webUrl, isShare, subjectTitle);

        return lineMessage;
    }

    /**
     * 把以上的属性变成字节流数据 json -> byte[]
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("subjectGuid", getSubjectGuid());
            jsonObj.put("subjectTitle", getSubjectTitle());
            jsonObj.put("subjectImageSrc", getSubjectImageSrc());
            jsonObj.put("appUrl", getAppUrl());
            jsonObj.put("webUrl", getWebUrl());
            jsonObj.put("isShare", getIsShare());
            jsonObj.put("content", getContent());

            // User info is added under "user" only when the parent has one, the key the byte[]
            // constructor reads back.
            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        try {
            return jsonObj.toString()
                    .getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 encoding is reported as unsupported.
        return null;
    }

    /**
     * 给消息赋值。
     *
     * @param data json -> 消息属性
     */
    public TourSubjectMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each field is set only when its key is present, so absent keys leave that field
            // null.
            if (jsonObj.has("subjectGuid"))
                setSubjectGuid(jsonObj.optString("subjectGuid"));

            if (jsonObj.has("subjectTitle"))
                setSubjectTitle(jsonObj.optString("subjectTitle"));

            if (jsonObj.has("subjectImageSrc"))
                setSubjectImageSrc(jsonObj.optString("subjectImageSrc"));

            if (jsonObj.has("appUrl"))
                setAppUrl(jsonObj.optString("appUrl"));

            if (jsonObj.has("webUrl"))
                setWebUrl(jsonObj.optString("webUrl"));

            if (jsonObj.has("isShare"))
                setIsShare(jsonObj.optString("isShare"));

            if (jsonObj.has("content"))
                setContent(jsonObj.optString("content"));
            // getJSONObject throws if "user" is not an object; this is caught below, after every
            // other field has been set.
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }

    /**
     * 将 [/uXXXX] 形式的表情编码转换为对应字符
     */
    private String getEmotion(String source) {
        // Each hex code point in "[/uXXXX]" is replaced with its character; "[/u1F600]" becomes
        // U+1F600, written as a surrogate pair. parseInt throws on codes too large for an int, and
        // toChars on values above 0x10FFFF.
        String pattern = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(source);
        StringBuffer sb = new StringBuffer();

        while (m.find()) {
            String ch = m.group(1);
            int v = Integer.parseInt(ch, 16);
            m.appendReplacement(sb, String.valueOf(Character.toChars(v)));
        }
        m.appendTail(sb);
        source = sb.toString();

        return source;
    }


    public String getSubjectGuid() {
        return subjectGuid;
    }

    public void setSubjectGuid(String subjectGuid) {
        this.subjectGuid = subjectGuid;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getSubjectImageSrc() {
        return subjectImageSrc;
    }

    public void setSubjectImageSrc(String subjectImageSrc) {
        this.subjectImageSrc = subjectImageSrc;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this order must match the Parcel constructor
        // exactly.
        dest.writeString(this.subjectGuid);
        dest.writeString(this.subjectTitle);
        dest.writeString(this.subjectImageSrc);
        dest.writeString(this.appUrl);
        dest.writeString(this.webUrl);
        dest.writeString(this.isShare);
        dest.writeString(this.content);
        // User info is written last and may be null.
        dest.writeParcelable(getUserInfo(), flags);
    }

    protected TourSubjectMessage(Parcel in) {
        this.subjectGuid = in.readString();
        this.subjectTitle = in.readString();
        this.subjectImageSrc = in.readString();
        this.appUrl = in.readString();
        this.webUrl = in.readString();
        this.isShare = in.readString();
        this.content = in.readString();
        // UserInfo's class loader is passed so that readParcelable can rebuild that type.
        setUserInfo((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
    }

    /**
     * 读取接口，目的是要把 Parcel 中的数据生成 Parcelable 对象
     */
    public static final Parcelable.Creator<TourSubjectMessage> CREATOR = new Parcelable.Creator<TourSubjectMessage>() {
        @Override
        public TourSubjectMessage createFromParcel(Parcel source) {
            return new TourSubjectMessage(source);
        }

        @Override
        public TourSubjectMessage[] newArray(int size) {
            return new TourSubjectMessage[size];
        }
    };

}
