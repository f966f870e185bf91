// Stand-in for the Google API client: JacksonFactory (the JSON factory the services are built with).
package com.google.api.client.json.jackson2;

public class JacksonFactory {
    private static final JacksonFactory INSTANCE = new JacksonFactory();

    public static JacksonFactory getDefaultInstance() {
        return INSTANCE;
    }
}
