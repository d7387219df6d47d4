/*
 * Binds a list of NewsObject items to news_item rows, showing each story's title and source, plus
 * its picture loaded with Glide when it has an image address. The title colour follows the model's
 * dark setting. The list is held by reference, not copied, so anyone who changes it must notify
 * the adapter. A tap goes from the view holder to the optional ItemClickListener along with the
 * row's adapter position.
 */
package dev.calvivo.browserios15;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Top stories of the home screen: picture, title and source of each; a tap goes to the listener.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private List<NewsObject> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public Context context;

    NewsAdapter(Context context, List<NewsObject> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NewsObject news = mData.get(position);
        holder.title.setText(news.getTitle());
        holder.source.setText(news.getSource());
        // MainActivity.objectModel must already be set when rows are bound.
        holder.title.setTextColor(MainActivity.objectModel.isDark ? Color.WHITE : Color.BLACK);
        // Rows without an image address skip the Glide load.
        if (news.getImageUrl() != null) {
            Glide.with(context).load(news.getImageUrl()).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, source;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.newsTitle);
            source = itemView.findViewById(R.id.newsSource);
            image = itemView.findViewById(R.id.newsImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps do nothing. The position can be NO_POSITION for a row
            // that is being removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
