/*
 * Defines a chat message stored in Realm: sender and receiver User links, text, an int type code,
 * a timestamp and a sent flag, keyed by a generated string id.
 */
package com.pelvoria.vidcon.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;

public class ChatModel extends RealmObject {
    /**
     * Realm keys stored messages by this id; there is no setter, so the constructor's value is the
     * only one assigned here.
     */
    @PrimaryKey
    private String id;
    private int type;
    private Date time;
    private User fromUser;
    private User toUser;
    private String message;
    private boolean sent;

    /**
     * Each new instance gets a random UUID string as its id, so messages built in code need no id
     * assignment.
     */
    public ChatModel() {
        id = UUID.randomUUID().toString();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
