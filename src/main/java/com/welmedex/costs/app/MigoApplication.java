/*
 * Reads the app's manifest meta-data once at start and takes the JSON date format from its
 * "jsonDateFormat" entry, falling back to "yyyy-MM-dd HH:mm:ss". It builds a shared Gson with that
 * format. Subclasses read other meta-data through getMetaData and reach the Gson through getGson.
 */
package com.welmedex.costs.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welmedex.costs.app.Convert.Convert;

public class MigoApplication extends Application {

    private static final String TAG = "MigoApplication";

    /**
     * Json字符串用于发送Date类型数据的格式
     */
    public static final String DEFAULT_JSON_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String META_JSON_DATE_FORMAT = "jsonDateFormat";

    private String jsonDateFormat;

    /**
     * Static, so getGson(Context) and every instance share it; it is null until onCreate has run.
     */
    private static Gson gson;

    /**
     * Stays null if the package lookup fails, and then getMetaData returns null for every key.
     */
    private Bundle metaData;

    @Override
    public void onCreate() {
        super.onCreate();
        loadMetaData(); //load meta data in manifest meta-data节点
        // Assigns and tests in one step; a missing key yields null, which selects the default
        // format.
        if ((jsonDateFormat = getMetaData(META_JSON_DATE_FORMAT, String.class)) == null) {
            jsonDateFormat = DEFAULT_JSON_DATE_FORMAT;
        }
        //创建Gson
        gson = new GsonBuilder().setDateFormat(jsonDateFormat).create();
    }

    /**
     * 通过适当的Context获取实例
     * 注意是protected的
     */
    protected static MigoApplication getInstance(Context context) {
        return context instanceof Application ? (MigoApplication) context :
                (MigoApplication) context.getApplicationContext();
    }

    /**
     * 从application节点读取meta-data
     * 自动调用
     */
    protected void loadMetaData() {
        try {
            metaData = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error to read meta data", e);
        }
    }

    public String getJsonDateFormat() {
        return jsonDateFormat;
    }

    /**
     * 获取配置好的项目元数据
     */
    public <T> T getMetaData(String key, Class<T> clazz) {
        // Returns null when no meta-data was loaded or the key is absent; otherwise
        // Convert.convertTo turns the raw Bundle value into the requested type.
        return metaData != null && metaData.containsKey(key) ? Convert.convertTo(metaData.get(key), clazz) : null;
    }

    /**
     * 获取Gson
     *
     * @return Gson gson
     */
    public Gson getGson() {
        return gson;
    }

    public static Gson getGson(Context context) {
        return getInstance(context).getGson();
    }

}
