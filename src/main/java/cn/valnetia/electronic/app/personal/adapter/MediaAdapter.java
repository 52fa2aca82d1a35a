/*
 * Shows a list of files as rows with name, readable size, last-modified time and a type icon. The
 * list is held by reference and swapped wholesale by resetData, which redraws every row. The
 * context is captured in onCreateViewHolder and read later by onBindViewHolder for image loading,
 * so it depends on RecyclerView creating a holder before binding it.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.DateUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.glide.GlideUtil;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    /**
     * Shared with the caller, not copied; a null list is shown as zero rows.
     */
    private List<File> fileInfos;
    /**
     * Null until the first onCreateViewHolder call; the Glide helpers read it during binding.
     */
    private Context context;

    public MediaAdapter(List<File> fileInfos) {
        this.fileInfos = fileInfos;
    }

    /**
     * Skips a null view or null text, so a missing field leaves whatever the recycled row showed
     * before.
     */
    private void setText(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.fileInfos != null ? this.fileInfos.size() : 0;
    }

    /**
     * 重新加载数据
     */
    public void resetData(List<File> fileInfos) {

        this.fileInfos = fileInfos;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MediaAdapter.ViewHolder holder, int position) {
        File fileInfo = this.fileInfos.get(position);
        setText(holder.fileNameTV, fileInfo.getName());
        // File.length gives bytes, which are turned into a size string with a fitting unit.
        setText(holder.countTV, com.blankj.utilcode.util.ConvertUtils.byte2FitMemorySize(fileInfo.length()));
        setText(holder.dateTV, DateUtil.timeStampToDate(fileInfo.lastModified(), "yyyy-MM-dd HH:mm"));
        try {
            if (fileInfo.getAbsolutePath() != null) {
                // A substring test on the whole path, with mp3 checked before mp4: a path such as
                // /x/mp3/y.mp4 gets the recording icon, and any path matching neither goes to the
                // image loader with a default picture.
                if (fileInfo.getAbsolutePath().contains("mp3")) {
                    holder.iconImageView.setImageResource(R.drawable.icon_default_luyin);
                } else if (fileInfo.getAbsolutePath().contains("mp4")) {
                    GlideUtil.loadVideoFirstFrame(context, holder.iconImageView, fileInfo.getAbsolutePath(), 0, R.drawable.icon_default_video);
                } else {
                    GlideUtil.loadCommonImage(context, fileInfo.getAbsolutePath(), R.drawable.icon_default_tupian, 0, holder.iconImageView);
                }
            }

        } catch (Exception e) {
        }

    }

    @Override
    public MediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten on each call; binding uses the most recent value.
        context = parent.getContext();
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_evidence_item, parent, false);
        return new MediaAdapter.ViewHolder(root);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImageView;
        TextView dateTV;
        TextView fileNameTV;
        TextView countTV;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iconImageView = (ImageView) itemView.findViewById(R.id.icon_iv);
            this.dateTV = (TextView) itemView.findViewById(R.id.date);
            this.fileNameTV = (TextView) itemView.findViewById(R.id.file_name);
            this.countTV = (TextView) itemView.findViewById(R.id.file_count);
        }
    }
}
