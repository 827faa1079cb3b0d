package com.draranix.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A video's detail: its info, its play sources with their episodes, and related videos. */
public class VideoDetailInfo {
    public String name;
    public String picture;
    public String score;
    public String category;
    public String plotUpdateInfo;
    public String alias;
    public String mainActor;
    public String director;
    public String intro;
    public List<PlayInfo> playInfo;
    /**
     * Related videos have the same type as a channel's videos, labels included.
     */
    public List<ChannelListInfo.Video> relatedVideos;

    /** A play source. */
    public static class PlayInfo {
        public String name;
        public String code;
        public List<DataX> items;
    }

    /**
     * An episode: type "m3u8" plays in the app's player, any other opens its web page. It travels
     * in a Bundle as its JSON.
     */
    public static class DataX implements Parcelable {
        public String title;
        public String url;
        public String type;
        /**
         * Goes through the parcel like every other field, since the JSON carries them all.
         */
        public boolean customAutoPlay;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only DataX travels in a Bundle; the detail itself is not Parcelable.
            JsonParcel.write(dest, this);
        }

        public static final Creator<DataX> CREATOR = JsonParcel.creator(DataX.class);
    }
}
