/*
 * Stand-in for the Baidu Mobads native request settings (com.baidu.mobad.feeds.RequestParameters):
 * holds what the builder was given.
 */
package com.baidu.mobad.feeds;

public class RequestParameters {
    private int downloadAppConfirmPolicy;
    private int width;
    private int height;

    public static class Builder {
        private final RequestParameters params = new RequestParameters();

        public Builder downloadAppConfirmPolicy(int policy) {
            params.downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder setWidth(int width) {
            params.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            params.height = height;
            return this;
        }

        public RequestParameters build() {
            return params;
        }
    }
}
