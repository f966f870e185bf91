/*
 * Holds one status value, typed Object but filled by its setter from a String.
 */
package com.pelvoria.vidcon.http.model;

public class GenericResponse {
    Object status;

    public Object getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
