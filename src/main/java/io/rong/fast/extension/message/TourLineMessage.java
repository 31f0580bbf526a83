/*
 * Defines the custom chat message that carries a tour line card: id, name, price, image,
 * installment details and product type, plus the sender's profile. The picker plugin builds it
 * through obtain. The IM library turns it into UTF-8 JSON with encode and rebuilds it on receipt
 * through the byte-array constructor. Parcelable support, writeToParcel paired with the Parcel
 * constructor, lets the same object pass between Android components. All three forms must list the
 * same fields, or a value is silently lost on one path.
 */
package io.rong.fast.extension.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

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
 * The tag string is the wire type name that lets receivers map incoming payloads back to this
 * class, so both ends must use the same value.
 */
@NBSInstrumented
@MessageTag(value = "Octopus:TourLineMsg", flag = 3)

public class TourLineMessage extends MessageContent {
    private String lineGuid;
    private String lineName;
    private String retailPrice;
    private String lineImageSrc;
    /**
     * Used as the message's text summary. obtain fills it with the line name.
     */
    private String content;
    private String isInstallment;
    private String installmentPrice;
    private String installmentCount;
    private String productType;

    /**
     * The no-argument constructor leaves every field null.
     */
    public TourLineMessage() {
    }

    /**
     * Builds an outgoing message and reuses lineName as content, so callers never pass content
     * themselves.
     */
    public static TourLineMessage obtain(String lineGuid, String lineName, String retailPrice,
                                         String lineImageSrc, String isInstallment, String installmentPrice,
                                         String installmentCount, String productType) {
        TourLineMessage model = new TourLineMessage(lineGuid, lineName, retailPrice
                , lineImageSrc, lineName, isInstallment, installmentPrice, installmentCount, productType);
        return model;
    }

    public TourLineMessage(String lineGuid, String lineName, String retailPrice,
                           String lineImageSrc, String content, String isInstallment,
                           String installmentPrice, String installmentCount, String productType) {
        this.lineGuid = lineGuid;
        this.lineName = lineName;
        this.retailPrice = retailPrice;
        this.lineImageSrc = lineImageSrc;
        this.content = content;
        this.isInstallment = isInstallment;
        this.installmentPrice = installmentPrice;
        this.installmentCount = installmentCount;
        this.productType = productType;
    }

    @Override
    public byte[] encode() {
        // Field names here are the JSON keys that the byte-array constructor looks for, so
        // renaming one side breaks decoding.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("lineGuid", getLineGuid());
            jsonObj.put("lineName", getLineName());
            jsonObj.put("retailPrice", getRetailPrice());
            jsonObj.put("lineImageSrc", getLineImageSrc());
            jsonObj.put("content", getContent());
            jsonObj.put("isInstallment", getIsInstallment());
            jsonObj.put("installmentPrice", getInstallmentPrice());
            jsonObj.put("installmentCount", getInstallmentCount());
            // The getter is used, so an unset or empty product type is encoded as "1".
            jsonObj.put("productType", getProductType());
            // The user object is added only when user info was set, so receivers may get messages
            // without it.
            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }
        } catch (Exception e) {
            // A JSON failure is only logged. The fields put before it stay in the object, and
            // encoding still proceeds.
            Log.e("TourLineMsg", e.getMessage());
        }

        try {
            // The JSON is serialised to text through the instrumentation helper and then turned
            // into UTF-8 bytes, matching the charset the byte-array constructor reads.
            return NBSJSONObjectInstrumentation.toString(jsonObj).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes a received payload. Each key is applied only if present, so fields missing from the
     * JSON stay null, except productType, which the getter reports as "1".
     */
    public TourLineMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // A parse failure is logged, and the message is left with whatever fields were set
            // before the error.
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("lineGuid")) {
                this.setLineGuid(jsonObj.optString("lineGuid"));
            }
            if (jsonObj.has("lineName")) {
                this.setLineName(jsonObj.optString("lineName"));
            }
            if (jsonObj.has("retailPrice")) {
                this.setRetailPrice(jsonObj.optString("retailPrice"));
            }
            if (jsonObj.has("lineImageSrc")) {
                this.setLineImageSrc(jsonObj.optString("lineImageSrc"));
            }
            if (jsonObj.has("content")) {
                this.setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("isInstallment")) {
                this.setIsInstallment(jsonObj.optString("isInstallment"));
            }
            if (jsonObj.has("installmentPrice")) {
                this.setInstallmentPrice(jsonObj.optString("installmentPrice"));
            }
            if (jsonObj.has("installmentCount")) {
                this.setInstallmentCount(jsonObj.optString("installmentCount"));
            }
            if (jsonObj.has("productType")) {
                this.setProductType(jsonObj.optString("productType"));
            }
            // The sender profile is restored from the nested "user" object that encode writes.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }

    private String getEmotion(String source) {
        Pattern compile = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher = compile.matcher(source);

        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String group = matcher.group(1);
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(group, 16))));
        }

        sb = matcher.appendTail(sb);
        return sb.toString();
    }

    public String getLineGuid() {
        return lineGuid;
    }

    public void setLineGuid(String lineGuid) {
        this.lineGuid = lineGuid;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getLineImageSrc() {
        return lineImageSrc;
    }

    public void setLineImageSrc(String lineImageSrc) {
        this.lineImageSrc = lineImageSrc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsInstallment() {
        return isInstallment;
    }

    public void setIsInstallment(String isInstallment) {
        this.isInstallment = isInstallment;
    }

    public String getInstallmentPrice() {
        return installmentPrice;
    }

    public void setInstallmentPrice(String installmentPrice) {
        this.installmentPrice = installmentPrice;
    }

    public String getInstallmentCount() {
        return installmentCount;
    }

    public void setInstallmentCount(String installmentCount) {
        this.installmentCount = installmentCount;
    }

    /**
     * Reports "1" as the product type when none is set. The raw field may still be null or empty,
     * and writeToParcel copies that raw value.
     */
    public String getProductType() {
        if (!TextUtils.isEmpty(productType))
            return productType;
        else
            return "1";
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * The creator lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<TourLineMessage> CREATOR = new Parcelable.Creator<TourLineMessage>() {
        @Override
        public TourLineMessage createFromParcel(Parcel parcel) {
            return new TourLineMessage(parcel);
        }

        @Override
        public TourLineMessage[] newArray(int size) {
            return new TourLineMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order defines the Parcel layout. The Parcel constructor must read the same fields
     * in the same order, ending with the user info.
     */
    @Override
    public void writeToParcel(Parcel outParcel, int i) {
        outParcel.writeString(lineGuid);
        outParcel.writeString(lineName);
        outParcel.writeString(retailPrice);
        outParcel.writeString(lineImageSrc);
        outParcel.writeString(content);
        outParcel.writeString(isInstallment);
        outParcel.writeString(installmentPrice);
        outParcel.writeString(installmentCount);
        outParcel.writeString(productType);
        outParcel.writeParcelable(getUserInfo(), i);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any reordering would put values
     * into the wrong fields.
     */
    protected TourLineMessage(Parcel in) {
        lineGuid = in.readString();
        lineName = in.readString();
        retailPrice = in.readString();
        lineImageSrc = in.readString();
        content = in.readString();
        isInstallment = in.readString();
        installmentPrice = in.readString();
        installmentCount = in.readString();
        productType = in.readString();
        // UserInfo's own class loader is passed, so the Parcelable can be resolved when this
        // object is unparcelled in another component.
        setUserInfo((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
    }

    private static final String TAG = "TourLineMsg";
}
