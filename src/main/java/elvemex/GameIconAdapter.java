/*
 * Binds each GameIcon in the given list to an 18 dp square ImageView made in code, loading its
 * icon address through ImageLoader.
 */
package elvemex;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;

import java.util.List;

/**
 * The row of game icons on a game-circle user card: one small icon for each game the user plays.
 */
public class GameIconAdapter extends RecyclerView.Adapter<GameIconAdapter.IconHolder> {

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(ImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }

    /**
     * Kept as passed, not copied, so a caller changes it and then notifies the adapter. It must
     * not be null, since getItemCount reads its size.
     */
    private final List<UserItem.GameIcon> gameIcons;

    public GameIconAdapter(List<UserItem.GameIcon> gameIcons) {
        this.gameIcons = gameIcons;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        // Width and height are the same pixel size, so every icon is square whatever the image.
        int size = DensityUtils.dpToPx(18);
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new IconHolder(icon);
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        ImageLoader.load(holder.icon.getContext(), holder.icon, gameIcons.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return gameIcons.size();
    }
}
