// Stand-in for the Google People API client: Gender, with its value.
package com.google.api.services.people.v1.model;

public class Gender {
    private final String value;

    public Gender(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
