/*
 * Binds a list of game cards into RecyclerView rows, each showing platform and game icons, a
 * nickname and up to three title/value info pairs. onCreateViewHolder and onBindViewHolder only
 * forward to createCardViewHolder and bindCard, which do the inflating and binding. The audit
 * status string given at construction decides which nickname is shown and which buttons are
 * visible, together with each card's nickname status and the showNickName flag. Clicks on a row or
 * its buttons go back to the caller through OnCardClickListener, along with the bound position and
 * card.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import java.util.List;

public class BusinessCardAdapter extends RecyclerView.Adapter<BusinessCardAdapter.CardViewHolder> {

    private Context context;
    private List<GameCard> cards;
    /**
     * Compared against "1000", "1002" and "1001" in bindCard; it is only set in the constructor,
     * so every row follows the same status.
     */
    private String auditStatus;
    /**
     * Read only in bindCard's branch for statuses other than "1000" and "1002"; when false, a
     * nickname under review is not shown at all.
     */
    private boolean showNickName = true;
    /**
     * May be null; both click handlers check it before calling.
     */
    private OnCardClickListener listener;

    @Override
    public BusinessCardAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BusinessCardAdapter.CardViewHolder holder, int position) {
        bindCard(holder, position);
    }

    /**
     * Callbacks receive the adapter position captured when the row was bound, not one looked up at
     * click time.
     */
    public interface OnCardClickListener {
        // 查看
        void onViewCard(int index, GameCard card);

        // 发送
        void onSendCard(int index, GameCard card);
    }

    public BusinessCardAdapter(Context context, List<GameCard> cards,
                               String auditStatus, OnCardClickListener listener) {
        this.context = context;
        this.cards = cards;
        this.auditStatus = auditStatus;
        this.listener = listener;
    }

    /**
     * Inflates a new row from layout g3 without attaching it to the parent, since RecyclerView
     * attaches rows itself, and wraps the row in a holder that looks up its child views once.
     */
    public BusinessCardAdapter.CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.g3, parent, false);
        return new CardViewHolder(view);
    }

    // 是否展示昵称
    public void setShowNickName(boolean showNickName) {
        // Only rows bound afterwards use the new value; rows already on screen keep their state
        // until they are rebound.
        this.showNickName = showNickName;
    }

    public void bindCard(BusinessCardAdapter.CardViewHolder holder, int position) {
        // Status "1001" hides the nickname row; later steps also keep the review label and the
        // edit action hidden for this status.
        if(!("1001".equals(auditStatus))){
            holder.nickNameView.setVisibility(View.VISIBLE);;
        } else {
            holder.nickNameView.setVisibility(View.GONE);;
        }
        GameCard card = cards.get(position);
        // Game ids "1" and "2" each pick a fixed pair of platform and game icons; any other id,
        // including null, gets the fallback platform icon.
        if (TextUtils.equals(card.getGameId(), "1")) {
            holder.platformIcon.setImageResource(R.drawable.l3);
            holder.gameIcon.setImageResource(R.drawable.s2);
        } else if (TextUtils.equals(card.getGameId(), "2")) {
            holder.platformIcon.setImageResource(R.drawable.l2);
            holder.gameIcon.setImageResource(R.drawable.s1);
        } else {
            holder.platformIcon.setImageResource(R.drawable.gf);
        }

        String nickName = "";
        // For "1000" and "1002" the view button is shown and the edit action hidden; auditStatus
        // can never be "1001" inside this branch, so the inner "1001" check always passes.
        if (TextUtils.equals(auditStatus, "1000") || TextUtils.equals(auditStatus, "1002")) {
            holder.viewCardButton.setVisibility(View.VISIBLE);
            holder.editNickNameView.setVisibility(View.GONE);
            if (TextUtils.equals("1", card.getNickNameStatus())) { // 昵称审核中，展示申请的昵称
                nickName = card.getNickNameExamine();
                if(!("1001".equals(auditStatus))){
                    holder.nickNameExamineView.setVisibility(View.VISIBLE);
                }
            } else {
                nickName = card.getNickName();
                holder.nickNameExamineView.setVisibility(View.GONE);
            }
        } else {
            // Every other status, including null and "1001", hides the view button, and
            // showNickName then decides whether a nickname under review is shown. Example:
            // showNickName false with nickNameStatus "1" leaves nickName empty, so the info block
            // below is hidden.
            holder.viewCardButton.setVisibility(View.GONE);
            if (showNickName) {  // 若用户待审核状态，则展示正在审核的昵称。
                if (TextUtils.equals("1",card.getNickNameStatus())) {
                    nickName = card.getNickNameExamine();
                    if(!("1001".equals(auditStatus))){
                        holder.nickNameExamineView.setVisibility(View.VISIBLE);
                    }
                    holder.editNickNameView.setVisibility(View.GONE);
                } else {
                    nickName = card.getNickName();
                    holder.nickNameExamineView.setVisibility(View.GONE);
                    if(!("1001".equals(auditStatus))){
                        holder.editNickNameView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The review label is hidden in both sub-cases, because this branch never displays
                // the pending nickname.
                holder.nickNameExamineView.setVisibility(View.GONE);
                // 用户待审核，这里不显示。
                if (!TextUtils.equals("1", card.getNickNameStatus())) {
                    nickName = card.getNickName();
                    if(!("1001".equals(auditStatus))){
                        holder.editNickNameView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.editNickNameView.setVisibility(View.GONE);
                }
            }
        }
        List<CardInfo> cardInfos = card.getInfos();
        // The labels start as placeholders, so recycled rows show no stale data; an empty nickname
        // or an empty info list hides the block.
        holder.label1.setText("平台：");
        holder.value1.setText("暂无");
        holder.label2.setText("大区：");
        holder.value2.setText("暂无");
        holder.label3.setText("段位：");
        holder.value3.setText("暂无");
        // The block needs both a nickname and at least one info entry; a null list counts as
        // empty.
        if (TextUtils.isEmpty(nickName) || (cardInfos == null || cardInfos.isEmpty())) {
            holder.infoContainer.setVisibility(View.GONE);
            // nick name
            holder.nickNameView.setText("");
        } else {
            holder.infoContainer.setVisibility(View.VISIBLE);
            // nick name
            holder.nickNameView.setText(nickName);
            // info
            int size = Math.min(cardInfos.size(), 3);
            for (int i = 0; i < size; i++) {
                CardInfo cardInfo = cardInfos.get(i);
                if (i == 0) {
                    holder.label1.setText(cardInfo.getTitle() + "：");
                    holder.value1.setText(cardInfo.getName());
                } else if (i == 1) {
                    holder.label2.setText(cardInfo.getTitle() + "：");
                    holder.value2.setText(cardInfo.getName());
                } else if (i == 2) {
                    holder.label3.setText(cardInfo.getTitle() + "：");
                    holder.value3.setText(cardInfo.getName());
                }
            }
        }

        // The copy handler is attached only when status is not "1001". It copies the approved
        // nickname from getNickName and shows toast dx on success or dw on failure.
        if(!("1001".equals(auditStatus))){
            holder.editNickNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean copySuccess = SystemUtils.copyToClipboard(context, card.getNickName());
                    ToastUtils.show(copySuccess ? R.string.dx : R.string.dw);
                }
            });
        }

        // Viewing is refused with a toast while the card's nickname status is "1".
        holder.viewCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("1", card.getNickNameStatus())) {
                    ToastUtils.show("名称审核中，请稍后再试");
                    return;
                }
                if (listener != null)
                    listener.onViewCard(position, card);
            }
        });

        // A row click sends the card only for status "1000", and is refused with a toast while the
        // nickname status is "1"; under any other status the click does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户交易状态才能发送名片
                if (TextUtils.equals(auditStatus, "1000")) {
                    if (TextUtils.equals("1", card.getNickNameStatus())) {
                        ToastUtils.show("名片审核中，不可发送");
                        return;
                    }
                    if (listener != null)
                        listener.onSendCard(position, card);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return cards != null ? cards.size() : 0;
    }

    /**
     * Holds the row's child views, found once per inflated row so that rebinding skips
     * findViewById.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        private ImageView platformIcon;

        private ImageView gameIcon;

        private TextView nickNameView;

        private TextView nickNameExamineView;

        private TextView editNickNameView;

        private LinearLayout infoContainer;

        private TextView label1;

        private TextView value1;

        private TextView label2;

        private TextView value2;

        private TextView label3;

        private TextView value3;

        private TextView viewCardButton;

        public CardViewHolder(View view) {
            super(view);
            platformIcon = view.findViewById(R.id.ou);
            gameIcon = view.findViewById(R.id.r6);
            infoContainer = view.findViewById(R.id.ye);
            nickNameView = view.findViewById(R.id.ajr);
            nickNameExamineView = view.findViewById(R.id.alj);
            editNickNameView = view.findViewById(R.id.ajg);
            label1 = view.findViewById(R.id.anr);
            value1 = view.findViewById(R.id.aop);
            label2 = view.findViewById(R.id.ans);
            value2 = view.findViewById(R.id.aoq);
            label3 = view.findViewById(R.id.ant);
            value3 = view.findViewById(R.id.aor);
            viewCardButton = view.findViewById(R.id.afm);
        }
    }
}
