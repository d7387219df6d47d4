// Stand-in for the unserved DownloadManagerPlus library: why a download paused or failed.
package ir.siaray.downloadmanagerplus.enums;

public enum DownloadReason {
    UNKNOWN
}
