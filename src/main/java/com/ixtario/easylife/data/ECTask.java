/*
 * Holds one task record, filled by Gson from the JSON keys named in the annotations, and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same 26 fields in the same order, and CREATOR hands rebuilding to ECTaskCreator. The other
 * methods read the datetime string by fixed character positions, and test or set the numeric
 * status code.
 */
package com.ixtario.easylife.data;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixtario.easylife.R;

public class ECTask implements Parcelable{

    @SerializedName("id")
    public int id;

    @SerializedName("tasktype_id")
    public int tasktypeId;

    @SerializedName("machine_id")
    public String machineId;

    @SerializedName("name")
    public String name;

    @SerializedName("city")
    public int city;

    @SerializedName("district")
    public int district;

    @SerializedName("location")
    public String location;

    @SerializedName("budget")
    public String budget;

    @SerializedName("desc")
    public String description;

    @SerializedName("voice_path")
    public String voicePath;

    @SerializedName("image_paths")
    public String imagePaths;

    @SerializedName("active")
    public int active;

    @SerializedName("status")
    public int status;

    @SerializedName("reserved1")
    public String reserved1;

    @SerializedName("reserved2")
    public String reserved2;

    @SerializedName("reserved3")
    public String reserved3;

    @SerializedName("reserved4")
    public String reserved4;

    @SerializedName("reserved5")
    public String reserved5;

    /**
     * getDate and formatTime read this as text with the date in characters 0 to 9, the hour in 11
     * to 12 and the minute in 14 to 15. A value shorter than 16 characters gives empty output from
     * both.
     */
    @SerializedName("datetime")
    public String datetime;

    @SerializedName("hasNewVendor")
    public int hasNewVendor;

    @SerializedName("done_by_vendor_id")
    public int doneByVendorId;

    @SerializedName("comment")
    public String comment;

    @SerializedName("vendor_comment")
    public String vendorComment;

    @SerializedName("rate")
    public int rate;

    @SerializedName("create_at")
    public String createAt;

    @SerializedName("updated_a")
    public String updatedAt;



    /**
     * Package-private, so same-package code such as ECTaskCreator builds tasks from a Parcel. Each
     * read must stay at the same position as its write in writeToParcel, or every later field
     * picks up the wrong value.
     */
    ECTask(Parcel in) {
        id = in.readInt();
        tasktypeId = in.readInt();
        machineId = in.readString();
        name = in.readString();
        city = in.readInt();
        district = in.readInt();
        location = in.readString();
        budget = in.readString();
        description = in.readString();
        voicePath = in.readString();
        imagePaths = in.readString();
        active = in.readInt();
        status = in.readInt();
        reserved1 = in.readString();
        reserved2 = in.readString();
        reserved3 = in.readString();
        reserved4 = in.readString();
        reserved5 = in.readString();
        datetime = in.readString();
        hasNewVendor = in.readInt();
        doneByVendorId = in.readInt();
        comment = in.readString();
        vendorComment = in.readString();
        rate = in.readInt();
        createAt = in.readString();
        updatedAt = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds an ECTask from a Parcel.
     */
    public static final Creator<ECTask> CREATOR = new ECTaskCreator();

    /**
     * Returns the first 10 characters when datetime has at least 16, otherwise an empty string.
     * datetime must not be null.
     */
    public String getDate() {
        return datetime.length() >= 16 ? datetime.substring(0, 10) : "";
    }

    /**
     * Converts the 24-hour hour field to a 12-hour clock and puts the am or pm label first. Hour
     * 00 gives "12" with am, 09 stays "09" with am, and 12 stays "12" with pm. Hour 15 gives h 3,
     * so "03" with pm. Hour 23 gives h 11, so "011", cut to its last two characters "11", with pm.
     * Hour 15 and minute 45 return the pm text, then " 03:45". Non-digit hour characters make
     * parseInt throw.
     */
    public String formatTime(Resources resources) {
        if (datetime.length() < 16)
            return "";
        String hour = datetime.substring(11,13);
        String minute = datetime.substring(14,16);

        int h = Integer.parseInt(hour);
        String am;
        if ( h < 12 ) {
            if (h == 0)
                hour = "12";
            am = resources.getString(R.string.am);
        } else {
            if (h > 12 ) {
                h -= 12;
                hour = "0" + h;
                int len = hour.length();
                if (len >= 3)
                    hour = hour.substring(len - 2);
            }
            am = resources.getString(R.string.pm);
        }
        return am + " " + hour + ":" + minute;
    }

    public boolean isNewVendorAssigned() {
        // Any non-zero value counts as true.
        return hasNewVendor != 0;
    }

    /**
     * Status codes: 1 pending, 2 accepted (done, with a comment), 3 cancelled. Any other value matches none of these checks.
     */
    public boolean isPending() {
        return status == 1;
    }

    public boolean isAccepted() {
        return status == 2;
    }

    public boolean isCancelled() {
        return status == 3;
    }

    /**
     * Changes only the status field of this object.
     */
    public void markAccepted() {
        status = 2;
    }

    public void markCancelled() {
        status = 3;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tasktypeId);
        dest.writeString(machineId);
        dest.writeString(name);
        dest.writeInt(city);
        dest.writeInt(district);
        dest.writeString(location);
        dest.writeString(budget);
        dest.writeString(description);
        dest.writeString(voicePath);
        dest.writeString(imagePaths);
        dest.writeInt(active);
        dest.writeInt(status);
        dest.writeString(reserved1);
        dest.writeString(reserved2);
        dest.writeString(reserved3);
        dest.writeString(reserved4);
        dest.writeString(reserved5);
        dest.writeString(datetime);
        dest.writeInt(hasNewVendor);
        dest.writeInt(doneByVendorId);
        dest.writeString(comment);
        dest.writeString(vendorComment);
        dest.writeInt(rate);
        dest.writeString(createAt);
        dest.writeString(updatedAt);
    }
}
