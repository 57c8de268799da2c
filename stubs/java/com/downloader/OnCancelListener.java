// Stand-in for the PRDownloader library: listener for a cancelled download (the app never cancels, so it has no methods).
package com.downloader;

public interface OnCancelListener {
}
