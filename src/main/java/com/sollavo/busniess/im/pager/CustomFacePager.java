/*
 * Shows one group of series faces as a labelled four-column grid and reports picks to a
 * FaceListener. The constructor inflates the layout, then binds the group. The group's label goes
 * to the title. Its face list is shared by the adapter and both item listeners, so a grid position
 * indexes the same entry everywhere. A tap forwards the face to the listener, and a long press
 * opens an ImageActionPopup anchored on the pressed cell.
 */
package com.sollavo.busniess.im.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.im.callback.FaceCallbacks;
import com.sollavo.busniess.im.face.SeriesFace;
import com.sollavo.busniess.im.face.SeriesFaceGroup;
import com.sollavo.busniess.im.view.ImageActionPopup;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.xyz.wowokaihei.R;

import elvemex.FaceInfo;

import java.util.List;

public class CustomFacePager extends BasePager {
    private SeriesFaceGroup group;
    private Context context;
    private FaceCallbacks.FaceListener listener;
    private TextView groupNameView;
    private GridView gridView;

    /**
     * initViews must run before bindData, because binding writes into the views that initViews
     * looks up. The listener may be null, in which case taps do nothing.
     */
    public CustomFacePager(@NonNull Context context, SeriesFaceGroup group, FaceCallbacks.FaceListener listener) {
        super(context);
        this.context = context;
        this.group = group;
        this.listener = listener;
        initViews();
        bindData();
    }

    private void initViews() {
        inflate(context, R.layout.custom_face_pager, this);
        groupNameView = (TextView) findViewById(R.id.tv_face_group_name);
        gridView = (GridView) findViewById(R.id.gv_chat_face);
    }

    private void bindData() {
        groupNameView.setText(group.getLabel());
        List<SeriesFace> seriesBeans = group.getSeriesBeans();
        CustomFaceAdapter adapter = new CustomFaceAdapter(context, seriesBeans);
        gridView.setAdapter(adapter);
        // The four columns set here are also the divisor showFaceMenu uses to find the pressed
        // cell's column.
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSeriesFaceClick(seriesBeans.get(position));
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (seriesBeans != null) {
                    showFaceMenu(view, position, seriesBeans.get(position));
                }
                // Returning true consumes the long press, so the grid does not also deliver a
                // normal click for the same touch.
                return true;
            }
        });
    }


    private void showFaceMenu(View view, int position, SeriesFace seriesFace) {
        // The popup gets 1 when the face has a non-empty name, and 0 when the name is null or
        // empty.
        int hasName = TextUtils.isEmpty(seriesFace.getName()) ? 0 : 1;
        ImageActionPopup menuPopup = new ImageActionPopup(context, hasName, new ImageActionPopup.ActionListener() {
            @Override
            public void onConfirm(FaceInfo face) {

            }

            @Override
            public void onCancel(FaceInfo face) {

            }
        });
        // left two columns of the 4-column grid use direction 0, the right two use 1
        int arrowPos = position % 4 < 2 ? 0 : 1;
        // For example, position 5 is in column 1 and gets direction 0, while position 6 is in
        // column 2 and gets direction 1. The popup is anchored on the pressed cell.
        menuPopup.showAt(view, arrowPos, seriesFace);
    }

    /**
     * Adapts the list it is given. Item ids are just positions, and each cell caches its image and
     * name views in a holder stored as the view tag.
     */
    public static class CustomFaceAdapter extends BaseAdapter {
        private List<SeriesFace> faces;
        private Context context;

        public CustomFaceAdapter(Context context, List<SeriesFace> faces) {
            this.context = context;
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
            SeriesFace seriesFace = faces.get(position);
            CustomFaceViewHolder viewHolder;
            // A new cell is inflated only when the grid has no recycled view to offer. Otherwise
            // the holder saved in the tag gives the child views without another lookup.
            if (convertView == null) {
                viewHolder = new CustomFaceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_face, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.face_image);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.face_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CustomFaceViewHolder) convertView.getTag();
            }

            if (seriesFace != null) {
                // Loads the face's URL into the cell, passing default_face as the default
                // drawable, and sets the face's name in the text view.
                ImageLoader.load(context, viewHolder.imageView, seriesFace.getUrl(), R.drawable.default_face);
                viewHolder.nameView.setText(seriesFace.getName());
            }

            return convertView;
        }

        public static class CustomFaceViewHolder {
            ImageView imageView;
            TextView nameView;
        }
    }

}
