package dev.calvivo.browserios15;

import android.content.Context;

import java.util.List;

/**
 * History entries that match the typed text, under the search suggestions; shown as bookmark rows.
 */
public class HistorySuggestAdapter extends BookmarksAdapter {

    @SuppressWarnings("unchecked")
    HistorySuggestAdapter(Context context, List<HistoryItem> data) {
        // Cast as in HistoryAdapter: the same list object, not a copy.
        super(context, (List<Bookmark>) (List<? extends Bookmark>) data);
    }

    public interface ItemClickListener {
        /**
         * position indexes the list of history matches, not the search suggestions.
         */
        void onItemClickHistorySuggest(android.view.View view, int position);
    }
}
