/*
 * Shows a list of invite items, each as a row with two rounded, bordered avatars. Each holder
 * inflates one row layout. On each bind, the adapter reads the item at that position and loads or
 * clears each avatar slot independently. The border width and color fields are shared by all rows
 * and are read at bind time.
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

import im.zego.lyricview.R;

import java.util.List;

public class AvatarListAdapter extends RecyclerView.Adapter<AvatarListAdapter.AvatarViewHolder> {
    private Context context;
    private String fromSource;
    /**
     * Defaults to a 1 dp white border; setBorderStyle replaces both values.
     */
    private int borderWidth = DensityUtils.dpToPx(1);
    private int borderColor = ResourceUtils.getColor2(R.color.white);
    private List<InviteItem> items;

    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        private ImageView leftAvatar;
        private ImageView rightAvatar;
        private TextView nameText;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            leftAvatar = itemView.findViewById(com.xyz.wowokaihei.R.id.ok);
            rightAvatar = itemView.findViewById(com.xyz.wowokaihei.R.id.ol);
            nameText = itemView.findViewById(com.xyz.wowokaihei.R.id.afb);
        }
    }

    public AvatarListAdapter(Context context, List<InviteItem> items, String fromSource) {
        this.context = context;
        this.items = items;
        this.fromSource = fromSource;
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets the parent's layout
        // params while the RecyclerView stays in charge of adding it.
        View view = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.i8, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        // An avatar slot is only loaded when its user info is present. A slot whose user is missing
        // is cleared (with any load still running for it), so a recycled holder does not keep the
        // previous image.
        InviteItem item = items.get(position);

        // 加载左侧头像
        if (item.getOneUserInfo() != null) {
            ImageLoader.loadImageRounded(context, holder.leftAvatar, item.getOneUserInfo().getHeadImg(),
                    borderWidth, borderColor);
        } else {
            ImageLoader.clear(holder.leftAvatar);
        }

        // 加载右侧头像
        if (item.getTwoUserInfo() != null) {
            ImageLoader.loadImageRounded(context, holder.rightAvatar, item.getTwoUserInfo().getHeadImg(),
                    borderWidth, borderColor);
        } else {
            ImageLoader.clear(holder.rightAvatar);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Only rows bound after this call use the new border, because nothing here asks the
     * RecyclerView to rebind rows already on screen. Note the argument order: color first, then
     * width.
     */
    public void setBorderStyle(int color, int width) {
        this.borderWidth = width;
        this.borderColor = color;
    }
}
