// Stand-in for com.androidnetworking.error.ANError of Fast Android Networking (not served by Maven Central).
// A failed request: the connection failed (no response), the server answered with a non-2xx code,
// or the body could not be parsed as asked.
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {

    private final Response response;

    public ANError(Throwable cause) {
        super(cause);
        this.response = null;
    }

    public ANError(String message, Response response) {
        super(message);
        this.response = response;
    }

    public ANError(Throwable cause, Response response) {
        super(cause);
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
