// Stand-in for Realm: the accessor interface Realm generates for the User model (realmGet$/realmSet$ per field).
package io.realm;

public interface UserRealmProxyInterface {
    String realmGet$bank_company_name();
    String realmGet$bank_name_acc();
    String realmGet$bank_no_acc();
    String realmGet$call_status();
    String realmGet$email();
    String realmGet$firebaseId();
    String realmGet$frontname();
    String realmGet$lastname();
    String realmGet$msisdn();
    String realmGet$opentokApiKey();
    String realmGet$opentokSessionId();
    String realmGet$opentokToken();
    String realmGet$opentokTokenLogger();
    int realmGet$ordering();
    String realmGet$payloadToken();
    String realmGet$picname();
    long realmGet$points();
    boolean realmGet$show();
    String realmGet$status();
    String realmGet$uid();
    String realmGet$user_type();
    void realmSet$bank_company_name(String bank_company_name);
    void realmSet$bank_name_acc(String bank_name_acc);
    void realmSet$bank_no_acc(String bank_no_acc);
    void realmSet$call_status(String call_status);
    void realmSet$email(String email);
    void realmSet$firebaseId(String firebaseId);
    void realmSet$frontname(String frontname);
    void realmSet$lastname(String lastname);
    void realmSet$msisdn(String msisdn);
    void realmSet$opentokApiKey(String opentokApiKey);
    void realmSet$opentokSessionId(String opentokSessionId);
    void realmSet$opentokToken(String opentokToken);
    void realmSet$opentokTokenLogger(String opentokTokenLogger);
    void realmSet$ordering(int ordering);
    void realmSet$payloadToken(String payloadToken);
    void realmSet$picname(String picname);
    void realmSet$points(long points);
    void realmSet$show(boolean show);
    void realmSet$status(String status);
    void realmSet$uid(String uid);
    void realmSet$user_type(String user_type);
}
