// Stand-in for the Google API client: GoogleTokenResponse.
package com.google.api.client.googleapis.auth.a;

public class d {
    final String accessToken;

    d(String accessToken) {
        this.accessToken = accessToken;
    }
}
