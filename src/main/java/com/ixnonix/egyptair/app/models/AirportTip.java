/*
 * Holds an airport tip's text and display flags as Gson parses them from the server keys, plus a
 * local isChecked flag for the user's choice. Parcelling carries the description, the four display
 * flags and the terms text, with each boolean written as one byte. isChecked is not written, so a
 * tip rebuilt from a Parcel starts unchecked.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AirportTip implements Parcelable
{
    @SerializedName("Description")
    @Expose
    private String description;

    @SerializedName("IsDisplayed_From")
    @Expose
    private boolean isDisplayedFrom;

    @SerializedName("IsDisplayed_To")
    @Expose
    private boolean isDisplayedTo;

    /**
     * Together with showCheckBox, this comes from the server and is only read back through its
     * getter here. No method in this class acts on either flag.
     */
    @SerializedName("ShowCancelButton")
    @Expose
    private boolean showCancelButton;

    @SerializedName("ShowCheckBox")
    @Expose
    private boolean showCheckBox;

    @SerializedName("TermsOfUseText")
    @Expose
    private String termsOfUseText;

    // Not Expose
    private boolean isChecked;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isDisplayedFrom()
    {
        return isDisplayedFrom;
    }

    public void setDisplayedFrom(boolean displayedFrom)
    {
        isDisplayedFrom = displayedFrom;
    }

    public boolean isDisplayedTo()
    {
        return isDisplayedTo;
    }

    public void setDisplayedTo(boolean displayedTo)
    {
        isDisplayedTo = displayedTo;
    }

    public boolean isShowCancelButton()
    {
        return showCancelButton;
    }

    public void setShowCancelButton(boolean showCancelButton)
    {
        this.showCancelButton = showCancelButton;
    }

    public boolean isShowCheckBox()
    {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox)
    {
        this.showCheckBox = showCheckBox;
    }

    public String getTermsOfUseText()
    {
        return termsOfUseText;
    }

    public void setTermsOfUseText(String termsOfUseText)
    {
        this.termsOfUseText = termsOfUseText;
    }

    /**
     * Set only through setChecked on this instance, and it starts as false.
     */
    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked;
    }

    /**
     * Reads a string, four flag bytes, then a string, in the order writeToParcel writes them. Any
     * byte other than zero counts as true.
     */
    protected AirportTip(Parcel in)
    {
        description = in.readString();
        isDisplayedFrom = in.readByte() != 0;
        isDisplayedTo = in.readByte() != 0;
        showCancelButton = in.readByte() != 0;
        showCheckBox = in.readByte() != 0;
        termsOfUseText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(description);
        // Booleans go out as 1 or 0. The order of these four writes must stay the order in which
        // the constructor reads them, or the flags trade places.
        dest.writeByte((byte) (isDisplayedFrom ? 1 : 0));
        dest.writeByte((byte) (isDisplayedTo ? 1 : 0));
        dest.writeByte((byte) (showCancelButton ? 1 : 0));
        dest.writeByte((byte) (showCheckBox ? 1 : 0));
        dest.writeString(termsOfUseText);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<AirportTip> CREATOR = new Creator<AirportTip>()
    {
        @Override
        public AirportTip createFromParcel(Parcel in)
        {
            return new AirportTip(in);
        }

        @Override
        public AirportTip[] newArray(int size)
        {
            return new AirportTip[size];
        }
    };
}
