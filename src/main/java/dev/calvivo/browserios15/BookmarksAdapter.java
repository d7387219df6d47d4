/*
 * Binds a list of Bookmark entries to RecyclerView rows. Each row shows the entry's title and a
 * favicon fetched with Glide from the entry's host, and a second favicon address is tried when the
 * first load fails. Row taps and long presses are forwarded, with the row's adapter position, to
 * whichever listeners the host registered. shouldExpand switches titles between a single line and
 * full length.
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

public class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.ViewHolder> {

    /**
     * The list is kept by reference, so changes made to it elsewhere show in rows only after the
     * adapter is notified.
     */
    private List<Bookmark> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private LongClickListener mLongClickListener;
    /**
     * toggleExpand only flips this flag; rows already bound keep their line limit until the
     * adapter rebinds them.
     */
    public boolean shouldExpand=false;
    public Context context;

    // data is passed into the constructor
    BookmarksAdapter(Context context, List<Bookmark> data) {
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

    // binds the title and favicon of each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        UrlMaster urlMaster = new UrlMaster();

        String host="";
        // A malformed URL prints the trace and leaves host empty, and the first favicon request is
        // still made with it.
        try {
            host = new URL(mData.get(position).getUrl()).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Expanded rows show the whole title; otherwise it is cut to one line.
        holder.title.setMaxLines(shouldExpand ? Integer.MAX_VALUE : 1);
        holder.title.setEllipsize(shouldExpand ? null : TextUtils.TruncateAt.END);
        // The error request is used only if the first load fails; its address is built from
        // UrlMaster's getBaseDomain of the full URL instead of from the parsed host.
        Glide.with(context).load("https://api.faviconkit.com/"+host+"/144")
                    .error(Glide.with(context).load("https://www.google.com/s2/favicons?sz=128&domain_url="
                            + urlMaster.getBaseDomain(mData.get(position).getUrl())))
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
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        TextView title;
        ImageView imageView;
        LinearLayout linearLayout;

        ViewHolder(View itemView) {
            super(itemView);
            imageView =   itemView.findViewById(R.id.fav_icon);
            linearLayout =   itemView.findViewById(R.id.itemBackground);
            title =  itemView.findViewById(R.id.nameUrl);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while a change is pending;
            // the value is passed on unchecked.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener != null) mLongClickListener.onLongClick(view, getAdapterPosition());
            // Returning true consumes the long press, so a normal click does not also fire.
            return true;
        }
    }

    // convenience method for getting data at click position
    Bookmark getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    void setLongClickListener(LongClickListener longClickListener) {this.mLongClickListener = longClickListener; }

    // implemented by the host to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface LongClickListener {
        void onLongClick(View view, int position);
    }
}
