/*
 * Settings screen of the browser, built on a swipe-back activity. onCreate applies the dark or
 * light theme and the saved language from the shared objectModel before inflating the layout. It
 * then wires the touch and click handlers of every row and starts a Play review request that
 * ratingDialog uses later. Changing the dark-mode switch or picking a language saves objectModel
 * through dataProcessor and then restarts the app via triggerRebirth. That call ends the process,
 * so the next launch reads the saved settings. onTouch gives every tappable row the same
 * press-dimming feedback.
 */
package dev.calvivo.browserios15;

import static dev.calvivo.browserios15.MainActivity.dataProcessor;
import static dev.calvivo.browserios15.MainActivity.objectModel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import cn.zjy.actionsheet.ActionSheet;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.Locale;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import vn.luongvo.widget.iosswitchview.SwitchView;

public class SettingsActivity extends SwipeBackActivity implements View.OnTouchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView, because views take
        // their styling from the theme active when they are inflated. A null objectModel leaves
        // the manifest theme in place.
        if (objectModel != null) {
            if (objectModel.isDark) {
                setTheme(R.style.MyDarkTheme);
                setLightStatusBar(this);
            } else {
                setTheme(R.style.AppTheme);
                clearLightStatusBar(this);
            }
        }
        super.onCreate(savedInstanceState);
        if (objectModel != null) {
            // An empty language string means no choice was saved, so the device locale stays.
            // Applying the language before setContentView makes the inflated layout use its
            // strings.
            if (!objectModel.getLanguage().equals("")) {
                setLocale(objectModel.getLanguage());
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_settings);


        scale = getResources().getDisplayMetrics().density;
        gobackButton = findViewById(R.id.goBack);
        navigationBar = findViewById(R.id.navigationBar);
        switchView = findViewById(R.id.darkmode);
        youtubeClick = findViewById(R.id.youtubeClick);
        instagramClick = findViewById(R.id.instagramClick);
        clearhistoryClick = findViewById(R.id.clearhistoryClick);
        settingscard = findViewById(R.id.settingscard);
        socialmediacard = findViewById(R.id.socialmediacard);
        youtube = findViewById(R.id.youtube);
        instagram = findViewById(R.id.instagram);
        clearHistoryIcon = findViewById(R.id.clearhistoryIcon);
        language = findViewById(R.id.languageIcon);
        rateButtonClick = findViewById(R.id.rateButtonClick);
        rateIcon = findViewById(R.id.rateButtonIcon);
        settingsBackground = findViewById(R.id.settingsBackground);
        languageClick = findViewById(R.id.languageClick);


        // Fixes the navigation bar height to the value it measures to, replacing the height given
        // in the layout.
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams)
                navigationBar.getLayoutParams();
        navigationBar.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.height = navigationBar.getMeasuredHeight();
        navigationBar.setLayoutParams(mParams);
        // Background colors follow the same dark flag as the theme. From here on objectModel is
        // read without a null check, so onCreate needs it to be set.
        if (objectModel.isDark()) {

            settingsBackground.setBackgroundColor(Color.rgb(30, 30, 30));
            navigationBar.setBackgroundColor(Color.rgb(80, 80, 80));
            settingscard.setCardBackgroundColor(Color.rgb(80, 80, 80));
        } else {
            settingsBackground.setBackgroundColor(Color.rgb(245, 245, 245));
            settingscard.setCardBackgroundColor(Color.rgb(255, 255, 255));
            navigationBar.setBackgroundColor(Color.WHITE);
        }
        // Started early so the review info is usually ready by the time the rate row is tapped.
        ratingsInit();
        // All tappable rows share onTouch for the dimming effect. It returns false, so the click
        // listeners below still fire.
        gobackButton.setOnTouchListener(this);
        youtubeClick.setOnTouchListener(this);
        instagramClick.setOnTouchListener(this);
        languageClick.setOnTouchListener(this);
        clearhistoryClick.setOnTouchListener(this);
        rateButtonClick.setOnTouchListener(this);

        gobackButton.setDrawableStart(new IconicsDrawable(this).icon(Entypo.Icon.ent_chevron_thin_left).color(Color.rgb(68, 138, 255)).sizeDp(16));
        gobackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, the same as the system back key.
                SettingsActivity.super.onBackPressed();
            }
        });
        youtubeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the YouTube app first by pinning the intent to its package. If that app is
                // not installed, startActivity throws ActivityNotFoundException and the same link
                // opens in any other handler.
                Uri uri = Uri.parse("https://www.youtube.com/channel/UCexampleChannelId000000");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.google.android.youtube");
                try {
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.youtube.com/channel/UCexampleChannelId000000")));
                }
            }
        });
        clearhistoryClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared in-memory history list; no save through dataProcessor happens
                // here.
                objectModel.getHistoryList().clear();
                Toast.makeText(SettingsActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
            }
        });
        rateButtonClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog();
            }
        });
        instagramClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same app-first, then any-handler fallback as the YouTube row.
                Uri uri = Uri.parse("https://www.instagram.com/sample_maker/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.instagram.android");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/sample_maker/")));
                }
            }
        });
        languageClick.setOnClickListener(new View.OnClickListener() {
            // Display names in the same order as the language codes in the switch below; the sheet
            // reports the tapped index into this array.
            final String[] listItems = {"Deutsche", "English", "Español", "Filipino", "français", "bahasa Indonesia", "日本語", "português", "русский"};
            // One color per button, all the same blue, with one entry for each of the nine names.
            final int[] colors = {
                    Color.rgb(68, 138, 255),
                    Color.rgb(68, 138, 255),
                    Color.rgb(68, 138, 255),
                    Color.rgb(68, 138, 255),
                    Color.rgb(68, 138, 255),
                    Color.rgb(68, 138, 255),
                    Color.rgb(68, 138, 255),
                    Color.rgb(68, 138, 255),
                    Color.rgb(68, 138, 255),
            };

            @Override
            public void onClick(View v) {

                // Outside taps are disabled, so the sheet closes only through a language button or
                // cancel.
                ActionSheet.Builder actionSheetBuilder = new ActionSheet.Builder()
                        .setTitle(getString(R.string.change_language), Color.BLACK)
                        .setOtherBtn(listItems, colors)
                        .setCancelBtn(getString(R.string.cancel), Color.RED)
                        .setCancelableOnTouchOutside(false)
                        .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onButtonClicked(ActionSheet actionSheet, int index) {
                                // The index maps to a locale code: 0 de, 1 en, 2 es, 3 fil, 4 fr,
                                // 5 in (Java's legacy code for Indonesian), 6 ja, 7 pt, 8 ru. Each
                                // case saves the code, persists objectModel and restarts, so the
                                // next launch starts in the chosen language.
                                switch (index) {
                                    case 0: {
                                        objectModel.setLanguage("de");
                                        dataProcessor.setObject(objectModel);
                                        restartApp();
                                    }
                                    break;
                                    case 1: {
                                        objectModel.setLanguage("en");
                                        dataProcessor.setObject(objectModel);
                                        restartApp();
                                    }
                                    break;
                                    case 2: {
                                        objectModel.setLanguage("es");
                                        dataProcessor.setObject(objectModel);
                                        restartApp();
                                    }
                                    break;
                                    case 3: {
                                        objectModel.setLanguage("fil");
                                        dataProcessor.setObject(objectModel);
                                        restartApp();
                                    }
                                    break;
                                    case 4: {
                                        objectModel.setLanguage("fr");
                                        dataProcessor.setObject(objectModel);
                                        restartApp();
                                    }
                                    break;
                                    case 5: {
                                        objectModel.setLanguage("in");
                                        dataProcessor.setObject(objectModel);
                                        restartApp();
                                    }
                                    break;
                                    case 6: {
                                        objectModel.setLanguage("ja");
                                        dataProcessor.setObject(objectModel);
                                        restartApp();

                                    }
                                    break;
                                    case 7: {
                                        objectModel.setLanguage("pt");
                                        dataProcessor.setObject(objectModel);
                                        restartApp();
                                    }
                                    break;
                                    case 8: {
                                        objectModel.setLanguage("ru");
                                        dataProcessor.setObject(objectModel);
                                        restartApp();
                                    }
                                    break;
                                }
                            }

                            // Nothing to do on dismiss; cancelling leaves the language unchanged.
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }
                        });

                actionSheetBuilder.build().show(getFragmentManager());
            }


        });

        youtube.setBackground(new IconicsDrawable(this).icon(Entypo.Icon.ent_youtube).color(Color.RED).sizeDp(20));
        clearHistoryIcon.setBackground(new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_delete).color(Color.rgb(244, 67, 54)).sizeDp(20));
        rateIcon.setBackground(new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_rate_review).color(Color.rgb(67, 160, 71)).sizeDp(20));
        instagram.setBackground(new IconicsDrawable(this).icon(FontAwesome.Icon.faw_instagram).color(Color.rgb(156, 39, 176)).sizeDp(20));
        language.setBackground(new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_language).color(Color.rgb(3, 169, 244)).sizeDp(20));

        // Starts from the saved value so the switch matches the theme applied above.
        switchView.setChecked(objectModel.isDark);
        switchView.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                // The new flag is saved before restarting, because the restart ends the process
                // and only persisted state survives it.
                objectModel.setDark(isChecked);
                dataProcessor.setObject(objectModel);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SettingsActivity.triggerRebirth(SettingsActivity.this.getBaseContext(), MainActivity.class);
                    }
                }, 150);
            }
        });

    }

    /**
     * Restarts into MainActivity after 150 ms. Posting the restart instead of calling it directly
     * lets the current listener return before the process exits.
     */
    public void restartApp() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SettingsActivity.triggerRebirth(SettingsActivity.this.getBaseContext(), MainActivity.class);
            }
        }, 150);
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 if no resource id is
     * found.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressed look: alpha drops to 0.7 on down and move and returns to 1 on up or cancel.
        // Every case returns false, leaving the event unconsumed, so the view's own click handling
        // still runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                v.setAlpha(0.7f);
                v.invalidate();
            }
            return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The reset is posted 1 ms later rather than applied at once, so it runs after the
                // current event has been handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setAlpha(1f);
                        v.invalidate();
                    }
                }, 1);
            }
            return false;
            case MotionEvent.ACTION_MOVE: {
                v.setAlpha(0.7f);
                v.invalidate();
            }
            return false;
        }

        return false;
    }

    /**
     * Flips the dark flag in objectModel only. Unlike the switch handler, nothing is saved or
     * restarted here.
     */
    public void setDarkMode() {
        if (objectModel.isDark()) {
            objectModel.setDark(false);
        } else {
            objectModel.setDark(true);
        }
    }

    /**
     * Review manager plus the info fetched by ratingsInit; reviewInfo stays null until that
     * request succeeds.
     */
    ReviewManager manager;
    ReviewInfo reviewInfo;

    void ratingsInit() {
        manager = ReviewManagerFactory.create(SettingsActivity.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Completes asynchronously; on failure reviewInfo simply stays null.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            }
        });
    }

    private void ratingDialog() {
        // Without review info a tap does nothing. A successful task only means the review flow
        // finished.
        if (reviewInfo != null) {
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Toast.makeText(SettingsActivity.this, "Successfully Reviewed", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingsActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    private final String TAG = "NativeAdActivity".getClass().getSimpleName();
    private LinearLayout adView;
    /**
     * Screen density read in onCreate, for converting dp to pixels.
     */
    float scale;
    private Rect rect;

    // Restarts the app: opens the given activity in a fresh task and ends the process.
    public static void triggerRebirth(Context context, Class myClass) {
        Intent intent = new Intent(context, myClass);
        // NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh task and
        // drops the old back stack. NEW_TASK is also required when starting from a non-activity
        // context, such as the base context the callers here pass.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Exiting the JVM discards all static state, including objectModel, so nothing held in
        // memory carries over into the restarted process.
        Runtime.getRuntime().exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sets both the JVM default locale and this activity's resource configuration, so getString
     * and later inflation return strings for lang.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Opens the app's store page in whatever handles the link, apart from the in-app review flow.
     */
    void askRatings() {
        Intent intentGoogle = new Intent(Intent.ACTION_VIEW);
        intentGoogle.setData(Uri.parse("https://play.google.com/store/apps/details?id=dev.calvivo.browserios15"));
        startActivity(intentGoogle);
    }

    /**
     * Used with the dark theme: on API 23 and up it sets a dark grey status bar color.
     */
    private void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int flags = activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_VISIBLE;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            final Window window = activity.getWindow();
            window.setStatusBarColor(Color.parseColor("#424242"));
        }
    }

    /**
     * Used with the light theme: on API 23 and up it toggles the light-status-bar flag with XOR
     * and sets a translucent light status bar color.
     */
    private void clearLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int flags = activity.getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            final Window window = activity.getWindow();
            window.setStatusBarColor(Color.parseColor("#B3F7F2F2"));
        }
    }

    /**
     * Views looked up in onCreate. The *Click layouts receive the touch and click handlers, while
     * the icon views only display IconicsDrawables.
     */
    RelativeLayout clearhistoryClick, rateButtonClick, instagramClick, languageClick;
    IconicsImageView youtube, rateIcon, instagram, language, clearHistoryIcon;
    RelativeLayout youtubeClick;
    IconicsButton gobackButton;
    CardView settingscard, socialmediacard;
    SwitchView switchView;
    LinearLayout settingsBackground;
    LinearLayout navigationBar;
}
