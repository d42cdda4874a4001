// Stand-in for the Google HTTP client's Android transport factory. The real one gives a transport
// to Google's servers, which can't be reached from here; this one gives a transport that hands
// each request to the stand-in Analytics service (AnalyticsService beside this file).
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;

import java.io.IOException;

public class AndroidHttp {

    /** A transport suited to this Android version. */
    public static HttpTransport newCompatibleTransport() {
        return new MockHttpTransport() {
            @Override
            public LowLevelHttpRequest buildRequest(String method, final String url) {
                // The method argument is ignored here, unlike the real transport, which sends it
                // with the request.
                return new MockLowLevelHttpRequest(url) {
                    @Override
                    public LowLevelHttpResponse execute() throws IOException {
                        return AnalyticsService.answer(url);
                    }
                };
            }
        };
    }
}
