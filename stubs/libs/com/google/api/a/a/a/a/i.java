// Stand-in for the Google People API client: Gender, with its value.
package com.google.api.a.a.a.a;

public class i {
    private final String value;

    public i(String value) {
        this.value = value;
    }

    public String a() {
        return value;
    }
}
