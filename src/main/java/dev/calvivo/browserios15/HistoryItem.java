package dev.calvivo.browserios15;

/**
 * A visited page, added when a page finishes loading outside private mode.
 */
public class HistoryItem extends Bookmark {

    /**
     * Same fields as Bookmark; the URL is the one the finished page reported.
     */
    public HistoryItem(String url, String title) {
        super(url, title);
    }
}
