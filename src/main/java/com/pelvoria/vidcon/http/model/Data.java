/*
 * Plain holder whose field names are also the keys of its JSON form, since VideoCallActivity turns
 * it to and from JSON with Gson by field name. Each sender fills only the fields it needs. A call
 * state push sets just state, and a chat signal sets date, user_id, user_id_to and message. The
 * getters cover exactly what the chat signal reader takes back.
 */
package com.pelvoria.vidcon.http.model;

/**
 * The data payload of a push (and of a chat signal in a call); MessagingService reads it back as a
 * map with the same keys.
 */
public class Data {
    /**
     * Kept as text: the chat sender stores DateTime's ISO string here and the receiver parses it
     * back with new DateTime(String).
     */
    private String date;
    /**
     * A primitive, so it is written as 0 when unset, while unset string fields stay null and
     * Gson's default output leaves them out.
     */
    private int mode;
    private String state;
    private String session;
    private String token;
    private String tokenLogger;
    private String fcm;
    private String caller;
    /**
     * The underscores stay because the field names are the payload keys; in a chat signal this is
     * the sender's uid and user_id_to the receiver's.
     */
    private String user_id;
    private String user_name;
    private String user_id_to;
    private String url_from;
    private String url_to;
    private String url_icon;
    private String message;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenLogger(String tokenLogger) {
        this.tokenLogger = tokenLogger;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id_to() {
        return user_id_to;
    }

    public void setUser_id_to(String user_id_to) {
        this.user_id_to = user_id_to;
    }

    public void setUrl_from(String url_from) {
        this.url_from = url_from;
    }

    public void setUrl_to(String url_to) {
        this.url_to = url_to;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
