/*
 * Models one tracked bag: a tag number, a status, a scheduled departure date and a list of
 * RouteMapping legs, filled by Gson and passed between components as a Parcelable. getRoute never
 * hands back the stored list; it builds a new list from the legs that are non-null and pass
 * RouteMapping.hasValidData. The parcel form writes the three strings first and the route list
 * last, and the parcel constructor reads them back in that same order.
 */
package com.ixnonix.egyptair.app.models.baggage.track_baggage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.egyptair.app.models.baggage.RouteMapping;

import java.util.ArrayList;
import java.util.List;

public class BagStatus implements Parcelable {
    @SerializedName("BagTagNumber")
    @Expose
    private String bagTagNumber;
    @SerializedName("Routes")
    @Expose
    private List<RouteMapping> route;
    @SerializedName("ScheduledDepartureDate")
    @Expose
    private String scheduledDepartureDate;
    @SerializedName("Status")
    @Expose
    private String status;

    public String getBagTagNumber() {
        return bagTagNumber;
    }

    public void setBagTagNumber(String bagTagNumber) {
        this.bagTagNumber = bagTagNumber;
    }

    /**
     * Returns a fresh list on each call, so adding to or removing from it leaves the stored routes
     * unchanged; a null stored list gives an empty list, never null. Example: stored [leg A, null,
     * leg with every field invalid] returns [leg A].
     */
    public List<RouteMapping> getRoute() {
        List<RouteMapping> validRoutes = new ArrayList<>();

        if (route != null) {
            for (RouteMapping item : route) {
                if (item != null && item.hasValidData())
                    validRoutes.add(item);
            }
        }

        return validRoutes;
    }

    public void setRoute(List<RouteMapping> route) {
        this.route = route;
    }

    public String getScheduledDepartureDate() {
        return scheduledDepartureDate;
    }

    public void setScheduledDepartureDate(String scheduledDepartureDate) {
        this.scheduledDepartureDate = scheduledDepartureDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The read order here (tag, status, date, routes) differs from the order the fields are
     * declared but must match writeToParcel.
     */
    protected BagStatus(Parcel in) {
        bagTagNumber = in.readString();
        status = in.readString();
        scheduledDepartureDate = in.readString();
        // createTypedArrayList pairs with writeTypedList and rebuilds each leg through
        // RouteMapping.CREATOR.
        route = in.createTypedArrayList(RouteMapping.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bagTagNumber);
        dest.writeString(status);
        dest.writeString(scheduledDepartureDate);
        dest.writeTypedList(route);
    }

    public static final Creator<BagStatus> CREATOR = new Creator<BagStatus>() {
        @Override
        public BagStatus createFromParcel(Parcel in) {
            return new BagStatus(in);
        }

        @Override
        public BagStatus[] newArray(int size) {
            return new BagStatus[size];
        }
    };
}
