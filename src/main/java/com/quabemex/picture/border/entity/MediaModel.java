/*
 * Parcelable holder for one media file. Its fields travel through writeToParcel and the Parcel
 * constructor in one fixed order. Identity rests on the path alone, so lists and sets treat two
 * entries for the same file as one. Size is kept both as a display string and as a long. Duration
 * is stored raw but read back only as formatted text through MediaQuery.
 */
package com.quabemex.picture.border.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quabemex.picture.border.utils.MediaQuery;

/**
 * One picture, video or audio file from MediaStore. flag: 0 image, 1 audio, 2 video. Two models
 * are equal when their paths are equal.
 */
public class MediaModel implements Parcelable {
    private String path;
    private String name;
    private String size;
    private long sizeV;
    private String mimeType;
    private int width;
    private int height;
    // Milliseconds
    private long duration;
    private int flag;

    public MediaModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method and not the other shifts every later value, for example reading a long
     * where a string was written.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readString();
        sizeV = in.readLong();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        flag = in.readInt();
    }

    /**
     * Parcelable's unmarshalling hook; newArray sizes the arrays that Parcel's typed array readers
     * fill.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeLong(sizeV);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getSizeV() {
        return this.sizeV;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The duration as shown, e.g. "02:05".
     */
    public String getDuration() {
        return MediaQuery.formatDuration(this.duration);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Only path is compared. Two models with different names, sizes or flags but the same path are
     * equal, and two with null paths are equal as well.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaModel)) {
            return false;
        }
        String otherPath = ((MediaModel) o).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so a null path hashes to 0 and HashMap and HashSet
        // lookups agree with equals.
        return path == null ? 0 : path.hashCode();
    }
}
