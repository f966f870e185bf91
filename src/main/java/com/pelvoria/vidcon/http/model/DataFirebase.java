package com.pelvoria.vidcon.http.model;

/**
 * A push request: the device token it goes to and its data payload.
 */
public class DataFirebase {
    private String to;
    private String priority;
    /**
     * VideoCallActivity sends call states with priority "high" and a time_to_life of 0.
     */
    private int time_to_life;
    private Data data;

    public void setTo(String to) {
        this.to = to;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setTime_to_life(int time_to_life) {
        this.time_to_life = time_to_life;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
