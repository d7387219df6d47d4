/*
 * Keeps the open tabs' WebViews in a static list. MainActivity.objectModel.currentIndex selects
 * the current tab, and objectModel.webviewTabs holds each tab's BrowserModel at the same index.
 * pauseTab and resumeTab act only when that index is in range. Resuming loads the model's URL into
 * a WebView that has no URL yet, first applying a desktop user agent when the tab's model asks for
 * one.
 */
package dev.calvivo.browserios15;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class BrowserController {
    public static CustomList<WebView> tabsList ;
    public static List<WebView> backUpList;

    static {
        tabsList = new CustomList<>();
        backUpList = new ArrayList<>();
    }

    public static WebView getCurrentTab(){
        return tabsList.getList().get(MainActivity.objectModel.currentIndex);
    }
    public static void addTab(WebView webView){
        tabsList.add(webView);
    }
    /**
     * Only detaches the WebView from the list; it is not destroyed here.
     */
    public static void removeTab(int index){
        tabsList.getList().remove(index);
    }
    public static void removeAllTabs(){
        // Each WebView is destroyed before the list is cleared, so its resources are released.
        for (WebView tab:tabsList.getList()){
            tab.destroy();
        }
        tabsList.getList().clear();
    }
    public static void resumeTab(){
        // Skips when no tab is selected (-1) or when the index is past the end of tabsList;
        // webviewTabs is expected to have an entry at the same index.
        if(MainActivity.objectModel.currentIndex != -1 && MainActivity.objectModel.currentIndex<tabsList.getList().size()) {
            resumeFun(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex), getCurrentTab());
        }
    }


    public static void pauseTab(){
        if(MainActivity.objectModel.currentIndex != -1 && MainActivity.objectModel.currentIndex<tabsList.getList().size()) {
            pauseFun(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex),  getCurrentTab());
        }
    }

    private static void pauseFun(BrowserModel model,WebView webView){
        webView.onPause();

    }
    private static void resumeFun(BrowserModel model,WebView webView){
        // True when the WebView has not loaded anything yet while its model holds an address other
        // than about:blank.
        if ((webView.getUrl() == null && !model.getUrl().equals("about:blank"))) {
            if(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).isDesktop){
                WebView mWebview = tabsList.getList().get(MainActivity.objectModel.currentIndex);
                String agent = "";
                try{
                    String currentUserAgentString = mWebview.getSettings().getUserAgentString();
                    // Replaces the first parenthesised platform part of the user agent: for
                    // example, "Mozilla/5.0 (Linux; Android 10) AppleWebKit" becomes "Mozilla/5.0
                    // (X11; Linux x86_64) AppleWebKit". With no "(" the substring call throws, and
                    // the catch keeps the agent unchanged.
                    String split = mWebview.getSettings().getUserAgentString().substring(currentUserAgentString.indexOf("("), currentUserAgentString.indexOf(")")+1 );
                    agent = mWebview.getSettings().getUserAgentString().replace(split, "(X11; Linux x86_64)");
                }catch(Exception e){
                    e.printStackTrace();
                    agent = mWebview.getSettings().getUserAgentString();
                }
                mWebview.getSettings().setUserAgentString(agent);
                // Wide viewport and overview mode lay the page out at its declared width and zoom
                // out to fit it on screen.
                mWebview.getSettings().setUseWideViewPort(true);
                mWebview.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                mWebview.loadUrl(model.getUrl());
            }else{
                webView.loadUrl(model.getUrl());
            }

        }
        // The WebView is resumed whether or not a load was started above.
        webView.onResume();
    }

}
