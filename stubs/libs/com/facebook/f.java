// Stand-in for the Facebook SDK: FacebookCallback (success, cancel, error).
package com.facebook;

public interface f<T> {
    void a(T result);

    void a();

    void a(FacebookException error);
}
