/*
 * Bottom-sheet dialog with tab actions: add a tab, close the current tab, close all tabs, toggle
 * private mode, or close the sheet. Every action changes MainActivity's static model, adapter or
 * RecyclerView, or BrowserController's WebView lists, then dismisses the sheet. The stored
 * language is applied before inflation so the layout's strings resolve in that locale. Each row
 * and the done button share onTouch for dim-while-pressed feedback alongside their click
 * listeners.
 */
package dev.calvivo.browserios15;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.ArrayList;
import java.util.Locale;

import vn.luongvo.widget.iosswitchview.SwitchView;

public class TabsSheet extends BottomSheetDialogFragment implements  View.OnTouchListener{
    RelativeLayout addTabClick,closeCurrentTabClick,closeAllTabsClick;
    RelativeLayout privateTabsClick;
    IconicsButton doneButton;
    IconicsImageView closeAllTabsIcon,closeCurrentTabIcon, addTabIcon;
    SwitchView privateModeSwitch;
    UrlMaster urlMaster;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Stays null if inflation throws; the catch below then makes onCreateView return null.
       View view = null;
        try {
            // The locale is applied before inflate so the layout picks up strings in that
            // language; an empty language code leaves the current locale alone.
            if(MainActivity.objectModel!=null){
                if(!MainActivity.objectModel.getLanguage().equals("")){
                    setLocale(MainActivity.objectModel.getLanguage());
                }
            }
             view = inflater.inflate(R.layout.tabs_sheet,container,false);
            addTabClick = view.findViewById(R.id.addTabsCLick);
            closeCurrentTabClick = view.findViewById(R.id.closeCurrentTabCLick);
            closeAllTabsClick = view.findViewById(R.id.closeAllTabsClick);
            doneButton = view.findViewById(R.id.doneButton);
            privateModeSwitch = view.findViewById(R.id.private_mode_switch);
            privateTabsClick = view.findViewById(R.id.privateModeCLick);
            closeAllTabsIcon = view.findViewById(R.id.closeAllTabIcon);
            closeCurrentTabIcon = view.findViewById(R.id.closeCurrentTabIcon);
            addTabIcon = view.findViewById(R.id.addTabsIcon);
            urlMaster = new UrlMaster();
            addTabClick.setBackgroundColor(MainActivity.objectModel.isDark? Color.parseColor("#BF505050"): Color.parseColor("#BFFFFFFF"));
            closeCurrentTabClick.setBackgroundColor(MainActivity.objectModel.isDark? Color.parseColor("#BF505050"): Color.parseColor("#BFFFFFFF"));
            closeAllTabsClick.setBackgroundColor(MainActivity.objectModel.isDark? Color.parseColor("#BF505050"): Color.parseColor("#BFFFFFFF"));
            privateTabsClick.setBackgroundColor(MainActivity.objectModel.isDark? Color.parseColor("#BF505050"): Color.parseColor("#BFFFFFFF"));
            // Set before the change listener is attached further down, so the initial state cannot
            // trigger the mode-switch code.
            privateModeSwitch.setChecked(MainActivity.objectModel.isPrivateMode());
            // onTouch returns false, so these rows still get their click listeners below.
            addTabClick.setOnTouchListener(this);
            closeAllTabsClick.setOnTouchListener(this);
            doneButton.setOnTouchListener(this);
            closeCurrentTabClick.setOnTouchListener(this);
            privateTabsClick.setOnTouchListener(this);
            // Icons are drawn tinted and sized from sdp dimension resources; the trash icon uses
            // the larger _8sdp size.
            addTabIcon.setBackground(new IconicsDrawable(getContext()).icon(Ionicons.Icon.ion_android_add).color(Color.parseColor("#448AFE")).sizeDp(getContext().getResources().getDimensionPixelSize(R.dimen._6sdp)).paddingDp(getContext().getResources().getDimensionPixelSize(R.dimen._1sdp)));
            closeCurrentTabIcon.setBackground(new IconicsDrawable(getContext()).icon(Ionicons.Icon.ion_close).color(Color.parseColor("#448AFE")).sizeDp(getContext().getResources().getDimensionPixelSize(R.dimen._6sdp)).paddingDp(getContext().getResources().getDimensionPixelSize(R.dimen._1sdp)));
            closeAllTabsIcon.setBackground(new IconicsDrawable(getContext()).icon(Ionicons.Icon.ion_ios_trash_outline).color(Color.parseColor("#448AFE")).sizeDp(getContext().getResources().getDimensionPixelSize(R.dimen._8sdp)).paddingDp(getContext().getResources().getDimensionPixelSize(R.dimen._1sdp)));

            addTabClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new tab starts from a model pointing at about:blank; a MyWebview is
                    // initialised from it before the model is appended with addTab.
                    BrowserModel browserModel = new BrowserModel();
                    browserModel.setUrl("about:blank");
                    MyWebview webView = new MyWebview(getContext());
                    webView.initView(getContext(),browserModel);

                    MainActivity.objectModel.addTab(browserModel);

                    // The insert is reported at the last position, so after adding a third tab the
                    // adapter is told about position 2.
                    MainActivity.adapter.notifyItemInserted(MainActivity.objectModel.webviewTabs.size()-1);

                    // After 350 ms the current tab's holder is animated only if it is already
                    // bound, since findViewHolderForAdapterPosition returns null otherwise; the
                    // add button is re-enabled either way.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {


                        if (MainActivity.recyclerView.findViewHolderForAdapterPosition(MainActivity.objectModel.getCurrentIndex()) != null) {
                            MainActivity.adapter.startAnimation((RecyclerViewAdapter.RecyclerViewHolder) MainActivity.recyclerView.findViewHolderForAdapterPosition(MainActivity.objectModel.getCurrentIndex()),MainActivity.objectModel.getCurrentIndex());

                        }
                        MainActivity.addTabButton.setEnabled(true);
                        }
                    }, 350);

                    // Dismisses at once; the delayed task uses only MainActivity's static fields,
                    // so it does not need this fragment.
                    dismissDialog();
                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });
            closeCurrentTabClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is read before removeTab so notifyItemRemoved reports the position
                    // that was removed.
                    int index = MainActivity.objectModel.currentIndex;
                    MainActivity.removeTab(index);
                    MainActivity.adapter.notifyItemRemoved(index);
                    dismissDialog();
                }
            });

            closeAllTabsClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.removeAllTabs();
                    // The whole list changed, so the adapter is told to rebind everything rather
                    // than given item positions.
                    MainActivity.adapter.notifyDataSetChanged();
                    dismissDialog();
                }
            });
            privateTabsClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
            privateModeSwitch.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchView switchView, boolean b) {

                    // Switches based on the model's current mode, not the switch value b. Both
                    // paths swap the live WebView list (the public tabs' WebViews wait in
                    // backUpList) and rebind the tab list to a new adapter.
                    if(MainActivity.objectModel.isPrivateMode()){
                        BrowserController.tabsList.getList().clear();
                        BrowserController.tabsList.getList().addAll(BrowserController.backUpList);
                        MainActivity.objectModel = MainActivity.publicObjectModel;
                        MainActivity.objectModel.setPrivateMode(false);
                        MainActivity.adapter = new RecyclerViewAdapter(MainActivity.objectModel.webviewTabs,getContext());
                        MainActivity.adapter.setListener(MainActivity.swipeToClose);
                        MainActivity.recyclerView.setAdapter(MainActivity.adapter);

                        // The public model now lives in objectModel, so this field gets a fresh
                        // object until the next switch to private overwrites it.
                        MainActivity.publicObjectModel = new ObjectModel();
                        Toast.makeText(getContext(), "Private mode off" , Toast.LENGTH_SHORT).show();
                    }else {
                        // The copy must come before clear, because clear empties the very list
                        // getList returns; backUpList keeps the public WebViews.
                        BrowserController.backUpList = new ArrayList<>(BrowserController.tabsList.getList());
                        BrowserController.tabsList.getList().clear();
                        MainActivity.publicObjectModel = MainActivity.objectModel;
                        MainActivity.objectModel = new ObjectModel();
                        // The private model inherits only the dark setting from the public one.
                        MainActivity.objectModel.setDark(MainActivity.publicObjectModel.isDark);
                        MainActivity.objectModel.setPrivateMode(true);
                        MainActivity.adapter = new RecyclerViewAdapter(MainActivity.objectModel.webviewTabs,getContext());
                        MainActivity.adapter.setListener(MainActivity.swipeToClose);
                        MainActivity.recyclerView.setAdapter(MainActivity.adapter);
                        Toast.makeText(getContext(), "Private mode on" , Toast.LENGTH_SHORT).show();

                    }
                    // Singular label for exactly one tab; any other count, including 0, reads "N
                    // Tabs".
                    if(MainActivity.objectModel.webviewTabs.size() == 1){
                        MainActivity.numberOfTabs.setText( MainActivity.objectModel.webviewTabs.size() + " Tab");
                    }else {
                        MainActivity.numberOfTabs.setText( MainActivity.objectModel.webviewTabs.size() + " Tabs");
                    }

                    dismissDialog();
                }
            });
        }catch (Exception e){
            // Any exception during setup is printed and swallowed; whatever view was built so far
            // is still returned.
            e.printStackTrace();
        }
        return view;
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
    public boolean onTouch(View view, MotionEvent event) {

        // Compares the unmasked action, so secondary-pointer down and up events match no case and
        // leave alpha unchanged.
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:{
                view.setAlpha(0.4f);
                view.invalidate();
                break;
            }

            case MotionEvent.ACTION_MOVE:{
                view.setAlpha(0.4f);
                view.invalidate();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{//End touch
                // Full alpha comes back from a runnable posted on the current thread's looper, so
                // it runs on a later pass after this event has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setAlpha(1f);
                        view.invalidate();
                    }
                }, 1);
                break;
            }

        }
        // Returning false lets the view go on to deliver its click to the listeners set in
        // onCreateView.
        return false;

    }



    /**
     * Builds a Locale from the stored code, makes it the JVM default and applies it to this
     * fragment's resources, so strings inflated afterwards use it.
     */
    private void setLocale(String lang) {
        final Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        final Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private void dismissDialog(){
        // getDialog can be null, for example when the fragment has no dialog, in which case
        // nothing is dismissed.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

}
