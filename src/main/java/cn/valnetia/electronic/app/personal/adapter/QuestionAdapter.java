/*
 * Shows question-and-answer pairs, each rendered with Q and A prefixes. The constructor and
 * resetData keep the list non-null, so getItemCount reads it directly. loadMore appends in place
 * with a range notification, and QuestionInfoCallback compares old and new lists for DiffUtil.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {
    private List<QuestionInfo> questionInfoList;

    public QuestionAdapter(List<QuestionInfo> questionInfoList) {
        // Null becomes an empty list; getItemCount relies on this.
        this.questionInfoList = questionInfoList == null ? new ArrayList<>(0) : questionInfoList;
    }

    private void setText(AppCompatTextView view, String text) {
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
        return this.questionInfoList.size();
    }

    public List<QuestionInfo> getQuestionInfoList() {
        // Returns the live list, not a copy.
        return this.questionInfoList;
    }

    /**
     * 添加新数据
     */
    public void loadMore(List<QuestionInfo> questionInfoList) {
        if (this.questionInfoList == null || questionInfoList == null) {
            return;
        }

        // The start index is taken before addAll: with 6 rows and 3 new ones, positions 6 to 8 are
        // reported as inserted.
        int positionStart = this.questionInfoList.size();
        this.questionInfoList.addAll(questionInfoList);
        notifyItemRangeInserted(positionStart, questionInfoList.size());
    }

    /**
     * 重新加载数据
     */
    public void resetData(List<QuestionInfo> questionInfoList) {
        // A non-null list is copied and no notification is sent here; only the null branch, which
        // empties the list, calls notifyDataSetChanged.
        if (questionInfoList != null) {
            this.questionInfoList = new ArrayList<>(questionInfoList);
        } else {
            this.questionInfoList = new ArrayList<>(0);
            notifyDataSetChanged();
        }
    }


    /**
     * DiffUtil callback for question lists. The same item means an equal id; the same contents
     * compares both the question and the answer.
     */
    public static class QuestionInfoCallback extends DiffUtil.Callback {
        private List<QuestionInfo> newData;
        private List<QuestionInfo> oldData;

        public QuestionInfoCallback(List<QuestionInfo> oldList, List<QuestionInfo> newList) {
            this.newData = newList == null ? new ArrayList<>(0) : newList;
            this.oldData = oldList == null ? new ArrayList<>(0) : oldList;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            try {
                QuestionInfo oldItem = this.oldData.get(oldItemPosition);
                QuestionInfo newItem = this.newData.get(newItemPosition);
                // The answer uses equals on the old item, so a null old answer throws and the
                // catch reports a change; the question goes through Objects.equals, which treats
                // two nulls as equal.
                return oldItem.getAnswer().equals(newItem.getAnswer())
                        && Objects.equals(oldItem.getQuestion(), newItem.getQuestion());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            try {
                QuestionInfo oldItem = this.oldData.get(oldItemPosition);
                QuestionInfo newItem = this.newData.get(newItemPosition);
                // Ids must be equal objects; a null old id falls into the catch and the pair
                // counts as different items.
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
    public void onBindViewHolder(QuestionAdapter.ViewHolder holder, final int position) {
        final QuestionInfo questionInfo = this.questionInfoList.get(position);

            // String concatenation never yields null, so setText skips only when the view itself
            // is missing.
            setText(holder.questionTV,("Q：" + questionInfo.getQuestion()));
            setText(holder.answerTV,("A："+questionInfo.getAnswer()));
    }

    @Override
    public QuestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_question_item, parent, false);
        return new QuestionAdapter.ViewHolder(root);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        AppCompatTextView questionTV;
        AppCompatTextView answerTV;

        public ViewHolder(View itemView) {
            super(itemView);
            this.questionTV = (AppCompatTextView) itemView.findViewById(R.id.question_tv);
            this.answerTV = (AppCompatTextView) itemView.findViewById(R.id.answer_tv);
        }
    }
}
