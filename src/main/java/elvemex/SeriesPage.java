package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * One sticker series in the emoji pager: its stickers in a grid of four columns, each shown by its
 * cover (its image when it has none). A tap hands the sticker to the listener.
 */
public class SeriesPage extends BasePanelView {

    public SeriesPage(Context context, EmojiSeries series, final EmojiTabFragment.EmojiListener listener) {
        super(context);
        final List<FaceInfo> faces = series.getSeriesBeans();
        GridView gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setAdapter(new StickerAdapter(faces));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onStickerPicked(faces.get(position));
                }
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    static class StickerAdapter extends BaseAdapter {
        private final List<FaceInfo> faces;

        StickerAdapter(List<FaceInfo> faces) {
            this.faces = faces;
        }

        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public Object getItem(int position) {
            return faces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.hn, parent, false);
            ImageView icon = view.findViewById(R.id.h7);
            FaceInfo face = faces.get(position);
            String image = TextUtils.isEmpty(face.getCover()) ? face.getUrl() : face.getCover();
            Glide.with(icon).load(image).into(icon);
            return view;
        }
    }
}
