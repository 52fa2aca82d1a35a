/*
 * Binds message entries to rows showing content plus a date and a time split from one update-time
 * string. loadMore appends in place and reports the inserted range, while resetData replaces the
 * list with a copy and sends no notification itself. MessageCallback compares an old and a new
 * list by id and content for DiffUtil, and getMessageInfoList exposes the current list, which can
 * serve as the old side.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * May be null when constructed with null; the adapter then shows nothing and loadMore does
     * nothing.
     */
    private List<MessageInfo> messageInfoList;

    public MessageAdapter(List<MessageInfo> messageInfoList) {
        this.messageInfoList = messageInfoList;
    }

    private void setText(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.messageInfoList != null ? this.messageInfoList.size() : 0;
    }

    public List<MessageInfo> getMessageInfoList() {
        // Returns the live list, not a copy; changes made through it bypass the adapter's
        // notifications.
        return this.messageInfoList;
    }

    /**
     * 添加新数据
     */
    public void loadMore(List<MessageInfo> messageInfoList) {
        if (this.messageInfoList == null || messageInfoList == null) {
            return;
        }

        // Captured before addAll so it names the first new row: with 10 rows and 4 incoming, rows
        // 10 to 13 are reported as inserted.
        int positionStart = this.messageInfoList.size();
        // Mutates the current list, which after construction is the caller's own list.
        this.messageInfoList.addAll(messageInfoList);
        notifyItemRangeInserted(positionStart, messageInfoList.size());
    }

    /**
     * 重新加载数据
     */
    public void resetData(List<MessageInfo> messageInfoList) {
        if (messageInfoList == null) {
            return;
        }

        // Copying detaches the adapter from the caller's list, so later loadMore calls do not
        // alter it; a null argument keeps the old list.
        this.messageInfoList = new ArrayList<>(messageInfoList);
    }


    public static class MessageCallback extends DiffUtil.Callback {
        private List<MessageInfo> newData;
        private List<MessageInfo> oldData;

        public MessageCallback(List<MessageInfo> oldList, List<MessageInfo> newList) {
            // Null lists become empty ones, so the size methods never see null.
            this.newData = newList == null ? new ArrayList<>(0) : newList;
            this.oldData = oldList == null ? new ArrayList<>(0) : oldList;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            try {
                MessageInfo oldItem = this.oldData.get(oldItemPosition);
                MessageInfo newItem = this.newData.get(newItemPosition);
                // A null content on the old item throws inside the try, and the pair is reported
                // as changed instead of breaking the diff.
                return oldItem.getContent().equals(newItem.getContent());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            try {
                MessageInfo oldItem = this.oldData.get(oldItemPosition);
                MessageInfo newItem = this.newData.get(newItemPosition);
                // Items match only by equal id; a null id on the old item lands in the catch and
                // counts as a different item.
                return oldItem.getId().equals(newItem.getId());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public int getNewListSize() {
            return this.newData.size();
        }

        @Override
        public int getOldListSize() {
            return this.oldData.size();
        }
    }

    @Override
    public void onBindViewHolder(MessageAdapter.ViewHolder holder, final int position) {
        final MessageInfo messageInfo = this.messageInfoList.get(position);
        if (messageInfo != null) {
            setText(holder.contentTV, messageInfo.getContent());
            if (messageInfo.getUpdateTime() != null) {
                // split drops trailing empty parts, so a value like "A B" gives date A and time B,
                // while a value with no space has length 1: the whole string goes to the date and,
                // by the else below, also to the time.
                if (messageInfo.getUpdateTime().split(" ").length > 0) {
                    setText(holder.dateTV, messageInfo.getUpdateTime().split(" ")[0]);
                } else {
                    setText(holder.dateTV, messageInfo.getUpdateTime());
                }
                if (messageInfo.getUpdateTime().split(" ").length > 1) {
                    setText(holder.timeTV, messageInfo.getUpdateTime().split(" ")[1]);
                } else {
                    setText(holder.timeTV, messageInfo.getUpdateTime());
                }
            } else {
                // Cleared explicitly because setText ignores null, and a recycled row would
                // otherwise keep the previous message's date and time.
                setText(holder.dateTV, "");
                setText(holder.timeTV, "");
            }
        }

    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_item, parent, false);
        return new MessageAdapter.ViewHolder(root);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView titleTV;
        TextView dateTV;
        TextView timeTV;
        TextView contentTV;

        public ViewHolder(View itemView) {
            super(itemView);
            this.dateTV = (TextView) itemView.findViewById(R.id.tv_date);
            this.timeTV = (TextView) itemView.findViewById(R.id.tv_time);
            this.contentTV = (TextView) itemView.findViewById(R.id.notice_content);
        }
    }
}
