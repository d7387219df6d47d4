package dev.calvivo.browserios15;

import android.content.Context;

import java.util.List;

/**
 * History rows of the bookmarks sheet: a history entry is a bookmark, shown in the same row.
 */
public class HistoryAdapter extends BookmarksAdapter {

    @SuppressWarnings("unchecked")
    HistoryAdapter(Context context, List<HistoryItem> data) {
        // A List<HistoryItem> isn't a List<Bookmark>, so the double cast is needed. It hands over
        // the same list, not a copy.
        super(context, (List<Bookmark>) (List<? extends Bookmark>) data);
    }
}
