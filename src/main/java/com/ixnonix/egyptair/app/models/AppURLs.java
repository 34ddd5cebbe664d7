/*
 * Groups the web pages the app links to, as Gson parses them from one JSON object: six WebPage
 * entries plus an ErrorMessage string. It is a plain holder with getters and setters and does not
 * implement Parcelable, so it cannot be placed in a Parcel as it stands.
 */
package com.ixnonix.egyptair.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppURLs
{
    /**
     * No field has an initialiser, so any key missing from the JSON leaves its field null. Each
     * getter can therefore return null, and callers should check before using a page.
     */
    @SerializedName("AboutApp")
    @Expose
    private WebPage aboutApp;

    @SerializedName("Baggage")
    @Expose
    private WebPage baggage;

    /**
     * Parsed like the pages but held as a bare string. This class never reads it.
     */
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;

    @SerializedName("HelpAndSupport")
    @Expose
    private WebPage helpAndSupport;

    @SerializedName("InfoAndServices")
    @Expose
    private WebPage infoAndServices;

    @SerializedName("PrivacyPolicy")
    @Expose
    private WebPage privacyPolicy;

    @SerializedName("TermsAndConditions")
    @Expose
    private WebPage termsAndConditions;

    public WebPage getAboutApp()
    {
        return aboutApp;
    }

    public void setAboutApp(WebPage aboutApp)
    {
        this.aboutApp = aboutApp;
    }

    public WebPage getBaggage()
    {
        return baggage;
    }

    public void setBaggage(WebPage baggage)
    {
        this.baggage = baggage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public WebPage getHelpAndSupport()
    {
        return helpAndSupport;
    }

    public void setHelpAndSupport(WebPage helpAndSupport)
    {
        this.helpAndSupport = helpAndSupport;
    }

    public WebPage getInfoAndServices()
    {
        return infoAndServices;
    }

    public void setInfoAndServices(WebPage infoAndServices)
    {
        this.infoAndServices = infoAndServices;
    }

    public WebPage getPrivacyPolicy()
    {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(WebPage privacyPolicy)
    {
        this.privacyPolicy = privacyPolicy;
    }

    public WebPage getTermsAndConditions()
    {
        return termsAndConditions;
    }

    public void setTermsAndConditions(WebPage termsAndConditions)
    {
        this.termsAndConditions = termsAndConditions;
    }
}
