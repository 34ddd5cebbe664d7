/*
 * Represents an app language, maps its code to a three-letter HRS code, and stores the chosen
 * language as JSON in AppPreferences under "language_key". saveLanguage sets the HRS code on the
 * object and in HRSConstants.iso3Language before saving. getLanguage reads the JSON back, or falls
 * back to English when nothing is stored. The JSON field names come from the SerializedName
 * annotations, while the Parcel form carries only four of the five fields.
 */
package com.ixnonix.egyptair.app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.egyptair.app.helpers.AppPreferences;

public class Language implements Parcelable {
    @Expose
    @SerializedName("LangName")
    private String languageName;
    @Expose
    @SerializedName("LanguageCode")
    private String abb;
    @Expose
    @SerializedName("BookingParameter")
    private String amadeusLang;
    @Expose
    @SerializedName("LocalLanguageName")
    private String localLanguageName;
    @Expose
    @SerializedName("HRSCode")
    private String HRSCode;

    /**
     * Returns "English" when the name is null or empty, so callers always get something to show.
     */
    public String getLanguageName() {
        if( TextUtils.isEmpty( languageName ) ){
            return  "English";
        }
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getAbb() {
        return abb;
    }

    public void setAbb(String abb) {
        this.abb = abb;
    }

    public String getAmadeusLang() {
        return amadeusLang;
    }

    public void setAmadeusLang(String amadeusLang) {
        this.amadeusLang = amadeusLang;
    }

    public String getLocalLanguageName() {
        return localLanguageName;
    }

    public void setLocalLanguageName(String localLanguageName) {
        this.localLanguageName = localLanguageName;
    }

    public String getHRSCode() {
        return HRSCode;
    }

    public void setHRSCode(String HRSCode) {
        this.HRSCode = HRSCode;
    }

    public Language() {
    }

    public Language(String languageName, String abb, String amadeusLang, String localLanguageName) {
        this.languageName = languageName;
        this.abb = abb;
        this.amadeusLang = amadeusLang;
        this.localLanguageName = localLanguageName;
    }

    /**
     * Lower-cases the code before matching, so "FR" gives "FRA". Both "zh" and "zh-hans" give
     * "CHN", and any code not listed falls back to "ENG".
     */
    public static String getHRSCode( String language ){
        switch( language.toLowerCase() ){
            case "ar" :
                return "ARA";
            case "en" :
                return "ENG";
            case "es" :
                return "ESP";
            case "fr" :
                return "FRA";
            case "de" :
                return "DEU";
            case "it" :
                return "ITA";
            case "zh-hans" :
            case "zh" :
                return "CHN";
            default :
                return "ENG";
        }
    }

    /**
     * A null language changes nothing and saves nothing. Otherwise the HRS code is derived from
     * abb and stored both on the object and in the shared HRSConstants field. The whole object,
     * null fields included, is then written as JSON.
     */
    public static void saveLanguage( Language language, Context context ){
        if( language != null ){
            String hrsLanguage = getHRSCode( language.getAbb() );
            language.setHRSCode( hrsLanguage );
            HRSConstants.iso3Language = hrsLanguage;
        }
        Gson mGson = new GsonBuilder().serializeNulls().create();
        String _json = "";
        if( language != null ) {
            _json = mGson.toJson(language);
            AppPreferences.setString("language_key", _json, context);
        }
    }

    /**
     * An empty or missing entry yields a new English language with code "en" and booking parameter
     * "GB". Its HRS code stays null, because only saveLanguage sets it.
     */
    public static Language getLanguage( Context context ){
        String _json = AppPreferences.getString("language_key", context, "");
        if( TextUtils.isEmpty( _json ) ){
            return new Language("English","en","GB","English");
        }else{
            Gson mGson = new GsonBuilder().serializeNulls().create();
            return mGson.fromJson(_json, Language.class );
        }
    }
    /**
     * Reads four strings in writeToParcel's order. HRSCode is not in the Parcel, so a parcelled
     * copy has it null.
     */
    protected Language(Parcel in) {
        languageName = in.readString();
        abb = in.readString();
        amadeusLang = in.readString();
        localLanguageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(languageName);
        dest.writeString(abb);
        dest.writeString(amadeusLang);
        dest.writeString(localLanguageName);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
