/*
 * Binds one row per MediaFolder, showing the first file's image as the cover and the file count in
 * parentheses. The checked index is the only state that changes: a tap moves it, redraws every row
 * so the old row loses its mark, and passes the index to the listener.
 */
package elvemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.imagepicker.bean.MediaFolder;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * The image picker's folder list: one row per folder (its first image, name and count; the
 * checked one marked). A tapped row becomes the checked one and its index goes to the listener's
 * onProgress.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {
    private final Context context;
    private final List<MediaFolder> folders;
    /**
     * An index into folders, set first from the constructor and then by taps.
     */
    private int checked;
    private ActionListener listener;

    public FolderAdapter(Context context, List<MediaFolder> folders, int checked) {
        this.context = context;
        this.folders = folders;
        this.checked = checked;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_picker_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        MediaFolder folder = folders.get(position);
        holder.name.setText(folder.getName());
        // The count is the number of files in the folder, shown as, for example, "(12)".
        holder.count.setText("(" + folder.getFiles().size() + ")");
        // The selected state of the name view marks the checked folder.
        holder.name.setSelected(position == checked);
        // An empty folder loads no cover image.
        if (!folder.getFiles().isEmpty()) {
            ImageLoader.loadImage(context, holder.cover, folder.getFiles().get(0).getPath());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final value captured at bind time. notifyDataSetChanged rebinds
                // all rows, so the old checked row is redrawn without its mark.
                checked = position;
                notifyDataSetChanged();
                // The folder index reaches the listener through onProgress, and only if a listener
                // has been set.
                if (listener != null) {
                    listener.onProgress(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_folder_cover);
            name = itemView.findViewById(R.id.tv_folder_name);
            count = itemView.findViewById(R.id.tv_folder_count);
        }
    }
}
