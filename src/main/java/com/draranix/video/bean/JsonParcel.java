package com.draranix.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/** Puts a bean in a Parcel as its JSON, and reads it back: the beans that travel in a Bundle use it. */
final class JsonParcel {
    private JsonParcel() {}

    static void write(Parcel dest, Object bean) {
        // A new Gson on each call; transient fields are left out of the JSON.
        dest.writeString(new Gson().toJson(bean));
    }

    static <T> Parcelable.Creator<T> creator(Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                // Reads the one string write put; a null string gives a null bean.
                return new Gson().fromJson(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                // Array.newInstance makes a real array of type, so the unchecked cast holds.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
