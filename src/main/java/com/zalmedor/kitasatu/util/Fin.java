package com.zalmedor.kitasatu.util;

import android.util.Base64;

import com.google.gson.Gson;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Server addresses and the encoding of every request body, QR payload and push body.
 * The base address comes from the system property "kitasatu.api".
 */
public class Fin {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String BASE_URL = System.getProperty("kitasatu.api", "http://localhost:18080/");

    public static final String ENDPOINT_API = BASE_URL + "api/";
    public static final String ENDPOINT_API_LOCATION = BASE_URL + "location/";
    public static final String ENDPOINT_API_IMAGE = BASE_URL + "images/";
    public static final String ENDPOINT_S3_IMAGE = BASE_URL + "s3/";

    /** JSON text to the text sent on the wire: Base64 of its UTF-8 bytes, on one line. */
    public static String encodeData(String data) {
        return Base64.encodeToString(data.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverses {@link #encodeData(String)}; null stays null (a push message without a body) and
     * text that is not Base64 gives "", which callers meet as a JSONException.
     */
    public static String decodeData(String data) {
        if (data == null) return null;
        try {
            return new String(Base64.decode(data.trim(), Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Text carried in the "data" field of a QR code. */
    public static String encodeDataQr(String data) {
        return encodeData(data);
    }

    /** Reverses {@link #encodeDataQr(String)}, "" for text that is not Base64. */
    public static String decodeDataQr(String data) {
        return decodeData(data);
    }

    /** The logged in user kept in the preferences; an empty one (all fields unset) for a guest. */
    public static DataUser getDataUser(PreferencesHelper preferencesHelper) {
        return new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
    }

    /**
     * An amount with Indonesian grouping, e.g. "1500000" gives "1.500.000" (shown after "Rp ").
     * Text that is not a number is returned as it is.
     */
    public static String getIndonesianCurrency(String amount) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            DecimalFormat format = new DecimalFormat("#,##0.##", symbols);
            return format.format(new BigDecimal(amount.trim()));
        } catch (Exception e) {
            return amount;
        }
    }

    /** The showroom label of a branch id. */
    public static String getBranch(String branchId) {
        return "Showroom " + branchId;
    }
}
