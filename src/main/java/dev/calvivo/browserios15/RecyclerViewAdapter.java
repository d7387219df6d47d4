/*
 * Shows each open tab as a card in a grid and animates a tapped card between its grid slot and
 * full screen. Binding reads tab data from MainActivity.objectModel, creates a WebView for
 * positions that BrowserController.tabsList does not yet cover, applies dark or light styling,
 * decodes the Base64 thumbnail and loads a favicon. A tap sets the current index and calls
 * startAnimation, which either expands the card while explodeAnimation scatters the other visible
 * cards and then resumes the tab, or calls resetAnimation to reverse this and pause the tab.
 * isViewAnimating, set by the animation listeners, makes taps during a running animation do
 * nothing.
 */
package dev.calvivo.browserios15;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * True from an animation's start to its end; startAnimation ignores taps while it is set.
     */
    private boolean isViewAnimating = false;
    GridLayoutManager.LayoutParams layoutParams;
    private List<BrowserModel> tabList;
    private Context mcontext;
    /**
     * Shared by every bind. If a URL fails to parse, host is empty for that bind.
     */
    String host = "";
    URL url;
    UrlMaster urlMaster;

    /**
     * Screen-to-card size ratios, recomputed on each tap; a 1080 px wide screen over a 360 px wide
     * card gives a widthScale of 3.0.
     */
    double widthScale;
    double heightScale;
    private RecyclerViewListener mListener;

    public final void setListener(RecyclerViewListener listener) {
        this.mListener = listener;
    }


    // Constructor
    public RecyclerViewAdapter(List<BrowserModel> tabList, Context mcontext) {
        this.tabList = tabList;
        this.mcontext = mcontext;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tabviewitem, parent, false);
        // Recreated with each new holder; binding uses it, which works because RecyclerView
        // creates a holder before binding one.
        this.urlMaster = new UrlMaster();
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {

        super.onViewAttachedToWindow(holder);
        if (this.mListener != null) {
            // Forwards every holder that becomes attached; with no listener set, only the default
            // behaviour runs.
            this.mListener.onViewAttached(holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        // Set the data to textview and imageview.
        try {
            // A tab's WebView is made once, in tab order, so tabsList stays aligned on rebinds.
            if (position >= BrowserController.tabsList.getList().size()) {
                MyWebview myWebview = new MyWebview(this.mcontext);
                myWebview.initView(this.mcontext, this.tabList.get(position));
            }
            // Binding reads MainActivity.objectModel.webviewTabs by position rather than
            // tabList, so both lists must keep the same size and order.
            if (MainActivity.objectModel.webviewTabs.size() > 0) {
                // The dark and light branches set the same four views, so a recycled card never
                // keeps the other theme's colours.
                if (MainActivity.objectModel.isDark) {
                    ((CardView) holder.itemView).setCardBackgroundColor(Color.rgb(80, 80, 80));
                    holder.siteName.setTextColor(Color.WHITE);
                    holder.closetab.setBackground(new IconicsDrawable(this.mcontext).icon(Ionicons.Icon.ion_close_circled).color(Color.rgb(245, 245, 245)).paddingDp(2).sizeDp(this.mcontext.getResources().getDimensionPixelSize(R.dimen._3sdp)));
                    holder.sitenamebackground.setBackgroundResource(R.drawable.sitename_darkgrad);
                } else {
                    holder.closetab.setBackground(new IconicsDrawable(this.mcontext).icon(Ionicons.Icon.ion_close_circled).color(Color.rgb(80, 80, 80)).paddingDp(2).sizeDp(this.mcontext.getResources().getDimensionPixelSize(R.dimen._5sdp)));
                    ((CardView) holder.itemView).setCardBackgroundColor(Color.rgb(240, 240, 240));
                    holder.siteName.setTextColor(Color.BLACK);
                    holder.sitenamebackground.setBackgroundResource(R.drawable.sitename_gradient);
                }
                if (MainActivity.objectModel.webviewTabs.get(position).getTabsBitmap() != null) {
                    // The thumbnail is stored as Base64 text.
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the view empty.
                    byte[] decodedString = Base64.decode(MainActivity.objectModel.webviewTabs.get(position).getTabsBitmap(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    holder.tabimage.setImageBitmap(bitmap);
                } else {
                    // Rows are recycled, so the image is cleared when there is no thumbnail
                    // instead of leaving the previous tab's picture.
                    holder.tabimage.setImageBitmap(null);
                }
                // about:blank tabs hide the site icon and, further down, also lose their
                // thumbnail.
                holder.siteIcon.setVisibility(MainActivity.objectModel.webviewTabs.get(position).getUrl().equals("about:blank") ? View.GONE : View.VISIBLE);
                if (MainActivity.objectModel.webviewTabs.get(position).getTitle() != null) {
                    holder.siteName.setText(MainActivity.objectModel.webviewTabs.get(position).getTitle());
                } else {
                    holder.siteName.setText("New Tab");
                }
                // Parsed again on each bind because the host field is shared by all rows; the
                // catch resets it so that an earlier row's host is not reused.
                try {
                    this.url = new URL(MainActivity.objectModel.webviewTabs.get(position).url);
                    this.host = this.url.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    this.host = "";
                }
                if (MainActivity.objectModel.webviewTabs.get(position).getUrl() != null) {
                    if (MainActivity.objectModel.webviewTabs.get(position).getUrl().equals("about:blank")) {
                        holder.tabimage.setImageBitmap(null);
                    } else {
                        // The error() request runs only when the first favicon load fails, and it
                        // builds its URL from UrlMaster's base domain rather than the parsed host.
                        Glide.with(this.mcontext)
                                .load("https://api.faviconkit.com/" + this.host + "/144")
                                .error(Glide.with(this.mcontext)
                                        .load("https://www.google.com/s2/favicons?sz=128&domain_url=" + this.urlMaster.getBaseDomain(MainActivity.objectModel.webviewTabs.get(position).url)))
                                .into(holder.siteIcon);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The holder's current adapter position is stored rather than the bound
                        // position, so the index stays correct after items above it are removed.
                        MainActivity.objectModel.setCurrentIndex(holder.getAdapterPosition());
                        startAnimation(holder, position);
                    }
                });
                holder.closetab.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The model is changed before the adapter is told, so notifyItemRemoved
                        // reports a list that already lacks the tab.
                        MainActivity.removeTab(holder.getAdapterPosition());
                        RecyclerViewAdapter.this.notifyItemRemoved(holder.getAdapterPosition());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the expand path for a card at rest and the collapse path otherwise, but does nothing
     * while isViewAnimating is set; the nested catches log any failure and skip the animation.
     */
    public void startAnimation(RecyclerViewHolder holder, int position) {
        try {
            View finalView = holder.itemView;
            // widthPixels is the full display width, while heightScale uses the root view's
            // height, so the expanded card matches the screen width and the root's height.
            this.widthScale = (double) this.mcontext.getResources().getDisplayMetrics().widthPixels / finalView.getWidth();
            try {
                this.heightScale = (double) MainActivity.root.getHeight() / finalView.getHeight();
                try {
                    float startX = holder.itemView.getX();
                    float startY = holder.itemView.getY();


                    if (!this.isViewAnimating) {
                        // an untranslated card is expanded to full screen, otherwise it is collapsed back
                        if (finalView.getTranslationY() == 0.0f) {
                            explodeAnimation(holder.getAdapterPosition(), true);

                            // Scaling is about the view's pivot, by default its centre, so this
                            // translation puts the card's centre on the root's centre: with a root
                            // width of 1080, a card width of 360 and startX at 540, it is 540 -
                            // 180 - 540 = -180 px. The divisions are on ints.
                            finalView.animate().scaleX((float) this.widthScale).translationX((MainActivity.root.getWidth() / 2) - (finalView.getWidth() / 2) - startX).setDuration(500).setInterpolator(new FastOutSlowInInterpolator());
                            // View.animate() returns the same animator for this view, so both
                            // chains run as one animation and this listener covers both;
                            // resetAnimation later replaces it with its own.
                            finalView.animate().scaleY((float) this.heightScale).translationY((MainActivity.root.getHeight() / 2) - (finalView.getHeight() / 2) - startY).setDuration(500).setInterpolator(new FastOutSlowInInterpolator()).setListener(new Animator.AnimatorListener() {
                                public void onAnimationStart(Animator animator) {
                                    isViewAnimating = true;
                                    holder.sitenamebackground.setVisibility(View.GONE);
                                    // The current tab's WebView is added only when it exists and
                                    // has no parent, since addView throws IllegalStateException
                                    // for a view that already has one.
                                    if (MainActivity.objectModel.currentIndex < BrowserController.tabsList.getList().size() && BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex) != null &&
                                            BrowserController.tabsList.getList().get(MainActivity.objectModel.currentIndex).getParent() == null) {
                                        MainActivity.tabsContainer.addView(BrowserController.getCurrentTab());
                                    }
                                }

                                public void onAnimationEnd(Animator animator) {
                                    isViewAnimating = false;
                                    // Vertical scrolling stays off while a tab fills the screen;
                                    // resetAnimation turns it back on.
                                    MainActivity.canscrollvertically = false;
                                    MainActivity.tabsContainer.setVisibility(View.VISIBLE);
                                    BrowserController.resumeTab();
                                }

                                public void onAnimationRepeat(Animator animator) {
                                }

                                public void onAnimationCancel(Animator animator) {
                                }
                            });
                            // Corners start squaring after 350 ms and finish at 500 ms, the same
                            // moment the 500 ms expansion ends.
                            changeRadiusOfCardDelay((CardView) finalView, 0, 150, 350);
                            ((CardView) finalView).setCardElevation(this.mcontext.getResources().getDimensionPixelSize(R.dimen._25sdp));
                            MainActivity.expandAnimation();
                            return;
                        }
                        resetAnimation(finalView, holder);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only cards that the layout manager currently has views for are animated, since
     * findViewByPosition returns null for positions off screen; index is skipped because the
     * tapped card animates itself.
     */
    public void explodeAnimation(int index, boolean explode) {

        try {

            if (explode) {
                // The background grows to 1.5 times its size over 850 ms while the top gradient is
                // hidden for the expanded view.
                MainActivity.backgroundImage.animate().scaleX(1.5f).scaleY(1.5f).setDuration(850).setInterpolator(new LinearOutSlowInInterpolator());
                MainActivity.topGradientView.setVisibility(View.GONE);
            } else {
                MainActivity.topGradientView.setVisibility(View.VISIBLE);
                MainActivity.backgroundImage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(750).setInterpolator(new LinearOutSlowInInterpolator());
            }

            CardView view;
            for (int i = 0; i < this.tabList.size(); i++) {
                if (explode) {
                    if (i != index && (view = (CardView) MainActivity.layoutManager.findViewByPosition(i)) != null) {
                        // Other cards shrink to 0.7, fade out, drop 100 px and move 15% of the way
                        // towards the screen's horizontal centre: with a 1080 px screen and x at
                        // 600, translationX is (540 - 600) * 0.15 = -9 px.
                        view.animate().scaleX(0.7f).scaleY(0.7f).alpha(0.0f).translationX((this.mcontext.getResources().getDisplayMetrics().widthPixels / 2 - view.getX()) * 0.15f).translationY(100.0f).setDuration(400).setInterpolator(new FastOutSlowInInterpolator());
                    }
                } else if (i != index) {
                    if ((view = (CardView) MainActivity.layoutManager.findViewByPosition(i)) != null) {
                        if (i % 2 == 0) {
                            // Restores identity scale, full opacity and zero translation, undoing
                            // the explode step.
                            view.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).translationX(0.0f).translationY(0.0f).setDuration(500).setInterpolator(new LinearOutSlowInInterpolator());
                        } else {
                            view.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).translationX(0.0f).translationY(0.0f).setDuration(500).setInterpolator(new LinearOutSlowInInterpolator());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses in a fixed order: the rest of the UI at once, the other cards after 200 ms, the
     * card itself over 500 ms, its elevation at 500 ms as the movement ends, and its radius over
     * 200 ms.
     */
    public void resetAnimation(View finalView, RecyclerViewHolder holder) {
        try {
            MainActivity.collapseAnimation();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (holder != null) {
                        // getAdapterPosition is read when the delayed task runs, so it reflects
                        // any change during the 200 ms wait.
                        explodeAnimation(holder.getAdapterPosition(), false);
                    }
                }
            }, 200);
            finalView.animate().scaleX(1.0f).translationX(0.0f).setDuration(500).setInterpolator(new OvershootInterpolator());
            // OvershootInterpolator lets the card pass its grid slot slightly before settling at
            // scale 1 and translation 0.
            finalView.animate().scaleY(1.0f).translationY(0.0f).setDuration(500).setInterpolator(new OvershootInterpolator()).setListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animator) {
                    isViewAnimating = true;
                }

                public void onAnimationEnd(Animator animator) {
                    isViewAnimating = false;
                    // The site name strip hidden at the start of the expansion is shown again, and
                    // scrolling is re-enabled, once the card is back.
                    holder.sitenamebackground.setVisibility(View.VISIBLE);
                    MainActivity.canscrollvertically = true;
                    BrowserController.pauseTab();
                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationCancel(Animator animator) {
                }
            });
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    ((CardView) finalView).setCardElevation(mcontext.getResources().getDimensionPixelSize(R.dimen._20sdp));
                }
            }, 500);
            // The radius animates from its current value, 0 after an expansion, back to the _10sdp
            // size in 200 ms.
            changeRadiusOfCard((CardView) finalView, this.mcontext.getResources().getDimensionPixelSize(R.dimen._10sdp), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    // Returns number of items in RecyclerView.
    public int getItemCount() {
        return this.tabList.size();
    }

    // View Holder Class to handle Recycler View.
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView siteIcon;
        private TextView siteName;
        private LinearLayout sitenamebackground;
        private ImageView tabimage;
        private IconicsImageView closetab;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            this.tabimage = itemView.findViewById(R.id.tabimage);
            this.siteIcon = itemView.findViewById(R.id.siteicon);
            this.siteName = itemView.findViewById(R.id.sitename);
            this.cardView = itemView.findViewById(R.id.tabview);
            this.closetab = itemView.findViewById(R.id.closetab);
            this.sitenamebackground = itemView.findViewById(R.id.sitenamebackground);
        }
    }

    /**
     * The start radius is truncated to an int, so 30.7 starts at 30, and each frame writes the
     * animated Integer back; the delay only postpones the start.
     */
    public void changeRadiusOfCardDelay(final CardView cardView, int finalRadius, long animationDuration, long delay) {
        ValueAnimator animator = ValueAnimator.ofInt((int) cardView.getRadius(), finalRadius);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                cardView.setRadius((Integer) animation.getAnimatedValue());
            }
        });
        animator.setDuration(animationDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * Does the same as changeRadiusOfCardDelay, without a start delay.
     */
    public void changeRadiusOfCard(final CardView cardView, int finalRadius, long animationDuration) {
        ValueAnimator animator = ValueAnimator.ofInt((int) cardView.getRadius(), finalRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                cardView.setRadius((Integer) animation.getAnimatedValue());
            }
        });
        animator.setDuration(animationDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public interface RecyclerViewListener {
        void onViewAttached(RecyclerViewHolder recyclerViewHolder);
    }
}
