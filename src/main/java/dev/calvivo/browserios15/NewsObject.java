package dev.calvivo.browserios15;

/**
 * One top story of the home screen. An empty one stands in when no stories could be fetched.
 */
public class NewsObject {
    String title;
    String source;
    String url;
    /**
     * May be null, meaning the story has no picture.
     */
    String imageUrl;

    /**
     * Leaves every field null: the empty story has no title, source, link or picture.
     */
    public NewsObject() {
    }

    public NewsObject(String title, String source, String url, String imageUrl) {
        this.title = title;
        this.source = source;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
