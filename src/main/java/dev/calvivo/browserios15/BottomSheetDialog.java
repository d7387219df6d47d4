/*
 * Builds a bottom sheet of actions and settings for the current browser tab. It reads and writes
 * the static MainActivity.objectModel and the WebView at the same index in
 * BrowserController.tabsList. onCreateView inflates the layout, colors every row and icon by
 * objectModel.isDark, seeds the switches and radio buttons from the model, and then attaches
 * listeners. The location, password, do-not-track, third-party-cookie and ad rows can each be
 * changed two ways: tapping the row flips the model flag and moves its switch, and dragging the
 * switch writes its state straight to the model. onTouch gives every tappable row and card the
 * same press dimming. setDesktopMode rewrites the tab's user agent and reloads it, and
 * GetPageSource fetches page text in the background and adds it to the reading list.
 */
package dev.calvivo.browserios15;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikepenz.entypo_typeface_library.Entypo;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * The fragment is also the touch listener for every tappable row and card, so a single onTouch
 * gives all of them the same press feedback.
 */
public class BottomSheetDialog extends BottomSheetDialogFragment implements View.OnTouchListener {
    TextView shareTitle, shareUrl, req_mob_desk_text;
    /**
     * Parsed in onCreateView from the current tab's address. It stays null if that address is not
     * a valid URL.
     */
    URL url;
    /**
     * Created in onCreateView before any listener that uses it is attached. clickSearchEngine and
     * the header both depend on it.
     */
    UrlMaster urlMaster;

    ImageView shareIcon;
    RealtimeBlurView realtimeBlurView;
    RelativeLayout bookmarkClick, requestMobDeskClick, clearCacheClick, blockAdsClick, settingsClick, favoritesClick,
            searchEngineClick, locationAccessClick, blockThirdPartyClick, savePasswordsClick, requestNotToTrackClick;
    SwitchView block_ads_switch, requestDoNotTrackSwitch, savePasswordSwitch, blockThirdPartySwitch, locationSwitch;
    IconicsImageView card1_icon, card2_icon, card3_icon, card4_icon, requestMobDeskIcon, addToBookmarksIcon, searchEngineIcon, favoriteIcon, settingsIcon, clearCacheIcon;

    RadioGroup radioGroup;

    /**
     * Each button stands for a fixed searchEngine index, in this order of values: google 0, yahoo
     * 1, duckduckgo 2, bing 3, ask 4, yandex 5, ecosia 6. The order of the declaration differs
     * from that order.
     */
    RadioButton google, ask, yandex, duckduckgo, bing, yahoo, ecosia;

    IconicsButton doneShareButton;
    /**
     * card1 copies the address, card2 saves the page to the reading list, card3 reloads the tab
     * and card4 opens the share chooser. optioncard is looked up, but no listener is attached to
     * it.
     */
    CardView card1, card2, card3, card4, optioncard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the view is returned to the fragment framework, which
        // attaches it to the dialog itself.
        final View layout = inflater.inflate(R.layout.sharebottomsheet, container, false);

        // All setup runs inside one try. If any step throws, for example on a null model or an
        // out-of-range tab index, the rest of the wiring is skipped. The layout is still returned,
        // holding whatever was set before the exception.
        try {

            // An empty language string means the current locale is kept. Otherwise the saved
            // language is applied before the later getString calls, such as the one for the
            // request-mode text.
            if (MainActivity.objectModel != null) {
                if (!MainActivity.objectModel.getLanguage().equals("")) {
                    setLocale(MainActivity.objectModel.getLanguage());
                }
            }

            // domain stays empty when the tab address cannot be parsed. It is used afterwards only
            // to build the first favicon request.
            String domain = "";
            try {
                // The current tab is always webviewTabs at currentIndex. Every handler below reads
                // that index again when it runs, so it acts on whichever tab is current at that
                // moment.
                url = new URL(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).url);
                domain = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            settingsClick = layout.findViewById(R.id.settingsClick);
            req_mob_desk_text = layout.findViewById(R.id.request_desk_mob_text);
            bookmarkClick = layout.findViewById(R.id.bookmarkClick);
            realtimeBlurView = layout.findViewById(R.id.blurview);
            searchEngineClick = layout.findViewById(R.id.search_engine_click);
            searchEngineIcon = layout.findViewById(R.id.search_engine_icon);
            block_ads_switch = layout.findViewById(R.id.block_ads_switch);
            favoritesClick = layout.findViewById(R.id.favoritesClick);
            locationAccessClick = layout.findViewById(R.id.locationClick);
            locationSwitch = layout.findViewById(R.id.locationSwitch);
            blockThirdPartyClick = layout.findViewById(R.id.thirdPartyCookieClick);
            blockThirdPartySwitch = layout.findViewById(R.id.thirdPartySwitch);
            savePasswordsClick = layout.findViewById(R.id.savePasswordClick);
            savePasswordSwitch = layout.findViewById(R.id.savePasswordSwitch);
            requestNotToTrackClick = layout.findViewById(R.id.doNotTrackClick);
            requestDoNotTrackSwitch = layout.findViewById(R.id.doNotTrackSwitch);
            google = layout.findViewById(R.id.google);
            ask = layout.findViewById(R.id.ask);
            yandex = layout.findViewById(R.id.yandex);
            duckduckgo = layout.findViewById(R.id.duckduckgo);
            bing = layout.findViewById(R.id.bing);
            yahoo = layout.findViewById(R.id.yahoo);
            ecosia = layout.findViewById(R.id.ecosia);
            optioncard = layout.findViewById(R.id.optioncard);
            requestMobDeskClick = layout.findViewById(R.id.request_mobile_desk_click);
            requestMobDeskIcon = layout.findViewById(R.id.request_desk_mob_icon);
            clearCacheClick = layout.findViewById(R.id.clear_cache_click);
            clearCacheIcon = layout.findViewById(R.id.clear_cache_icon);
            radioGroup = layout.findViewById(R.id.radio_group);

            blockAdsClick = layout.findViewById(R.id.blockAdsClick);
            addToBookmarksIcon = layout.findViewById(R.id.bookmarkIcon);
            favoriteIcon = layout.findViewById(R.id.favoriteicon);
            settingsIcon = layout.findViewById(R.id.settingsIcon);

            doneShareButton = layout.findViewById(R.id.doneShareButton);
            shareTitle = layout.findViewById(R.id.titleShare);
            shareUrl = layout.findViewById(R.id.hostShare);
            shareIcon = layout.findViewById(R.id.shareIcon);

            card1_icon = layout.findViewById(R.id.card1_icon);
            card2_icon = layout.findViewById(R.id.card2_icon);
            card3_icon = layout.findViewById(R.id.card3_icon);
            card4_icon = layout.findViewById(R.id.card4_icon);

            card1 = layout.findViewById(R.id.card1);
            card2 = layout.findViewById(R.id.card2);
            card3 = layout.findViewById(R.id.card3);
            card4 = layout.findViewById(R.id.card4);

            // Must be created before the radio group listener is attached and before the header is
            // filled, because both call into it.
            urlMaster = new UrlMaster();

            // The engine list starts collapsed. Tapping searchEngineClick toggles it between GONE
            // and VISIBLE.
            radioGroup.setVisibility(View.GONE);

            // Every row, card and the radio group gets one of two fill colors, chosen by isDark.
            // The same pair of values is repeated for each view.
            bookmarkClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            favoritesClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            settingsClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            radioGroup.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            searchEngineClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            blockAdsClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            clearCacheClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            requestMobDeskClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            locationAccessClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            blockThirdPartyClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            // The blur overlay has its own pair of theme colors, separate from the row fills.
            realtimeBlurView.setOverlayColor(Color.parseColor(MainActivity.objectModel.isDark ? "#B3666666" : "#B3EEEEEE"));
            savePasswordsClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            requestNotToTrackClick.setBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));

            card1.setCardBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            card2.setCardBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            card3.setCardBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));
            card4.setCardBackgroundColor(MainActivity.objectModel.isDark ? Color.parseColor("#BF505050") : Color.parseColor("#BFFFFFFF"));

            google.setTextColor(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000);
            ask.setTextColor(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000);
            bing.setTextColor(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000);
            yandex.setTextColor(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000);
            yahoo.setTextColor(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000);
            duckduckgo.setTextColor(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000);
            ecosia.setTextColor(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000);

            // Context.getColor needs API 23. On older devices the radio buttons keep their default
            // tint, but their text color is still set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                google.setButtonTintList(ColorStateList.valueOf(getContext().getColor(MainActivity.objectModel.isDark ? R.color.white : R.color.black)));
                yahoo.setButtonTintList(ColorStateList.valueOf(getContext().getColor(MainActivity.objectModel.isDark ? R.color.white : R.color.black)));
                duckduckgo.setButtonTintList(ColorStateList.valueOf(getContext().getColor(MainActivity.objectModel.isDark ? R.color.white : R.color.black)));
                bing.setButtonTintList(ColorStateList.valueOf(getContext().getColor(MainActivity.objectModel.isDark ? R.color.white : R.color.black)));
                ask.setButtonTintList(ColorStateList.valueOf(getContext().getColor(MainActivity.objectModel.isDark ? R.color.white : R.color.black)));
                yandex.setButtonTintList(ColorStateList.valueOf(getContext().getColor(MainActivity.objectModel.isDark ? R.color.white : R.color.black)));
                ecosia.setButtonTintList(ColorStateList.valueOf(getContext().getColor(MainActivity.objectModel.isDark ? R.color.white : R.color.black)));
            }


            // Done only closes the sheet. Its press dimming comes from the touch listener
            // registered next.
            doneShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });

            // onTouch always returns false, so each registered view still receives its click
            // listener after the dimming effect.
            doneShareButton.setOnTouchListener(this);
            settingsClick.setOnTouchListener(this);
            searchEngineClick.setOnTouchListener(this);
            favoritesClick.setOnTouchListener(this);
            requestMobDeskClick.setOnTouchListener(this);
            locationAccessClick.setOnTouchListener(this);
            savePasswordsClick.setOnTouchListener(this);
            blockThirdPartyClick.setOnTouchListener(this);
            requestNotToTrackClick.setOnTouchListener(this);
            bookmarkClick.setOnTouchListener(this);
            clearCacheClick.setOnTouchListener(this);
            blockAdsClick.setOnTouchListener(this);
            card1.setOnTouchListener(this);
            card2.setOnTouchListener(this);
            card3.setOnTouchListener(this);
            card4.setOnTouchListener(this);

            // At most one button is checked: the one whose index equals searchEngine. A value
            // outside 0 to 6 leaves none checked. The buttons are seeded before the radio group
            // listener is attached, so opening the sheet does not call clickSearchEngine or show
            // its toast.
            google.setChecked(MainActivity.objectModel.searchEngine == 0);
            yahoo.setChecked(MainActivity.objectModel.searchEngine == 1);
            duckduckgo.setChecked(MainActivity.objectModel.searchEngine == 2);
            bing.setChecked(MainActivity.objectModel.searchEngine == 3);
            ask.setChecked(MainActivity.objectModel.searchEngine == 4);
            yandex.setChecked(MainActivity.objectModel.searchEngine == 5);
            ecosia.setChecked(MainActivity.objectModel.searchEngine == 6);

            // The switches are seeded before their change listeners are attached further down, so
            // this seeding cannot trigger those listeners or their toasts.
            block_ads_switch.setChecked(MainActivity.objectModel.blockAds);
            locationSwitch.setChecked(MainActivity.objectModel.locationAccess);
            blockThirdPartySwitch.setChecked(MainActivity.objectModel.blockThirdPartyCookie);
            savePasswordSwitch.setChecked(MainActivity.objectModel.savePasswords);
            requestDoNotTrackSwitch.setChecked(MainActivity.objectModel.doNotTrack);


            // The icons are built in code so they follow the theme color. The four card icons are
            // 25 dp and the row icons are 20 dp.
            card1_icon.setBackground(new IconicsDrawable(getContext())
                    .icon(Ionicons.Icon.ion_ios_copy_outline)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(25)
                    .paddingDp(0));

            card2_icon.setBackground(new IconicsDrawable(getContext())
                    .icon(Ionicons.Icon.ion_ios_glasses_outline)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(25)
                    .paddingDp(0));

            card3_icon.setBackground(new IconicsDrawable(getContext())
                    .icon(Ionicons.Icon.ion_ios_reload)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(25)
                    .paddingDp(0));

            card4_icon.setBackground(new IconicsDrawable(getContext())
                    .icon(Ionicons.Icon.ion_ios_upload_outline)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(25)
                    .paddingDp(0));

            addToBookmarksIcon.setBackground(new IconicsDrawable(getContext())
                    .icon(Ionicons.Icon.ion_ios_book_outline)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(20)
                    .paddingDp(0));

            searchEngineIcon.setBackground(new IconicsDrawable(getContext())
                    .icon(Ionicons.Icon.ion_android_locate)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(20)
                    .paddingDp(0));

            // The icon shows the mode a tap switches to. A tab already in desktop mode shows the
            // mobile icon, and a mobile tab shows the desktop icon.
            requestMobDeskIcon.setBackground(new IconicsDrawable(getContext())
                    .icon(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).isDesktop ? Entypo.Icon.ent_mobile : FontAwesome.Icon.faw_desktop)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(20)
                    .paddingDp(0));

            favoriteIcon.setBackground(new IconicsDrawable(getContext())
                    .icon(Entypo.Icon.ent_star)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(20)
                    .paddingDp(0));

            settingsIcon.setBackground(new IconicsDrawable(getContext())
                    .icon(Ionicons.Icon.ion_ios_settings)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(20)
                    .paddingDp(0));

            clearCacheIcon.setBackground(new IconicsDrawable(getContext())
                    .icon(GoogleMaterial.Icon.gmd_cached)
                    .color(MainActivity.objectModel.isDark ? 0xFFFFFFFF : 0xFF000000)
                    .sizeDp(20)
                    .paddingDp(0));

            // Chosen by the same isDesktop test as the icon above, so the label and icon always
            // describe the same target mode.
            req_mob_desk_text.setText(getContext().getString(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).isDesktop ? R.string.request_mobile : R.string.request_desktop));


            // Ad blocking is the only flag written through a setter, setBlockAds. The other
            // switches assign their model fields directly.
            block_ads_switch.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                    MainActivity.objectModel.setBlockAds(isChecked);
                    if (isChecked) {
                        Toast.makeText(getContext(), "Ad Blocker is enabled", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Ad Blocker is disabled", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Tapping the row flips the model flag first and then moves the switch to match, so
            // the model is the source of the new value.
            locationAccessClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.objectModel.locationAccess = !MainActivity.objectModel.locationAccess;
                    locationSwitch.setChecked(MainActivity.objectModel.locationAccess);
                    if (MainActivity.objectModel.locationAccess) {
                        Toast.makeText(getContext(), "Location access to the sites has been enabled", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Location access to the sites has been disabled", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Dragging the switch writes its state straight to the model, without reading the old
            // value.
            locationSwitch.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                    MainActivity.objectModel.locationAccess = isChecked;
                    if (MainActivity.objectModel.locationAccess) {
                        Toast.makeText(getContext(), "Location access to the sites has been enabled", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Location access to the sites has been disabled", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Same pattern as the location row: flip savePasswords, then sync the switch to it.
            savePasswordsClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.objectModel.savePasswords = !MainActivity.objectModel.savePasswords;
                    savePasswordSwitch.setChecked(MainActivity.objectModel.savePasswords);
                    if (MainActivity.objectModel.savePasswords) {
                        Toast.makeText(getContext(), "Your passwords will be saved on websites", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Your passwords will not be saved", Toast.LENGTH_LONG).show();
                    }
                }
            });

            savePasswordSwitch.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                    MainActivity.objectModel.savePasswords = isChecked;
                    if (isChecked) {
                        Toast.makeText(getContext(), "Your passwords will be saved on websites", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Your passwords will not be saved", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Flips doNotTrack and syncs the switch. Nothing here changes the WebView itself; only
            // the model field is written.
            requestNotToTrackClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.objectModel.doNotTrack = !MainActivity.objectModel.doNotTrack;
                    requestDoNotTrackSwitch.setChecked(MainActivity.objectModel.doNotTrack);
                    if (MainActivity.objectModel.doNotTrack) {
                        Toast.makeText(getContext(), "Do Not Track has been enabled", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Do Not Track has been disabled", Toast.LENGTH_LONG).show();
                    }

                }
            });

            requestDoNotTrackSwitch.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                    MainActivity.objectModel.doNotTrack = isChecked;
                    if (isChecked) {
                        Toast.makeText(getContext(), "Do Not Track has been enabled", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Do Not Track has been disabled", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Flips blockThirdPartyCookie in the model and moves the switch to match. The toast is
            // chosen from the new value.
            blockThirdPartyClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.objectModel.blockThirdPartyCookie = !MainActivity.objectModel.blockThirdPartyCookie;
                    blockThirdPartySwitch.setChecked(MainActivity.objectModel.blockThirdPartyCookie);
                    if (MainActivity.objectModel.blockThirdPartyCookie) {
                        Toast.makeText(getContext(), "Third party cookies has been enabled", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Third party cookies has been disabled", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Writes the switch state directly. This listener has its own toast texts, separate
            // from the row handler above.
            blockThirdPartySwitch.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                    MainActivity.objectModel.blockThirdPartyCookie = isChecked;
                    if (isChecked) {
                        Toast.makeText(getContext(), "Third party cookies have been blocked", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Third party cookies have been enabled", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Takes the WebView at currentIndex in tabsList, which is expected to line up with
            // webviewTabs at the same index. It then asks setDesktopMode for the opposite of the
            // tab's current isDesktop flag.
            requestMobDeskClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebView webView = BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex);
                    if (MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).isDesktop) {
                        setDesktopMode(webView, false);
                    } else {
                        setDesktopMode(webView, true);
                    }
                }
            });


            // checkedId is the view id of the newly checked button. clickSearchEngine turns that
            // id into the stored index.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    clickSearchEngine(checkedId);
                }
            });

            searchEngineClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioGroup.getVisibility() == View.GONE) {
                        radioGroup.setVisibility(View.VISIBLE);
                    } else {
                        radioGroup.setVisibility(View.GONE);
                    }
                }
            });

            // clearFormData runs first, then clearCache(true). The true argument also deletes the
            // disk cache, and the WebView cache is shared by the application, so other tabs lose
            // their cached resources too.
            clearCacheClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebView webView = BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex);
                    webView.clearFormData();
                    webView.clearCache(true);
                    Toast.makeText(getContext(), "Cache cleared successfully", Toast.LENGTH_SHORT).show();
                }
            });

            blockAdsClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.objectModel.setBlockAds(!MainActivity.objectModel.blockAds);
                    block_ads_switch.setChecked(MainActivity.objectModel.blockAds);
                    if (MainActivity.objectModel.blockAds) {
                        Toast.makeText(getContext(), "Ad Blocker is enabled", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Ad Blocker is disabled", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The sheet is dismissed before the settings screen starts. The context is read again
            // after the dismiss call, to build the Intent.
            settingsClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().dismiss();
                    getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
                }
            });

            // No duplicate check is made, so tapping twice adds two identical bookmarks. The
            // address and title are read from the current tab at the moment of the tap.
            bookmarkClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.objectModel.getBookmarks().add(new Bookmark(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl(), MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getTitle()));
                    Toast.makeText(getContext(), "Added to bookmark list", Toast.LENGTH_SHORT).show();
                }
            });

            // Only the address is taken from the tab. The second argument is always an empty
            // string.
            favoritesClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.objectModel.getFavorites().add(new FavoriteItem(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl(), ""));
                    Toast.makeText(getContext(), "Added to favorite list", Toast.LENGTH_SHORT).show();
                }
            });

            // Starts a background download of the current address. Its result is added to the
            // reading list when it finishes, even if the sheet has been closed by then.
            card2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new GetPageSource(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl(), getContext()).execute();
                }
            });

            // Copies only the current tab's address, as plain text, to the system clipboard.
            card1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });

            // Dismisses the sheet first, then reloads the WebView of the current tab.
            card3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().dismiss();
                    WebView webView = BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex);
                    webView.reload();
                }
            });

            // Sends the address as plain text with a fixed subject through a chooser, then closes
            // the sheet.
            card4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl());
                    i.putExtra(Intent.EXTRA_SUBJECT, "URL");
                    startActivity(Intent.createChooser(i, "iOS Safari Sharing"));
                    getDialog().dismiss();
                }
            });

            // For about:blank the header is left untouched, so the title, host and icon keep
            // whatever the layout defines.
            if (!MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getUrl().equals("about:blank")) {
                // Glide first requests a 144-pixel icon from a favicon service keyed by the host.
                // If that load fails, the error request asks a second favicon service, keyed by
                // UrlMaster's base domain. When the address could not be parsed, the first request
                // uses an empty domain.
                Glide.with(getContext()).load("https://api.faviconkit.com/" + domain + "/144").error(
                        Glide.with(getContext()).load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).url))).into(shareIcon);
                // The host line shows the base domain from UrlMaster, not the full host taken from
                // url.
                shareUrl.setText(urlMaster.getBaseDomain(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).url));
                // A null title leaves the layout's default text in place, rather than showing an
                // empty string.
                if (MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getTitle() != null) {
                    shareTitle.setText(MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getTitle());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return layout;
    }


    /**
     * Maps a radio button view id to the searchEngine index used in onCreateView. For example,
     * R.id.bing gives 3, and the toast then names searchEngineList.get(3). An unknown id falls to
     * the default branch and selects 0; Java matches case labels by value, so placing default
     * first does not change this.
     */
    public void clickSearchEngine(int id) {
        switch (id) {
            default:
                MainActivity.objectModel.searchEngine = 0;
                break;
            case R.id.google:
                MainActivity.objectModel.searchEngine = 0;
                break;
            case R.id.yahoo:
                MainActivity.objectModel.searchEngine = 1;
                break;
            case R.id.duckduckgo:
                MainActivity.objectModel.searchEngine = 2;
                break;
            case R.id.bing:
                MainActivity.objectModel.searchEngine = 3;
                break;
            case R.id.ask:
                MainActivity.objectModel.searchEngine = 4;
                break;
            case R.id.yandex:
                MainActivity.objectModel.searchEngine = 5;
                break;
            case R.id.ecosia:
                MainActivity.objectModel.searchEngine = 6;
                break;
        }
        // searchEngineList must hold at least seven entries, because indexes up to 6 are read
        // here. The name comes from UrlMaster.getSingleName applied to the stored entry.
        Toast.makeText(getContext(), "Selected Engine : " + urlMaster.getSingleName(MainActivity.objectModel.searchEngineList.get(MainActivity.objectModel.searchEngine)), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                v.setAlpha(0.4f);
                v.invalidate();
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The restore is posted to this thread's looper with a 1 ms delay, not done
                // inline, so the view stays dimmed until that runnable runs.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setAlpha(1f);
                        v.invalidate();
                    }
                }, 1);
                return false;
        }
        return false;
    }

    private void setLocale(String s) {
        // Sets the JVM default locale and updates this fragment's resources with a fresh
        // Configuration. Only lookups made after this call see the new language.
        Locale locale = new Locale(s);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }


    /**
     * Turning desktop mode on swaps the first parenthesized part of the user agent for "(X11;
     * Linux x86_64)". For example, "Mozilla/5.0 (A; B) Rest" becomes "Mozilla/5.0 (X11; Linux
     * x86_64) Rest". Turning it off clears the custom agent. In both cases the viewport settings
     * follow enabled and the page reloads.
     */
    public void setDesktopMode(WebView webView, boolean enabled) {
        String newUserAgent = webView.getSettings().getUserAgentString();
        if (enabled) {

            try {
                String ua = webView.getSettings().getUserAgentString();
                // The span runs from the first "(" to the first ")" inclusive. If the agent has no
                // "(", indexOf returns -1 and substring throws. The catch then leaves newUserAgent
                // unchanged and the tab's isDesktop flag is not set, while the wide viewport below
                // is still enabled.
                String androidOSString = webView.getSettings().getUserAgentString().substring(ua.indexOf("("), ua.indexOf(")") + 1);
                // String.replace swaps every occurrence of that exact parenthesized span, not only
                // the first one.
                newUserAgent = webView.getSettings().getUserAgentString().replace(androidOSString, "(X11; Linux x86_64)");
                MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).setDesktop(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Passing null to setUserAgentString makes the WebView use its default user agent
            // again, which undoes the desktop replacement.
            newUserAgent = null;
            MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).setDesktop(false);
        }

        webView.getSettings().setUserAgentString(newUserAgent);
        // Wide viewport and overview mode are on only in desktop mode, so desktop layouts render
        // at full width, zoomed out to fit.
        webView.getSettings().setUseWideViewPort(enabled);
        webView.getSettings().setLoadWithOverviewMode(enabled);
        // The reload is needed so the page is requested again with the new user agent.
        webView.reload();
    }

    // Downloads the page source and stores it in the reading list.
    private class GetPageSource extends AsyncTask<Void, Void, String> {
        /**
         * Fixed when the task is created, so the address saved is the one shown when card2 was
         * tapped.
         */
        String url;
        // The title is taken with the address, so a tab switch during the download changes neither.
        String title = MainActivity.objectModel.webviewTabs.get(MainActivity.objectModel.currentIndex).getTitle();
        /**
         * The context is captured at creation and used for the toasts in onPostExecute, after the
         * download ends.
         */
        Context context;

        public GetPageSource(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            URL pageUrl;
            try {
                pageUrl = new URL(this.url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(pageUrl.openStream()));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Only the background thread touches this buffer, so StringBuffer's synchronization is
            // not relied on.
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while (true) {
                try {
                    if ((line = bufferedReader.readLine()) == null) break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                // readLine strips the line terminators and nothing is appended back, so "a\nb" is
                // stored as "ab".
                stringBuffer.append(line);

            }
            try {
                // A failure to close is only logged and does not change the returned text.
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return stringBuffer.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // null: the page could not be read, so nothing is added.
            if (result == null) {
                Toast.makeText(context, "Could not add to reading list", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each reading-list entry holds the address, the title captured with it, and the raw
            // downloaded source.
            MainActivity.objectModel.getReadingLists().add(new ReadingList(url, title, result));
            Toast.makeText(context, "Successfully added to reading list", Toast.LENGTH_SHORT).show();
        }
    }
}
