/*
 * Runs the browser's main screen. onCreate reads the saved model (or starts a default one),
 * applies its theme and language before the layout is inflated, fills the static view fields that
 * other screens use, and then fetches top stories on a background thread. Only after that fetch
 * ends does openTabs build a WebView for each tab and attach the grid adapter. Typed text goes
 * through addressFor to become an address or a search. While the address field is open, each edit
 * starts a background suggestion request, and a late reply for older text is dropped. A tab is
 * removed from the model, from BrowserController's list and from the container under one index.
 * onPause saves the model.
 */
package dev.calvivo.browserios15;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Launcher screen: the tab grid over a background, the tab shown full screen in tabsContainer,
 * and the bottom bar, which shows the tab counter over the grid and the address bar over a page.
 * The other screens reach its parts through the static members.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Tint of every action icon in both bars.
     */
    private static final int BLUE = Color.parseColor("#448AFE");

    /**
     * The model the screen works on. It is read from preferences in onCreate, and onPause saves it
     * unless private mode is on. Other classes read it statically, so it stays null until the
     * first onCreate assigns it.
     */
    static ObjectModel objectModel;
    /**
     * The public model while private mode is on; a fresh one otherwise.
     */
    static ObjectModel publicObjectModel;
    static DataProcessor dataProcessor;
    static TextView numberOfTabs, urlText;
    /**
     * The grid adapter over objectModel.webviewTabs, so a card's position is its tab's index in
     * the model.
     */
    static RecyclerViewAdapter adapter;
    /**
     * Adapters over the shown tab list that ObjectModel.removeAllTabs notifies: both are the grid's.
     */
    static RecyclerView.Adapter sliderAdapter, sectionsPagerAdapter;
    static RecyclerView recyclerView;
    static GridLayoutManager layoutManager;
    /**
     * False while a tab is shown full screen, so the grid behind it stays put.
     */
    static boolean canscrollvertically = true;
    static View more, backward_button, forward_button, reload_button, urlsecure, topGradientView, addTabButton;
    static ProgressBar downloadProgress, progressBar;
    static Drawable lockDrawable, searchDrawable;
    static FrameLayout root, tabsContainer;
    static ImageView backgroundImage;
    /**
     * The pending file-chooser callback of a page; onActivityResult answers it once and then
     * clears it.
     */
    static ValueCallback<Uri[]> mUploadMessageArr;
    static EditText searchText;
    static CardView bottomCard;
    static View gridBar, pageBar, cancelButton;
    /**
     * Non-null only while the address field is open. afterTextChanged and the suggestion result
     * both test it, so edits made and replies that arrive after closing do nothing.
     */
    static SuggestionMenu suggestionMenu;

    /**
     * Lets a card be swiped away while the grid shows; the swipe closes its tab.
     */
    static final RecyclerViewAdapter.RecyclerViewListener swipeToClose = holder -> {
        // The holder may be reused for another card, so its offset and fade go back to rest before
        // the new swipe listener is set.
        holder.itemView.setTranslationX(0);
        holder.itemView.setAlpha(1);
        holder.itemView.setOnTouchListener(new SwipeDismissTouchListener(holder.itemView, holder, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(Object token) {
                // Swipes are refused while a tab is open full screen.
                return canscrollvertically;
            }

            @Override
            public void onDismiss(View view, Object token) {
                // The position is read when the dismiss happens, not taken from bind time, because
                // earlier removals shift positions. NO_POSITION means the holder has already left
                // the adapter.
                int position = ((RecyclerView.ViewHolder) token).getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // removeTab clears the model, the controller and the container; only then does
                    // the grid animate the card away.
                    removeTab(position);
                    adapter.notifyItemRemoved(position);
                }
            }
        }, holder.getAdapterPosition()));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dataProcessor = new DataProcessor(this);
        objectModel = dataProcessor.getObject();
        // getObject gives null before the first save, so a first start uses a default model.
        if (objectModel == null) {
            objectModel = new ObjectModel();
        }
        publicObjectModel = new ObjectModel();
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not use it.
        setTheme(objectModel.isDark ? R.style.MyDarkTheme : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // An empty language keeps the system locale. setLocale runs before setContentView, so the
        // layout's strings come from the chosen locale.
        if (!objectModel.getLanguage().equals("")) {
            setLocale(objectModel.getLanguage());
        }
        setContentView(R.layout.activity_main);
        // a new screen starts on the grid with no tab of an earlier one
        BrowserController.tabsList.getList().clear();
        // Static fields outlive a destroyed activity, so a new screen resets the grid-scroll flag
        // and forgets any menu left open.
        canscrollvertically = true;
        suggestionMenu = null;
        // Only the first call loads the ad host list; later screens reuse the loaded set.
        AdBlocker.init(this);

        root = findViewById(R.id.root);
        tabsContainer = findViewById(R.id.tabsContainer);
        topGradientView = findViewById(R.id.topGradientView);
        backgroundImage = findViewById(R.id.backgroundImage);
        recyclerView = findViewById(R.id.recyclerView);
        bottomCard = findViewById(R.id.bottomCard);
        gridBar = findViewById(R.id.gridBar);
        pageBar = findViewById(R.id.pageBar);
        numberOfTabs = findViewById(R.id.numberOfTabs);
        addTabButton = findViewById(R.id.addTabButton);
        urlText = findViewById(R.id.urlText);
        urlsecure = findViewById(R.id.urlsecure);
        searchText = findViewById(R.id.searchText);
        cancelButton = findViewById(R.id.cancelButton);
        backward_button = findViewById(R.id.backward_button);
        forward_button = findViewById(R.id.forward_button);
        reload_button = findViewById(R.id.reload_button);
        more = findViewById(R.id.more);
        progressBar = findViewById(R.id.progressBar);
        downloadProgress = findViewById(R.id.downloadProgress);

        // One colour for text and small icons: white on the dark theme, dark grey on the light
        // one.
        int iconColor = objectModel.isDark ? Color.WHITE : Color.DKGRAY;
        lockDrawable = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_locked).color(iconColor).sizeDp(12);
        searchDrawable = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_search).color(iconColor).sizeDp(14);
        urlText.setCompoundDrawables(searchDrawable, null, null, null);
        urlText.setTextColor(iconColor);
        numberOfTabs.setTextColor(iconColor);
        bottomCard.setCardBackgroundColor(objectModel.isDark ? Color.rgb(80, 80, 80) : Color.rgb(240, 240, 240));
        addTabButton.setBackground(new IconicsDrawable(this).icon(Ionicons.Icon.ion_android_add).color(BLUE).sizeDp(24));
        backward_button.setBackground(new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_arrow_back).color(BLUE).sizeDp(24));
        forward_button.setBackground(new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_arrow_forward).color(BLUE).sizeDp(24));
        reload_button.setBackground(new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_reload).color(BLUE).sizeDp(24));
        more.setBackground(new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_more).color(BLUE).sizeDp(24));
        findViewById(R.id.tabsButton).setBackground(new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_copy_outline).color(BLUE).sizeDp(24));

        // Two columns. Scrolling is also refused while canscrollvertically is false, so the grid
        // under an open tab can't move.
        layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return canscrollvertically && super.canScrollVertically();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, R.dimen._8sdp));
        // The adapter is created here, but openTabs attaches it to the RecyclerView only after
        // every tab has its WebView.
        adapter = new RecyclerViewAdapter(objectModel.webviewTabs, this);
        adapter.setListener(swipeToClose);
        sliderAdapter = sectionsPagerAdapter = adapter;

        addTabButton.setOnClickListener(v -> addTab());
        numberOfTabs.setOnClickListener(v -> new TabsSheet().show(getSupportFragmentManager(), "TabsSheet"));
        findViewById(R.id.tabsButton).setOnClickListener(v -> toggleCurrentTab());
        more.setOnClickListener(v -> new BottomSheetDialog().show(getSupportFragmentManager(), "BottomSheetDialog"));
        // Each of these acts on whatever tab BrowserController reports as current when the tap
        // happens.
        backward_button.setOnClickListener(v -> BrowserController.getCurrentTab().goBack());
        forward_button.setOnClickListener(v -> BrowserController.getCurrentTab().goForward());
        reload_button.setOnClickListener(v -> BrowserController.getCurrentTab().reload());
        urlText.setOnClickListener(v -> startSearch());
        cancelButton.setOnClickListener(MainActivity::cancelButtonAction);
        // For blank text, addressFor gives null and the field stays open. Otherwise the menu and
        // keyboard close first and then the current tab loads. Returning true consumes the action
        // in both cases.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            String address = addressFor(searchText.getText().toString());
            if (address != null) {
                cancelButtonAction(v);
                BrowserController.getCurrentTab().loadUrl(address);
            }
            return true;
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only while the menu is open. startSearch creates the menu before it puts the
                // page address into the field, so that address is looked up as well.
                if (suggestionMenu != null) {
                    showSuggestions(s.toString());
                }
            }
        });

        // The top stories are fetched first, so the home screens of the tabs show them.
        new Thread(() -> {
            // fetchNews blocks on the network, which is why it runs off the UI thread. A null
            // result leaves the model's stories as they were.
            List<NewsObject> news = fetchNews(this);
            runOnUiThread(() -> {
                if (news != null) {
                    objectModel.newsData = news;
                }
                // The tabs are built only here, after the fetch has ended, whether it succeeded or
                // failed.
                openTabs();
            });
        }).start();
    }

    /**
     * Builds a WebView for each saved tab, in tab order, or opens one new tab, then shows the grid.
     */
    private void openTabs() {
        // An empty saved list still gets one blank tab, so the grid never starts empty.
        if (objectModel.webviewTabs.isEmpty()) {
            BrowserModel browserModel = new BrowserModel();
            browserModel.setUrl("about:blank");
            objectModel.addTab(browserModel);
        }
        for (BrowserModel tab : objectModel.webviewTabs) {
            // WebViews are built in webviewTabs order. removeTab later uses a single index for
            // both the model and BrowserController.tabsList.
            new MyWebview(this).initView(this, tab);
        }
        objectModel.updateNumberOfTabs();
        // Attaching the adapter is what first binds the cards, after the counter has been updated.
        recyclerView.setAdapter(adapter);
    }

    /**
     * A new blank tab that opens full screen.
     */
    private void addTab() {
        // The button stays off until the delayed open below has run, so repeated taps can't stack
        // new tabs while the first one animates.
        addTabButton.setEnabled(false);
        BrowserModel browserModel = new BrowserModel();
        browserModel.setUrl("about:blank");
        new MyWebview(this).initView(this, browserModel);
        objectModel.addTab(browserModel);
        // The new tab is the last one, at size - 1. The grid scrolls there so that its card can be
        // laid out before toggleCurrentTab looks for it.
        adapter.notifyItemInserted(objectModel.webviewTabs.size() - 1);
        recyclerView.scrollToPosition(objectModel.webviewTabs.size() - 1);
        // After 350 ms the card should have a view holder. If it has none yet, toggleCurrentTab
        // does nothing, but the button is still enabled again.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            toggleCurrentTab();
            addTabButton.setEnabled(true);
        }, 350);
    }

    /**
     * Opens the current tab's card full screen, or collapses it back into the grid when open.
     */
    private void toggleCurrentTab() {
        // findViewHolderForAdapterPosition gives null for a card that is not laid out (scrolled
        // off or not yet bound), and then no animation starts.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(objectModel.getCurrentIndex());
        if (holder != null) {
            adapter.startAnimation((RecyclerViewAdapter.RecyclerViewHolder) holder, objectModel.getCurrentIndex());
        }
    }

    static void removeTab(int index) {
        // The WebView is fetched first, while the index still points at it. The caller must pass
        // an index that is valid in both the model and BrowserController.tabsList.
        WebView tab = BrowserController.tabsList.getList().get(index);
        objectModel.removeTab(index);
        BrowserController.removeTab(index);
        tabsContainer.removeView(tab);
        tab.destroy();
    }

    static void removeAllTabs() {
        // The container is emptied first, then the controller's list, then the model. By the
        // sliderAdapter note, the model's clearing notifies the grid.
        tabsContainer.removeAllViews();
        BrowserController.removeAllTabs();
        objectModel.removeAllTabs();
    }

    /**
     * The bar switches to the address bar of the tab that opens full screen.
     */
    static void expandAnimation() {
        gridBar.setVisibility(View.GONE);
        pageBar.setVisibility(View.VISIBLE);
        // currentIndex must point at an existing tab here.
        BrowserModel tab = objectModel.webviewTabs.get(objectModel.currentIndex);
        // A tab with no URL, or at about:blank, counts as home: the hint and the search icon
        // replace the domain, and the lock and the page buttons are hidden.
        boolean home = tab.getUrl() == null || tab.getUrl().equals("about:blank");
        urlText.setText(home ? urlText.getContext().getString(R.string.hint_text) : new UrlMaster().getBaseDomain(tab.getUrl()));
        urlText.setCompoundDrawables(home ? searchDrawable : null, null, null, null);
        urlsecure.setVisibility(home ? View.GONE : View.VISIBLE);
        // The lock shows only for https: addresses; an http page gets no background at all.
        urlsecure.setBackground(!home && tab.getUrl().startsWith("https:") ? lockDrawable : null);
        backward_button.setVisibility(home ? View.GONE : View.VISIBLE);
        forward_button.setVisibility(home ? View.GONE : View.VISIBLE);
        reload_button.setVisibility(home ? View.GONE : View.VISIBLE);
        more.setVisibility(home ? View.GONE : View.VISIBLE);
    }

    /**
     * The page leaves the screen and the bar shows the tab counter again.
     */
    static void collapseAnimation() {
        // An open search is closed first, so its menu doesn't stay over the grid.
        cancelButtonAction(searchText);
        // Every view leaves the container, not only the current tab's.
        tabsContainer.removeAllViews();
        tabsContainer.setVisibility(View.GONE);
        pageBar.setVisibility(View.GONE);
        gridBar.setVisibility(View.VISIBLE);
        // The bar returns even if a page scroll had slid it away.
        animateBottomCard(false);
    }

    /**
     * Slides the bottom bar away while the page scrolls down and back when it scrolls up.
     */
    static void animateBottomCard(boolean hide) {
        // Moving down by its own height takes the bar fully off screen, and 0 brings it back.
        // Before the first layout the height is 0, so nothing moves.
        bottomCard.animate().translationY(hide ? bottomCard.getHeight() : 0).setDuration(200);
    }

    static void updateBottomContainer(WebView view) {
        // A direction with no history is disabled and dimmed to 0.3 alpha. The forward button is
        // made visible here again, after expandAnimation hid it on a home tab.
        backward_button.setEnabled(view.canGoBack());
        backward_button.setAlpha(view.canGoBack() ? 1f : 0.3f);
        forward_button.setVisibility(View.VISIBLE);
        forward_button.setEnabled(view.canGoForward());
        forward_button.setAlpha(view.canGoForward() ? 1f : 0.3f);
    }

    /**
     * Opens the address field with the suggestion menu above the bar.
     */
    private void startSearch() {
        urlText.setVisibility(View.GONE);
        searchText.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        // The menu must exist before the setText below, because afterTextChanged ignores edits
        // while the menu is null.
        suggestionMenu = new SuggestionMenu(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin keeps the menu above the bar. If the bar has not been laid out yet,
        // its height is 0.
        params.bottomMargin = bottomCard.getHeight();
        root.addView(suggestionMenu.initView(this, root, params), params);
        // The field starts with the full address, all selected, so typing replaces it.
        searchText.setText(BrowserController.getCurrentTab().getUrl());
        searchText.selectAll();
        searchText.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchText, 0);
    }

    /**
     * Closes the suggestion menu and the keyboard, and shows the address again.
     */
    static void cancelButtonAction(View view) {
        // With no menu open, only the field, the cancel button and the keyboard are reset, which
        // lets collapseAnimation call this at any time.
        if (suggestionMenu != null) {
            root.removeView(suggestionMenu);
            // Null marks the search as closed, so a suggestion reply that arrives later is
            // dropped.
            suggestionMenu = null;
        }
        searchText.clearFocus();
        searchText.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        urlText.setVisibility(View.VISIBLE);
        ((InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * What typed text loads: an address as it is (https when it names no scheme), anything else as
     * a search with the chosen engine; nothing for blank text.
     */
    static String addressFor(String text) {
        text = text.trim();
        if (text.isEmpty()) {
            return null;
        }
        // A space forces a search even when the text would otherwise pass as an address.
        if (!text.contains(" ") && (text.contains("://") || Patterns.WEB_URL.matcher(text).matches())) {
            return text.contains("://") ? text : "https://" + text;
        }
        // searchEngine indexes searchEngineList, and the encoded text is appended straight after
        // that prefix.
        return objectModel.searchEngineList.get(objectModel.searchEngine) + Uri.encode(text);
    }

    /**
     * Fetches search suggestions for the text in the background, then shows them with the history
     * entries whose address or title holds it.
     */
    private void showSuggestions(String text) {
        // Each call, one per edit, starts its own thread for the network request.
        new Thread(() -> {
            List<String> suggestions = new ArrayList<>();
            try {
                // The reply is parsed as a JSON array whose element at index 1 is the list of
                // words. Any network or parse failure leaves the list empty, but history matching
                // still runs.
                JSONArray words = new JSONArray(download(service(this, R.string.suggest_service) + "/complete/search?client=firefox&q=" + Uri.encode(text))).getJSONArray(1);
                for (int i = 0; i < words.length(); i++) {
                    suggestions.add(words.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                // The result is dropped if the search has closed or the field no longer holds this
                // text, so a slow reply for older text can't overwrite a newer one.
                if (suggestionMenu == null || !text.equals(searchText.getText().toString())) {
                    return;
                }
                List<HistoryItem> matches = new ArrayList<>();
                String needle = text.toLowerCase(Locale.ROOT);
                for (HistoryItem item : objectModel.getHistoryList()) {
                    if (!needle.isEmpty() && (item.getUrl().toLowerCase(Locale.ROOT).contains(needle)
                            || (item.getTitle() != null && item.getTitle().toLowerCase(Locale.ROOT).contains(needle)))) {
                        matches.add(item);
                    }
                }
                suggestionMenu.updateAdapter(suggestions, matches);
            });
        }).start();
    }

    /**
     * Top stories for the model's country and category, or null when the news service can't be
     * reached.
     */
    static List<NewsObject> fetchNews(Context context) {
        try {
            // newsRegion and newsCategory are indices into the model's two lists. Each element of
            // the reply's articles array becomes one NewsObject.
            JSONArray articles = new JSONObject(download(service(context, R.string.news_service) + "/v2/top-headlines?country="
                    + objectModel.listNewRegion.get(objectModel.newsRegion) + "&category="
                    + objectModel.listNewsCategory.get(objectModel.newsCategory))).getJSONArray("articles");
            List<NewsObject> news = new ArrayList<>();
            for (int i = 0; i < articles.length(); i++) {
                JSONObject article = articles.getJSONObject(i);
                JSONObject source = article.optJSONObject("source");
                // A missing source gives an empty name. A missing urlToImage gives null, which
                // NewsAdapter skips when it loads pictures.
                news.add(new NewsObject(article.optString("title"), source == null ? "" : source.optString("name"),
                        article.optString("url"), article.optString("urlToImage", null)));
            }
            return news;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, even one partway through the loop, returns null and never a partial
            // list.
            return null;
        }
    }

    /**
     * A service's address: the system property services.url when set (README), else the resource.
     */
    static String service(Context context, int resource) {
        // When the property is set, it replaces the base address of every service that is looked
        // up here.
        return System.getProperty("services.url", context.getString(resource));
    }

    private static String download(String address) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and each read time out after 5000 ms. An error status makes getInputStream
        // throw, which callers catch.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // disconnect runs even when reading fails.
            connection.disconnect();
        }
    }

    /**
     * Hands the file the user chose (or the camera photo) to the page that asked, or null when the
     * chooser was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or those arriving after the callback was already answered,
        // are ignored.
        if (requestCode != MyWebview.FILE_CHOOSER || mUploadMessageArr == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK && data != null) {
            // A picked file comes as the intent's data; failing that, a PhotoPath extra is used.
            if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            } else if (data.getStringExtra("PhotoPath") != null) {
                results = new Uri[]{Uri.parse(data.getStringExtra("PhotoPath"))};
            }
        }
        // The page gets null on a cancel or an empty result. The callback is then cleared so it is
        // answered only once.
        mUploadMessageArr.onReceiveValue(results);
        mUploadMessageArr = null;
    }

    /**
     * The model is saved whenever the app is left; private tabs are never saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // setObject commits synchronously, so the write has finished before onPause returns.
        dataProcessor.setObject(objectModel.isPrivateMode() ? publicObjectModel : objectModel);
    }

    /**
     * Replaces both the JVM default locale and the resources' configuration. onCreate calls this
     * before setContentView so the layout uses it.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
