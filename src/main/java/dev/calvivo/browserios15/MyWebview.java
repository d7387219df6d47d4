/*
 * Builds one browser tab: a WebView set up for JavaScript, storage, zoom, cookies, dark mode and
 * ad filtering, with a home-screen layer holding a news list and a bookmarks button that shows
 * while the tab is at about:blank. initView has to run first, because it creates the WebView,
 * attaches CustomWebClient and CustomChromeClient, inflates the home screen, starts an
 * interstitial ad load and starts GetNews, and later methods rely on the fields it sets. Page
 * events pass from the web client into static MainActivity widgets (URL bar, progress bar,
 * navigation buttons, tab cards) and into the shared objectModel and this tab's browserModel. The
 * chrome client handles file uploads, fullscreen video, JS dialogs and camera or location
 * permission prompts through activity results and dialogs. Downloads are confirmed in an action
 * sheet and then handed to the download library.
 */
package dev.calvivo.browserios15;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import cn.zjy.actionsheet.ActionSheet;

import com.bumptech.glide.Glide;
import com.factor.bouncy.BouncyRecyclerView;
import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import ir.siaray.downloadmanagerplus.classes.Downloader;
import ir.siaray.downloadmanagerplus.enums.DownloadReason;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A RelativeLayout holding one tab's home-screen layer, also used as the press-feedback touch
 * listener for its bookmark button; it is usable only after initView, since most fields stay null
 * until then.
 */
public class MyWebview extends RelativeLayout implements View.OnTouchListener {
    /**
     * The tab's WebView; each initView call creates a new one and returns it to the caller.
     */
    WebView webview;
    /**
     * Model of this tab: its URL decides the starting home-screen state, and onPageFinished writes
     * the final URL and title back into it.
     */
    BrowserModel browserModel;
    private boolean disappeared = false;
    private boolean doneAnimation;
    /**
     * Request code for the chooser activities started below, so the host activity can route the
     * picked file back; the location permission request passes it too.
     */
    final static int FILE_CHOOSER = 1;
    /**
     * Request codes handed to requestPermissions for the camera and storage permissions.
     */
    private final static int CAMERA = 2;
    private final static int WRITE_EXTERNAL_STORAGE = 0;
    RelativeLayout homeScreen;
    RealtimeBlurView blurView;
    /**
     * Adapter for the news list, created by GetNews once news data is available.
     */
    NewsAdapter newsAdapter;
    private InterstitialAd mInterstitialAd;
    /**
     * Path of the latest temporary photo file with a "file:" prefix, set when onShowFileChooser
     * offers a camera option.
     */
    private String mCameraPhotoPath;
    /**
     * Upload callback stored by the legacy openFileChooser overloads.
     */
    private ValueCallback<Uri> mFileUploadCallback;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Shortens URLs to their base domain for the URL bar and the fallback favicon request.
     */
    UrlMaster urlMaster;
    IconicsImageView bookmark_sheet_button;
    TextView topNewsTextview;
    BouncyRecyclerView news_recycler;
    /**
     * Whether the top-news heading is currently faded in, so the scroll listener only starts an
     * animation when that state changes.
     */
    boolean isTextViewVisible = false;

    public MyWebview(Context context) {
        super(context);
    }

    public MyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates and wires the tab: new WebView, home screen inflated into this layout, settings and
     * listeners, then an ad load and the news task. Returns the WebView for the caller to place;
     * this layout ends up as its child. Any exception inside the try is only logged, so a partly
     * configured WebView can still be returned.
     */
    public WebView initView(final Context context, BrowserModel browserModel) {
        this.browserModel = browserModel;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        webview = new WebView(context);
        // The new WebView is handed to BrowserController before any of its settings are applied.
        BrowserController.addTab(webview);
        // With attachToRoot true, inflate returns the root, so layout is this MyWebview itself
        // rather than the inflated home_screen view.
        View layout = inflater.inflate(R.layout.home_screen, this, true);
        try {
            // An empty language setting keeps the current locale; because this runs after
            // inflation, only strings fetched later pick up the new locale.
            if (!MainActivity.objectModel.getLanguage().equals(""))
                setLocale(MainActivity.objectModel.getLanguage());
            homeScreen = layout.findViewById(R.id.homescreen);
            news_recycler = layout.findViewById(R.id.news_recyler);
            topNewsTextview = layout.findViewById(R.id.top_news_text);
            news_recycler.setHasFixedSize(true);
            // The heading starts fully transparent and only the scroll listener below fades it in.
            topNewsTextview.setAlpha(0);
            news_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The offset is compared with one screen height: on a 2000 px screen, 2100
                    // fades the heading in, 1900 fades it out, and exactly 2000 changes nothing.
                    // The flag stops each fade from restarting on every scroll event.
                    int scrollYOffset = recyclerView.computeVerticalScrollOffset();
                    if (scrollYOffset > context.getResources().getDisplayMetrics().heightPixels && !isTextViewVisible) {
                        topNewsTextview.animate().alpha(1).setDuration(200);
                        isTextViewVisible = true;
                    } else if (scrollYOffset < context.getResources().getDisplayMetrics().heightPixels && isTextViewVisible) {
                        topNewsTextview.animate().alpha(0).setDuration(200);
                        isTextViewVisible = false;
                    }
                }
            });
            bookmark_sheet_button = layout.findViewById(R.id.bookmark_sheet_button);
            // The touch listener only changes alpha and returns false, so the click listener below
            // still fires.
            bookmark_sheet_button.setOnTouchListener(this);
            bookmark_sheet_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context has to be a FragmentActivity for this cast; the sheet is shown
                    // through the support fragment manager.
                    BookmarkSheet fragment = new BookmarkSheet(context);
                    fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "ModalBottomSheet");
                }
            });
            bookmark_sheet_button.setBackground(new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_book_outline).color(Color.parseColor("#448AFE")).sizeDp(25));
            urlMaster = new UrlMaster();
            // JavaScript and DOM storage are enabled for every page loaded in this tab.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setDomStorageEnabled(true);
            // Both clients are inner classes, so they share this view's fields such as homeScreen,
            // browserModel and urlMaster.
            webview.setWebChromeClient(new CustomChromeClient());
            webview.setWebViewClient(new CustomWebClient());
            // Zoom is pinch-only: built-in zoom is on but its on-screen buttons are hidden.
            webview.getSettings().setSupportZoom(true);
            webview.getSettings().setPluginState(WebSettings.PluginState.ON);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setDisplayZoomControls(false);
            // Password saving and media autoplay follow settings here: the first from the user's
            // choice in objectModel, the second allowing playback without a tap.
            webview.getSettings().setSavePassword(MainActivity.objectModel.savePasswords);
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
            ((Activity) context).registerForContextMenu(webview);
            webview.getSettings().setDomStorageEnabled(true);
            // From Lollipop the third-party cookie rule is set per WebView; older versions only
            // have the global switch, which then turns all cookies on or off together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webview, !MainActivity.objectModel.blockThirdPartyCookie);
            } else
                CookieManager.getInstance().setAcceptCookie(!MainActivity.objectModel.blockThirdPartyCookie);
            // Runs when a page starts a download: shows a confirmation sheet and, on confirm,
            // hands the URL to the download library.
            webview.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    int check = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Size is shown in MB with two decimals: 5,242,880 bytes gives 5.00. An
                    // unknown length of -1 shows as -0.00, and the decimal separator follows the
                    // default locale that setLocale may have changed.
                    double filesize = contentLength / (1024.0 * 1024);
                    String megabytes = String.format("%.2f", filesize);
                    // Filename is guessed from the URL, Content-Disposition and MIME type, then
                    // used both as the saved file name and the notification title.
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    // A new random token per download, passed to the library as that download's
                    // identifier.
                    String token = UUID.randomUUID().toString();
                    // Without storage permission the request is raised and this download stops
                    // here; the user has to start it again after granting.
                    if (check != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                        return;
                    } else {
                        // The sheet has a single Download button at index 0; the cancel button and
                        // the disabled outside tap start nothing.
                        ActionSheet.Builder builder = new ActionSheet.Builder().setTitleTextSize(12).setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype) + " (" + megabytes + "MB)", Color.BLACK).setOtherBtn(new String[]{"Download"}, new int[]{Color.rgb(68, 138, 255)}).setCancelBtn(getContext().getString(R.string.cancel), Color.RED).setCancelableOnTouchOutside(false).setActionSheetListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onButtonClicked(ActionSheet actionSheet, int index) {
                                if (index == 0) {
                                    // While a download runs, the shared progress bar is shown and
                                    // the more button's icon becomes a down arrow; onComplete and
                                    // onCancel put the usual icon back.
                                    MainActivity.downloadProgress.setVisibility(View.VISIBLE);
                                    MainActivity.more.setBackground(new IconicsDrawable(getContext()).icon(Ionicons.Icon.ion_arrow_down_a).color(Color.parseColor("#448AFE")).paddingDp(getResources().getDimensionPixelSize(R.dimen._3sdp)).sizeDp(getResources().getDimensionPixelSize(R.dimen._10sdp)));
                                    // Saved to the public Downloads directory under the guessed
                                    // name, allowed on roaming and metered networks, with a
                                    // visible system notification and the entry kept in the
                                    // download list.
                                    Downloader.getInstance(getContext())
                                            .setUrl(url)
                                            .setToken(token)
                                            .setAllowedOverRoaming(true)
                                            .setAllowedOverMetered(true)
                                            .setVisibleInDownloadsUi(true)
                                            .setDestinationDir(Environment.DIRECTORY_DOWNLOADS, filename)
                                            .setNotificationTitle(filename)
                                            .setDescription("Downloading")
                                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                                            .setKeptAllDownload(true)
                                            .setListener(new ir.siaray.downloadmanagerplus.interfaces.DownloadListener() {
                                                @Override
                                                public void onPending(int reference, int progress, int progresssize) {
                                                }

                                                @Override
                                                public void onPause(int reference, DownloadReason reason, int progress, int progresssize) {
                                                }

                                                @Override
                                                public void onRunning(int reference, int progress, int progresssize, float speed) {
                                                    // The progress value reported by the library is
                                                    // written straight to the shared bar.
                                                    MainActivity.downloadProgress.setProgress(progress);
                                                }

                                                @Override
                                                public void onComplete(int reference) {
                                                    MainActivity.more.setBackground(new IconicsDrawable(getContext()).icon(Ionicons.Icon.ion_ios_more).color(Color.parseColor("#448AFE")).paddingDp(getResources().getDimensionPixelSize(R.dimen._2sdp)).sizeDp(getResources().getDimensionPixelSize(R.dimen._9sdp)));
                                                    MainActivity.downloadProgress.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onFail(int reference, DownloadReason reason, int progress, int progresssize) {
                                                    MainActivity.downloadProgress.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onCancel(int reference, int progress) {
                                                    MainActivity.downloadProgress.setVisibility(View.GONE);
                                                    MainActivity.more.setBackground(new IconicsDrawable(getContext()).icon(Ionicons.Icon.ion_ios_more).color(Color.parseColor("#448AFE")).paddingDp(getResources().getDimensionPixelSize(R.dimen._2sdp)).sizeDp(getResources().getDimensionPixelSize(R.dimen._9sdp)));
                                                }
                                            })
                                            .start();
                                    Toast.makeText(getContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean b) {
                            }
                        });
                        ActionSheet actionSheet = builder.build();
                        // This sheet goes through the platform fragment manager, while the
                        // bookmark sheet uses the support one.
                        actionSheet.show(((Activity) context).getFragmentManager());
                    }
                }
            });
            // From Android Q the system is allowed to darken this view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                webview.setForceDarkAllowed(true);
            }
            // Force dark is switched on only when the installed WebView supports it and the dark
            // theme is selected; otherwise the WebView default stays.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                if (MainActivity.objectModel.isDark())
                    WebSettingsCompat.setForceDark(webview.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }
            // Scrolling down (scrollY growing) calls animateBottomCard(true), scrolling up calls
            // it with false, and an unchanged scrollY calls neither.
            webview.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        MainActivity.animateBottomCard(true);
                    }
                    if (scrollY < oldScrollY) {
                        MainActivity.animateBottomCard(false);
                    }
                }
            });
            // The home-screen background follows the theme so it matches the blur overlay set
            // below.
            if (MainActivity.objectModel.isDark())
                homeScreen.setBackgroundColor(Color.rgb(30, 30, 30));
            else
                homeScreen.setBackgroundColor(Color.parseColor("#F7F2F2"));
            // Hidden first; only a tab whose URL is about:blank loads that page and shows the home
            // screen. For any other URL this method issues no load.
            homeScreen.setVisibility(View.GONE);
            if (!browserModel.getUrl().equals("about:blank")) {
                homeScreen.setVisibility(View.GONE);
            } else {
                webview.loadUrl(browserModel.getUrl());
                homeScreen.setVisibility(View.VISIBLE);
            }
            // Adds this layout, the inflated root, as a child of the WebView, so the home screen
            // is drawn over the page area.
            webview.addView(layout);
            blurView = homeScreen.findViewById(R.id.blurview);
            // The blur overlay gets a translucent tint chosen by theme.
            blurView.setOverlayColor(Color.parseColor(MainActivity.objectModel.isDark ? "#80666666" : "#B3F7F2F2"));
            // The ad loads asynchronously; until its callback fills mInterstitialAd, showInterAd
            // only logs.
            loadInterAd();
            // News is read on a background thread and bound to the list in onPostExecute.
            new GetNews().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webview;
    }

    /**
     * Called after each finished page. When an ad is loaded, shows a non-cancellable spinner,
     * waits 1.5 s, then shows the ad and dismisses the spinner; with no ad loaded it only logs.
     */
    private void showInterAd() {
        try {
            if (mInterstitialAd != null) {
                KProgressHUD hud = KProgressHUD.create(getContext())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setDetailsLabel("Loading Ad")
                        .setCancellable(false)
                        .setAnimationSpeed(1)
                        .setDimAmount(0.5f)
                        .show();
                // This Handler uses the calling thread's looper; onPageFinished calls from the UI
                // thread, so the runnable also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Show the ad.
                        mInterstitialAd.show((Activity) getContext());
                        if (hud != null)
                            hud.dismiss();
                    }
                }, 1500);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one interstitial with the ad unit id from resources. The field is set only on a
     * successful load and cleared on load failure, dismissal or show failure; in this file
     * loadInterAd runs only from initView, so after one ad is dismissed later showInterAd calls
     * just log.
     */
    private void loadInterAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getContext().getString(R.string.inter_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // Both failure and dismissal callbacks clear the field, so the same ad
                        // object is never shown twice.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Switches from home screen to page view and starts navigation; news clicks use it. Needs
     * initView first, otherwise the null fields throw and the exception is only logged.
     */
    public void loadUrl(String url) {
        try {
            homeScreen.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WebView progress runs 0–100 while the target is scaled by 100, so 42 animates toward 4200;
     * the bar's maximum has to use the same scale for a full load to fill it. Each call starts
     * from the bar's current value, so quick updates chain smoothly.
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo) {
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo * 100);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Maps WebView error codes to a message and shows it as a long toast; any code not listed
     * leaves summary null and shows nothing.
     */
    public void handleError(int errorCode, WebView webview) {
        String summary = null;
        switch (errorCode) {
            case WebViewClient.ERROR_AUTHENTICATION:
                //User authentication failed on server
                summary = "User authentication failed on server";
                break;
            case WebViewClient.ERROR_TIMEOUT:
                //The server is taking too much time to communicate. Try again later.
                summary = "The server is taking too much time to communicate. Try again later.";
                break;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                //Too many requests during this load
                summary = "Too many requests during this load";
                break;
            case WebViewClient.ERROR_UNKNOWN:
                //Generic error
                summary = "Generic error";
                break;
            case WebViewClient.ERROR_BAD_URL:
                //Check entered URL..
                summary = "Check entered URL..";
                break;
            case WebViewClient.ERROR_CONNECT:
                //Failed to connect to the server
                summary = "Failed to connect to the server";
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                //Failed to perform SSL handshake
                summary = "Failed to perform SSL handshake";
                break;
            case WebViewClient.ERROR_HOST_LOOKUP:
                //Server or proxy hostname lookup failed
                summary = "Server or proxy hostname lookup failed";
                break;
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                //User authentication failed on proxy
                summary = "User authentication failed on proxy";
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                //Too many redirects
                summary = "Too many redirects";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                //Unsupported authentication scheme (not basic or digest)
                summary = "Unsupported authentication scheme (not basic or digest)";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                //unsupported scheme
                summary = "unsupported scheme";
                break;
            case WebViewClient.ERROR_FILE:
                //Generic file error
                summary = "Generic file error";
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                //File not found
                summary = "File not found";
                break;
            case WebViewClient.ERROR_IO:
                //The server failed to communicate. Try again later.
                summary = "The server failed to communicate. Try again later.";
                break;
            default:
                break;
        }
        if (summary != null) {
            // Show the failure
            Toast.makeText(getContext(), "" + summary, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Web client for this tab: filters ad requests, decides where links open, and copies page
     * state into MainActivity's shared widgets and browserModel.
     */
    private class CustomWebClient extends WebViewClient {
        /**
         * Caches the ad verdict per exact URL so AdBlocker.isAd runs once per URL; it is a
         * concurrent map because shouldInterceptRequest is called on WebView worker threads, not
         * the UI thread.
         */
        private Map<String, Boolean> loadedUrls = new ConcurrentHashMap<>();

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // With ad blocking off, every request goes to the default handling and loads normally.
            if (MainActivity.objectModel.blockAds) {
                boolean ad;
                // The first request for a URL computes and stores its verdict; later requests for
                // the same URL reuse the stored value.
                if (!loadedUrls.containsKey(url)) {
                    ad = AdBlocker.isAd(url);
                    loadedUrls.put(url, ad);
                } else {
                    ad = loadedUrls.get(url);
                }
                // Blocked URLs get AdBlocker's empty response instead of network content.
                return ad ? AdBlocker.createEmptyResource() :
                        super.shouldInterceptRequest(view, url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(url);
                // Hosts are matched by substring, so any host containing one of these words goes
                // to an external app, as does any URI without a host; tel:123, for example, has a
                // null host and is sent out with ACTION_VIEW. If no app handles it, the exception
                // is logged and nothing loads.
                if (uri.getHost() == null || uri.getHost().contains("youtube") || uri.getHost().contains("telegram") || uri.getHost().contains("whatsapp") || uri.getHost().contains("facebook") || uri.getHost().contains("instagram") || uri.getHost().contains("twitter")
                        || uri.getHost().contains("play.google")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    getContext().startActivity(intent);
                } else {
                    // With Do Not Track on, the DNT: 1 header is sent only on loads issued here,
                    // not on the page's subresource requests.
                    if (MainActivity.objectModel.doNotTrack) {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("DNT", "1");
                        view.loadUrl(url, headers);
                    } else
                        view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                MainActivity.progressBar.setVisibility(View.VISIBLE);
                if (url.equals("about:blank")) {
                    homeScreen.setVisibility(View.VISIBLE);
                    MainActivity.backward_button.setVisibility(View.GONE);
                    MainActivity.forward_button.setVisibility(View.GONE);
                    MainActivity.reload_button.setVisibility(View.GONE);
                    MainActivity.more.setVisibility(View.GONE);
                } else {
                    MainActivity.backward_button.setVisibility(View.VISIBLE);
                    homeScreen.setVisibility(View.GONE);
                    MainActivity.reload_button.setVisibility(View.VISIBLE);
                    MainActivity.more.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            try {
                // The URL bar shows only the base domain; its leading icon is cleared here and
                // restored only for about:blank below.
                MainActivity.urlText.setText(urlMaster.getBaseDomain(url));
                MainActivity.urlText.setCompoundDrawables(null, null, null, null);
                browserModel.setUrl(url);
                browserModel.setTitle(view.getTitle());
                // History skips blank pages and private mode; every other finished load, reloads
                // included, adds an entry.
                if (!url.equals("about:blank") && !MainActivity.objectModel.isPrivateMode()) {
                    MainActivity.objectModel.getHistoryList().add(new HistoryItem(url, view.getTitle()));
                }
                // The bar is hidden 500 ms later. The second block below makes it visible again
                // right away, and this delayed hide runs after that, so the bar ends up hidden.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.progressBar.setVisibility(View.GONE);
                    }
                }, 500);
                showInterAd();
                // The card for the current tab exists only if the tab list has laid it out;
                // otherwise findViewByPosition returns null and the card is left unchanged.
                CardView cardItem = (CardView) MainActivity.layoutManager.findViewByPosition(MainActivity.objectModel.getCurrentIndex());
                if (cardItem != null) {
                    ImageView siteIcon = cardItem.findViewById(R.id.siteicon);
                    TextView siteName = cardItem.findViewById(R.id.sitename);
                    if (!url.equals("about:blank")) {
                        siteIcon.setVisibility(VISIBLE);
                        MainActivity.urlsecure.setVisibility(View.VISIBLE);
                        // The lock icon appears only for https URLs.
                        if (url.startsWith("https:")) {
                            MainActivity.urlsecure.setBackground(MainActivity.lockDrawable);
                        } else {
                            MainActivity.urlsecure.setBackground(null);
                        }
                        String hostname = null;
                        try {
                            hostname = new URL(url).getHost();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        siteName.setText(view.getTitle());
                        // The favicon is requested from one public favicon service by host;
                        // Glide's error() falls back to a second service by base domain when the
                        // first request fails.
                        Glide.with(getContext())
                                .load("https://api.faviconkit.com/" + hostname + "/144")
                                .error(Glide.with(getContext()).load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(url)))
                                .into(siteIcon);
                    } else {
                        // Home page: hides the card icon, labels the card Home, and restores the
                        // search hint and icon in the URL bar without the lock.
                        siteIcon.setVisibility(View.GONE);
                        MainActivity.urlText.setText(getContext().getString(R.string.hint_text));
                        siteName.setText("Home");
                        MainActivity.urlText.setCompoundDrawables(MainActivity.searchDrawable, null, null, null);
                        MainActivity.urlsecure.setVisibility(View.GONE);
                    }
                }
                // The bottom container is updated only for real pages.
                if (!url.equals("about:blank"))
                    MainActivity.updateBottomContainer(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                MainActivity.progressBar.setVisibility(View.VISIBLE);
                if (url.equals("about:blank")) {
                    homeScreen.setVisibility(View.VISIBLE);
                    MainActivity.backward_button.setVisibility(View.GONE);
                    MainActivity.forward_button.setVisibility(View.GONE);
                    MainActivity.reload_button.setVisibility(View.GONE);
                    MainActivity.more.setVisibility(View.GONE);
                } else {
                    MainActivity.backward_button.setVisibility(View.VISIBLE);
                    homeScreen.setVisibility(View.GONE);
                    MainActivity.reload_button.setVisibility(View.VISIBLE);
                    MainActivity.more.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleError(errorCode, view);
        }
    }

    /**
     * Press feedback: fades to 20 % on down and back to full 50 ms after up or cancel. Returns
     * false so the view's own click handling still runs.
     */
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                v.animate().alpha(0.2f).setDuration(250);
                v.invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.animate().alpha(1f).setDuration(250);
                        v.invalidate();
                    }
                }, 50);
                break;
            }
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Chrome client for file uploads, fullscreen video, JS dialogs, camera and location
     * permissions, and load progress. Fullscreen state is kept in its fields between
     * onShowCustomView and onHideCustomView.
     */
    private class CustomChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;
        ValueCallback<Uri[]> uploadCallback;

        CustomChromeClient() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // While no fullscreen view is showing it returns null, leaving the WebView's default
            // poster.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getContext().getResources(), 2130837573);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFiles) {
            MyWebview.this.mFileUploadCallback = uploadFiles;
            Intent fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileChooserIntent.setType("*/*");
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(fileChooserIntent, "File Chooser"), MyWebview.FILE_CHOOSER);
        }

        /**
         * Same as above; acceptType is ignored and every file type is offered.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            MyWebview.this.mFileUploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Browser"), MyWebview.FILE_CHOOSER);
        }

        /**
         * Same again; acceptType and capture are ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            MyWebview.this.mFileUploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), MyWebview.FILE_CHOOSER);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
            // A pending earlier callback is answered with null first, since WebView expects each
            // callback to be invoked once and an unanswered one blocks later choosers.
            if (MainActivity.mUploadMessageArr != null) {
                MainActivity.mUploadMessageArr.onReceiveValue(null);
            }
            MainActivity.mUploadMessageArr = filePath;
            // A camera option is added only if some app handles image capture and a temp file
            // could be created.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(((Activity) getContext()).getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("TAG", "Image file creation failed", ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The path is kept with a file: prefix, while the camera writes through a
                    // FileProvider URI whose authority, package name plus .fileprovider, has to
                    // match the provider in the manifest; write access to it is granted to the
                    // camera app.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photoFile));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    takePictureIntent = null;
                }
            }
            // The main choice is any openable file; the camera intent, when present, is added as
            // an extra starting option.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose an Action");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            ((Activity) getContext()).startActivityForResult(chooserIntent, MyWebview.FILE_CHOOSER);
            // Returning true tells the WebView this client now owns the callback.
            return true;
        }

        /**
         * Creates an empty .jpg in the public Pictures directory named img_, the yyyyMMdd_HHmmss
         * time, an underscore and the random digits createTempFile adds; throws IOException if the
         * file can't be created.
         */
        private File createImageFile() throws IOException {
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "img_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            return File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir
            );
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
            if (mCustomView != null) {
                onHideCustomView();
                return;
            } else {
                mCustomView = view;
                mOriginalSystemUiVisibility = ((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility();
                mOriginalOrientation = ((Activity) getContext()).getRequestedOrientation();
                mCustomViewCallback = customViewCallback;
                ((FrameLayout) ((Activity) getContext()).getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) ((Activity) getContext()).getWindow().getDecorView()).removeView(mCustomView);
            mCustomView = null;
            ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            ((Activity) getContext()).setRequestedOrientation(mOriginalOrientation);
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            iOSDialog iosDialog = new iOSDialogBuilder(getContext())
                    .setTitle("Message")
                    .setSubtitle(message)
                    .setBoldPositiveLabel(false)
                    .setCancelable(false)
                    .setPositiveListener(getContext().getString(R.string.yes), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener(getContext().getString(R.string.no), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            result.cancel();
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .build();
            iosDialog.show();
            return true;

        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(((Activity) getContext()), new String[]{Manifest.permission.CAMERA}, CAMERA);
            } else {
                iOSDialog iosDialog = new iOSDialogBuilder(getContext())
                        .setTitle("Message")
                        .setSubtitle("Allow Camera")
                        .setBoldPositiveLabel(false)
                        .setCancelable(false)
                        .setPositiveListener("Allow", new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                // grant and deny exist only from Lollipop, hence the version
                                // check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    request.grant(request.getResources());
                                dialog.dismiss();
                            }
                        })
                        .setNegativeListener("Block", new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    request.deny();
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .build();
                iosDialog.show();
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Toast.makeText(getContext(), "js prompt message " + message, Toast.LENGTH_LONG).show();
            return super.onJsPrompt(view, url, message, defaultValue, result);

        }

        /**
         * Matches WebChromeClient's signature, so it overrides it; each progress update animates
         * the shared bar.
         */
        public void onProgressChanged(WebView view, int progress) {
            MyWebview.this.setProgressAnimate(MainActivity.progressBar, progress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            try {
                if (MainActivity.objectModel.locationAccess) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FILE_CHOOSER);
                        } else {
                            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FILE_CHOOSER);
                        }
                    }
                    iOSDialog iosDialog = new iOSDialogBuilder(getContext())
                            .setTitle("Message")
                            .setSubtitle(origin + " wants to use your location")
                            .setBoldPositiveLabel(false)
                            .setCancelable(false)
                            .setPositiveListener("Allow", new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    callback.invoke(origin, true, false);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeListener("Block", new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    callback.invoke(origin, false, false);
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .build();
                    iosDialog.show();
                } else {
                    Toast.makeText(getContext(), "Location access is blocked for this site", Toast.LENGTH_LONG).show();
                    callback.invoke(origin, false, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * From Marshmallow, if storage or camera permission is missing, requests both and returns
         * false, leaving the caller to retry after the result; otherwise returns true.
         */
        public boolean file_permission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Moves news from the shared model into the home-screen list: doInBackground only reads
     * objectModel.newsData, and binding happens on the UI thread in onPostExecute. It also
     * receives clicks on news items.
     */
    private class GetNews extends AsyncTask<Void, Void, List<NewsObject>> implements NewsAdapter.ItemClickListener {
        List<NewsObject> list = new ArrayList<>();

        @Override
        protected List<NewsObject> doInBackground(Void... voids) {
            list = MainActivity.objectModel.newsData;
            return list;
        }

        @Override
        protected void onPostExecute(List<NewsObject> newsObjects) {
            super.onPostExecute(newsObjects);
            // With no news, one empty NewsObject is bound as a placeholder row.
            if (newsObjects != null) {
                news_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                newsAdapter = new NewsAdapter(getContext(), newsObjects);
                newsAdapter.setClickListener(this);
                news_recycler.setAdapter(newsAdapter);
            } else {
                List<NewsObject> list = new ArrayList<>();
                list.add(new NewsObject());
                news_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                newsAdapter = new NewsAdapter(getContext(), list);
                newsAdapter.setClickListener(this);
                news_recycler.setAdapter(newsAdapter);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            try {
                // The position is looked up in objectModel.newsData, not in the adapter's list;
                // for the placeholder row newsData is null, so the exception is caught and nothing
                // loads.
                loadUrl(MainActivity.objectModel.newsData.get(position).getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets the JVM default locale and this view's resource configuration to the given language
     * code; strings and default-locale formatting done afterwards use it.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
