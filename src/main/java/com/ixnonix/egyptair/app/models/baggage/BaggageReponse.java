/*
 * Top-level baggage tracking reply: Gson fills the current bag status and an ordered route list
 * from JSON. The whole object can be parcelled, with CurrentBagStatus nested as a Parcelable and
 * the route entries as a list of Route parcelables.
 */
package com.ixnonix.egyptair.app.models.baggage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaggageReponse implements Parcelable {
    @SerializedName("currentBagStatus")
    @Expose
    private CurrentBagStatus currentBagStatus;

    @SerializedName("route")
    @Expose
    private List<Route> route;

    public static final Creator<BaggageReponse> CREATOR = new Creator<BaggageReponse>() {
        @Override
        public BaggageReponse createFromParcel(Parcel in) {
            return new BaggageReponse(in);
        }

        @Override
        public BaggageReponse[] newArray(int size) {
            return new BaggageReponse[size];
        }
    };

    public CurrentBagStatus getCurrentBagStatus() {
        return currentBagStatus;
    }

    public void setCurrentBagStatus(CurrentBagStatus currentBagStatus) {
        this.currentBagStatus = currentBagStatus;
    }

    public List<Route> getRoute() {
        return route;
    }

    public void setRoute(List<Route> route) {
        this.route = route;
    }

    public BaggageReponse() {

    }

    /**
     * Reads in the same order that writeToParcel writes: the current status first, then the list.
     * The list is created fresh before readList appends to it, so after unparceling route is never
     * null, even if it was null when written.
     */
    protected BaggageReponse(Parcel in) {
        this.currentBagStatus = in.readParcelable(CurrentBagStatus.class.getClassLoader());
        route = new ArrayList<>();
        in.readList(route, Route.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.currentBagStatus, flags);
        dest.writeList(route);
    }
}
