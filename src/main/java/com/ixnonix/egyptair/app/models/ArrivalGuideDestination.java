/*
 * Holds a destination's name, ISO string, description, image list and section list for the arrival
 * guide, and sorts by name without regard to case. Both lists start empty, and their getters swap
 * a null field for a new stored empty list. Parcelling writes the name, ISO string and
 * description, then the images behind a 0 or 1 presence byte, and the Parcel constructor reads
 * them back in the same order.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ArrivalGuideDestination implements Comparable<ArrivalGuideDestination>, Parcelable
{
    private String name;
    /**
     * Kept exactly as given. Nothing in this class checks or normalises it.
     */
    private String ISO;
    private String description;
    private List<String> images = new ArrayList<>();
    private List<ArrivalGuideSection> sections = new ArrayList<>();

    public ArrivalGuideDestination() { }

    protected ArrivalGuideDestination(Parcel in)
    {
        name = in.readString();
        ISO = in.readString();
        description = in.readString();

        // A byte of 1 means an image list follows. A byte of 0 leaves images null until getImages
        // replaces it with an empty list.
        if(in.readByte() == 1)
        {
            images = new ArrayList<>();
            // Each image is read back as a plain String value.
            in.readList(images,String.class.getClassLoader());
        }
        else
        {
            images = null;
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getISO()
    {
        return ISO;
    }

    public void setISO(String ISO)
    {
        this.ISO = ISO;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Null becomes a new empty list that stays in the field, so code holding the returned list and
     * the destination see the same entries.
     */
    public List<String> getImages()
    {
        if (images == null)
            images = new ArrayList<>();

        return images;
    }

    public void setImages(List<String> images)
    {
        this.images = images;
    }

    public List<ArrivalGuideSection> getSections()
    {
        // Follows the same lazy rule as getImages, so setSections(null) followed by getSections
        // yields an empty list, not null.
        if (sections == null)
            sections = new ArrayList<>();

        return sections;
    }

    public void setSections(List<ArrivalGuideSection> sections)
    {
        this.sections = sections;
    }

    /**
     * Both names must be non-null, because toLowerCase is called on each. For example, "luxor" and
     * "Luxor" compare equal, and "Aswan" sorts before "Luxor".
     */
    @Override
    public int compareTo(ArrivalGuideDestination destinationB)
    {
        String destinationAName = this.name.toLowerCase();
        String destinationBName = destinationB.name.toLowerCase();

        return destinationAName.compareTo(destinationBName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(ISO);
        dest.writeString(description);

        // The presence byte written here is the one the constructor checks before reading images.
        if (images == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeList(images);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ArrivalGuideDestination> CREATOR = new Creator<ArrivalGuideDestination>()
    {
        @Override
        public ArrivalGuideDestination createFromParcel(Parcel in)
        {
            return new ArrivalGuideDestination(in);
        }

        @Override
        public ArrivalGuideDestination[] newArray(int size)
        {
            return new ArrivalGuideDestination[size];
        }
    };
}
