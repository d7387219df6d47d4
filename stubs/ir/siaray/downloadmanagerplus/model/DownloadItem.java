// Stand-in for the unserved DownloadManagerPlus library: a download record (the app only keeps a
// list of them).
package ir.siaray.downloadmanagerplus.model;

public class DownloadItem {
}
