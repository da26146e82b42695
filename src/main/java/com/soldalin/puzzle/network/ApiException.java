package com.soldalin.puzzle.network;

import com.soldalin.puzzle.model.Response;

/**
 * The one error type that reaches the screens: ErrorMapper turns every failure into one. code is
 * the server's code, or one of the app's own (-1 server/parse, -90000 unknown, -90001 no network,
 * -90004 empty list).
 */
public class ApiException extends RuntimeException {

    public int code;
    public String message;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * A server answer that is not a success, with its code and message.
     */
    public ApiException(Response<?> response) {
        this(response.code, response.msg);
    }
}
