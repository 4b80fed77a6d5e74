// Stand-in for SnappyDB's SnappydbException.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(Throwable cause) {
        super(cause);
    }
}
