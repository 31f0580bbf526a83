/*
 * Keeps the logged-in user's profile and settings in two SharedPreferences stores, reached through
 * one eagerly created instance. The push store holds only the push switch. The user_info store
 * holds each profile field under its own key, plus a merged JSON copy under "userinfo". Data
 * arrives as JSON through saveUserInfo, which merges and writes both forms, or through
 * updateUserFields, which writes only the separate keys; getters read single keys and turn missing
 * values into "". Role labels, the tourist check, checkPermission and isCrossSiteArea come from
 * the stored accountType, userType, loginState and siteAreaGuid, together with an in-memory cached
 * site-area guid that clearUserData resets.
 */
package com.alratec.module.framework.util;

import android.text.TextUtils;

import com.blankj.utilcode.utils.SPUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.http.json.JsonUtils;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared preferences wrapper for the application session state.
 * <p>
 * Once the identifiers in this class changed, most SharedPreferences data cannot be retrieved correctly.
 * </p>
 *
 */
@NBSInstrumented
public class UserSession {

    /**
     * Built when the class is first loaded, so both stores use whatever AppContext.getContext()
     * returns at that moment. The constructor is private, so this is the only instance.
     */
    public static UserSession INSTANCE=new UserSession();

    /**
     * Compared with the stored accountType by string equality. Types 6 and 7 are the distributor
     * types used by getRoleLabel; 7, 2 and 5 pass checkPermission outright.
     */
    public static String ACCOUNT_TYPE_1 = "1";
    public static String ACCOUNT_TYPE_2 = "2";
    public static String ACCOUNT_TYPE_3 = "3";
    public static String ACCOUNT_TYPE_4 = "4";
    public static String ACCOUNT_TYPE_5 = "5";
    public static String DISTRIBUTOR_MASTER_TYPE = "6";
    public static String DISTRIBUTOR_TYPE = "7";
    public static String ACCOUNT_CODE_1 = "1";
    public static String ACCOUNT_CODE_2 = "2";
    public static String ACCOUNT_CODE_3 = "3";
    public static String ACCOUNT_CODE_4 = "4";
    public static String ACCOUNT_CODE_5 = "5";
    public static String INVALID_CODE = "-1";
    /**
     * Login state codes. Only LOGIN_STATE_2 is tested here, in checkPermission.
     */
    public static String LOGIN_STATE_0 = "0";
    public static String LOGIN_STATE_1 = "1";
    public static String LOGIN_STATE_2 = "2";

    /**
     * User type codes read by getRoleLabel: 1 and 3 share the master label, 2 and 4 the operator
     * label, and 0 the guest label.
     */
    public static String USER_TYPE_GUEST = "0";
    public static String USER_TYPE_MASTER = "1";
    public static String USER_TYPE_OPERATOR = "2";
    public static String USER_TYPE_MASTER_ALT = "3";
    public static String USER_TYPE_OPERATOR_ALT = "4";

    /**
     * Kept in a separate file, so clearUserData leaves the push switch untouched.
     */
    private SPUtils pushPrefs;

    private SPUtils userInfoPrefs;

    /**
     * Held in memory only: never written to preferences and lost when the process ends.
     */
    private String cachedSiteGuid;

    private String cachedSiteAreaGuid;

    private String cachedSiteAreaName;


    private UserSession() {
        pushPrefs = new SPUtils(AppContext.getContext(), "push");

        userInfoPrefs  = new SPUtils(AppContext.getContext(), "user_info");
    }

    public boolean getSwitchFanli(){
        return userInfoPrefs.getBoolean("switch_fanli");
    }

    public void setSwitchFanli(boolean on){
        userInfoPrefs.putBoolean("switch_fanli", on);
    }

    /**
     * Defaults to true until a value is stored.
     */
    public boolean getSwitchPush() {

        return pushPrefs.getBoolean("switch_push", true);
    }

    public void setSwitchPush(boolean on) {

        pushPrefs.putBoolean("switch_push", on);
    }

    /**
     * Whether the current rebate amount needs to be displayed.
     */
    public boolean hasRebateAmount(String buyRebate,String saleRebate){
        // With the rebate switch off, the amounts are never looked at.
        if(!userInfoPrefs.getBoolean("switch_fanli")){
            return false;
        }
        // True when either amount is non-zero. Zero means null, empty, or exactly "0", "0.0" or
        // "0.00"; "0.000" counts as non-zero. Example: buy "0.00" with sale "1.5" gives true; both
        // "0" gives false.
        return !(TextUtils.equals(buyRebate,"0")||
                TextUtils.isEmpty(buyRebate)||
                TextUtils.equals(buyRebate,"0.0")||
                TextUtils.equals(buyRebate,"0.00"))||
                !(TextUtils.equals(saleRebate,"0")||
                        TextUtils.isEmpty(saleRebate)||
                        TextUtils.equals(saleRebate,"0.0")||
                        TextUtils.equals(saleRebate,"0.00"));
    }

    /**
     * Check the role permissions.
     * @return true for the account types 7, 2 and 5; otherwise false only when the login state is 2
     * and the site area is not crossed.
     */
    public boolean checkPermission(){
        // The login-state test is negated, so an empty or unset state also passes. Example: type
        // "1" with state "2" and no cached area guid gives false; type "1" with state "0" gives
        // true.
        return TextUtils.equals(UserSession.INSTANCE.getAccountType(), DISTRIBUTOR_TYPE) ||
                TextUtils.equals(UserSession.INSTANCE.getAccountType(), ACCOUNT_TYPE_2) ||
                TextUtils.equals(UserSession.INSTANCE.getAccountType(), ACCOUNT_TYPE_5)||
                !TextUtils.equals(LOGIN_STATE_2, UserSession.INSTANCE.getLoginState())||isCrossSiteArea();
    }

    public boolean isCrossSiteArea(){
        // Cross-site needs three things: a cached area guid is set, it differs from the stored
        // siteAreaGuid ignoring case, and the account type is not 1. Example: cached "ABC" against
        // stored "abc" is the same area, so false. An empty cache is never cross-site.
        return !TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteAreaGuid())
                && !TextUtils.equals(UserSession.INSTANCE.getCachedSiteAreaGuid().toLowerCase(),
                UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())&&!TextUtils.equals(UserSession.INSTANCE.getAccountType(), ACCOUNT_TYPE_1);
    }

    /**
     * To obtain user information.
     * <p>Can be empty.</p>
     */
    public String getUserInfo(){
        // The merged JSON written by saveUserInfo; "" before the first save or after
        // clearUserData.
        String info=userInfoPrefs.getString("userinfo", "");
        return info==null?"":info;
    }

    /**
     * To obtain the current value of the {@code key} in the storage.
     */
    public String getPrefValue(String key){
        // Reads any user_info key, including ones without their own getter; a missing key gives
        // "".
        String value = userInfoPrefs.getString(key,"");
        return value == null ? "" : value;
    }

    /**
     * The inverse of encodeGuid: subtracts the current city id shifted left 32 bits. Example: city
     * id 3 gives an offset of 12884901888, so "12884901893" becomes "5". Any failure, such as a
     * non-numeric guid or city id, returns "". The round trip only holds if the current city from
     * CityHolder has not changed since encoding.
     */
    public String restoreGuid(String guid){
        String ret = "";
        try {
            BigInteger guidNumber = new BigInteger(guid);
            BigInteger cityOffset = new BigInteger(""+(Long.parseLong(CityHolder.INSTANCE.getCity().getCityId()) << 32));
            ret = guidNumber.subtract(cityOffset).toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Adds the same city offset. Example: with city id 3, "5" becomes "12884901893".
     */
    public String encodeGuid(String guid){
        String ret = "";

        try {
            BigInteger guidNumber = new BigInteger(guid);
            BigInteger cityOffset = new BigInteger(""+(Long.parseLong(CityHolder.INSTANCE.getCity().getCityId()) << 32));
            ret = guidNumber.add(cityOffset).toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Always yields exactly 16 hex digits, built lowest digit first and inserted at the front; any
     * digits above the sixteenth are dropped. d keeps its fraction after each division, and the
     * int cast truncates it. Example: 255 gives F, F and then fourteen 0s, so "00000000000000FF".
     */
    private static String toHexString(double d) {
        StringBuffer num = new StringBuffer();
        for (int i = 1; i <= 16; i++) {
            int digit = (int)(d % 16);// Get the remainder
            d = d / 16;// Divide by 16
            switch (digit) {// Convert to the corresponding digits
                case 10:
                    num.insert(0, "A");
                    break;
                case 11:
                    num.insert(0, "B");
                    break;
                case 12:
                    num.insert(0, "C");
                    break;
                case 13:
                    num.insert(0, "D");
                    break;
                case 14:
                    num.insert(0, "E");
                    break;
                case 15:
                    num.insert(0, "F");
                    break;
                default:// Non-letter part number
                    num.insert(0, digit + "");
                    break;
            }
        }
        return num.toString();
    }

    public String getUsersGuid(){
        String prefValue = userInfoPrefs.getString("usersGuid", "");
        // Trimmed; "" when unset.
        return !TextUtils.isEmpty(prefValue)?prefValue.trim():"";
    }

    public String getAccount(){
        String prefValue = userInfoPrefs.getString("account","");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getRoleName(){
        return getRoleLabel(getAccountType(),getUserType());
    }

    /**
     * Types 6 and 7 get their label whatever the user type. Types 2 and 4 are labelled by user
     * type. Every other combination gives "", including account types 1, 3 and 5 or an unknown
     * user type. Example: account "4" with user "3" gives the master label.
     */
    public String getRoleLabel(String accountType,String userType){

        if(TextUtils.equals(accountType, DISTRIBUTOR_MASTER_TYPE)){
            return "分销大师";
        }else if(TextUtils.equals(accountType, DISTRIBUTOR_TYPE)){
            return "分销达人";
        }else if(TextUtils.equals(accountType, ACCOUNT_TYPE_2) || TextUtils.equals(accountType, ACCOUNT_TYPE_4)){
            if(TextUtils.equals(userType, USER_TYPE_MASTER) || TextUtils.equals(userType, USER_TYPE_MASTER_ALT)){
                return "主帐号";
            }else if(TextUtils.equals(userType, USER_TYPE_OPERATOR) || TextUtils.equals(userType, USER_TYPE_OPERATOR_ALT)){
                return "操作员";
            }else if(TextUtils.equals(userType, USER_TYPE_GUEST)){
                return "游客";
            }
        }

        return "";
    }

    /**
     * Reads back exactly what setPassword stored, or "".
     */
    public String getPassword(){
        String prefValue = userInfoPrefs.getString("password","");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public void setPassword(String password){
        userInfoPrefs.putString("password",password);
    }

    public String getName(){
        String prefValue = userInfoPrefs.getString("name", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    /**
     * Use {@code getStoreName()} to instead
     */
    @Deprecated
    public String getBuyStoreName(){
        String prefValue = userInfoPrefs.getString("buyStoreName","");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    /**
     * Reads the same buyStoreName key as the deprecated getter, so the two always agree.
     */
    public String getStoreName(){
        return getBuyStoreName();
    }

    /**
     * Use {@code getStoreGuid()} to instead
     */
    @Deprecated
    public String getBuyStoreGuid(){
        String prefValue = userInfoPrefs.getString("buyStoreGuid", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    /**
     * Reads the same buyStoreGuid key as the deprecated getter.
     */
    public String getStoreGuid(){
        return getBuyStoreGuid();
    }

    public String getSiteAreaGuid(){
        String prefValue = userInfoPrefs.getString("siteAreaGuid", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getSiteAreaName(){
        String prefValue = userInfoPrefs.getString("siteAreaName", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }


    public String getCachedSiteGuid() {
        return cachedSiteGuid;
    }

    public void setCachedSiteGuid(String cachedSiteGuid) {
        this.cachedSiteGuid = cachedSiteGuid;
    }


    public String getCachedSiteAreaGuid() {
        // Never returns null; an unset or empty cache reads as "".
        return !TextUtils.isEmpty(cachedSiteAreaGuid) ? cachedSiteAreaGuid : "";
    }

    public void setCachedSiteAreaGuid(String cachedSiteAreaGuid) {
        this.cachedSiteAreaGuid = cachedSiteAreaGuid;
    }

    public void setCachedSiteAreaName(String cachedSiteAreaName) {
        this.cachedSiteAreaName = cachedSiteAreaName;
    }

    /**
     * The "游客" role: a supplier or store account with the guest user type.
     */
    public boolean isTourist(){
        // Works by comparing the label, so it follows any change to getRoleLabel's mapping. With
        // no stored account type it is false.
        return TextUtils.equals("游客", getRoleName());
    }

    public String getDataRange(){
        String prefValue = userInfoPrefs.getString("dataRange", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getSiteGuid(){
        String prefValue = userInfoPrefs.getString("siteGuid", "");
        return !TextUtils.isEmpty(prefValue)?prefValue.trim():"";
    }

    public String getSiteName(){
        String prefValue = userInfoPrefs.getString("siteName", "");
        return !TextUtils.isEmpty(prefValue)?prefValue.trim():"";
    }

    public String getLoginState(){
        String prefValue = userInfoPrefs.getString("loginState", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    /**
     * True once a non-empty usersGuid has been stored.
     */
    public boolean hasUsersGuid(){
        return !TextUtils.isEmpty(getUsersGuid());
    }

    public String getAccountType(){
        // Unlike most getters, only null is replaced: an empty value stays empty and is not
        // trimmed.
        String prefValue = userInfoPrefs.getString("accountType", "");
        return prefValue==null?"":prefValue;
    }

    public String getUserType(){
        String prefValue = userInfoPrefs.getString("userType", "");
        return prefValue==null?"":prefValue;
    }

    public String getToken(){
        final String prefValue = userInfoPrefs.getString("token", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public void setToken(String token){
        userInfoPrefs.putString("token", token);
    }
    public void setImToken(String imToken){
        userInfoPrefs.putString("imToken", imToken);
    }

    public String getGender(){
        final String prefValue = userInfoPrefs.getString("gender", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    /**
     * Use {@code getPhoneNumber()} to instead
     */
    @Deprecated
    public String getPhone(){
        final String prefValue = userInfoPrefs.getString("phone", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    /**
     * Reads the phone key through the deprecated getter.
     */
    public String getPhoneNumber(){
        return getPhone();
    }

    /**
     * Use {@code getAvatar()} to instead
     */
    @Deprecated
    public String getUserPhoto(){
        final String prefValue = userInfoPrefs.getString("userPhoto", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }
    /**
     * Reads the userPhoto key through the deprecated getter.
     */
    public String getAvatar(){
        return getUserPhoto();
    }

    public String getRYToken(){
        final String prefValue = userInfoPrefs.getString("rYToken", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getYMToken(){
        final String prefValue = userInfoPrefs.getString("yMToken", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getCustomerServicePhone() {
        final String prefValue = userInfoPrefs.getString("customerServicePhone", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getCustomerServiceName() {
        final String prefValue = userInfoPrefs.getString("customerServiceName", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getSupplierGuid() {
        final String prefValue = userInfoPrefs.getString("supplierGuid", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getSupplierName() {
        final String prefValue = userInfoPrefs.getString("supplierName", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getSystemGuid() {
        final String prefValue = userInfoPrefs.getString("systemGuid", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getInviteGuid(){
        final String prefValue = userInfoPrefs.getString("inviteGuid", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getInviteName(){
        final String prefValue = userInfoPrefs.getString("inviteName", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getInvitePhone(){
        final String prefValue = userInfoPrefs.getString("invitePhone", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getInviteEmail(){
        final String prefValue = userInfoPrefs.getString("inviteEmail", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getInviteQq(){
        final String prefValue = userInfoPrefs.getString("inviteQq", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    public String getInviteHeadFace(){
        final String prefValue = userInfoPrefs.getString("inviteHeadFace", "");
        return TextUtils.isEmpty(prefValue)?"":prefValue;
    }

    /**
     * Merges a JSON object into the session. Each field is written under its own key, and the
     * union of old and new fields is stored as the "userinfo" blob. Invalid JSON or any other
     * exception stops the merge, but keys already written stay written.
     */
    public void saveUserInfo(String data){

        try{
            String userinfo = userInfoPrefs.getString("userinfo");
            // Empty input, or input identical to the stored blob, changes nothing, so a repeated
            // payload causes no writes.
            if(TextUtils.isEmpty(data)||TextUtils.equals(data,userinfo)){
                return;
            }

            String val = "";
            JSONObject jo = NBSJSONObjectInstrumentation.init( data );
            HashMap<String,String> map = new HashMap<String,String>();

            // Seeds the map with the previous blob so fields missing from data survive. An
            // unreadable previous blob is skipped, and only the new fields are kept.
            if(!TextUtils.isEmpty(userinfo)){
                try {
                    JSONObject jo2 = NBSJSONObjectInstrumentation.init( userinfo );
                    Iterator<String> it2 = jo2.keys();
                    while (it2.hasNext()){
                        String key = it2.next();
                        map.put(key,jo2.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Iterator<String> it = jo.keys();
            while (it.hasNext()){
                String key = it.next();
                val = jo.getString(key);
                map.put(key,val);
                // An empty usersGuid never overwrites the stored key, so a stored guid survives a
                // payload carrying an empty one. The empty value still goes into the map and the
                // blob.
                if(TextUtils.equals(key,"usersGuid")){
                    if(!TextUtils.isEmpty(val)){
                        userInfoPrefs.putString(key, val);
                    }
                }else{
                    userInfoPrefs.putString(key, val);

                }

            }

            // New values have already replaced old ones for matching keys in the map before it is
            // serialised.
            userInfoPrefs.putString("userinfo",JsonUtils.toJson(map));

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Writes fields with the same usersGuid rule as saveUserInfo but never updates the "userinfo"
     * blob, so getUserInfo can fall behind the separate keys. It has no equality check. Null or
     * invalid data is caught, and nothing is written past the failing key.
     */
    public void updateUserFields(String data){
        try{
            JSONObject jo = NBSJSONObjectInstrumentation.init( data );
            Iterator<String> it = jo.keys();
            while (it.hasNext()){
                String key = it.next();

                if(TextUtils.equals(key,"usersGuid")){
                    String guid = jo.getString(key);
                    if(!TextUtils.isEmpty(guid)){
                        userInfoPrefs.putString(key, guid);
                    }
                }else{
                    userInfoPrefs.putString(key, jo.getString(key));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wipes every user_info key, blob included, and resets both cached guids through INSTANCE. The
     * push store and cachedSiteAreaName are left as they are.
     */
    public void clearUserData(){
        userInfoPrefs.clear();
        UserSession.INSTANCE.setCachedSiteAreaGuid("");
        UserSession.INSTANCE.setCachedSiteGuid("");
    }


    public static void main(String[] args) {

    }

}
