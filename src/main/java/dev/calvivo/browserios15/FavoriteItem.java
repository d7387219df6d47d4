package dev.calvivo.browserios15;

/**
 * A favourite page; the page menu stores it with an empty title.
 */
public class FavoriteItem extends Bookmark {

    /**
     * Same fields as Bookmark; its type decides which model list it belongs to.
     */
    public FavoriteItem(String url, String title) {
        super(url, title);
    }
}
