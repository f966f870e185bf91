// Stand-in for the Google API client: GoogleCredential and its Builder; holds the access token.
package com.google.api.client.googleapis.auth.oauth2;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;

/**
 * Holds only an access token; the Builder drops the client secrets, transport and JSON factory
 * that the library keeps.
 */
public class GoogleCredential {
    private String accessToken;

    public static class Builder {

        public Builder setClientSecrets(String clientId, String clientSecret) {
            return this;
        }

        public Builder setTransport(NetHttpTransport transport) {
            return this;
        }

        public Builder setJsonFactory(JacksonFactory jsonFactory) {
            return this;
        }

        public GoogleCredential build() {
            return new GoogleCredential();
        }
    }

    public GoogleCredential setFromTokenResponse(GoogleTokenResponse tokenResponse) {
        accessToken = tokenResponse.getAccessToken();
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
