// Stand-in for the Google API client: GoogleCredential and its builder (a); holds the access token.
package com.google.api.client.googleapis.auth.a;

import com.google.api.client.http.a.e;

public class c {
    private String accessToken;

    public static class a {

        public a a(String clientId, String clientSecret) {
            return this;
        }

        public a b(e transport) {
            return this;
        }

        public a b(com.google.api.client.a.a.a jsonFactory) {
            return this;
        }

        public c a() {
            return new c();
        }
    }

    public c b(d tokenResponse) {
        accessToken = tokenResponse.accessToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
