// Stand-in for the unserved DownloadManagerPlus library: the progress listener of Downloader.
package ir.siaray.downloadmanagerplus.interfaces;

import ir.siaray.downloadmanagerplus.enums.DownloadReason;

public interface DownloadListener {
    void onPending(int reference, int progress, int size);

    void onPause(int reference, DownloadReason reason, int progress, int size);

    void onRunning(int reference, int progress, int size, float speed);

    void onComplete(int reference);

    void onFail(int reference, DownloadReason reason, int progress, int size);

    void onCancel(int reference, int progress);
}
