// Stand-in for the PRDownloader library: timeouts for downloads; the database flag is taken and not used.
package com.downloader;

public class PRDownloaderConfig {
    public static final int DEFAULT_READ_TIMEOUT_MS = 20000;
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 20000;

    private final int readTimeout;
    private final int connectTimeout;

    /**
     * Copies only the timeouts; the library's config also carries a user agent and an HTTP client.
     */
    private PRDownloaderConfig(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {
        private boolean databaseEnabled;
        private int readTimeout = DEFAULT_READ_TIMEOUT_MS;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT_MS;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
