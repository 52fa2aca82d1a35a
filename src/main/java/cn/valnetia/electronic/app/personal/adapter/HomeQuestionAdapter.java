/*
 * Displays question entries in a RecyclerView, one text row per QuestionInfo. The adapter keeps
 * one list: loadMore extends it in place and resetData replaces it with a new ArrayList copy.
 * getHandleInfos returns that live list. QuestionInfoCallback lets DiffUtil compare an old and a
 * new question list; it matches items by id and treats them as unchanged when their question text
 * is equal.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeQuestionAdapter extends RecyclerView.Adapter<HomeQuestionAdapter.ViewHolder> {

  private List<QuestionInfo> questionInfoList;

  /**
   * A null list becomes an empty one, so getItemCount and onBindViewHolder can index it without
   * checks. A non-null list is kept as given, so loadMore appends to the caller's own list until
   * resetData replaces it with a copy.
   */
  public HomeQuestionAdapter(List<QuestionInfo> questionInfoList) {
    this.questionInfoList =
        questionInfoList == null ? new ArrayList<>(0) : questionInfoList;
  }

  private void setText(AppCompatTextView textView, String text) {
    if (textView == null || text == null) {
      return;
    }
    textView.setText(text);
  }

  public List<QuestionInfo> getHandleInfos() {
    return questionInfoList;
  }

  @Override
  public int getItemCount() {
    return questionInfoList.size();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * New items are inserted at the old end. For example, with 5 questions and 3 new ones it calls
   * notifyItemRangeInserted(5, 3).
   */
  public void loadMore(List<QuestionInfo> questionInfoList) {
    if (this.questionInfoList == null || questionInfoList == null) {
      return;
    }
    int lastPosition = this.questionInfoList.size();
    this.questionInfoList.addAll(questionInfoList);
    notifyItemRangeInserted(lastPosition, questionInfoList.size());
  }

  public void resetData(List<QuestionInfo> questionInfoList) {
    if (questionInfoList != null) {
      // Copies the argument, so changes the caller later makes to its list no longer reach the
      // adapter.
      this.questionInfoList = new ArrayList<>(questionInfoList);
    } else {
      this.questionInfoList = new ArrayList<>(0);
      this.notifyDataSetChanged();
    }
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    QuestionInfo questionInfo = questionInfoList.get(position);
    setText(holder.nameTV, questionInfo.getQuestion());
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_view_question, parent, false);
    return new ViewHolder(view);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    AppCompatTextView nameTV;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      nameTV = itemView.findViewById(R.id.recipient_name);
    }
  }

  /**
   * Compares two question lists for DiffUtil: identity comes from getId and content equality from
   * getQuestion.
   */
  public static class QuestionInfoCallback extends DiffUtil.Callback {

    private List<QuestionInfo> newData;
    private List<QuestionInfo> oldData;

    /**
     * Null lists become empty, so the size methods return 0 instead of throwing.
     */
    public QuestionInfoCallback(List<QuestionInfo> oldData, List<QuestionInfo> newData) {
      this.newData = newData == null ? new ArrayList<>(0) : newData;
      this.oldData = oldData == null ? new ArrayList<>(0) : oldData;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      // Any exception, such as an out-of-range index or a null question, is caught and reported as
      // a change, so DiffUtil rebinds that row instead of crashing.
      try {
        QuestionInfo oldInfo = this.oldData.get(oldItemPosition);
        QuestionInfo newInfo = this.newData.get(newItemPosition);
        return oldInfo.getQuestion().equals(newInfo.getQuestion());
      } catch (Exception e) {
        return false;
      }
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      // A null id on the old item throws, and the exception is turned into false. DiffUtil then
      // treats the pair as different items rather than the same one.
      try {
        QuestionInfo oldInfo = this.oldData.get(oldItemPosition);
        QuestionInfo newInfo = this.newData.get(newItemPosition);
        return oldInfo.getId().equals(newInfo.getId());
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
}
