// Stand-in for MMKV (its AAR holds only Arm .so files): a key-value store persisted in the SharedPreferences file named
// after the instance id; a Parcelable is stored as its marshalled Parcel in base64.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

public class MMKV {
    private static Context context;
    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * Unlike MMKV, which throws IllegalStateException here when initialize has not been called,
     * this stub has no check, so without initialize the first read or write fails on the null
     * context instead.
     */
    public static MMKV defaultMMKV() {
        return new MMKV("mmkv.default");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, Set<String> value) {
        return prefs().edit().putStringSet(key, value).commit();
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        String data = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        parcel.recycle();
        return encode(key, data);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Set<String> set = prefs().getStringSet(key, null);
        return set == null ? defaultValue : new HashSet<>(set);
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        String data = prefs().getString(key, null);
        if (data == null) return defaultValue;
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) tClass.getField("CREATOR").get(null);
            return tClass.cast(creator.createFromParcel(parcel));
        } catch (ReflectiveOperationException e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) {
        prefs().edit().remove(key).commit();
    }
}
