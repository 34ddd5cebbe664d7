/*
 * Holds one loyalty account snapshot as plain strings plus a list of mileage transactions, and
 * carries it between Android components through Parcel. A parser fills it through the setters and
 * adds to the list returned by getTransactions. Screens then read the getters, test the tier with
 * isTierLevelIsBlueLevel and build QR text with generateStringForQRCode. No value is parsed or
 * checked here, so miles and dates stay exactly as the service sent them. The Parcel constructor
 * and writeToParcel must handle the fields in the same order.
 */
package com.ixnonix.egyptair.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loyalty account status as read from the account service. Dates are strings in
 * "yyyy-MM-dd+hh:mm" form.
 */
public class EgyptAirPlusInfo implements Parcelable {

    /**
     * Compared against the stored tier after trimming and ignoring case, so "blue" or " BLUE "
     * also match.
     */
    private static final String TIER_BLUE = "Blue";

    private String memberName;
    private String accountNumber;
    private String date;
    private String cardStartDate;
    private String cardExpirationDate;
    private String milesUntilNextLevel;
    private String tierLevel;
    private String statusMiles;
    private String totalMiles;
    private String totalMilesLastStatement;
    private String expiringMiles;
    private String expirationDate;
    /**
     * Starts non-null and has no setter, so the parser fills this list in place through
     * getTransactions.
     */
    private List<EgyptAirPlusMileageTransaction> transactions = new ArrayList<>();

    public EgyptAirPlusInfo() {
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCardStartDate() {
        return cardStartDate;
    }

    public void setCardStartDate(String cardStartDate) {
        this.cardStartDate = cardStartDate;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public String getMilesUntilNextLevel() {
        return milesUntilNextLevel;
    }

    public void setMilesUntilNextLevel(String milesUntilNextLevel) {
        this.milesUntilNextLevel = milesUntilNextLevel;
    }

    public String getTierLevel() {
        return tierLevel;
    }

    public void setTierLevel(String tierLevel) {
        this.tierLevel = tierLevel;
    }

    public String getStatusMiles() {
        return statusMiles;
    }

    public void setStatusMiles(String statusMiles) {
        this.statusMiles = statusMiles;
    }

    public String getTotalMiles() {
        return totalMiles;
    }

    public void setTotalMiles(String totalMiles) {
        this.totalMiles = totalMiles;
    }

    public String getTotalMilesLastStatement() {
        return totalMilesLastStatement;
    }

    public void setTotalMilesLastStatement(String totalMilesLastStatement) {
        this.totalMilesLastStatement = totalMilesLastStatement;
    }

    public String getExpiringMiles() {
        return expiringMiles;
    }

    public void setExpiringMiles(String expiringMiles) {
        this.expiringMiles = expiringMiles;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Never returns null. The parser adds to the returned list.
     */
    public List<EgyptAirPlusMileageTransaction> getTransactions() {
        // The Parcel constructor can leave the field null, because createTypedArrayList returns
        // null when a null list was written; recreating it here spares callers a null check before
        // adding.
        if (transactions == null)
            transactions = new ArrayList<>();
        return transactions;
    }

    public boolean isTierLevelIsBlueLevel() {
        // A null tier gives false. For example " BLUE" trims to "BLUE" and matches, while "Blue
        // Plus" does not.
        return tierLevel != null && tierLevel.trim().equalsIgnoreCase(TIER_BLUE);
    }

    /**
     * Account number, member name and tier, one per line.
     */
    public String generateStringForQRCode() {
        // Uses plain string concatenation, so a null field appears as the text "null". For
        // example, account 123, name A B and tier Blue give "123\nA B\nBlue".
        return accountNumber + "\n" + memberName + "\n" + tierLevel;
    }

    /**
     * Reads in exactly the order writeToParcel writes: twelve strings, then the typed transaction
     * list. A new field must go at the same position in both methods, or later values shift into
     * the wrong fields.
     */
    protected EgyptAirPlusInfo(Parcel in) {
        memberName = in.readString();
        accountNumber = in.readString();
        date = in.readString();
        cardStartDate = in.readString();
        cardExpirationDate = in.readString();
        milesUntilNextLevel = in.readString();
        tierLevel = in.readString();
        statusMiles = in.readString();
        totalMiles = in.readString();
        totalMilesLastStatement = in.readString();
        expiringMiles = in.readString();
        expirationDate = in.readString();
        transactions = in.createTypedArrayList(EgyptAirPlusMileageTransaction.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberName);
        dest.writeString(accountNumber);
        dest.writeString(date);
        dest.writeString(cardStartDate);
        dest.writeString(cardExpirationDate);
        dest.writeString(milesUntilNextLevel);
        dest.writeString(tierLevel);
        dest.writeString(statusMiles);
        dest.writeString(totalMiles);
        dest.writeString(totalMilesLastStatement);
        dest.writeString(expiringMiles);
        dest.writeString(expirationDate);
        // Written last, to match the createTypedArrayList call that ends the Parcel constructor.
        dest.writeTypedList(transactions);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable; Android looks it up by the name CREATOR to rebuild objects written
     * by writeToParcel.
     */
    public static final Creator<EgyptAirPlusInfo> CREATOR = new Creator<EgyptAirPlusInfo>() {
        @Override
        public EgyptAirPlusInfo createFromParcel(Parcel in) {
            return new EgyptAirPlusInfo(in);
        }

        @Override
        public EgyptAirPlusInfo[] newArray(int size) {
            return new EgyptAirPlusInfo[size];
        }
    };
}
