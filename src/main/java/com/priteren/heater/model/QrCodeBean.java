/*
 * Turns a scanned code string into its six fields, or returns null if the string is empty, lacks
 * the framing hash marks or has too few fields. The parsed bean can be serialized, for example to
 * pass it between screens. The private constructor is used only by the parser; the public no-arg
 * constructor and setters let other code build a bean field by field.
 */
package com.priteren.heater.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;

public class QrCodeBean implements Serializable {
    private static final long serialVersionUID = 1;
    private String date;
    private String guid;
    private String neutral;
    private String site;
    private String type;
    private String wifi;

    /**
     * Parses a scanned code of the form "#guid#date#type#neutral#site#wifi#".
     */
    public static QrCodeBean generateQRCode(String result) {
        // Covers both null and the empty string, returning null without throwing.
        if (TextUtils.isEmpty(result)) {
            Log.i("QrCodeBean", "result is null!");
            return null;
        }
        if (!result.contains("#") || !result.startsWith("#") || !result.endsWith("#")) {
            Log.i("QrCodeBean", "result pattern error!");
            return null;
        }
        // The leading "#" yields an empty first element, so fields start at index 1:
        // "#g#d#t#n#s#w#" gives seven parts, "", "g", "d", "t", "n", "s", "w".
        String[] parts = result.split("#");
        Log.i("QrCodeBean", "qrresult size:" + parts.length + " -> " + Arrays.toString(parts));
        // Trailing empty strings are dropped by split, so "#g#d#t#n#s##" (empty wifi) gives only
        // six parts and is rejected, while an empty inner field just becomes an empty string.
        if (parts.length < 7) {
            Log.i("QrCodeBean", "result length error!");
            return null;
        }
        // Any parts beyond index 6 are ignored; the argument order matches the constructor's guid,
        // date, type, neutral, site, wifi.
        return new QrCodeBean(parts[1], parts[2], parts[3], parts[4], parts[5], parts[6]);
    }

    private QrCodeBean(String guid, String date, String type, String neutral, String site, String wifi) {
        this.guid = guid;
        this.date = date;
        this.type = type;
        this.neutral = neutral;
        this.site = site;
        this.wifi = wifi;
    }

    public QrCodeBean() {
    }

    public String getDate() {
        return this.date;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getNeutral() {
        return this.neutral;
    }

    public String getSite() {
        return this.site;
    }

    public String getType() {
        return this.type;
    }

    public String getWifi() {
        return this.wifi;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setNeutral(String neutral) {
        this.neutral = neutral;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    @Override
    public String toString() {
        return "QrCodeBean{guid='" + this.guid + '\'' + ", date='" + this.date + '\'' + ", type='" + this.type + '\'' + ", neutral='" + this.neutral + '\'' + ", site='" + this.site + '\'' + ", wifi='" + this.wifi + '\'' + '}';
    }
}
