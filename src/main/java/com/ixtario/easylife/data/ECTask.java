package com.ixtario.easylife.data;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixtario.easylife.R;

/**
 * Task record with every field tagged by a key name in its annotation. It is passed as a
 * Parcelable.
 */
public class ECTask implements Parcelable{

    @com.google.a.a.c(a = "id")
    public int id;

    @com.google.a.a.c(a = "tasktype_id")
    public int tasktypeId;

    @com.google.a.a.c(a = "machine_id")
    public String machineId;

    @com.google.a.a.c(a = "name")
    public String name;

    @com.google.a.a.c(a = "city")
    public int city;

    @com.google.a.a.c(a = "district")
    public int district;

    @com.google.a.a.c(a = "location")
    public String location;

    @com.google.a.a.c(a = "budget")
    public String budget;

    @com.google.a.a.c(a = "desc")
    public String description;

    @com.google.a.a.c(a = "voice_path")
    public String voicePath;

    @com.google.a.a.c(a = "image_paths")
    public String imagePaths;

    @com.google.a.a.c(a = "active")
    public int active;

    @com.google.a.a.c(a = "status")
    public int status;

    @com.google.a.a.c(a = "reserved1")
    public String reserved1;

    @com.google.a.a.c(a = "reserved2")
    public String reserved2;

    @com.google.a.a.c(a = "reserved3")
    public String reserved3;

    @com.google.a.a.c(a = "reserved4")
    public String reserved4;

    @com.google.a.a.c(a = "reserved5")
    public String reserved5;

    @com.google.a.a.c(a = "datetime")
    public String datetime;

    @com.google.a.a.c(a = "hasNewVendor")
    public int hasNewVendor;

    @com.google.a.a.c(a = "done_by_vendor_id")
    public int doneByVendorId;

    @com.google.a.a.c(a = "comment")
    public String comment;

    @com.google.a.a.c(a = "vendor_comment")
    public String vendorComment;

    @com.google.a.a.c(a = "rate")
    public int rate;

    @com.google.a.a.c(a = "create_at")
    public String createAt;

    @com.google.a.a.c(a = "updated_a")
    public String updatedAt;



    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field must change both methods, or later values shift into the wrong fields.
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
     * Parcel rebuilds instances only through a public static field named CREATOR.
     */
    public static final Creator<ECTask> CREATOR = new ECTaskCreator();

    /**
     * Expects datetime shaped like "YYYY-MM-DD hh:mm..." and returns "" when it is shorter than 16
     * characters. A null datetime throws.
     */
    public String getDate() {
        return datetime.length() >= 16 ? datetime.substring(0, 10) : "";
    }

    /**
     * Gives 12-hour time with a localized AM/PM prefix. Hour 00 becomes "12" AM, 12 stays "12" PM,
     * 13 becomes "01" PM and 09 stays "09" AM. A non-numeric hour throws NumberFormatException.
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
                // Pads to two digits. h is 1..11 here: 1 gives "01", and 11 gives "011", which the
                // cut below trims to "11".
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
        // Any nonzero value counts as assigned.
        return hasNewVendor != 0;
    }

    /**
     * Status codes: 1 pending, 2 accepted, 3 done. Any other value matches none of these checks.
     */
    public boolean isPending() {
        return status == 1;
    }

    public boolean isAccepted() {
        return status == 2;
    }

    public boolean isDone() {
        return status == 3;
    }

    public void markAccepted() {
        status = 2;
    }

    public void markDone() {
        status = 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
