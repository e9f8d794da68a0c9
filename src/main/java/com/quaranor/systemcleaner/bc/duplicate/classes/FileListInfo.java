/*
 * Snapshot of one file's name parts, path, size, time and access flags, read once in the
 * constructor and never refreshed, so later changes on disk are not seen. Only checked can change
 * afterwards, through setChecked. The Parcel constructor reads four strings, two longs, an int and
 * four flag bytes in exactly the order writeToParcel writes them.
 */
package com.quaranor.systemcleaner.bc.duplicate.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One file of a duplicate group, as read when the scan found it.
 */
public class FileListInfo implements Parcelable {

    String name, extension, path, MD5;
    long length, lastModified;
    int type;
    /**
     * checked starts false for every new scan entry.
     */
    boolean checked, canRead, canWrite, hidden;

    /**
     * The name is split at its last dot, so "a.tar.gz" gives "a.tar" and "gz"; a name with no
     * dot after its first character keeps it whole, with an empty extension.
     */
    public FileListInfo(File file, String md5, int file_type) {
        String file_name = file.getName();
        int dot = file_name.lastIndexOf('.');
        name = dot > 0 ? file_name.substring(0, dot) : file_name;
        // A trailing dot, e.g. "notes.", gives name "notes" and an empty extension, since
        // substring starts at the end.
        extension = dot > 0 ? file_name.substring(dot + 1) : "";
        path = file.getAbsolutePath();
        // Length and time are read from disk now; a file that is missing at this point gives 0 for
        // both.
        length = file.length();
        lastModified = file.lastModified();
        // Stores the caller's hex digest as given; files of one group share it.
        MD5 = md5;
        type = file_type;
        canRead = file.canRead();
        canWrite = file.canWrite();
        hidden = file.isHidden();
    }

    protected FileListInfo(Parcel in) {
        name = in.readString();
        extension = in.readString();
        path = in.readString();
        MD5 = in.readString();
        length = in.readLong();
        lastModified = in.readLong();
        type = in.readInt();
        // Each flag is one byte, nonzero meaning true, matching the 1 or 0 written below.
        checked = in.readByte() != 0;
        canRead = in.readByte() != 0;
        canWrite = in.readByte() != 0;
        hidden = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(extension);
        dest.writeString(path);
        dest.writeString(MD5);
        dest.writeLong(length);
        dest.writeLong(lastModified);
        dest.writeInt(type);
        // Order must stay in step with the Parcel constructor: any field added here needs the same
        // slot there.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (canRead ? 1 : 0));
        dest.writeByte((byte) (canWrite ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileListInfo> CREATOR = new Creator<FileListInfo>() {
        @Override
        public FileListInfo createFromParcel(Parcel in) {
            return new FileListInfo(in);
        }

        @Override
        public FileListInfo[] newArray(int size) {
            return new FileListInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public String getPath() {
        return path;
    }

    public String getMD5() {
        return MD5;
    }

    public long getLength() {
        return length;
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCanRead() {
        return canRead;
    }

    public boolean isCanWrite() {
        return canWrite;
    }

    public boolean isHidden() {
        return hidden;
    }
}
