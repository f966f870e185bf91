// Stand-in for the Google People API client: PeopleService with its Builder. people/me answers
// with the genders of the account in signin.account when the credential's token is that account's.
package com.google.api.services.people.v1;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.model.Gender;
import com.google.api.services.people.v1.model.Person;

import java.io.IOException;
import java.util.Collections;

/**
 * Answers people/me locally from the account in signin.account, with no network call; any other
 * resource name gives a 404 IOException.
 */
public class PeopleService {
    private final GoogleCredential credential;

    PeopleService(GoogleCredential credential) {
        this.credential = credential;
    }

    public static class Builder {
        private final GoogleCredential credential;

        /**
         * The transport and JSON factory are dropped here, and so is the application name below;
         * the library keeps them for its HTTP requests.
         */
        public Builder(NetHttpTransport transport, JacksonFactory jsonFactory, GoogleCredential credential) {
            this.credential = credential;
        }

        public Builder setApplicationName(String applicationName) {
            return this;
        }

        public PeopleService build() {
            return new PeopleService(credential);
        }
    }

    public People people() {
        return new People();
    }

    public class People {

        public Get get(String resourceName) {
            return new Get(resourceName);
        }

        public class Get {
            private final String resourceName;
            private String fields = "";

            Get(String resourceName) {
                this.resourceName = resourceName;
            }

            public Get setPersonFields(String personFields) {
                fields = personFields;
                return this;
            }

            public Person execute() throws IOException {
                String[] account = GoogleSignInAccount.signedIn();
                if (account == null || !GoogleSignInAccount.token("gat", account[1]).equals(credential.getAccessToken())) {
                    throw new IOException("401 Unauthorized");
                }
                if (!resourceName.equals("people/me")) {
                    throw new IOException("404 Not Found: " + resourceName);
                }
                boolean known = fields.contains("genders") && account.length > 2 && !account[2].isEmpty();
                return new Person(known ? Collections.singletonList(new Gender(account[2])) : null);
            }
        }
    }
}
