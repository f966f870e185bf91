// Stand-in for the Google People API client: Person, with its genders.
package com.google.api.services.people.v1.model;

import java.util.List;

public class Person {
    private final List<Gender> genders;

    public Person(List<Gender> genders) {
        this.genders = genders;
    }

    public List<Gender> getGenders() {
        return genders;
    }
}
