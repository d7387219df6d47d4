package dev.calvivo.browserios15;

/**
 * A reading-list entry: the page's URL and title with the page source fetched when it was added,
 * so it can be shown again without loading it.
 */
public class ReadingList extends Bookmark {
    /**
     * Kept in the model, so the whole page source is saved with it.
     */
    String htmlData;

    public ReadingList(String url, String title, String htmlData) {
        super(url, title);
        this.htmlData = htmlData;
    }

    public String getHtmlData() {
        return htmlData;
    }
}
