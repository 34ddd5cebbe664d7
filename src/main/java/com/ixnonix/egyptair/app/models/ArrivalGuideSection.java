/*
 * Holds a section's id, texts, image and its points of interest, and writes them to a Parcel in a
 * fixed order that the Parcel constructor reads back the same way.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of an arrival guide destination with its points of interest.
 */
public class ArrivalGuideSection implements Parcelable
{
    private String id;
    private String name;
    private String description;
    private String image;
    private List<ArrivalGuidePointOfInterest> pointsOfInterest = new ArrayList<>();

    public ArrivalGuideSection() { }

    protected ArrivalGuideSection(Parcel in)
    {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        // Reads the list written by writeTypedList; points are rebuilt through their own CREATOR,
        // and a list written as null comes back null.
        pointsOfInterest = in.createTypedArrayList(ArrivalGuidePointOfInterest.CREATOR);
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    /**
     * Never returns null.
     */
    public List<ArrivalGuidePointOfInterest> getPointsOfInterest()
    {
        // A null list, such as one restored from a parcel, is replaced once and kept, so callers
        // can add to the returned list.
        if (pointsOfInterest == null)
            pointsOfInterest = new ArrayList<>();

        return pointsOfInterest;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        // The field is written directly, not through the getter, so a null list stays null on the
        // other side.
        dest.writeTypedList(pointsOfInterest);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ArrivalGuideSection> CREATOR = new Creator<ArrivalGuideSection>()
    {
        @Override
        public ArrivalGuideSection createFromParcel(Parcel in)
        {
            return new ArrivalGuideSection(in);
        }

        @Override
        public ArrivalGuideSection[] newArray(int size)
        {
            return new ArrivalGuideSection[size];
        }
    };
}
