/*
 * Parcelable model of one results section; the scanner sets the type, then adds each matching file
 * and updates the byte total and count. writeToParcel writes type, length, count, the header flag,
 * then the typed list, and the Parcel constructor reads them in that same order, so the two must
 * change together.
 */
package com.quaranor.systemcleaner.bc.duplicate.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.intrusoft.sectionedrecyclerview.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of files with the same content, or a header row with no files that sums the groups
 * of its type. Its files are the child rows of its section in the results list.
 */
public class DuplicateFilesData implements Parcelable, Section<FileListInfo> {

    int type;
    /**
     * Sum of the lengths of the group's files, e.g. three copies of a 2,000-byte file give 6,000.
     */
    long length;
    /**
     * Number of files; the scanner keeps it equal to the list size.
     */
    int count;
    boolean isHeaderSection;
    ArrayList<FileListInfo> fileListInfos = new ArrayList<FileListInfo>();

    public DuplicateFilesData() {
    }

    protected DuplicateFilesData(Parcel in) {
        type = in.readInt();
        length = in.readLong();
        count = in.readInt();
        // The boolean travels as one byte: nonzero reads back as true.
        isHeaderSection = in.readByte() != 0;
        // Replaces the field's initial empty list with the list read from the parcel.
        fileListInfos = in.createTypedArrayList(FileListInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(length);
        dest.writeInt(count);
        dest.writeByte((byte) (isHeaderSection ? 1 : 0));
        dest.writeTypedList(fileListInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DuplicateFilesData> CREATOR = new Creator<DuplicateFilesData>() {
        @Override
        public DuplicateFilesData createFromParcel(Parcel in) {
            return new DuplicateFilesData(in);
        }

        @Override
        public DuplicateFilesData[] newArray(int size) {
            return new DuplicateFilesData[size];
        }
    };

    /**
     * The section library reads this as the section's child rows; it is the live field, so changes
     * to it show up there.
     */
    @Override
    public List<FileListInfo> getChildItems() {
        return fileListInfos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<FileListInfo> getFileListInfos() {
        return fileListInfos;
    }

    public void setFileListInfos(ArrayList<FileListInfo> fileListInfos) {
        // Stores the caller's list itself, so later changes to that list change this group.
        this.fileListInfos = fileListInfos;
    }

    /**
     * There is no getter; the flag is only set and carried through parcels.
     */
    public void setIsHeaderSection(boolean isHeaderSection) {
        this.isHeaderSection = isHeaderSection;
    }
}
