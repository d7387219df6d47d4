package dev.calvivo.browserios15;

/**
 * A saved page: its URL and title. History entries, favourites and reading-list entries are
 * bookmarks with their own list in ObjectModel.
 */
public class Bookmark {
    /**
     * Saved models hold these fields by their names, so renaming one drops it from stored data.
     */
    String url;
    String title;

    public Bookmark(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
