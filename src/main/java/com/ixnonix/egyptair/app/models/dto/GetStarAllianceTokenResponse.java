/*
 * Read-only Gson target for a token reply that maps snake_case JSON keys such as access_token and
 * expires_in onto camelCase fields. Every value except success is kept as a string, so issued_at
 * and expires_in need parsing before any time arithmetic. success keeps Java's default of false
 * when the key is absent.
 */
package com.ixnonix.egyptair.app.models.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetStarAllianceTokenResponse {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("issued_at")
    private String issuedAt;

    @Expose
    @SerializedName("expires_in")
    private String expiresIn;

    @Expose
    @SerializedName("client_id")
    private String clientId;

    @Expose
    @SerializedName("token_type")
    private String tokenType;

    public boolean isSuccess() {
        return success;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIssuedAt() {
        return issuedAt;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getClientId() {
        return clientId;
    }

    public String getTokenType() {
        return tokenType;
    }
}
