/*
 * Supplies saved user names to an auto-complete list, with a delete button on each row that also
 * removes the name from the session store. Two lists are kept: allUsernames is the full set that
 * the filter searches, and usernames is what the rows show, which is either that same list or a
 * filtered copy. The filter copies the full list under a shared lock on its worker thread and
 * passes the result to publishResults, which swaps in the visible list and refreshes. Deletions
 * and resetData take the same lock whenever they touch the full list.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UsernameAutoAdapter extends BaseAdapter implements Filterable {

    /**
     * Visible rows. This is the same object as allUsernames after construction, after resetData or
     * after a filter run with empty input; otherwise it is a filtered copy.
     */
    private List<String> usernames;
    /**
     * Full list of names that the filter searches and that deletions also update.
     */
    private List<String> allUsernames;
    /**
     * Guards allUsernames, which the UI thread and the filter's worker thread both read or
     * replace.
     */
    private final Object lock = new Object();

    public UsernameAutoAdapter(List<String> usernames) {
        this.usernames = usernames;
        this.allUsernames = usernames;
    }

    public List<String> getUsernames() {
        return this.usernames;
    }

    @Override
    public int getCount() {
        return this.usernames != null ? this.usernames.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.usernames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change as filtering reorders or shrinks the
        // visible list.
        return position;
    }

    public void resetData(List<String> usernames) {
        synchronized (this.lock) {
            // The full list is swapped under the lock, so a running filter copies either the whole
            // old list or the whole new one.
            this.allUsernames = usernames;
        }
        // The visible list is reset to the same object as the full list, which discards any
        // filtered view.
        this.usernames = usernames;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated only when there is no view to reuse, and its holder is stored in
            // the tag for later calls.
            convertView = View.inflate(parent.getContext(), R.layout.item_username, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bound on every call so a recycled row deletes the item it currently shows
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtil reports as too fast are dropped, so a double tap does
                // not remove two names at the same position.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // The name is read before removal so it can then be removed by value from the full
                // list and from the store.
                String username = UsernameAutoAdapter.this.usernames.get(position);
                synchronized (UsernameAutoAdapter.this.lock) {
                    UsernameAutoAdapter.this.usernames.remove(position);
                    // When both fields point to the same list, the removal above already updated
                    // the full list, and a second remove by value would drop a duplicate entry of
                    // the same name.
                    if (UsernameAutoAdapter.this.allUsernames != UsernameAutoAdapter.this.usernames) {
                        UsernameAutoAdapter.this.allUsernames.remove(username);
                    }
                }
                // Also deletes the name from the persisted session store, so it stays gone after
                // the adapter is rebuilt.
                StoreProvider.getSessionStore().removeUserName(username);
                notifyDataSetChanged();
            }
        });
        if (this.usernames != null) {
            holder.contentTV.setText(this.usernames.get(position));
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter reads the full list of names each time it runs.
        return new MyFilter(this, this.allUsernames);
    }

    static class ViewHolder {

        private AppCompatTextView contentTV;
        private ImageView deleteIV;

        public ViewHolder(View view) {
            this.contentTV = view.findViewById(R.id.content);
            this.deleteIV = view.findViewById(R.id.delete);
        }
    }

    static class MyFilter extends Filter {

        /**
         * A weak reference, so the filter object does not keep the adapter reachable on its own.
         */
        private WeakReference<UsernameAutoAdapter> weakReference;
        private List<String> original;

        public MyFilter(UsernameAutoAdapter adapter, List<String> original) {
            this.weakReference = new WeakReference<>(adapter);
            this.original = original;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            UsernameAutoAdapter adapter = this.weakReference.get();
            List<String> source;
            synchronized (adapter.lock) {
                // Re-reads the adapter's full list on every run, so deletions and resetData that
                // happened after the filter was created are included. Only the copy is made under
                // the lock; matching runs outside it.
                this.original = adapter.allUsernames;
                source = new ArrayList<>(this.original);
            }
            // Empty input returns the full list object itself, not the copy, so publishing makes
            // the visible list the same object as allUsernames again.
            if (constraint == null || constraint.length() == 0) {
                results.values = this.original;
                results.count = source.size();
            } else {
                List<String> newArrayList = new ArrayList<>(source.size());
                for (String value : source) {
                    // A name matches when it contains the typed text anywhere, with case counted.
                    // For example, "ab" matches "abc" and "cab" but not "ABC".
                    if (value.startsWith(constraint.toString()) || value.contains(constraint.toString())) {
                        newArrayList.add(value);
                    }
                }
                results.values = newArrayList;
                results.count = newArrayList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the visible list with the filter result.
            this.weakReference.get().usernames = (List<String>) results.values;
            // A non-empty result refreshes the rows, and an empty result reports the data as
            // invalid instead.
            if (results.count > 0) {
                this.weakReference.get().notifyDataSetChanged();
            } else {
                this.weakReference.get().notifyDataSetInvalidated();
            }
        }
    }
}
