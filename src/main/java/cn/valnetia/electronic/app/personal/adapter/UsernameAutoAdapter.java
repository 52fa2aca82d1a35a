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

/**
 * Drop-down of remembered login usernames. Filtering replaces the list being shown.
 */
public class UsernameAutoAdapter extends BaseAdapter implements Filterable {

    private List<String> usernames;

    public UsernameAutoAdapter(List<String> usernames) {
        this.usernames = usernames;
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
        return position;
    }

    public void resetData(List<String> usernames) {
        this.usernames = usernames;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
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
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // The name is removed both from the shown list and from the stored usernames.
                String username = UsernameAutoAdapter.this.usernames.get(position);
                UsernameAutoAdapter.this.usernames.remove(position);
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
        // Each call takes the list shown at that moment as the source for filtering.
        return new MyFilter(this, this.usernames);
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
         * A weak reference, so the filter alone does not keep the adapter reachable.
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
            // Empty or null input returns the source list object itself, not a copy.
            if (constraint == null || constraint.length() == 0) {
                results.values = this.original;
                results.count = this.original.size();
            } else {
                List<String> newArrayList = new ArrayList<>(this.original.size());
                for (String value : this.original) {
                    // Any name containing the typed text matches, case-sensitively. For example,
                    // "ab" matches both "abc" and "xab", so the startsWith check never adds
                    // anything.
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
            // The filtered list becomes the shown list. An empty result calls
            // notifyDataSetInvalidated instead of notifyDataSetChanged.
            this.weakReference.get().usernames = (List<String>) results.values;
            if (results.count > 0) {
                this.weakReference.get().notifyDataSetChanged();
            } else {
                this.weakReference.get().notifyDataSetInvalidated();
            }
        }
    }
}
