// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network.
package com.facebook.share.model;

import java.util.Arrays;
import java.util.List;

public final class GameRequestContent {
    public enum Filters {
        APP_USERS,
        APP_NON_USERS
    }

    private final String mTitle;
    private final String mMessage;
    private final String mData;
    private final List<String> mRecipients;
    private final Filters mFilters;

    private GameRequestContent(Builder builder) {
        mTitle = builder.mTitle;
        mMessage = builder.mMessage;
        mData = builder.mData;
        mRecipients = builder.mRecipients;
        mFilters = builder.mFilters;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getData() {
        return mData;
    }

    public List<String> getRecipients() {
        return mRecipients;
    }

    public Filters getFilters() {
        return mFilters;
    }

    public static class Builder {
        private String mTitle;
        private String mMessage;
        private String mData;
        private List<String> mRecipients;
        private Filters mFilters;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setData(String data) {
            mData = data;
            return this;
        }

        /**
         * Recipients as one comma-separated string.
         */
        public Builder setTo(String to) {
            // A null string throws a NullPointerException in this stub, whereas the SDK's setTo
            // leaves the recipients unset.
            mRecipients = Arrays.asList(to.split(","));
            return this;
        }

        public Builder setFilters(Filters filters) {
            mFilters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
