// Stand-in for the Google API client: GoogleTokenResponse.
package com.google.api.client.googleapis.auth.oauth2;

public class GoogleTokenResponse {
    private final String accessToken;

    GoogleTokenResponse(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
