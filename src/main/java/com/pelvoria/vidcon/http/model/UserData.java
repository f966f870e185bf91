/*
 * Holds one user's account data as plain strings: identity and contact fields, names and picture,
 * points, bank details, Firebase and OpenTok values, a payload token, role and call status. Apart
 * from plain accessors, two helpers derive display values: getUserName prefers email and falls
 * back to msisdn, and getFullName joins the two name parts.
 */
package com.pelvoria.vidcon.http.model;

public class UserData {
    private String uid;
    private String email;
    /**
     * user_type and the role field further down are separate strings; nothing here links or checks
     * them.
     */
    private String user_type;
    private String msisdn;
    private String frontname;
    private String lastname;
    private String status;
    private String picname;
    /**
     * Points are kept as a string here, not a number, so arithmetic needs a parse first.
     */
    private String point;
    /**
     * Bank name, account name and account number, all held as strings.
     */
    private String bank_name;
    private String bank_name_acc;
    private String bank_no_acc;
    /**
     * Firebase and OpenTok identifiers, tokens and keys, each a string that is only stored and
     * returned here.
     */
    private String firebaseKey;
    private String firebaseId;
    private String opentokSessionId;
    private String opentokToken;
    private String opentokTokenLogger;
    private String opentokApiKey;
    private String opentokApiSecret;
    private String payloadToken;
    private String role;
    private String call_status;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_name_acc() {
        return bank_name_acc;
    }

    public void setBank_name_acc(String bank_name_acc) {
        this.bank_name_acc = bank_name_acc;
    }

    public String getBank_no_acc() {
        return bank_no_acc;
    }

    public void setBank_no_acc(String bank_no_acc) {
        this.bank_no_acc = bank_no_acc;
    }

    public String getCall_status() {
        return call_status;
    }

    public void setCall_status(String call_status) {
        this.call_status = call_status;
    }

    public String getOpentokTokenLogger() {
        return opentokTokenLogger;
    }

    public void setOpentokTokenLogger(String opentokTokenLogger) {
        this.opentokTokenLogger = opentokTokenLogger;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }


    public String getPayloadToken() {
        return payloadToken;
    }

    public void setPayloadToken(String payloadToken) {
        this.payloadToken = payloadToken;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    public String getOpentokApiKey() {
        return opentokApiKey;
    }

    public void setOpentokApiKey(String opentokApiKey) {
        this.opentokApiKey = opentokApiKey;
    }

    public String getOpentokApiSecret() {
        return opentokApiSecret;
    }

    public void setOpentokApiSecret(String opentokApiSecret) {
        this.opentokApiSecret = opentokApiSecret;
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
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getFrontname() {
        return frontname;
    }

    public void setFrontname(String frontname) {
        this.frontname = frontname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getStatus() {
        return status;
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

    public String getOpentokToken() {
        return opentokToken;
    }

    public void setOpentokToken(String opentokToken) {
        this.opentokToken = opentokToken;
    }

    /**
     * Returns email when it is non-null and non-empty, otherwise msisdn under the same test,
     * otherwise an empty string; for example a null email and msisdn "abc" give "abc", while both
     * empty give "". It never returns null.
     */
    public String getUserName() {
        if(email != null && email.length() > 0){
            return email;
        }else{
            if(msisdn!=null && msisdn.length() > 0) {
                return msisdn;
            }else{
                return ("");
            }
        }
    }

    /**
     * Joins frontname and lastname with one space and no null check, so frontname "A" with a null
     * lastname gives "A null", and two empty names give a single space.
     */
    public String getFullName() {
        return getFrontname() +" "+ getLastname();
    }
}
