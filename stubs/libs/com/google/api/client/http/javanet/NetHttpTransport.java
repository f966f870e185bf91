// Stand-in for the Google API client: NetHttpTransport. The stand-in services answer locally, so it
// carries nothing.
package com.google.api.client.http.javanet;

public class NetHttpTransport {
}
