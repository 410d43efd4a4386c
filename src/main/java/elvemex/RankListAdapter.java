package elvemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * Adapter for a ranking list whose rows show an avatar with a frame, a nickname, a pk value and a
 * rank. It keeps the item list given to the constructor. createRankHolder inflates each row into a
 * RankHolder, and bindRankHolder passes the item at each position to RankHolder.bind. bind shows a
 * distinct icon for ranks 1 to 3 and the numeric rank for any other rank.
 */
public class RankListAdapter extends RecyclerView.Adapter {
    private List<RankItem> items;

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so bind is never asked for a position
        // in a null list.
        if (items != null && !items.isEmpty()) {
            return items.size();
        } else {
            return 0;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRankHolder((RankHolder) holder, position);
    }

    public interface RankListener {
    }

    public RankListAdapter(String title, List<RankItem> items, RankListener listener) {
        this.items = items;
    }

    public RankHolder createRankHolder(ViewGroup parent, int viewType) {
        return RankHolder.inflate(parent.getContext());
    }

    public void bindRankHolder(RankListAdapter.RankHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public static class RankHolder extends RecyclerView.ViewHolder {

        private Context context;
        private WoWoHeadFrameView headFrame;
        private TextView rankText;
        private ImageView rankIcon;
        private TextView nickName;
        private TextView pkText;

        public RankHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            rankText = itemView.findViewById(R.id.akz);
            headFrame = itemView.findViewById(R.id.oj);
            rankIcon=itemView.findViewById(R.id.ps);
            nickName=itemView.findViewById(R.id.ajo);
            pkText=itemView.findViewById(R.id.aki);
        }

        public static RankHolder inflate(Context context) {
            // With a null root, the layout_ attributes on the row's root element are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.hw, null);
            return new RankHolder(view);
        }

        public void bind(RankItem item, int position) {
            headFrame.setAvatarWithFrame(item.getHeadImage(),  item.getPropHeadFrame(),46);
            // Concatenating with an empty string turns the rank into text; passing an int to
            // setText would be read as a resource id instead.
            rankText.setText(""+item.getSortNo());
            nickName.setText(item.getNickName());
            pkText.setText(item.getPkValue());

            // Visibility is set in every branch because a recycled holder keeps the previous row's
            // settings: ranks 1, 2 and 3 hide the text and show their own drawable.
            if (item.getSortNo()==1) {
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageResource(R.drawable.a24);
            }else if (item.getSortNo()==2) {
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageResource(R.drawable.a25);
            }else if (item.getSortNo()==3) {
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageResource(R.drawable.a23);
            }else{
                // Any other rank, for example 4, hides the icon and shows the number as text.
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
            }
       }
    }
}
