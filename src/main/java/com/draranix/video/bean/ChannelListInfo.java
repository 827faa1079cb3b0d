package com.draranix.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A home channel: plates of videos, or (with no plates) filter lists for a paged video query.
 * It travels in a Bundle as its JSON.
 */
public class ChannelListInfo implements Parcelable {
    /**
     * Gson fills these public fields by name, so renaming one breaks both parsing and the parcel.
     */
    public long channelId;
    public String channelName;
    public List<Plate> plates;
    public FilterInfos filterInfos;

    /** A titled group of videos; layout 1 shows them as tiles, layout 2 as a ranked top list. */
    public static class Plate implements MultiItemEntity {
        public String plateName;
        public int layout;
        public List<Video> videos;

        @Override
        public int getItemType() {
            // Every plate is row type 1, whatever its layout.
            return 1;
        }
    }

    /** A video; its labels hold label01 title, label02 cover, label03 score, label04 description. */
    public static class Video extends BaseItemInfo {
        public String videoId;
        public List<Label> labels;
        private boolean top;

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }
    }

    public static class Label {
        public String id;
        public String value;
    }

    public static class FilterInfos {
        public List<Category> category;
        public List<Category> region;
        public List<Category> years;
        public List<Category> lang;
    }

    /** A filter choice: the code the query sends and the text shown. */
    public static class Category {
        public String code;
        public String value;

        /**
         * There is no no-argument constructor, so Gson builds a Category without running this one.
         */
        public Category(String code, String value) {
            this.code = code;
            this.value = value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole channel goes as one JSON string, and CREATOR parses it back.
        JsonParcel.write(dest, this);
    }

    /**
     * CREATOR reads the one string that write puts, so both must stay JSON.
     */
    public static final Creator<ChannelListInfo> CREATOR = JsonParcel.creator(ChannelListInfo.class);
}
