/*
 * Plain holder for one bag row: the departure date, both stations, the flight number, status text
 * and a flag for hiding the status view. It has no Gson annotations and is not Parcelable, so it
 * is filled only through its setters.
 */
package com.ixnonix.egyptair.app.models.baggage;

public class BagModel {

    private String departureDate;
    private String stationFrom;
    private String flightNumber;
    private String destinationTo;
    private String status;
    /**
     * A primitive boolean, so it reads false until setShouldHideStatusView(true) is called.
     */
    private boolean shouldHideStatusView;

    public boolean isShouldHideStatusView() {
        return shouldHideStatusView;
    }

    public void setShouldHideStatusView(boolean shouldHideStatusView) {
        this.shouldHideStatusView = shouldHideStatusView;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getStationFrom() {
        return stationFrom;
    }

    public void setStationFrom(String stationFrom) {
        this.stationFrom = stationFrom;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getDestinationTo() {
        return destinationTo;
    }

    public void setDestinationTo(String destinationTo) {
        this.destinationTo = destinationTo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
