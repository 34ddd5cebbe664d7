/*
 * Plain mutable holder for a push message, with every field null until its setter is called: title
 * and body are the shown text, and last name, ticket number and booking reference identify the
 * passenger of a baggage alert.
 */
package com.ixnonix.egyptair.app.push_notifications.model;

/**
 * Contents of a push message: the text shown and the passenger values of a baggage alert.
 */
public class NotificationData {

    private String title;
    private String body;
    private String lastName;
    private String ticketNumber;
    private String bookingRef;

    /**
     * The no-argument constructor sets nothing, so readers must allow for any field being null.
     */
    public NotificationData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getBookingRef() {
        return bookingRef;
    }

    public void setBookingRef(String bookingRef) {
        this.bookingRef = bookingRef;
    }
}
