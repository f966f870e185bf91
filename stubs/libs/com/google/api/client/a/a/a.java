// Stand-in for the Google API client: JacksonFactory (the JSON factory the services are built with).
package com.google.api.client.a.a;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }
}
