package com.pelvoria.vidcon.http.model;

/**
 * Answer of the push service: how many of the addressed devices got the message or not.
 */
public class ResponseFirebase {
    private long multicast_id;
    private int success;
    private int failure;

    /**
     * Above zero means at least one addressed device was not reached.
     */
    public int getFailure() {
        return failure;
    }
}
