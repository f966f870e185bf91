/*
 * Stores one app user in Realm: identity, contact details, points, video-session credentials, call
 * state, profile picture and bank details. getUser builds a new unmanaged instance from a UserData
 * response. getCurrent and getAllOp query Realm using the uid held in Hawk under key_id_user, so
 * that value must be set before either can find the signed-in user. Several public getters turn a
 * null field into an empty string so display code can concatenate without null checks. The
 * realmGet$ and realmSet$ methods implement UserRealmProxyInterface by reading and writing the
 * same fields directly.
 */
package com.pelvoria.vidcon.model;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.http.model.UserData;
import com.pelvoria.vidcon.util.AppUtils;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.UserRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * uid is the primary key, so copyToRealmOrUpdate with an instance whose uid already exists
 * replaces that stored row instead of adding a second one.
 */
public class User extends RealmObject implements UserRealmProxyInterface {


    // default
    @PrimaryKey
    private String uid;
    private String email;
    private String msisdn;
    private String frontname;
    private String lastname;
    /**
     * Point balance that ChatActivity checks before allowing a call; it stays 0 when getUser
     * receives no point value.
     */
    private long points;
    private String firebaseId;
    private String user_type;

    private String opentokApiKey;
    private String opentokSessionId;
    private String opentokToken;
    private String opentokTokenLogger;

    // call
    private String payloadToken;
    private String call_status;
    /**
     * Sort key for getAllOp, in ascending order.
     */
    private int ordering;
    /**
     * getAllOp lists only users whose show is true; getUser sets it to the inverse of its hidden
     * flag.
     */
    private boolean show;

    // profile
    private String picname;
    private String status;

    // info
    private String bank_name_acc;
    private String bank_no_acc;
    private String bank_company_name;

    public User() {
    }

    /**
     * Like the other bank getters, a missing value reads as an empty string here, while
     * realmGet$bank_name_acc still returns the raw null.
     */
    public String getBank_name_acc() {
        return bank_name_acc == null ? "" : bank_name_acc;
    }

    public void setBank_name_acc(String bank_name_acc) {
        this.bank_name_acc = bank_name_acc;
    }

    public String getBank_no_acc() {
        return bank_no_acc == null ? "" : bank_no_acc;
    }

    public void setBank_no_acc(String bank_no_acc) {
        this.bank_no_acc = bank_no_acc;
    }

    public String getBank_company_name() {
        return bank_company_name == null ? "" : bank_company_name;
    }

    public void setBank_company_name(String bank_company_name) {
        this.bank_company_name = bank_company_name;
    }

    public String getOpentokTokenLogger() {
        return opentokTokenLogger;
    }

    public void setOpentokTokenLogger(String opentokTokenLogger) {
        this.opentokTokenLogger = opentokTokenLogger;
    }

    /**
     * A null status counts as available, so a user whose call status was never set can be called;
     * the comparison with AVAILABLE is case-sensitive.
     */
    public boolean isCallAvailable(){
        return call_status == null || call_status.equals("AVAILABLE");
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getPayloadToken() {
        return payloadToken == null ? "" : payloadToken;
    }

    public void setPayloadToken(String payloadToken) {
        this.payloadToken = payloadToken;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    /**
     * A null user_type counts as new, which lets a user with no points still call from
     * ChatActivity.
     */
    public boolean isNewUser() {
        return user_type == null || user_type.equals("NEW_USER");
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public String getOpentokApiKey() {
        return opentokApiKey;
    }

    public void setOpentokApiKey(String opentokApiKey) {
        this.opentokApiKey = opentokApiKey;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getOpentokSessionId() {
        return opentokSessionId;
    }

    public void setOpentokSessionId(String opentokSessionId) {
        this.opentokSessionId = opentokSessionId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMsisdn() {
        return msisdn == null ? "" : msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getFrontname() {
        return frontname == null ? "" : frontname;
    }

    public void setFrontname(String frontname) {
        this.frontname = frontname;
    }

    public String getLastname() {
        return lastname == null ? "" : lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getStatus() {
        return status;
    }

    public String getCall_status() {
        return call_status;
    }

    /**
     * Only the exact string 1 counts as available; null or any other value, including " 1", gives
     * false.
     */
    public boolean isAvailable() {
        return status != null && status.equals("1");
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    /**
     * Only true while AppUtils.isOperator() holds; otherwise always false, even with no picture
     * set.
     */
    public boolean isProfPicEmpty(){
        return AppUtils.isOperator() && (picname == null
                || picname.length() == 0
                || picname.equalsIgnoreCase("http://media.example/app/images/default.jpg"));
    }

    public String getOpentokToken() {
        return opentokToken;
    }

    public void setOpentokToken(String opentokToken) {
        this.opentokToken = opentokToken;
    }

    public void setCall_status(String call_status) {
        this.call_status = call_status;
    }

    /**
     * Prefers email, then msisdn, then the empty string, and empty values count as missing. For
     * example, email "" with msisdn "555" yields "555".
     */
    public String getUserName(){
        if(email != null && email.length() > 0){
            return email;
        }else if(msisdn != null && msisdn.length() > 0){
            return msisdn;
        }else{
            return "";
        }
    }

    /**
     * Built from the null-safe getters, so a user with only the first name Ann yields "Ann " with
     * a trailing space, and a user with neither name yields a single space.
     */
    public String getFullName() {
        return getFrontname() + " " + getLastname();
    }


    public String getPicUrl(){
        if(picname == null) {
            return "";
        }else if (!(picname.startsWith("http://") || picname.startsWith("https://"))) {
            return "http://media.example/app/images/" + picname;
        } else {
            return picname;
        }
    }

    /**
     * Returns every shown user except the one whose uid Hawk holds, sorted by ordering in
     * ascending order. The result is a live RealmResults bound to the given Realm, so it can only
     * be read while that Realm is open and on its thread.
     */
    public static RealmResults<User> getAllOp(Realm realm) {
        return realm.where(User.class)
                .notEqualTo("uid", Hawk.get("key_id_user", ""))
                .equalTo("show", true).findAll()
                .sort("ordering", Sort.ASCENDING);
    }

    /**
     * Delegates with hidden set to false, so the built user has show true.
     */
    public static User getUser(UserData result) {
        return getUser(result, false);
    }

    /**
     * Creates a detached User; nothing is written to Realm here, so the caller has to copy the
     * result into a Realm to persist it.
     */
    public static User getUser(UserData result, boolean hidden) {
        User user = new User();

        // default
        user.setUid(result.getUid());
        user.setEmail(result.getEmail());
        user.setMsisdn(result.getMsisdn());

        // info
        user.setBank_no_acc(result.getBank_no_acc());
        user.setBank_name_acc(result.getBank_name_acc());
        // The company name is taken from UserData's getBank_name.
        user.setBank_company_name(result.getBank_name());


        // The point value must be a decimal long string. A non-numeric value makes Long.parseLong
        // throw NumberFormatException out of this method, and null leaves points at 0.
        if (result.getPoint() != null) {
            user.setPoints(Long.parseLong(result.getPoint()));
        }
        // On a fresh object these null checks only skip the setter, so the fields keep their
        // defaults; a null user_type, for example, later makes isNewUser true.
        if (result.getUser_type() != null) {
            user.setUser_type(result.getUser_type());
        }
        if (result.getPayloadToken() != null) {
            user.setPayloadToken(result.getPayloadToken());
        }
        user.setFrontname(result.getFrontname());
        user.setLastname(result.getLastname());
        user.setOpentokApiKey(result.getOpentokApiKey());
        if (result.getOpentokSessionId() != null) {
            user.setOpentokSessionId(result.getOpentokSessionId());
        }
        if (result.getOpentokToken() != null) {
            user.setOpentokToken(result.getOpentokToken());
        }
        if (result.getOpentokTokenLogger() != null) {
            user.setOpentokTokenLogger(result.getOpentokTokenLogger());
        }
        // Side effect: a non-null key is written to Hawk under key_public_fcm, replacing any
        // earlier value, instead of being stored on the user.
        if (result.getFirebaseKey() != null) {
            Hawk.put("key_public_fcm", result.getFirebaseKey());
        }
        user.setFirebaseId(result.getFirebaseId());
        user.setPicname(result.getPicname());
        user.setStatus(result.getStatus());
        user.setCall_status(result.getCall_status());
        user.setShow(!hidden);

        return user;
    }

    /**
     * Looks up the row whose uid equals Hawk's key_id_user in the default Realm and returns null
     * when no row matches. An absent Hawk value makes the query search for an empty uid.
     */
    public static User getCurrent() {
        Realm realm = Realm.getDefaultInstance();
        User user = realm.where(User.class).equalTo("uid", Hawk.get("key_id_user", "")).findFirst();
        realm.close();
        return user;
    }



    /**
     * Proxy accessors: each returns its backing field directly, without the empty-string defaults
     * that the public getters add.
     */
    @Override
    public String realmGet$bank_company_name() {
        return bank_company_name;
    }

    @Override
    public String realmGet$bank_name_acc() {
        return bank_name_acc;
    }

    @Override
    public String realmGet$bank_no_acc() {
        return bank_no_acc;
    }

    @Override
    public String realmGet$call_status() {
        return call_status;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$firebaseId() {
        return firebaseId;
    }

    @Override
    public String realmGet$frontname() {
        return frontname;
    }

    @Override
    public String realmGet$lastname() {
        return lastname;
    }

    @Override
    public String realmGet$msisdn() {
        return msisdn;
    }

    @Override
    public String realmGet$opentokApiKey() {
        return opentokApiKey;
    }

    @Override
    public String realmGet$opentokSessionId() {
        return opentokSessionId;
    }

    @Override
    public String realmGet$opentokToken() {
        return opentokToken;
    }

    @Override
    public String realmGet$opentokTokenLogger() {
        return opentokTokenLogger;
    }

    @Override
    public int realmGet$ordering() {
        return ordering;
    }

    @Override
    public String realmGet$payloadToken() {
        return payloadToken;
    }

    @Override
    public String realmGet$picname() {
        return picname;
    }

    @Override
    public long realmGet$points() {
        return points;
    }

    @Override
    public boolean realmGet$show() {
        return show;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public String realmGet$user_type() {
        return user_type;
    }

    /**
     * Proxy setters: plain field assignments with no validation or null handling.
     */
    @Override
    public void realmSet$bank_company_name(String bank_company_name) {
        this.bank_company_name = bank_company_name;
    }

    @Override
    public void realmSet$bank_name_acc(String bank_name_acc) {
        this.bank_name_acc = bank_name_acc;
    }

    @Override
    public void realmSet$bank_no_acc(String bank_no_acc) {
        this.bank_no_acc = bank_no_acc;
    }

    @Override
    public void realmSet$call_status(String call_status) {
        this.call_status = call_status;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$firebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    @Override
    public void realmSet$frontname(String frontname) {
        this.frontname = frontname;
    }

    @Override
    public void realmSet$lastname(String lastname) {
        this.lastname = lastname;
    }

    @Override
    public void realmSet$msisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    @Override
    public void realmSet$opentokApiKey(String opentokApiKey) {
        this.opentokApiKey = opentokApiKey;
    }

    @Override
    public void realmSet$opentokSessionId(String opentokSessionId) {
        this.opentokSessionId = opentokSessionId;
    }

    @Override
    public void realmSet$opentokToken(String opentokToken) {
        this.opentokToken = opentokToken;
    }

    @Override
    public void realmSet$opentokTokenLogger(String opentokTokenLogger) {
        this.opentokTokenLogger = opentokTokenLogger;
    }

    @Override
    public void realmSet$ordering(int ordering) {
        this.ordering = ordering;
    }

    @Override
    public void realmSet$payloadToken(String payloadToken) {
        this.payloadToken = payloadToken;
    }

    @Override
    public void realmSet$picname(String picname) {
        this.picname = picname;
    }

    @Override
    public void realmSet$points(long points) {
        this.points = points;
    }

    @Override
    public void realmSet$show(boolean show) {
        this.show = show;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$uid(String uid) {
        this.uid = uid;
    }

    @Override
    public void realmSet$user_type(String user_type) {
        this.user_type = user_type;
    }
}
