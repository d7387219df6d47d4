/*
 * Serializable holder for a URL, token and title; the constructor leaves extension null.
 */
package dev.calvivo.browserios15;

import java.io.Serializable;

public class DataObject implements Serializable {

    public DataObject(String url, String token, String title) {
        this.url = url;
        this.token = token;
        this.title=title;
    }

    String url;
    String  extension;
    String token;
    String title;
}
