/*
 * Shows a bottom sheet with three segments (bookmarks, reading list and history), each backed by
 * its own adapter over lists held in MainActivity.objectModel. The index field records the
 * selected segment. The segment buttons set it, restyle themselves through changeindex and swap
 * the RecyclerView's adapter, and onItemClick and onLongClick branch on index to decide which list
 * a row position refers to. A tap loads the row into the current tab from BrowserController and
 * closes the sheet. A long press opens an action sheet to open or remove an entry, or to clear all
 * history.
 */
package dev.calvivo.browserios15;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zjy.actionsheet.ActionSheet;

import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.Locale;

public class BookmarkSheet extends BottomSheetDialogFragment implements BookmarksAdapter.ItemClickListener,
        BookmarksAdapter.LongClickListener, View.OnTouchListener {

    TextView labelText;
    /**
     * Selected segment: 0 is bookmarks, 1 is the reading list and 2 is history; any other value is
     * handled as history by the click branches.
     */
    int index = 0;
    IconicsButton bookmarkButton;
    IconicsButton readingListButton;
    IconicsButton historyButton;

    RecyclerView recyclerView;

    RealtimeBlurView realtimeBlurView;
    IconicsButton doneButton;
    LinearLayout segment;
    Rect rect;
    /**
     * Context used for the icon drawables, set by the one-argument constructor or, if still null,
     * from getContext() in onCreateView.
     */
    Context context;

    BookmarksAdapter bookmarksAdapter;
    ReadingListAdapter readingListAdapter;
    HistoryAdapter historyAdapter;

    public BookmarkSheet(Context context) {
        this.context=context;
    }

    /**
     * Used when the framework recreates the sheet; onCreateView then takes the attached context.
     */
    public BookmarkSheet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The locale is applied before inflating so the layout's strings resolve in the chosen
        // language; it is skipped when the model is missing or its language is empty. Later lines
        // dereference objectModel without a check, so it must be set by the time the view is
        // created.
        if (MainActivity.objectModel!=null && !MainActivity.objectModel.getLanguage().equals("")) {
            setLocale(MainActivity.objectModel.getLanguage());
        }
        if (context == null) context = getContext();
        View v = inflater.inflate(R.layout.bookmark_sheet, container, false);

        bookmarkButton = v.findViewById(R.id.bookmarkButton);
        readingListButton = v.findViewById(R.id.readingListButton);
        historyButton = v.findViewById(R.id.historyButton);

        labelText = v.findViewById(R.id.labelText);

        realtimeBlurView = v.findViewById(R.id.blurview);

        doneButton = v.findViewById(R.id.doneButton);

        segment = v.findViewById(R.id.segment);
        // Clipping to the outline makes children follow the segment's background shape; the call
        // exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            segment.setClipToOutline(true);
        }

        recyclerView = v.findViewById(R.id.recyclerLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bookmarkButton.setClipToOutline(true);
        }
        // The sheet's onTouch only changes alpha and returns false, so each button's click
        // listener set below still runs.
        bookmarkButton.setOnTouchListener(BookmarkSheet.this);


        readingListButton.setOnTouchListener(BookmarkSheet.this);


        historyButton.setOnTouchListener(BookmarkSheet.this);


        doneButton.setOnTouchListener(BookmarkSheet.this);


        // Reading-list and history rows go to the same onItemClick and onLongClick as bookmarks,
        // which tell the lists apart through index.
        readingListAdapter = new ReadingListAdapter(getContext(),MainActivity.objectModel.getReadingLists());
        readingListAdapter.setClickListener(this::onItemClick);
        readingListAdapter.setLongClickListener(this::onLongClick);

        historyAdapter = new HistoryAdapter(getContext(),MainActivity.objectModel.getHistoryList());
        historyAdapter.setClickListener(this::onItemClick);
        historyAdapter.setLongClickListener(this::onLongClick);

        // The overlay tint over the blur follows the model's dark flag.
        realtimeBlurView.setOverlayColor(Color.parseColor(MainActivity.objectModel.isDark?"#CC666666":"#B3EEEEEE"));

        // Initial styling for index 0: the selected button gets a white icon on an accent fill and
        // the others an accent icon on a transparent fill; changeindex repeats this after each
        // switch.
        bookmarkButton.setBackground(new IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_ios_book_outline)
                .color(this.index==0? Color.WHITE:Color.rgb(68,138,255))
                .sizeDp(6).backgroundColor(this.index==0? Color.rgb(68,138,255):Color.TRANSPARENT).paddingDp(3));
        readingListButton.setBackground(new IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_ios_glasses_outline)
                .color(this.index==1? Color.WHITE:Color.rgb(68,138,255))
                .sizeDp(6).backgroundColor(this.index==1? Color.rgb(68,138,255):Color.TRANSPARENT).paddingDp(6));
        historyButton.setBackground(new IconicsDrawable(context)
                .icon(GoogleMaterial.Icon.gmd_history)
                .color(this.index==2? Color.WHITE:Color.rgb(68,138,255))
                .sizeDp(6).backgroundColor(this.index==2? Color.rgb(68,138,255):Color.TRANSPARENT).paddingDp(3));

        doneButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookmarkSheet.this
                                .getDialog().dismiss();
                    }
                });

        bookmarkButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // index is set before changeindex because changeindex and both click
                        // handlers read it; bookmarksAdapter is read only when the click happens,
                        // by which time it has been assigned further down.
                        if(index!=0){
                            index=0;
                        }
                        labelText.setText(getContext().getString(R.string.bookmarks));
                        changeindex();
                        recyclerView.setAdapter(bookmarksAdapter);
                    }
                });

        readingListButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(index!=1){
                            index=1;
                        }
                        labelText.setText(getContext().getString(R.string.reading_list));
                        changeindex();
                        recyclerView.setAdapter(readingListAdapter);
                    }
                });
        historyButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(index!=2){
                            index=2;
                        }
                        labelText.setText(getContext().getString(R.string.history));
                        changeindex();
                        recyclerView.setAdapter(historyAdapter);
                    }
                });

        // The list is given the full display height in pixels instead of wrapping its content.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDisplayMetrics().heightPixels));

        // set up the RecyclerView

        bookmarksAdapter = new BookmarksAdapter(getContext(),MainActivity.objectModel.getBookmarks());

        // The sheet implements both listener interfaces itself for bookmarks; the other two
        // adapters get method references to the same methods.
        bookmarksAdapter.setClickListener(BookmarkSheet.this);
        bookmarksAdapter.setLongClickListener(BookmarkSheet.this);

        recyclerView.setDrawingCacheEnabled(true);
        // Keeps only one off-screen row view cached for reuse without rebinding.
        recyclerView.setItemViewCacheSize(1);

        recyclerView.setAdapter(bookmarksAdapter);

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * position comes from the adapter and indexes the model's list for the current segment
     * directly. Bookmarks and history load their URL into the tab at objectModel.currentIndex. A
     * reading-list entry instead loads its stored HTML with the entry's URL as base, so the saved
     * copy is shown and its relative links resolve against that address. Each branch then
     * dismisses the sheet.
     */
    @Override
    public void onItemClick(View view, int position) {
        if(index==0){
            BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.bookmarks.get(position).getUrl());
            this.getDialog().dismiss();
        }else if(index==1){
            BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex)
                    .loadDataWithBaseURL(
                            MainActivity.objectModel.readingLists.get(position).getUrl(),
                            MainActivity.objectModel.readingLists.get(position).getHtmlData(),
                            "text/html",
                            "UTF-8",
                            null
                    );
            this.getDialog().dismiss();
        }else{
            BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.historyList.get(position).getUrl());
            this.getDialog().dismiss();
        }
    }

    /**
     * Builds an action sheet titled with the entry's URL. buttonIndex counts only the other
     * buttons, so 0 is Open and 1 is Remove, and history adds 2 for clearing. Cancel and outside
     * taps do nothing here. The sheet is shown on the framework FragmentManager of getContext(),
     * which must therefore be an Activity.
     */
    @Override
    public void onLongClick(View view, int position) {
        if(index==0){

            new ActionSheet.Builder()
                    .setTitle(MainActivity.objectModel.bookmarks.get(position).getUrl(), Color.BLACK)
                    .setOtherBtn(new String[]{getContext().getString(R.string.open), getContext().getString(R.string.remove)}, new int[]{ Color.rgb(68,138,255),Color.rgb(68,138,255)})
                    .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                    .setCancelableOnTouchOutside(true)
                    .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onButtonClicked(ActionSheet actionSheet, int buttonIndex) {
                            if(buttonIndex==0){
                                BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.bookmarks.get(position).getUrl());
                                BookmarkSheet.this.getDialog().dismiss();
                            }else if(buttonIndex==1){
                                // Removing from the model and then calling notifyItemRemoved with
                                // the same position keeps adapter and list in step. position is
                                // the one captured at the long press, so it must still point at
                                // that entry when the button is clicked.
                                MainActivity.objectModel.bookmarks.remove(position);
                                bookmarksAdapter.notifyItemRemoved(position);
                            }
                        }

                        @Override
                        public void onDismiss(ActionSheet sheet, boolean cancel) {

                        }
                    }).build()
                    .show(((Activity) getContext()).getFragmentManager());

        }else if(index==1){

            new ActionSheet.Builder()
                    .setTitle(MainActivity.objectModel.readingLists.get(position).getUrl(), Color.BLACK)
                    .setOtherBtn(new String[]{getContext().getString(R.string.open), getContext().getString(R.string.remove)}, new int[]{ Color.rgb(68,138,255),Color.rgb(68,138,255)})
                    .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                    .setCancelableOnTouchOutside(true)
                    .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onButtonClicked(ActionSheet actionSheet, int buttonIndex) {
                            if(buttonIndex==0){
                                // Unlike a tap on a reading-list row, Open here loads the entry's
                                // URL rather than its stored HTML.
                                BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.readingLists.get(position).getUrl());
                                BookmarkSheet.this.getDialog().dismiss();
                            }else if(buttonIndex==1){
                                MainActivity.objectModel.readingLists.remove(position);
                                readingListAdapter.notifyItemRemoved(position);
                            }
                        }
                        @Override
                        public void onDismiss(ActionSheet sheet, boolean cancel) {

                        }

                    }).build()
                    .show(((Activity) getContext()).getFragmentManager());




        }else{

            new ActionSheet.Builder()
                    .setTitle(MainActivity.objectModel.historyList.get(position).getUrl(), Color.BLACK)
                    .setOtherBtn(new String[]{getContext().getString(R.string.open), getContext().getString(R.string.remove), getContext().getString(R.string.clear_whole_history)}, new int[]{ Color.rgb(68,138,255),Color.rgb(68,138,255),Color.rgb(68,138,255)})
                    .setCancelBtn(getContext().getString(R.string.cancel), Color.RED)
                    .setCancelableOnTouchOutside(true)
                    .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onButtonClicked(ActionSheet actionSheet, int buttonIndex) {
                            if(buttonIndex==0){
                                BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex).loadUrl(MainActivity.objectModel.historyList.get(position).getUrl());
                                BookmarkSheet.this.getDialog().dismiss();
                            }else if(buttonIndex==1){
                                MainActivity.objectModel.historyList.remove(position);
                                historyAdapter.notifyItemRemoved(position);
                            }else if(buttonIndex==2){
                                // Clearing changes every position, so the adapter is told the
                                // whole data set changed instead of being told about a single
                                // removal.
                                MainActivity.objectModel.historyList.clear();
                                historyAdapter.notifyDataSetChanged();
                            }
                        }
                        @Override
                        public void onDismiss(ActionSheet sheet, boolean cancel) {

                        }

                    }).build()
                    .show(((Activity) getContext()).getFragmentManager());

        }
    }

    /**
     * Restyles all three segment buttons from the current index: the selected one gets a white
     * icon on an accent fill and the others an accent icon on a transparent fill, with wider
     * padding on the reading-list icon. Callers update index first.
     */
    public void changeindex(){

        bookmarkButton.setBackground(new IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_ios_book_outline)
                .color(this.index==0? Color.WHITE:Color.rgb(68,138,255))
                .sizeDp(6).backgroundColor(this.index==0? Color.rgb(68,138,255):Color.TRANSPARENT).paddingDp(3));
        readingListButton.setBackground(new IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_ios_glasses_outline)
                .color(this.index==1? Color.WHITE:Color.rgb(68,138,255))
                .sizeDp(6).backgroundColor(this.index==1? Color.rgb(68,138,255):Color.TRANSPARENT).paddingDp(6));
        historyButton.setBackground(new IconicsDrawable(context)
                .icon(GoogleMaterial.Icon.gmd_history)
                .color(this.index==2? Color.WHITE:Color.rgb(68,138,255))
                .sizeDp(6).backgroundColor(this.index==2? Color.rgb(68,138,255):Color.TRANSPARENT).paddingDp(3));
    }

    /**
     * Dims the touched view to 70% opacity while a finger is down or moving, and restores full
     * opacity on release or cancel. The restore is posted on a Handler with a 1 ms delay instead
     * of being run directly. Returning false leaves the event unconsumed, so the view's own click
     * handling still receives it.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                v.setAlpha(0.7f);
                v.invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                v.setAlpha(0.7f);
                v.invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setAlpha(1f);
                        v.invalidate();
                    }
                }, 1);
                break;
            }
        }
        return false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    /**
     * Sets the JVM default locale and updates the resources' configuration to the given language
     * code, so later getString calls and layout inflation use it.
     */
    private void setLocale(String lang) {


        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

}
