/*
 * Sets up process-wide state when the app starts: it initializes Fresco, records itself as a
 * static singleton, and loads the province and city name lists from resources once so that screens
 * can read them through getters. A Dagger ApplicationComponent is built lazily on first request,
 * unless one was set beforehand. getMessage turns app and server message codes into localized
 * strings.
 */
package com.zalmedor.kitasatu;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmedor.kitasatu.data.Constant;
import com.zalmedor.kitasatu.injection.component.ApplicationComponent;
import com.zalmedor.kitasatu.injection.component.DaggerApplicationComponent;
import com.zalmedor.kitasatu.injection.module.ApplicationModule;

import java.util.ArrayList;
import java.util.List;

public class ZalmedorApplication extends Application {
    /**
     * Set to this same instance in onCreate, and null until then.
     */
    public Context context;

    /**
     * Built lazily by getComponent. It is package-private, so setComponent or code in the same
     * package can supply it first.
     */
    ApplicationComponent component;
    private static ZalmedorApplication mInstance;
    /**
     * Empty until onCreate replaces it with a fixed-size list backed by the resource array, so
     * callers cannot add or remove entries after startup.
     */
    private List<String> provinces = new ArrayList<>();
    private List<String> cities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco has to be initialized before any drawee view is inflated, so this runs first.
        Fresco.initialize(this);
        // The static instance is assigned here, and getInstance returns null if it is called
        // before this point.
        mInstance = this;
        this.context = this;
        provinces = Constant.getProvinceData(this);
        cities = Constant.getCityData(this);
    }

    public static synchronized ZalmedorApplication getInstance() {
        return mInstance;
    }

    /**
     * The cast throws ClassCastException if the application context is not a
     * ZalmedorApplication.
     */
    public static ZalmedorApplication get(Context context) {
        return (ZalmedorApplication) context.getApplicationContext();
    }

    public ApplicationComponent getComponent() {
        // Built only on the first call. A component passed to setComponent earlier is returned as
        // is, and a later setComponent replaces the cached one.
        if (component == null) {
            component = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
        }
        return component;
    }

    public void setComponent(ApplicationComponent component) {
        this.component = component;
    }

    public List<String> getProvinces() {
        return provinces;
    }

    public List<String> getCities() {
        return cities;
    }

    /**
     * Maps a message code to its string resource. Codes from KS_SER_9 onward resolve to resources
     * whose names start with IO_. An unknown code such as "KS_SER_11" falls back to KS_APK_0. A
     * null text throws NullPointerException, because a switch on a String calls hashCode.
     */
    public String getMessage(String text) {
        String result;
        switch (text) {
            case "KS_APK_1":
                result = getString(R.string.KS_APK_1);
                break;
            case "KS_APK_2":
                result = getString(R.string.KS_APK_2);
                break;
            case "KS_SER_1":
                result = getString(R.string.KS_SER_1);
                break;
            case "KS_SER_2":
                result = getString(R.string.KS_SER_2);
                break;
            case "KS_SER_3":
                result = getString(R.string.KS_SER_3);
                break;
            case "KS_SER_4":
                result = getString(R.string.KS_SER_4);
                break;
            case "KS_SER_5":
                result = getString(R.string.KS_SER_5);
                break;
            case "KS_SER_6":
                result = getString(R.string.KS_SER_6);
                break;
            case "KS_SER_7":
                result = getString(R.string.KS_SER_7);
                break;
            case "KS_SER_8":
                result = getString(R.string.KS_SER_8);
                break;
            case "KS_SER_9":
                result = getString(R.string.IO_SER_9);
                break;
            case "KS_SER_10":
                result = getString(R.string.IO_SER_10);
                break;
            case "KS_SER_LOGIN_SCAN_1":
                result = getString(R.string.IO_SER_LOGIN_SCAN_1);
                break;
            case "KS_SER_LOGIN_SCAN_2":
                result = getString(R.string.IO_SER_LOGIN_SCAN_2);
                break;
            case "KS_SER_LOGIN_SCAN_3":
                result = getString(R.string.IO_SER_LOGIN_SCAN_3);
                break;
            case "KS_SER_LOGIN_SCAN_4":
                result = getString(R.string.IO_SER_LOGIN_SCAN_4);
                break;
            case "KS_SER_LOGIN_SCAN_5":
                result = getString(R.string.IO_SER_LOGIN_SCAN_5);
                break;
            case "KS_SER_MC_1":
                result = getString(R.string.IO_SER_MC_1);
                break;
            case "KS_SER_MC_2":
                result = getString(R.string.IO_SER_MC_2);
                break;
            case "KS_SER_MC_3":
                result = getString(R.string.IO_SER_MC_3);
                break;
            default:
                result = getString(R.string.KS_APK_0);
                break;
        }
        return result;
    }
}
