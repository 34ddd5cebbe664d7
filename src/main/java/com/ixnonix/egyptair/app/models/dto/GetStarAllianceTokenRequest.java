/*
 * Holds a client id and secret, set once in the constructor and readable only afterwards; a
 * different pair needs a new instance.
 */
package com.ixnonix.egyptair.app.models.dto;

/**
 * Client credentials sent to get a lounge service token.
 */
public class GetStarAllianceTokenRequest {

    private String clientId;
    private String clientSecret;

    public GetStarAllianceTokenRequest(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
