// Stand-in for the Google People API client: PeopleService with its builder (a). people/me answers
// with the genders of the account in signin.account when the credential's token is that account's.
package com.google.api.a.a.a;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.a.a.a.a.i;
import com.google.api.a.a.a.a.r;
import com.google.api.client.googleapis.auth.a.c;
import com.google.api.client.http.a.e;

import java.io.IOException;
import java.util.Collections;

public class PeopleService {
    private final c credential;

    PeopleService(c credential) {
        this.credential = credential;
    }

    public static class a {
        private final c credential;

        public a(e transport, com.google.api.client.a.a.a jsonFactory, c credential) {
            this.credential = credential;
        }

        public a k(String applicationName) {
            return this;
        }

        public PeopleService a() {
            return new PeopleService(credential);
        }
    }

    public People i() {
        return new People();
    }

    public class People {

        public Get a(String resourceName) {
            return new Get(resourceName);
        }
    }

    public class Get {
        private final String resourceName;
        private String fields = "";

        Get(String resourceName) {
            this.resourceName = resourceName;
        }

        public Get a(String personFields) {
            fields = personFields;
            return this;
        }

        public r e() throws IOException {
            String[] account = GoogleSignInAccount.signedIn();
            if (account == null || !GoogleSignInAccount.token("gat", account[1]).equals(credential.getAccessToken())) {
                throw new IOException("401 Unauthorized");
            }
            if (!resourceName.equals("people/me")) {
                throw new IOException("404 Not Found: " + resourceName);
            }
            boolean known = fields.contains("genders") && account.length > 2 && !account[2].isEmpty();
            return new r(known ? Collections.singletonList(new i(account[2])) : null);
        }
    }
}
