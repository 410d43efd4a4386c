/*
 * Feeds a vertical list of game groups. Each row shows an optional title above its own four-column
 * grid of game icons. The outer adapter only inflates rows and binds titles. Each row's holder
 * owns an inner IconListAdapter and refills its game list on bind. The click listener passed in is
 * handed down to every inner adapter.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.GridSpacingItemDecoration;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class GameGroupAdapter extends RecyclerView.Adapter {
  private Context context;
  private List<GameGroup> groups;
  private OnItemClickListener<GameCard> provider;

  public GameGroupAdapter(Context context, List<GameGroup> groups, OnItemClickListener<GameCard> provider) {
    this.context = context;
    this.groups = groups;
    this.provider = provider;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createGroupViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
    // There is only one view type, so every holder is a GameGroupViewHolder.
    bindGroup((GameGroupViewHolder) holder, pos);
  }

  public GameGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(this.context).inflate(R.layout.gb, parent, false);
    return new GameGroupViewHolder(itemView, provider);
  }

  public void bindGroup(GameGroupViewHolder holder, int pos) {
    GameGroup group = groups.get(pos);

    // Empty or null titles collapse the title view. Both branches set visibility because holders
    // are recycled.
    if (!TextUtils.isEmpty(group.getTitle())) {
      holder.titleView.setText(group.getTitle());
      holder.titleView.setVisibility(View.VISIBLE);
    } else {
      holder.titleView.setVisibility(View.GONE);
    }
    holder.bindGames(group.getGameBeans());
  }

  @Override
  public int getItemCount() {
    // A null group list reports zero rows.
    return groups != null ? groups.size() : 0;
  }

  public static class GameGroupViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private RecyclerView gameRecycler;
    private List<GameCard> games = new ArrayList<>();
    private IconListAdapter gameAdapter;

    public GameGroupViewHolder(View itemView, OnItemClickListener<GameCard> provider) {
      super(itemView);
      titleView = itemView.findViewById(R.id.title);
      gameRecycler = itemView.findViewById(R.id.a7_);

      int marginLeftPadding = 10;
      int spaceX = 16;
      int iconSize = 60;
      int columnCount = 4;

      // Horizontal gap between icons: screen width minus the 10 dp side margins, 16 dp extra
      // padding on each side and four 60 dp icons, split over the three gaps. At 1080 px wide with
      // 3 px per dp: (1080 − 60 − 96 − 720) / 3 = 68 px.
      int itemSpace = (ScreenUtils.getScreenWidth(itemView.getContext()) - DpUtils.dpToPx(marginLeftPadding) * 2 - DpUtils.dpToPx(spaceX) * 2 - DpUtils.dpToPx(iconSize) * columnCount) / (columnCount - 1);
      gameRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), columnCount));
      gameRecycler.addItemDecoration(new GridSpacingItemDecoration(columnCount, DpUtils.dpToPx(20), itemSpace));

      // 加载游戏数据
      gameAdapter = new IconListAdapter(itemView.getContext(), games, provider);
      // The inner adapter receives this holder's games list, which bindGames later refills in
      // place.
      gameRecycler.setAdapter(gameAdapter);
    }

    public void bindGames(List<GameCard> gameBeans) {
      // A null or empty list empties the grid, so a recycled holder drops the games it showed.
      games.clear();
      if (gameBeans != null && !gameBeans.isEmpty()) {
        // 显示游戏数据
        games.addAll(gameBeans);
      }
      gameAdapter.notifyDataSetChanged();
    }
  }
}
