/*
 * Holds the row views for one user entry in a list and fills them from a UserItem: nickname, a
 * sex-and-age line, and an avatar loaded with a fallback image. create inflates the layout and
 * looks up the child views once, and bind runs for each position and puts a new click handler on
 * the action view. A click first passes through ClickGuard and then reaches the ItemClickListener
 * with the action view, the position and the bound item.
 */
package elvemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

public class AdapterCallbacks extends BaseViewHolder2 {
    ImageView avatarView;
    TextView nicknameView;
    TextView infoView;
    TextView actionView;
    /**
     * The listener is read when bind runs and copied into that row's click handler, so setListener
     * must be called before bind for that row's action clicks to reach it.
     */
    ItemClickListener listener;

    public static AdapterCallbacks create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.hg, parent, false);
        return new AdapterCallbacks(view);
    }

    private AdapterCallbacks(View view){
        super(view);
        avatarView = (ImageView) view.findViewById(com.xyz.wowokaihei.R.id.oj);
        nicknameView = (TextView) view.findViewById(com.xyz.wowokaihei.R.id.ajr);
        infoView = (TextView) view.findViewById(com.xyz.wowokaihei.R.id.aof);
        actionView = (TextView) view.findViewById(com.xyz.wowokaihei.R.id.alg);
    }

    public void bind(Context context, UserItem dataBean , int position) {
        super.bind(context, null, position);
        if (dataBean != null) {
            nicknameView.setText(dataBean.getNickName());
            // Any sex value other than "0", including null, shows 男; for example sex "0" with age
            // "23" gives the line 女 | 23岁.
            String sex = "0".equals(dataBean.getSex())? "女" : "男";
            infoView.setText(sex + " | " + dataBean.getAge() + "岁");
            ImageLoader.loadImageWithError(context, avatarView,
                    dataBean.getHeadImage(), com.xyz.wowokaihei.R.drawable.ml);
            actionView.setOnClickListener(new ClickListener(actionView, position, listener, dataBean));
        }
    }

    private class ClickListener implements View.OnClickListener {
        private ItemClickListener listener;
        private View view;
        private UserItem item;
        private int position;

        public ClickListener(View v, int position, ItemClickListener listener, UserItem item) {
            this.listener = listener;
            this.view = v;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // A click that ClickGuard.tryClick rejects is dropped before the listener is checked.
            if (!ClickGuard.tryClick()) {
                return;
            }
            if (this.listener != null) {
                listener.onItemClick(this.view, position, item);
            }
        }

    };

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, Object tag);
    }
}
