/*
 * Shows search-term suggestions and browsing-history suggestions in two RecyclerViews over a
 * blurred background. It inflates its own layout into itself. initView must run first: it looks up
 * the child views and builds both adapters. updateAdapter later swaps in new lists and new
 * adapters. Tapping a search suggestion runs a Google search in the current tab of
 * BrowserController.tabsList and hides the keyboard. Tapping a history row loads that row's URL.
 * onTouch dims a touched view while it is pressed.
 */
package dev.calvivo.browserios15;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mmin18.widget.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters call back into this class through their ItemClickListener interfaces; the row
 * index they pass is looked up in the list fields below.
 */
public class SuggestionMenu extends LinearLayout implements View.OnTouchListener,SuggestionAdapter.ItemClickListener,HistorySuggestAdapter.ItemClickListener{


    boolean enabletouch;
    /**
     * Holds the result of inflate with attachToRoot true, which is this same SuggestionMenu, so
     * the cast succeeds.
     */
    SuggestionMenu view;

    SuggestionAdapter suggestionAdapter;
    RecyclerView recyclerView;
    /**
     * Both lists start empty so initView can bind adapters at once; updateAdapter replaces these
     * references, so clicks always index the most recently supplied lists.
     */
    List<HistoryItem> historySuggestList = new ArrayList<HistoryItem>();
    List<String> suggestionList = new ArrayList<String>();
    RelativeLayout suggestBackground;
    RealtimeBlurView blur_behind_suggestions;
    LinearLayout suggestionLayout;
    HistorySuggestAdapter historySuggestAdapter;
    RecyclerView historySuggestRecycler;
    /**
     * Set only by the one-argument constructor; onItemClick casts it to Activity to hide the
     * keyboard.
     */
    Context context;

    public void setEnabletouch(boolean enabletouch) {
        this.enabletouch = enabletouch;
    }

    FrameLayout root;

    public SuggestionMenu(Context context) {
        super(context);

        this.context = context;

    }

    public SuggestionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Returns this after wiring children, so a caller can chain it right after construction; it
     * has to run before updateAdapter, touches or clicks, which all use the views and root set
     * here.
     */
    public SuggestionMenu initView(Context context,FrameLayout root,final FrameLayout.LayoutParams params){
        view = (SuggestionMenu)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.suggestion_layout,this,true);
        this.root = root;
        recyclerView = view.findViewById(R.id.suggestionRecycler);
        suggestBackground = view.findViewById(R.id.suggestBackground);
        suggestionLayout = view.findViewById(R.id.suggestLayout);
        blur_behind_suggestions = view.findViewById(R.id.blur_behind_suggestions);
        historySuggestRecycler = view.findViewById(R.id.historySuggestionRecycler);
        // The overlay tint is chosen once, from MainActivity.objectModel.isDark at the time of the
        // call.
        if(MainActivity.objectModel.isDark){
            blur_behind_suggestions.setOverlayColor(Color.parseColor("#B3666666"));
        }else {
            blur_behind_suggestions.setOverlayColor(Color.parseColor("#80EEEEEE"));
        }

        suggestionAdapter = new SuggestionAdapter(getContext(),suggestionList);
        suggestionAdapter.setClickListener(this::onItemClick);

        recyclerView.setDrawingCacheEnabled(true);
        // Each recycler keeps at most one off-screen row view ready for reuse.
        recyclerView.setItemViewCacheSize(1);
        recyclerView.setAdapter(suggestionAdapter);


        historySuggestAdapter = new HistorySuggestAdapter(getContext(),historySuggestList);
        historySuggestAdapter.setClickListener(this::onItemClickHistorySuggest);

        historySuggestRecycler.setDrawingCacheEnabled(true);
        historySuggestRecycler.setItemViewCacheSize(1);
        historySuggestRecycler.setAdapter(historySuggestAdapter);

        return view;
    }



    int position = 0;

    @Override
    public void onItemClick(View view, int position) {
        // A row tapped after updateAdapter swapped the adapters has no position any more.
        if (position == RecyclerView.NO_POSITION) return;

        MainActivity.cancelButtonAction(view);

        hideKeyboard((Activity) context);

        BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex).loadUrl("https://www.google.com/search?q="+Uri.encode(suggestionList.get(position)));



    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            // With nothing focused, a fresh View stands in so there is still an object to ask for
            // a window token.
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(), 0);

    }

    @Override
    public void onItemClickHistorySuggest(View view, int position) {
        if (position == RecyclerView.NO_POSITION) return;

        // History rows load their stored URL directly, without search wrapping and without hiding
        // the keyboard.
        BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex).loadUrl(historySuggestList.get(position).getUrl());


    }
    /**
     * Builds new adapters instead of notifying the old ones, so rows still bound to the old
     * adapters report NO_POSITION, which both click handlers ignore.
     */
    public void updateAdapter(List<String> suggestionList,List<HistoryItem> list){

        this.historySuggestList = list;
        this.suggestionList = suggestionList;


        suggestionAdapter = new SuggestionAdapter(getContext(),this.suggestionList);
        historySuggestAdapter = new HistorySuggestAdapter(getContext(),this.historySuggestList);
        historySuggestAdapter.setClickListener(this::onItemClickHistorySuggest);
        suggestionAdapter.setClickListener(this::onItemClick);
        historySuggestRecycler.setAdapter(historySuggestAdapter);
        recyclerView.setAdapter(suggestionAdapter);



    }
    Rect rect;





    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        super.onLayout(changed, l, t, r, b);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch outside this window removes the menu from root.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            root.removeView(view);
        }
        Rect rect = new Rect();

        view.getGlobalVisibleRect(rect);

        if (view.getVisibility() == View.VISIBLE && !rect.contains((int) event.getRawX(), (int) event.getRawY())) {

        }



        // Returning true consumes every touch that reaches the menu itself, so it is not passed on
        // to views behind it.
        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("fuck", "onInterceptTouchEvent " + ev.toString());

        // Never intercepts, so the RecyclerViews and their rows receive all touches first.
        return false;
    }


    /**
     * Dims a view to 0.4 alpha on press and restores it on release or when the finger leaves the
     * bounds recorded at ACTION_DOWN; returning false leaves the view's own click handling intact.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.setAlpha(0.4f);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Event coordinates are relative to v, so adding left and top puts them in parent
                // space like rect; a view at left 10 touched at x 5 is checked at x 15.
                if (rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY())) {

                } else {
                    v.setAlpha(1f);

                }


                break;
            }

            case MotionEvent.ACTION_UP:

            {
                v.setAlpha(1f);


                break;
            }


        }
        return false;
    }
}
