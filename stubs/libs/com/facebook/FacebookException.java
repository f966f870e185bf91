// Stand-in for the Facebook SDK: the error a login callback is told about.
package com.facebook;

/**
 * Has no message constructors, unlike the SDK's.
 */
public class FacebookException extends RuntimeException {
}
