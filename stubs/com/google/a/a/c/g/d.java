// Stand-in for the Google API client's service error (the JSON error answer of a request), with
// its error details: code and message.
package com.google.a.a.c.g;

import java.io.IOException;

public class d extends IOException {
    private final Details details;

    public d(int code, String message) {
        super(code + " " + message);
        this.details = new Details(code, message);
    }

    /** The error details. */
    public Details a() {
        return details;
    }

    public static class Details {
        private final int code;
        private final String message;

        Details(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /** The HTTP status code. */
        public int b() {
            return code;
        }

        /** The error message. */
        public String c() {
            return message;
        }
    }
}
