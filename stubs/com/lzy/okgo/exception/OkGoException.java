// Stand-in for OkGo 2.x com.lzy.okgo.exception.OkGoException: a failed request or cache read.
package com.lzy.okgo.exception;

public class OkGoException extends Exception {
    public OkGoException(String message) {
        super(message);
    }
}
