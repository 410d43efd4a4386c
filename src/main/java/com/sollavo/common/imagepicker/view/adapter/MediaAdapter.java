package com.sollavo.common.imagepicker.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sollavo.common.imagepicker.bean.MediaFile;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Grid of the picker pages: one square cell per file (the camera entry, type 3, shows the camera
 * icon). Tapping a cell is reported as a click; tapping its check mark selects or unselects the
 * file (by path, up to maxSelectNum; single-select shows no check marks) and reports the count.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    public interface OnItemClickListener {
        void onSelectionChanged(int selectedCount);

        void onItemClick(View view, int position);
    }

    private final Activity activity;
    private final List<MediaFile> files;
    private final int maxSelectNum;
    private final boolean singleSelect;
    private final ArrayList<MediaFile> selected = new ArrayList<>();
    private OnItemClickListener listener;

    public MediaAdapter(Activity activity, List<MediaFile> files, int maxSelectNum, boolean singleSelect) {
        this.activity = activity;
        this.files = files;
        this.maxSelectNum = maxSelectNum;
        this.singleSelect = singleSelect;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_media_pick, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MediaFile file = files.get(position);
        if (file.getType() == 3) {
            holder.image.setImageResource(R.drawable.icon_take_picture);
        } else {
            Glide.with(activity).load(file.getPath()).into(holder.image);
        }
        holder.check.setVisibility(singleSelect || file.getType() == 3 ? View.INVISIBLE : View.VISIBLE);
        holder.check.setImageResource(isSelected(file.getPath()) ? R.drawable.icon_image_checked : R.drawable.icon_image_check);
        holder.duration.setVisibility(file.getType() == 2 ? View.VISIBLE : View.GONE);
        holder.duration.setText(file.getDuration() / 60000 + ":" + String.format("%02d", file.getDuration() / 1000 % 60));
        // Once the limit is reached the files not chosen are dimmed.
        holder.image.setColorFilter(selected.size() >= maxSelectNum && !isSelected(file.getPath())
                ? Color.parseColor("#b3ffffff") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(file);
            }
        });
    }

    private void toggle(MediaFile file) {
        Iterator<MediaFile> iterator = selected.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getPath(), file.getPath())) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            file.setSelected(false);
        } else if (selected.size() < maxSelectNum) {
            file.setSelected(true);
            selected.add(file);
        } else {
            return;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }

    private boolean isSelected(String path) {
        for (MediaFile f : selected) {
            if (TextUtils.equals(f.getPath(), path)) {
                return true;
            }
        }
        return false;
    }

    /** The chosen files, in the order chosen. */
    public ArrayList<MediaFile> getSelectedFiles() {
        return selected;
    }

    /** Takes over the selection that the preview returns, marking the grid's files to match. */
    public void setSelectedFiles(List<MediaFile> list) {
        selected.clear();
        for (MediaFile f : files) {
            f.setSelected(false);
        }
        for (MediaFile chosen : list) {
            for (MediaFile f : files) {
                if (TextUtils.equals(f.getPath(), chosen.getPath())) {
                    f.setSelected(true);
                    selected.add(f);
                    break;
                }
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }

    public void clearSelection() {
        for (MediaFile f : selected) {
            f.setSelected(false);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;
        final TextView duration;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_media);
            check = itemView.findViewById(R.id.iv_media_check);
            duration = itemView.findViewById(R.id.tv_media_duration);
        }
    }
}
