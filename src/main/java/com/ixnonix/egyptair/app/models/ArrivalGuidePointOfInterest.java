/*
 * Holds a title, description and ordered key-value meta data, and flattens them to a Parcel as two
 * strings, a count and the pairs.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * A point of interest in an arrival guide section. The meta data keeps the feed order.
 */
public class ArrivalGuidePointOfInterest implements Parcelable
{
    private String title;
    private String description;
    /**
     * Created with the object, so getMetaData never returns null; the getter hands out this live
     * map, and edits to it change the object.
     */
    private LinkedHashMap<String, String> metaData = new LinkedHashMap<>();

    public ArrivalGuidePointOfInterest() { }

    protected ArrivalGuidePointOfInterest(Parcel in)
    {
        title = in.readString();
        description = in.readString();
        // The reads mirror writeToParcel exactly: title, description, pair count, then key and
        // value pairs. Changing one side without the other corrupts every field after.
        int size = in.readInt();
        for (int i = 0; i < size; i++)
        {
            String key = in.readString();
            String value = in.readString();
            // A repeated key keeps only its last value.
            metaData.put(key, value);
        }
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public LinkedHashMap<String, String> getMetaData()
    {
        return metaData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(metaData.size());
        // LinkedHashMap iterates in insertion order, so the order survives a parcel round trip.
        for (String key : metaData.keySet())
        {
            dest.writeString(key);
            dest.writeString(metaData.get(key));
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ArrivalGuidePointOfInterest> CREATOR = new Creator<ArrivalGuidePointOfInterest>()
    {
        @Override
        public ArrivalGuidePointOfInterest createFromParcel(Parcel in)
        {
            return new ArrivalGuidePointOfInterest(in);
        }

        @Override
        public ArrivalGuidePointOfInterest[] newArray(int size)
        {
            return new ArrivalGuidePointOfInterest[size];
        }
    };
}
