/*
 * Parcelable wrapper around the list of groups; writing delegates each group to
 * DuplicateFilesData.writeToParcel and reading rebuilds them through its CREATOR, so groups and
 * their files round-trip in one parcel.
 */
package com.quaranor.systemcleaner.bc.duplicate.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A finished scan's groups, handed to the results screen as a marshalled byte array.
 */
public class ScanResultModel implements Parcelable {

    ArrayList<DuplicateFilesData> scanListDatas;

    public ScanResultModel(ArrayList<DuplicateFilesData> scanListDatas) {
        // Keeps the caller's list itself.
        this.scanListDatas = scanListDatas;
    }

    protected ScanResultModel(Parcel in) {
        // createTypedArrayList builds a new list of new group objects.
        scanListDatas = in.createTypedArrayList(DuplicateFilesData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a count then each item; a null list is written as -1 and reads
        // back as null.
        dest.writeTypedList(scanListDatas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResultModel> CREATOR = new Creator<ScanResultModel>() {
        @Override
        public ScanResultModel createFromParcel(Parcel in) {
            return new ScanResultModel(in);
        }

        @Override
        public ScanResultModel[] newArray(int size) {
            return new ScanResultModel[size];
        }
    };

    public ArrayList<DuplicateFilesData> getScanListDatas() {
        return scanListDatas;
    }
}
