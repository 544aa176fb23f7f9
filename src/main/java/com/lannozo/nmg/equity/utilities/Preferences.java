/*
 * Typed getters and setters over one private SharedPreferences file. It holds session, account,
 * subscription, notice, supplement, payment and download state, and also reads two values from
 * TelephonyManager. The constructor opens the file and a single Editor. Every setter puts one key
 * and commits at once, so the value is saved before the setter returns and later getters see it.
 * Getters fall back to a default when a key is absent: null for most strings, "" for several
 * others, false for most flags and -1 for download ids.
 */
package com.lannozo.nmg.equity.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class Preferences {

    Context mContext;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    public Preferences(Context c) {
        mContext = c;

        // Every instance opens the same file by name. A value written through one Preferences
        // object, for example the one NotificationReceiver creates, is therefore read by any
        // other.
        settings = mContext.getSharedPreferences("com.lannozo.dailyMonitor.ereader", Context.MODE_PRIVATE);
        // This one Editor is shared by all setters. Each setter commits right after its put, so no
        // write waits for a later call to be saved.
        editor = settings.edit();
    }

    // Methods
    public String getCSRFToken() {
        String token = null;

        // Returns null until setCSRFToken has stored a token.
        token = settings.getString("token", null);

        return token;
    }

    public void setCSRFToken(String token) {

        editor.putString("token", token);
        editor.commit();
    }

    public String getUserName() {
        String username = null;

        username = settings.getString("username_pref", null);

        return username;
    }

    public void setUserName(String username) {

        editor.putString("username_pref", username);
        editor.commit();
    }

    public String getPassword() {
        String password = null;

        password = settings.getString("password_pref", null);

        return password;
    }

    // The password is not kept on the device (the session stands for the user once signed in);
    // this drops one that was kept before.
    public void setPassword(String pwd) {

        editor.remove("password_pref");
        editor.commit();
    }

    public String getSession() {
        String session = null;

        session = settings.getString("user_session", null);

        return session;
    }

    public void setSession(String sess) {

        editor.putString("user_session", sess);
        editor.commit();
    }

    /**
     * Reads the "subscription_expired" key, the same key setSubscription writes; the value is null
     * until it is set.
     */
    public String getSubscription() {
        String expire = null;

        expire = settings.getString("subscription_expired", null);

        return expire;
    }

    public void setSubscription(String renew) {

        editor.putString("subscription_expired", renew);
        editor.commit();
    }

    public String getDeleteDate() {
        String date = null;

        // Unlike the other dates, an unset delete date reads as the literal "notset" rather than
        // null, and callers must compare against that string.
        date = settings.getString("delete_date", "notset");

        return date;
    }

    public void setDeleteDate(String date) {

        editor.putString("delete_date", date);
        editor.commit();
    }

    public String getCreatedDate() {
        String date = null;

        date = settings.getString("created", null);

        return date;
    }

    public void setCreatedDate(String cr) {

        editor.putString("created", cr);
        editor.commit();
    }

    /**
     * The publication id itself is the key, so these entries share one namespace with the named
     * keys above; -1 means no download has been recorded for that id.
     */
    public long getDownloadId(String pub_id) {
        long id = -1;

        id = settings.getLong(pub_id, -1);

        return id;
    }

    public void setDownloadId(String pub_id, long did) {
        editor.putLong(pub_id, did);
        editor.commit();
    }

    /**
     * Returns false until setLoginStatus(true) has been committed; NotificationReceiver uses this
     * flag to choose its target screen.
     */
    public Boolean getLoginStatus() {
        Boolean data = false;

        data = settings.getBoolean("login_status", false);

        return data;
    }

    /**
     * putBoolean takes a primitive, so status is unboxed and must not be null, or a
     * NullPointerException is thrown.
     */
    public void setLoginStatus(Boolean status) {
        editor.putBoolean("login_status", status);
        editor.commit();
    }

    /**
     * An unset uid reads as "", not null, so callers test for an empty string.
     */
    public String getUID() {
        String uid = "";

        uid = settings.getString("uid", "");

        return uid;
    }

    public void setUID(String uid) {
        editor.putString("uid", uid);
        editor.commit();
    }

    public String getDisplayName() {
        String name = "";

        name = settings.getString("name", "");

        return name;
    }

    public void setDisplayName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    public String getSubscriptionRenewDate() {
        String name = "";

        name = settings.getString("subscription_renew_date", "");

        return name;
    }

    public void setSubscriptionRenewDate(String date) {
        editor.putString("subscription_renew_date", date);
        editor.commit();
    }

    public String getOpenAccountId() {
        String name = "";

        name = settings.getString("KEY_OPEN_ACCOUNT_ID", "");

        return name;
    }

    public void setOpenAccountId(String ID) {
        editor.putString("KEY_OPEN_ACCOUNT_ID", ID);
        editor.commit();
    }

    public Boolean getNoticeStatus() {
        Boolean status = false;

        status = settings.getBoolean("info_notice_status", false);

        return status;
    }

    public void setNoticeStatus(Boolean status) {
        editor.putBoolean("info_notice_status", status);
        editor.commit();
    }

    public Boolean getWarningStatus() {
        Boolean status = false;

        status = settings.getBoolean("info_warning_status", false);

        return status;
    }

    public void setWarningStatus(Boolean status) {
        editor.putBoolean("info_warning_status", status);
        editor.commit();
    }

    public Boolean getErrorStatus() {
        Boolean status = false;

        status = settings.getBoolean("info_error_status", false);

        return status;
    }

    public void setErrorStatus(Boolean status) {
        editor.putBoolean("info_error_status", status);
        editor.commit();
    }

    public String getNoticeMsg() {
        String msg = "";

        msg = settings.getString("info_notice_msg", "");

        return msg;
    }

    public void setNoticeMsg(String info) {
        editor.putString("info_notice_msg", info);
        editor.commit();
    }

    public String getWarningMsg() {
        String msg = "";

        msg = settings.getString("info_warning_msg", "");

        return msg;
    }

    public void setWarningMsg(String info) {
        editor.putString("info_warning_msg", info);
        editor.commit();
    }

    public String getErrorMsg() {
        String msg = "";

        msg = settings.getString("info_error_msg", "");

        return msg;
    }

    public void setErrorMsg(String info) {
        editor.putString("info_error_msg", info);
        editor.commit();
    }

    public Boolean getUpdateStatus() {
        Boolean status = false;

        status = settings.getBoolean("info_updates_status", false);

        return status;
    }

    public void setUpdateStatus(Boolean status) {
        editor.putBoolean("info_updates_status", status);
        editor.commit();
    }

    public String getUpdateMsg() {
        String msg = "";

        msg = settings.getString("info_updates_msg", "");

        return msg;
    }

    public void setUpdateMsg(String info) {
        editor.putString("info_updates_msg", info);
        editor.commit();
    }

    /**
     * Each notification id gets its own key, "suplement_status_" followed by the id; for example,
     * id "7" reads "suplement_status_7".
     */
    public Boolean getSupplementStatus(String NotificationID) {
        Boolean status = false;

        status = settings.getBoolean("suplement_status_" + NotificationID, false);

        return status;
    }

    public void setSupplementStatus(Boolean status, String NotificationID) {
        editor.putBoolean("suplement_status_" + NotificationID, status);
        editor.commit();
    }

    public String getSupplementDate(String NotificationID) {
        String date = "";

        date = settings.getString("suplement_date_" + NotificationID, "");

        return date;
    }

    public void setSupplementDate(String date, String NotificationID) {
        editor.putString("suplement_date_" + NotificationID, date);
        editor.commit();
    }

    /**
     * The int id is joined to the prefix as decimal text, so getSupplementURL(7) reads the same
     * key "suplement_url_7" that setSupplementURL(url, "7") writes.
     */
    public String getSupplementURL(int NotificationID) {
        String url = "";

        url = settings.getString("suplement_url_" + NotificationID, "");

        return url;
    }

    public void setSupplementURL(String url, String NotificationID) {
        editor.putString("suplement_url_" + NotificationID, url);
        editor.commit();
    }

    /**
     * A missing key and a stored empty string both give "Suplement", so callers get non-empty text
     * in either case.
     */
    public String getSupplementText(String NotificationID) {
        String msg = settings.getString("suplement_text_" + NotificationID, "Suplement");

        if (msg.equals(""))
            msg = "Suplement";

        return msg;
    }

    public void setSupplementText(String text, String NotificationID) {
        editor.putString("suplement_text_" + NotificationID, text);
        editor.commit();
    }

    public Boolean getPaymentPendingStatus() {
        Boolean status = false;

        status = settings.getBoolean("payment_pending_status", false);

        return status;
    }

    public void setPaymentPendingStatus(Boolean status) {
        editor.putBoolean("payment_pending_status", status);
        editor.commit();
    }

    /**
     * Returns null until an order number has been stored.
     */
    public String getPaymentOrderNumber() {
        String orderNo = null;

        orderNo = settings.getString("payment_pending_order_no", null);

        return orderNo;
    }

    public void setPaymentOrderNumber(String orderNo) {
        editor.putString("payment_pending_order_no", orderNo);
        editor.commit();
    }

    /**
     * The airtime toggle is the only flag that reads true when it has never been set.
     */
    public Boolean getAirtimeToggle() {
        Boolean toggle = true;

        toggle = settings.getBoolean("airtime_toggle", true);

        return toggle;
    }

    public void setAirtimeToggle(Boolean status) {
        editor.putBoolean("airtime_toggle", status);
        editor.commit();
    }

    /**
     * Asks TelephonyManager for the device id. If the lookup throws, the exception is caught and
     * null is returned, and the result is also printed to standard output.
     */
    public String getSerialNumber() {
        String serialNo = null;
        try {
            TelephonyManager tManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            serialNo = tManager.getDeviceId();
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

        System.out.println("Serial Number: " + serialNo);
        return serialNo;
    }

    /**
     * The dummy IMEI is stored apart from getSerialNumber's device id and reads null until
     * setDummyImei runs.
     */
    public String getDummyImei() {
        String imei = null;

        imei = settings.getString("key_dummy_imei", null);

        return imei;
    }

    public void setDummyImei(String imei) {
        editor.putString("key_dummy_imei", imei);
        editor.commit();
    }

    /**
     * Returns the network operator name from TelephonyManager, or null if the lookup throws.
     */
    public String getNetworkProvider() {
        String provider = null;
        try {
            TelephonyManager tManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            provider = tManager.getNetworkOperatorName();
        } catch (NullPointerException e) {
            provider = null;
        } catch (Exception e) {
            provider = null;
        }

        return provider;
    }

}
