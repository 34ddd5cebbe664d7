/*
 * Represents a page node with localized text, a URL, a document flag and an optional list of child
 * pages, so the objects form a tree. Parcelling writes a flag byte before the children to keep a
 * null list distinct from a present one. Each child is written and read through this same class,
 * so the whole tree is carried recursively.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WebPage implements Parcelable {

    @SerializedName("LocalizedText")
    @Expose
    private String localizedText;
    /**
     * Mapped from the JSON key "IsDocURL". It is false when the key is absent.
     */
    @SerializedName("IsDocURL")
    @Expose
    private boolean isDoc;
    @SerializedName("SubSectionsList")
    @Expose
    private ArrayList<WebPage> subSectionsList = null;
    @SerializedName("URL")
    @Expose
    private String url;


    /**
     * Reads fields in write order: text, a presence byte, the child list when the byte is 0x01,
     * then url, then the flag byte. readList uses this class's loader so that each child is
     * rebuilt through CREATOR, which recurses into this constructor.
     */
    protected WebPage(Parcel in) {
        localizedText = in.readString();
        if (in.readByte() == 0x01) {
            subSectionsList = new ArrayList<WebPage>();
            in.readList(subSectionsList, WebPage.class.getClassLoader());
        } else {
            subSectionsList = null;
        }
        url = in.readString();
        isDoc = in.readByte() != 0x00;
    }

    public String getLocalizedText() {
        return localizedText;
    }

    public void setLocalizedText(String localizedText) {
        this.localizedText = localizedText;
    }

    public ArrayList<WebPage> getSubSectionsList() {
        return subSectionsList;
    }

    public void setSubSectionsList(ArrayList<WebPage> subSectionsList) {
        this.subSectionsList = subSectionsList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    public boolean isDoc() {
        return isDoc;
    }

    public void setDoc(boolean doc) {
        isDoc = doc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localizedText);
        // The flag keeps null and empty apart. An empty list writes 0x01 followed by an empty list
        // and comes back as an empty list, not null.
        if (subSectionsList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(subSectionsList);
        }
        dest.writeString(url);
        // The boolean travels as one byte, 1 for true and 0 for false. The constructor treats any
        // non-zero value as true.
        dest.writeByte((byte) (isDoc ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<WebPage> CREATOR = new Parcelable.Creator<WebPage>() {
        @Override
        public WebPage createFromParcel(Parcel in) {
            return new WebPage(in);
        }

        @Override
        public WebPage[] newArray(int size) {
            return new WebPage[size];
        }
    };
}
