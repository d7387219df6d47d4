/*
 * Holds one tab's state: its URL, title, a tabsBitmap string, a gotopage flag, and whether the tab
 * is private or in desktop mode, with a getter and setter for each. BrowserController reads the
 * URL and the isDesktop field directly when a tab resumes. The no-argument constructor leaves the
 * strings null and all three flags false.
 */
package dev.calvivo.browserios15;

public class BrowserModel {
    String url;
    boolean gotopage;
    String title;
    String tabsBitmap;
    boolean isPrivate = false, isDesktop = false;

    public BrowserModel() {
    }

    public BrowserModel(String url, boolean gotopage, String title, String tabsBitmap, boolean isPrivate, boolean isDesktop) {
        this.url=url;
        this.gotopage =gotopage;
        this.title=title;
        this.tabsBitmap=tabsBitmap;
        this.isPrivate=isPrivate;
        this.isDesktop=isDesktop;
    }



    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getGotopage() {
        return gotopage;
    }

    public void setGotopage(boolean gotopage) {
        this.gotopage = gotopage;
    }

    public boolean isDesktop() {
        return isDesktop;
    }

    public void setDesktop(boolean desktop) {
        isDesktop = desktop;
    }

    public String getTabsBitmap() {
        return tabsBitmap;
    }

    public void setTabsBitmap(String tabsBitmap) {
        this.tabsBitmap = tabsBitmap;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
