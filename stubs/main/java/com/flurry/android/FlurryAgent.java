// Stand-in for Flurry's FlurryAgent: the builder the app calls at start-up; it only checks its
// arguments and sends nothing (the real SDK reports to its maker's servers).
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder() {
        }

        public Builder withLogEnabled(boolean logEnabled) {
            // Only stored; nothing here logs, whereas the real Builder turns on SDK logging.
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null");
            }
            if (apiKey == null || apiKey.isEmpty()) {
                throw new IllegalArgumentException("API key not specified");
            }
        }
    }
}
