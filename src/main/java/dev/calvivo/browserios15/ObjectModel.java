/*
 * Holds the browser's shared state: settings flags, open tabs, history, favorites, bookmarks,
 * reading and download lists, and news and search choices. Most fields are package-visible, and
 * the list getters return the live lists, so other classes read and change the same objects. The
 * tab methods keep currentIndex in step with webviewTabs and write the tab count straight into
 * MainActivity.numberOfTabs, so they must run on the main thread after that view exists. Only
 * removeAllTabs also refreshes the slider and pager adapters.
 */
package dev.calvivo.browserios15;

import ir.siaray.downloadmanagerplus.model.DownloadItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectModel {

    /**
     * -1 means no tab is selected; removeAllTabs resets to it, and removeTab reaches it when the
     * last tab is removed.
     */
    int currentIndex = -1;
    boolean privateMode = false;
    boolean locationAccess = true;
    boolean doNotTrack = false;
    boolean savePasswords = false;
    boolean blockThirdPartyCookie = false;

    String language = "en";

    int searchEngine = 0;

    List<HistoryItem> historyList = new ArrayList<>();
    List<BrowserModel> webviewTabs = new ArrayList<>();

    List<FavoriteItem> favorites = new ArrayList<>();

    List<String> listNewsCategory = new ArrayList<>(Arrays.asList("business", "entertainment", "general", "health", "science", "sports", "technology"));
    List<String> listNewRegion = new ArrayList<>(Arrays.asList("au", "fr", "in", "ru", "gb", "us"));

    /**
     * Each prefix ends with its query parameter and '=', so search text can be appended to it
     * directly.
     */
    List<String> searchEngineList = new ArrayList<>(Arrays.asList("https://www.google.com/search?q=", "https://search.yahoo.com/search?p=", "https://duckduckgo.com/?q=", "https://www.bing.com/search?q=", "https://www.ask.com/web?q=", "https://yandex.com/search/?text=", "https://www.ecosia.org/search?q="));
    /**
     * As zero-based positions in listNewsCategory and listNewRegion, the defaults 1 and 5 pick
     * "entertainment" and "us".
     */
    int newsCategory = 1;
    int newsRegion = 5;

    List<DownloadItem> downloadItems = new ArrayList<>();
    List<Bookmark> bookmarks = new ArrayList<>();
    List<ReadingList> readingLists = new ArrayList<>();

    boolean isDark = false;
    int appLaunchCount = 0;
    boolean blockAds = false;
    public ObjectModel() {
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<HistoryItem> getHistoryList() {
        return historyList;
    }

    /**
     * Replaces the reference rather than copying, so the caller's list becomes the shared one.
     */
    public void setHistoryList(List<HistoryItem> historyList) {
        this.historyList = historyList;
    }

    /**
     * Returns the live, raw-typed tab list; changes made through it bypass currentIndex and the
     * tab counter.
     */
    public List getwebviewTabs() {
        return webviewTabs;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getNewsCategory() {
        return newsCategory;
    }

    public void setNewsCategory(int newsCategory) {
        this.newsCategory = newsCategory;
    }

    public int getNewsRegion() {
        return newsRegion;
    }

    public void setNewsRegion(int newsRegion) {
        this.newsRegion = newsRegion;
    }

    public List<DownloadItem> getDownloadItems() {
        return downloadItems;
    }

    public void setDownloadItems(List<DownloadItem> downloadItems) {
        this.downloadItems = downloadItems;
    }
    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }
    public List<ReadingList> getReadingLists() {
        return readingLists;
    }

    public void setReadingLists(List<ReadingList> readingLists) {
        this.readingLists = readingLists;
    }

    public List<FavoriteItem> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<FavoriteItem> favorites) {
        this.favorites = favorites;
    }

    public boolean isDark() {
        return isDark;
    }

    public void setDark(boolean dark) {
        isDark = dark;
    }

    public int getAppLaunchCount() {
        return appLaunchCount;
    }

    public void setAppLaunchCount(int appLaunchCount) {
        this.appLaunchCount = appLaunchCount;
    }

    public boolean BlockAds() {
        return blockAds;
    }

    public void setBlockAds(boolean blockAds) {
        this.blockAds = blockAds;
    }
    /**
     * Stays null until assigned elsewhere, because it has no initializer.
     */
    List<NewsObject> newsData;


    /**
     * Updates only the tab counter label. The singular form is used only for
     * exactly one tab, so an empty list shows "0 Tabs".
     */
    public void updateNumberOfTabs() {
        if (this.webviewTabs.size() == 1) {
            MainActivity.numberOfTabs.setText(this.webviewTabs.size() + " Tab");
        } else {
            MainActivity.numberOfTabs.setText(this.webviewTabs.size() + " Tabs");
        }
    }

    /**
     * Selects the newly added tab: with two tabs open, adding a third sets currentIndex to 2 and
     * shows "3 Tabs". Adapters are not notified here.
     */
    public void addTab(BrowserModel newTab) {
        this.webviewTabs.add(newTab);
        setCurrentIndex(webviewTabs.size() - 1);
        if (this.webviewTabs.size() == 1) {
            MainActivity.numberOfTabs.setText(this.webviewTabs.size() + " Tab");
        } else {
            MainActivity.numberOfTabs.setText(this.webviewTabs.size() + " Tabs");
        }
    }

    /**
     * tabIndex must be in range, because List.remove(int) throws IndexOutOfBoundsException
     * otherwise. Removing the only tab leaves currentIndex at -1 and the label at "0 Tabs".
     */
    public void removeTab(int tabIndex) {
        this.webviewTabs.remove(tabIndex);
        // the last remaining tab becomes the current one
        this.currentIndex = this.webviewTabs.size() - 1;
        if (this.webviewTabs.size() == 1) {
            MainActivity.numberOfTabs.setText(this.webviewTabs.size() + " Tab");
        } else {
            MainActivity.numberOfTabs.setText(this.webviewTabs.size() + " Tabs");
        }

    }

    public void removeAllTabs() {
        this.webviewTabs.clear();
        this.currentIndex = -1;
        // The list is empty at this point, so the plural form always applies.
        MainActivity.numberOfTabs.setText(this.webviewTabs.size() + " Tabs");
        // Both adapters are told the data changed, so no view keeps showing a removed tab.
        MainActivity.sliderAdapter.notifyDataSetChanged();
        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
    }

}
