/*
 * Maps one news item from JSON through Gson and carries it between screens through Parcel. Gson
 * fills the fields by their SerializedName keys. The Parcel constructor and writeToParcel both use
 * the order title, body, date, image, and the two must stay in step. The date is kept as text and
 * not parsed here.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * News item read from JSON. The date is a string in "MM/dd/yyyy hh:mm:ss a" form.
 */
public class News implements Parcelable {

    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Body")
    @Expose
    private String body;
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("Image")
    @Expose
    private String image;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR; with no setters, the fields
     * are set only here or by Gson.
     */
    protected News(Parcel in) {
        title = in.readString();
        body = in.readString();
        date = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(date);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
