package elvemex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;

import java.util.List;

/**
 * Rows of game cards: the game's icon and name, the name played under, area and rank, and an
 * edit button. Opened to send a card (source "1000") a row tap sends it; the edit button shows on
 * the user's own cards.
 */
public class GameCardAdapter extends RecyclerView.Adapter<GameCardAdapter.CardHolder> {

    public interface OnCardClickListener {
        void onSendClick(int position, GameCard card);

        void onEditClick(int position, GameCard card);
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView info;
        final TextView edit;

        CardHolder(LinearLayout row, ImageView icon, TextView title, TextView info, TextView edit) {
            super(row);
            this.icon = icon;
            this.title = title;
            this.info = info;
            this.edit = edit;
        }
    }

    private final Activity activity;
    private final List<GameCard> cards;
    private final String source;
    private final OnCardClickListener listener;
    private boolean editMode;

    public GameCardAdapter(Activity activity, List<GameCard> cards, String source, OnCardClickListener listener) {
        this.activity = activity;
        this.cards = cards;
        this.source = source;
        this.listener = listener;
        // The card list screen shows the user's own cards.
        this.editMode = !"1001".equals(source);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(activity);
        int size = DensityUtils.dpToPx(44);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        TextView info = new TextView(activity);
        texts.addView(title);
        texts.addView(info);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView edit = new TextView(activity);
        edit.setText("编辑");
        row.addView(edit);
        return new CardHolder(row, icon, title, info, edit);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final GameCard card = cards.get(position);
        final int index = position;
        ImageLoader.load(activity, holder.icon, card.getIcon());
        String title = card.getGameName() == null ? "" : card.getGameName();
        if (!TextUtils.isEmpty(card.getNickName())) {
            title = title + "  " + card.getNickName();
        }
        holder.title.setText(title);
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(card.getArea())) {
            info.append(card.getArea());
        }
        if (!TextUtils.isEmpty(card.getGrade())) {
            info.append(info.length() > 0 ? " · " : "").append(card.getGrade());
        }
        holder.info.setText(info);
        holder.edit.setVisibility(editMode && !TextUtils.isEmpty(card.getId()) ? View.VISIBLE : View.GONE);
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick(index, card);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && "1000".equals(source)) {
                    listener.onSendClick(index, card);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
