// Stand-in for the PRDownloader library: listener told when a download has finished or failed.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
