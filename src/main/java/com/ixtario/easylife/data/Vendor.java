package com.ixtario.easylife.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Vendor profile passed as a Parcelable. Field order in writeToParcel and the Parcel constructor
 * must match.
 */
public class Vendor implements Parcelable{

    @com.google.a.a.c(a = "id")
    public int id;

    @com.google.a.a.c(a = "name")
    public String name;

    @com.google.a.a.c(a = "company_name")
    public String companyName;

    @com.google.a.a.c(a = "phone_area_code")
    public String phoneAreaCode;

    @com.google.a.a.c(a = "phone")
    public String phone;

    @com.google.a.a.c(a = "sex")
    public char sex;

    @com.google.a.a.c(a = "city")
    public int city;

    @com.google.a.a.c(a = "districts")
    public String districts;

    @com.google.a.a.c(a = "desc")
    public String description;

    @com.google.a.a.c(a = "image_paths")
    public String imagePaths;

    @com.google.a.a.c(a = "service_tasktypes")
    public String serviceTasktypes;


    Vendor(Parcel in) {
        id = in.readInt();
        name = in.readString();
        companyName = in.readString();
        phoneAreaCode = in.readString();
        phone = in.readString();
        // sex is written as an int, widened from char, and narrowed back here. This keeps it
        // aligned with writeInt in writeToParcel.
        sex = (char) in.readInt();
        city = in.readInt();
        districts = in.readString();
        description = in.readString();
        imagePaths = in.readString();
        serviceTasktypes = in.readString();
    }

    public static final Creator<Vendor> CREATOR = new VendorCreator();

    /**
     * Stores the trimmed value back into the field and returns "--" when it is blank. A null
     * companyName throws NullPointerException.
     */
    public String getCompanyName() {
        companyName = companyName.trim();
        return companyName.equals("") ? "--" : companyName;
    }

    /**
     * Same trim-and-store as getCompanyName. A blank name gives "--" and a null name throws.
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
