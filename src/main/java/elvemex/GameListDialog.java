/*
 * Shows a bottom-anchored dialog with a four-column grid of games read from a JSON string stored
 * under "polling_voice_room_game", keeping only entries that are switched on and meant for the
 * current room's type. The constructor first inflates the layout and sets up the window, then
 * builds the list and adapter. Tapping a cell logs the click, acts on the item's jump type and
 * closes the dialog. The static show method opens the dialog and then logs a show event.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.zego.lyricview.R;

import com.sollavo.business.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListDialog extends BaseDialog {

    public static void show(Context context, String source) {
        new GameListDialog(context, source).show();
        ActivityLogger2.logShow("100000413");
    }

    private final String source;

    /**
     * Private, so dialogs are opened through show; initView must run before setupAdapter because
     * setupAdapter uses the RecyclerView that initView looks up.
     */
    private GameListDialog(Context context, String source) {
        super(context, R.style.common_dialog);
        this.source = source;
        initView();
        setupAdapter();
    }

    private RecyclerView recyclerView;

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(com.xyz.wowokaihei.R.layout.el, null);
        setContentView(view);
        recyclerView = view.findViewById(com.xyz.wowokaihei.R.id.a77);
        initWindow();
    }

    private void setupAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        GameAdapter adapter = new GameAdapter(loadGames());
        recyclerView.setAdapter(adapter);
        // The listener is set after the adapter is attached, which works because GameAdapter reads
        // its listener only when a cell is clicked.
        adapter.setOnItemClickListener(new OnItemClickListener<GameJumpInfo>() {
            @Override
            public void accept(int position, GameJumpInfo item) {
                ActivityLogger2.logClick("100000413", item.getName());
                // Jump types "6" and "8" both post, through EventDispatcher, a ValueHolder with
                // status 61 that carries the tapped item. Type "1" opens the item's url with a
                // JumpExecutor instead, and any other type only logs and dismisses.
                if (TextUtils.equals("6", item.getJumpType())) {
                    ValueHolder valueHolder = new ValueHolder();
                    valueHolder.setStatus(61);
                    valueHolder.setPayload(item);
                    EventDispatcher.getDefault().post(valueHolder);
                }

                if (TextUtils.equals("8", item.getJumpType())) {
                    ValueHolder valueHolder = new ValueHolder();
                    valueHolder.setStatus(61);
                    valueHolder.setPayload(item);
                    EventDispatcher.getDefault().post(valueHolder);
                } else if (TextUtils.equals("1", item.getJumpType())) {
                    // mContext must be an Activity here because it is cast for the executor.
                    JumpExecutor executor = new JumpExecutor((Activity) mContext, ScreenUtils.getScreenHeight(getContext()), 1);
                    executor.execute(item.getUrl());
                }
                // Runs for every jump type, so any tap closes the dialog.
                dismiss();
            }
        });
    }

    private List<GameJumpInfo> loadGames() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(source);
        // The room type has the form "liveType_subLiveType", for example "1_2"; when no room is
        // registered under source it is empty.
        String roomType = roomInfo != null ? roomInfo.getLiveType() + "_" + roomInfo.getSubLiveType() : "";
        List<GameJumpInfo> items = new ArrayList<>();
        String json = PreferenceStore.getString("polling_voice_room_game", "");
        // With no saved JSON the list stays empty and the grid shows nothing.
        if (!StringHelper.isEmptyOrNull(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Entries whose "site" array is missing or empty are skipped.
                    JSONArray siteArray = object.optJSONArray("site");
                    if (siteArray != null && siteArray.length() > 0) {
                        // Site values are joined with commas, so ["1_2","3_5"] becomes "1_2,3_5".
                        StringBuilder site = new StringBuilder();
                        for (int j = 0; j < siteArray.length(); j++) {
                            site.append(siteArray.optString(j));
                            if (j != siteArray.length() - 1) {
                                site.append(",");
                            }
                        }
                        // This is a plain substring test: room type "3_5" matches "1_2,3_5", and
                        // "1_2" would also match a site "11_2". A site that is exactly "0" (a
                        // single "0" entry) shows the game in every room, and in either case
                        // "onoff" must be true.
                        boolean match = site.toString().contains(roomType);
                        boolean defaultValue = TextUtils.equals("0", site.toString());
                        boolean show;
                        show = (match || defaultValue) && object.optBoolean("onoff");
                        if (show) {
                            // Fields missing from the JSON come out as empty strings because
                            // optString is used.
                            GameJumpInfo info = new GameJumpInfo();
                            info.setJumpType(object.optString("jump_type"));
                            info.setGameId(object.optString("gameid"));
                            info.setCover(object.optString("icon3"));
                            info.setIcon(object.optString("icon"));
                            info.setName(object.optString("name"));
                            info.setUrl(object.optString("url"));
                            items.add(info);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as invalid JSON or a non-object element, ends parsing; the
                // games collected before it are still returned.
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Pins the dialog to the bottom at full width and content height, with no background dim and a
     * custom window animation, and lets a tap outside dismiss it.
     */
    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(com.xyz.wowokaihei.R.style.g);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Binds each GameJumpInfo to a cell showing its name and its icon, rounded by 16dp, and
     * forwards clicks to the listener given to setOnItemClickListener.
     */
    private static class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

        private final List<GameJumpInfo> games;

        public GameAdapter(List<GameJumpInfo> games) {
            this.games = games;
        }

        private OnItemClickListener<GameJumpInfo> listener;

        public void setOnItemClickListener(OnItemClickListener<GameJumpInfo> listener) {
            this.listener = listener;
        }

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.xyz.wowokaihei.R.layout.jg, parent, false);
            return new GameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GameViewHolder holder, @SuppressLint("RecyclerView") int position) {
            GameJumpInfo gameInfo = games.get(position);
            holder.nameView.setText(gameInfo.getName());
            ImageLoader.loadRoundedImage(holder.icon.getContext(), holder.icon, gameInfo.getIcon(), DensityUtils.dpToPx(16));
            // The click handler captures the position and item of this bind, and each rebind
            // installs a new handler.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.accept(position, gameInfo);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        public static class GameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView nameView;

            public GameViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(com.xyz.wowokaihei.R.id.pa);
                nameView = itemView.findViewById(com.xyz.wowokaihei.R.id.agr);
            }
        }

    }

}
