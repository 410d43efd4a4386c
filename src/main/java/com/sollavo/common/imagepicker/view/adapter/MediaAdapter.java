/*
 * Binds a list of MediaFile items to square grid cells and tracks a multi-selection that each
 * cell's check box toggles. bindItem loads the picture or a fixed drawable by type, shows or hides
 * the check box and type badge, and dims unselected cells once the cap is reached. Tapping a cell
 * goes to onItemClick; tapping its check box toggles the file by path and reports the new count
 * through onSelectionChanged. Check icons follow selectedList by path, while dimming reads each
 * item's own selected flag.
 */
package com.sollavo.common.imagepicker.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.imagepicker.bean.MediaFile;
import com.sollavo.common.imagepicker.view.widget.SquareRelativeLayout;
import com.sollavo.common.imagepicker.view.widget.WoWoSquareImageView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elvemex.AppContext;
import elvemex.DisplayUtils;
import elvemex.ScreenUtils;
import elvemex.ToastUtils;

/**
 * Grid of BannerItem cells with an optional check box per cell. Selection is kept in selectedList,
 * matched by path, and capped at maxSelectCount.
 */
public class MediaAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating cells, loading images and looking up drawables.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Cap on selectedList size, checked before each add and when deciding whether to dim.
     */
    private int maxSelectCount;
    /**
     * When true, the check box is hidden for every item, so nothing can be toggled from a cell.
     */
    private boolean hideCheck;
    /**
     * Kept as passed in; getItemCount reports 0 when it is null.
     */
    private List<MediaFile> images;
    /**
     * This list is owned here and never replaced, so the reference returned by getSelectedImages
     * keeps tracking later changes.
     */
    private ArrayList<MediaFile> selectedList;
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every cell uses the same layout and holder.
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes PhotoViewHolder.
        bindItem((PhotoViewHolder) holder, position);
    }

    public MediaAdapter(Activity activity, List<MediaFile> images, int maxSelectCount, boolean hideCheck) {
        selectedList = new ArrayList<>();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.images = images;
        this.maxSelectCount = maxSelectCount;
        this.hideCheck = hideCheck;
    }

    public interface OnItemClickListener {
        void onSelectionChanged(int count);

        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false so that RecyclerView adds the view itself.
        View itemView = inflater.inflate(R.layout.je, parent, false);
        return new PhotoViewHolder(itemView);
    }

    public void bindItem(final PhotoViewHolder holder, final int position) {
        final MediaFile item = images.get(position);

        bindImage(holder, item);

        // The listener captures the position at bind time, so an item moved without a rebind
        // reports its old position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        // Types 2 and 3 never show the check box, and hideCheck hides it for every type. INVISIBLE
        // keeps the cell layout unchanged.
        if(hideCheck || item.getType()==3||item.getType()==2){
            holder.check.setVisibility(View.INVISIBLE);
        }else{
            holder.check.setVisibility(View.VISIBLE);
        }
        // The badge shows for type 2 only, and GONE otherwise so it takes no space.
        if(item.getType()==2){
            holder.typeBadge.setVisibility(View.VISIBLE);
        }else{
            holder.typeBadge.setVisibility(View.GONE);
        }
        // once the limit is reached, unselected items are dimmed
        if (selectedList.size() >= maxSelectCount) {
            // This reads item.isSelected(), the flag set by the check click, not the path list.
            if (item.isSelected()) {
                holder.photo.setColorFilter(null);
            } else {
                // parseColor gives a translucent white overlay that fades the picture.
                holder.photo.setColorFilter(Color.parseColor("#b3ffffff"));
            }
        } else {
            holder.photo.setColorFilter(null);
        }
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is 100 * 1024 * 1024 = 104,857,600 bytes; a larger file is neither
                // toggled nor reported to the listener.
                if(item.getSize()>100*1024*1024){
                    ToastUtils.show("图片大于10M");
                    return;
                }
                // Toggles by path. A selected path is removed; otherwise the item is added only
                // while under the cap.
                String path = item.getPath();
                boolean isRemoved = false;
                // Removing through the iterator keeps the scan from throwing
                // ConcurrentModificationException.
                Iterator<MediaFile> iterator = selectedList.iterator();
                while (iterator.hasNext()) {
                    MediaFile selected = iterator.next();
                    if (TextUtils.equals(selected.getPath(), path)) {
                        iterator.remove();
                        item.setSelected(false);
                        isRemoved = true;
                        break;
                    }
                }
                if (!isRemoved) {
                    // For example, with a cap of 9 and 9 selected, a tenth tap shows the toast and
                    // leaves the list unchanged; the listener below is still told 9.
                    if (selectedList.size() < maxSelectCount) {
                        item.setSelected(true);
                        selectedList.add(item);
                    } else {
                        ToastUtils.show("最多可选择" + maxSelectCount + "张图片");
                    }
                }

                // Only this cell's icon is redrawn. Other cells pick up the dimmed state on their
                // next bind.
                updateCheckIcon(holder, path);
                //通知父亲选中图片数量变化
                if (listener != null) {
                    listener.onSelectionChanged(selectedList.size());
                }
            }
        });
    }

    private void bindImage(PhotoViewHolder holder, MediaFile item) {
        // Types 1 and 2 load the image from its path and refresh the check icon. Type 3 shows a
        // fixed drawable. Any other type sets nothing here.
        switch (item.getType()) {
            case 1:
            case 2:
                // The icon is set on every bind, so a recycled cell never keeps the previous
                // item's check state.
                updateCheckIcon(holder, item.getPath());
                ImageLoader.loadImage(activity, holder.photo, item.getPath());
                break;
            case 3:
                holder.photo.setImageResource(R.drawable.a62);
                break;
        }
    }

    private void updateCheckIcon(PhotoViewHolder holder, String path) {
        if (isPathSelected(path)) {
            // Drawable zd marks a selected path and zc an unselected one.
            holder.check.setImageDrawable(activity.getResources().getDrawable(R.drawable.zd));
        } else {
            holder.check.setImageDrawable(activity.getResources().getDrawable(R.drawable.zc));
        }
    }

    /**
     * Linear scan by path. Null paths compare equal to each other.
     */
    private boolean isPathSelected(String path) {
        for (int i = 0; i < selectedList.size(); i++) {
            MediaFile imageItem = selectedList.get(i);
            if (TextUtils.equals(imageItem.getPath(), path)) {
                return true;
            }
        }
        return false;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        WoWoSquareImageView photo;
        ImageView check;
        SquareRelativeLayout container;
        TextView typeBadge;

        PhotoViewHolder(View itemView) {
            super(itemView);
            this.photo = (WoWoSquareImageView) itemView.findViewById(R.id.rf);
            this.check = (ImageView) itemView.findViewById(R.id.re);
            this.container = (SquareRelativeLayout) itemView.findViewById(R.id.nl);
            this.typeBadge = (TextView) itemView.findViewById(R.id.fw);
            // Width comes from the screen rather than the parent, so every cell has the same size
            // wherever the grid sits.
            int screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
            // Square cell for three columns with 34dp of spacing reserved. For example, on a
            // 1080px-wide screen at density 3, 34dp is 102px, so each cell is (1080 - 102) / 3 =
            // 326px.
            int width = (screenWidth - DisplayUtils.dpToPx(34)) / 3;
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        }
    }

    /**
     * Copies into the owned list rather than adopting the argument. The listener is told the new
     * count after the refresh.
     */
    public void setSelectedFiles(List<MediaFile> list) {
        // The items' own selected flags are not touched, so icons follow the new list by path
        // while dimming still reads each item's flag.
        this.selectedList.clear();
        this.selectedList.addAll(list);
        // Redraws every cell so icons and dimming reflect the new list.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(this.selectedList.size());
        }
    }

    /**
     * Unlike setSelectedList, this does not call the listener.
     */
    public void clearSelection() {
        // Item flags are left as they are here as well; only the path list is emptied.
        this.selectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public ArrayList<MediaFile> getSelectedFiles() {
        return this.selectedList;
    }
}
