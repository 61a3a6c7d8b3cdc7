/*
 * Holds one vendor record, filled by Gson from the JSON keys in the annotations, and passes it
 * between Android components as a Parcelable. The Parcel constructor reads the fields in the order
 * writeToParcel writes them, and CREATOR hands rebuilding to VendorCreator. Two getters trim their
 * text field in place and replace an empty result with "--".
 */
package com.ixtario.easylife.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Vendor implements Parcelable{

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("phone_area_code")
    public String phoneAreaCode;

    @SerializedName("phone")
    public String phone;

    @SerializedName("sex")
    public char sex;

    @SerializedName("city")
    public int city;

    @SerializedName("districts")
    public String districts;

    @SerializedName("desc")
    public String description;

    @SerializedName("image_paths")
    public String imagePaths;

    @SerializedName("service_tasktypes")
    public String serviceTasktypes;


    Vendor(Parcel in) {
        id = in.readInt();
        name = in.readString();
        companyName = in.readString();
        phoneAreaCode = in.readString();
        phone = in.readString();
        // writeToParcel stores the char as an int, so it is cast back here.
        sex = (char) in.readInt();
        city = in.readInt();
        districts = in.readString();
        description = in.readString();
        imagePaths = in.readString();
        serviceTasktypes = in.readString();
    }

    public static final Creator<Vendor> CREATOR = new VendorCreator();

    /**
     * Trims companyName and stores the trimmed value back in the field, so each call changes the
     * object. A name that is empty after trimming is returned as "--". The field must not be null.
     */
    public String getCompanyName() {
        companyName = companyName.trim();
        return companyName.equals("") ? "--" : companyName;
    }

    /**
     * Follows the same rule as getCompanyName, applied to name, and also rewrites the field.
     */
    public String getName() {
        name = name.trim();
        return name.equals("") ? "--" : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(companyName);
        dest.writeString(phoneAreaCode);
        dest.writeString(phone);
        dest.writeInt(sex);
        dest.writeInt(city);
        dest.writeString(districts);
        dest.writeString(description);
        dest.writeString(imagePaths);
        dest.writeString(serviceTasktypes);
    }
}
