/*
 * Registration answer with nothing beyond the common status, reason and msg.
 */
package com.pelvoria.vidcon.http.model;

public class RegisterResponse extends BaseResponse {
}
