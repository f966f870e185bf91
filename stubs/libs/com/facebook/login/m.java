// Stand-in for the Facebook SDK: LoginManager under its short name.
package com.facebook.login;

public class m extends LoginManager {

    m() {
    }
}
