/*
 * Shows reading-list entries as rows of the bookmark_item layout. Each bind sets the title, fits
 * it to one line or full length according to shouldExpand, and loads a favicon for the entry's
 * host with Glide, falling back to a second favicon request on error. Row taps and long presses
 * are passed to the optional listeners along with the adapter position.
 */
package dev.calvivo.browserios15;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ReadingListAdapter extends RecyclerView.Adapter<ReadingListAdapter.ViewHolder> {

    /**
     * Read on every bind; toggleExpand only flips it, so rows change only after the caller rebinds
     * them, for example with notifyDataSetChanged.
     */
    public boolean shouldExpand = false;

    private LayoutInflater mInflater;
    /**
     * Kept by reference, so changes to the caller's list show only after a notify call.
     */
    private List<ReadingList> mData;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;
    public Context context;

    // data is passed into the constructor
    ReadingListAdapter(Context context, List<ReadingList> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.bookmark_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String host = "";
        UrlMaster urlMaster = new UrlMaster();
        try {
            // On a malformed URL the exception is only logged and host keeps its initial value;
            // the first favicon request is still made, with the error() request as fallback.
            host = new URL(mData.get(position).getUrl()).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Expanded rows show the whole title; otherwise it is cut to one line.
        holder.title.setMaxLines(shouldExpand ? Integer.MAX_VALUE : 1);
        // Both properties are set on every bind because a recycled holder keeps the settings of
        // the row it last showed.
        holder.title.setEllipsize(shouldExpand ? null : TextUtils.TruncateAt.END);

        // The error() request runs only if the first load fails, and it uses the base domain from
        // UrlMaster instead of the parsed host.
        Glide.with(this.context)
                .load("https://api.faviconkit.com/" + host + "/144")
                .error(Glide.with(this.context)
                        .load("https://www.google.com/s2/favicons?sz=128&domain_url=" + urlMaster.getBaseDomain(mData.get(position).getUrl())))
                .into(holder.imageView);

        holder.title.setText(mData.get(position).getTitle());

    }

    public void toggleExpand() {
        shouldExpand = !shouldExpand;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        LinearLayout linearLayout;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fav_icon);
            linearLayout = itemView.findViewById(R.id.itemBackground);
            title = itemView.findViewById(R.id.nameUrl);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while a layout update is pending,
            // and that value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener != null) mLongClickListener.onLongClick(view, getAdapterPosition());
            // Returning true consumes the long press, so the same touch does not also trigger
            // onClick.
            return true;
        }
    }

    // convenience method for getting data at click position
    ReadingList getItem(int id) {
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
