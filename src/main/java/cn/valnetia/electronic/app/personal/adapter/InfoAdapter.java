/*
 * Shows news or message entries in a RecyclerView; each row has a title, an update time and a
 * thumbnail loaded through Glide. The thumbnail request finishes asynchronously, so
 * onBindViewHolder stamps the image view's tag with the bound position. The Glide callbacks draw
 * only when that tag still matches, which keeps a late result out of a row that has since been
 * rebound. The context passed to Glide is captured in onCreateViewHolder, which RecyclerView runs
 * before binding a new holder. NewsInfoCallback lets DiffUtil compare lists by each entry's update
 * time.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.MessageInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.ViewHolder> {

  /**
   * Set from the most recently inflated row view and used for every Glide request; it is null
   * until a view holder has been created.
   */
  private Context          context;
  private List<MessageInfo> newsInfoList;

  public InfoAdapter(List<MessageInfo> newsInfoList) {
    this.newsInfoList = newsInfoList == null ? new ArrayList<>(0) : newsInfoList;
  }

  /**
   * Builds options that show a loading placeholder, fall back to the error image and cache both
   * source and transformed images on disk. It then loads into a SimpleTarget so the result passes
   * through the position check below instead of going straight into the view.
   */
  private void setImage(ViewHolder viewHolder, int position, String url) {
    RequestOptions requestOptions = new RequestOptions();
    requestOptions = requestOptions.placeholder(R.drawable.ic_picture_loading);
    requestOptions = requestOptions.error(R.drawable.ic_picture_error);
    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    Glide.with(context)
        .load(url)
        .apply(requestOptions)
        .into(new SimpleTarget<Drawable>() {
          @Override
          public void onLoadFailed(@Nullable Drawable errorDrawable) {
            Object tag = viewHolder.imageView.getTag();
            // If the tag shows another position the failure is stale and ignored; for example, the
            // holder may have been rebound from row 3 to row 9 before row 3's load failed.
            if (tag == null || (Integer) tag != position) {
              return;
            }
            // Glide normally passes the error drawable set in the options; the explicit resource
            // covers the case where it arrives null.
            if (errorDrawable != null) {
              viewHolder.imageView.setImageDrawable(errorDrawable);
            } else {
              viewHolder.imageView.setImageResource(R.drawable.ic_picture_error);
            }
          }

          @Override
          public void onResourceReady(@NonNull Drawable resource,
              @Nullable Transition<? super Drawable> transition) {
            // Only apply the image if the holder still shows the requested position
            Object tag = viewHolder.imageView.getTag();
            if (tag != null && (Integer) tag == position) {
              viewHolder.imageView.setImageDrawable(resource);
            }
          }
        });
  }

  private void setText(AppCompatTextView textView, String text) {
    if (textView == null || text == null) {
      return;
    }
    textView.setText(text);
  }

  @Override
  public int getItemCount() {
    return newsInfoList.size();
  }

  public List<MessageInfo> getNewsInfos() {
    return newsInfoList;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Appends in place to the current list and notifies only the added range. For example, 8 entries
   * plus 4 new ones notify an insertion at 8 for 4 items. If either list is null, nothing happens.
   */
  public void loadMore(List<MessageInfo> newsInfoList) {
    if (this.newsInfoList == null || newsInfoList == null) {
      return;
    }
    int lastPosition = this.newsInfoList.size();
    this.newsInfoList.addAll(newsInfoList);
    notifyItemRangeInserted(lastPosition, newsInfoList.size());
  }

  public void resetData(List<MessageInfo> newsInfoList) {
    if (newsInfoList != null) {
      // Stores a copy, so the adapter no longer shares the caller's list.
      this.newsInfoList = new ArrayList<>(newsInfoList);
    } else {
      this.newsInfoList = new ArrayList<>(0);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    MessageInfo newsInfo = newsInfoList.get(position);
    setText(holder.dateTV, newsInfo.getUpdateTime());
    setText(holder.titleTV, newsInfo.getTitle());
    // The tag must be set before setImage starts the load, because both callbacks compare against
    // it.
    holder.imageView.setTag(position);
    // Clears any image left from the holder's previous row while the new load is pending.
    holder.imageView.setImageResource(R.drawable.ic_picture_error);
    setImage(holder, position, newsInfo.getThumbnail());
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_news, parent, false);
    context = view.getContext();
    return new ViewHolder(view);
  }

  @Override
  public void onViewRecycled(@NonNull ViewHolder holder) {
    super.onViewRecycled(holder);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    AppCompatTextView titleTV;
    AppCompatTextView dateTV;
    ImageView         imageView;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      titleTV = itemView.findViewById(R.id.support_sdk);
      dateTV = itemView.findViewById(R.id.file_date);
      imageView = itemView.findViewById(R.id.image_view);
    }
  }

  /**
   * Compares two message lists for DiffUtil. Identity and content equality both rest on
   * getUpdateTime, so two entries with the same time count as the same unchanged item. Any
   * exception, such as a null time or a bad index, counts as a difference.
   */
  public static class NewsInfoCallback extends DiffUtil.Callback {

    private List<MessageInfo> newData;
    private List<MessageInfo> oldData;

    /**
     * Null lists become empty, so the size methods return 0.
     */
    public NewsInfoCallback(List<MessageInfo> oldData, List<MessageInfo> newData) {
      this.newData = newData == null ? new ArrayList<>(0) : newData;
      this.oldData = oldData == null ? new ArrayList<>(0) : oldData;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      try {
        MessageInfo oldInfo = this.oldData.get(oldItemPosition);
        MessageInfo newInfo = this.newData.get(newItemPosition);
        return oldInfo.getUpdateTime().equals(newInfo.getUpdateTime());
      } catch (Exception e) {
        return false;
      }
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      try {
        MessageInfo oldInfo = this.oldData.get(oldItemPosition);
        MessageInfo newInfo = this.newData.get(newItemPosition);
        return oldInfo.getUpdateTime().equals(newInfo.getUpdateTime());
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
