/*
 * Plain mutable bean with no logic, so any ordering or filtering of rows happens wherever lists of
 * it are built. Every field has a setter, and all but firebaseId also have a getter, so firebaseId
 * can be set but not read back through this class.
 */
package com.pelvoria.vidcon.model;

import java.util.Date;

/**
 * One row of the conversation list: a user and the latest message exchanged with them.
 */
public class ChatRoomModel {
    private String userId;
    /**
     * Null until setDate is called, so code that sorts rows by it must allow for a missing date.
     */
    private Date date;
    private String fullName;
    private String lastChat;
    private String picUrl;
    private String firebaseId;
    private int type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLastChat() {
        return lastChat;
    }

    public void setLastChat(String lastChat) {
        this.lastChat = lastChat;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
