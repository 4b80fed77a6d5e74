/*
 * Defines outcome strings: "success" and "error" as words, plus numeric codes for a general
 * exception and for a timeout.
 */
package com.melrezo.utilility;

import java.io.Serializable;

public class ErrorCode implements Serializable {

    private static final long serialVersionUID = -7995383748573492343L;

    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String EXCEPTION = "99";
    public static final String TIMEOUT_EXCEPTION = "45";
}
