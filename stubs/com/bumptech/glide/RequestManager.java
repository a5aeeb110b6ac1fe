// Stand-in for Glide's request manager: starts an image request for a URL.
package com.bumptech.glide;

public class RequestManager {
    RequestManager() {
    }

    /**
     * The URL is dropped, so no request for it is ever made.
     */
    public RequestBuilder load(String url) {
        return new RequestBuilder();
    }
}
