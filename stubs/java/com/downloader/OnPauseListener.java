// Stand-in for the PRDownloader library: listener told when a download is paused.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
