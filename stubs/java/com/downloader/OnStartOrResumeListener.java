// Stand-in for the PRDownloader library: listener told when a download starts.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
