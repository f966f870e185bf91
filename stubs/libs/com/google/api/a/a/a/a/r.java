// Stand-in for the Google People API client: Person, with its genders.
package com.google.api.a.a.a.a;

import java.util.List;

public class r {
    private final List<i> genders;

    public r(List<i> genders) {
        this.genders = genders;
    }

    public List<i> a() {
        return genders;
    }
}
