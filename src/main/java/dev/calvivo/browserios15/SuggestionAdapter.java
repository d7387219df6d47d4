/*
 * RecyclerView adapter that shows search suggestion strings, one row each. It keeps the caller's
 * list by reference, so the caller changes its contents and notifies the adapter. Tapping a row's
 * arrow button copies that suggestion into MainActivity's shared searchText field. Taps and long
 * presses on the whole row go to the listeners the caller set, along with the adapter position.
 * Row icons follow the dark flag in objectModel, and shouldExpand chooses between one-line and
 * full-length titles.
 */
package dev.calvivo.browserios15;

import static android.graphics.Color.rgb;
import static dev.calvivo.browserios15.MainActivity.objectModel;
import static dev.calvivo.browserios15.MainActivity.searchText;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    /**
     * Binding shows whole suggestions while this is set. Nothing is redrawn until the caller
     * notifies the adapter.
     */
    public boolean shouldExpand = false;
    public void toggleExpand(){
        shouldExpand = !shouldExpand;
    }
    private List<String> mData;
    private LayoutInflater mInflater;
    public Context context;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;
    // data is passed into the constructor
    SuggestionAdapter(Context context, List<String> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.sugest_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Expanded rows show the whole title; otherwise it is cut to one line.
        holder.title.setMaxLines(shouldExpand ? Integer.MAX_VALUE : 1);
        // Ellipsize is reset to null when expanding because rows are recycled and may still carry
        // END from a collapsed bind.
        holder.title.setEllipsize(shouldExpand ? null : TextUtils.TruncateAt.END);
        holder.title.setText(mData.get(position));
        // Uses the position captured at bind time. It only puts the text into the shared search
        // field; row clicks take the separate listener path.
        holder.iconicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText(mData.get(position));
            }
        });
        holder.iconicsButton.setBackground(new IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_arrow_top_left).color(rgb(68,138,254)).sizeDp(6).paddingDp(17));
        // The search icon is white in dark mode and black otherwise. It is set on every bind, so a
        // recycled row never keeps the other mode's icon.
        if (objectModel.isDark()) {
            holder.searchSuggestButton.setBackground(new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_search).sizeDp(6).color(Color.WHITE).paddingDp(14));
        } else {
            holder.searchSuggestButton.setBackground(new IconicsDrawable(context).icon(Ionicons.Icon.ion_ios_search).sizeDp(6).color(Color.BLACK).paddingDp(14));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView title;
        IconicsButton iconicsButton;
        IconicsImageView searchSuggestButton;

        ViewHolder(View itemView) {
            super(itemView);
            iconicsButton = itemView.findViewById(R.id.copyTextButton);
            searchSuggestButton = itemView.findViewById(R.id.search_icon_suggest);
            title = itemView.findViewById(R.id.suggestText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reads the position at tap time, so it stays correct after items
            // move; it is NO_POSITION (-1) while the row is being removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener != null)
                mLongClickListener.onLongClick(view, getAdapterPosition());
            // Returning true consumes the long press even when no listener is set, so no click
            // follows it.
            return true;
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // No range check; an id outside 0 to size minus 1 throws from the list.
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    void setLongClickListener(LongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface LongClickListener {
        void onLongClick(View view, int position);
    }
}
