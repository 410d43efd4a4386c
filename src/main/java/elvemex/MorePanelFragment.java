/*
 * Shows a paged grid of chat menu actions, eight per page in four columns, with a row of dots
 * marking the current page. Callers set the group cards and the family flag before the view is
 * created, because the menu is built only once, in onViewCreated. A tap on a cell is matched by
 * its display name and passed to the MenuListener, and some taps also log a click event. Page
 * changes from the ViewPager come back through this fragment to redraw the dots.
 */
package elvemex;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.common.view.widget.WoWoRoundCornerImageView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class MorePanelFragment extends Fragment implements ViewPager.OnPageChangeListener {
    public static final String TAG = "a00d0";
    private ViewPager viewPager;
    private LinearLayout dotsContainer;
    /**
     * One dot per page; it is rebuilt whenever its length no longer equals pageCount.
     */
    private ImageView[] dots;
    private int pageCount;
    private int currentPage;
    private boolean familyEnabled;
    private List<GroupInfo> groupList;
    /**
     * Last card of group type "1" seen by setGroups; null hides the family card entry.
     */
    private GroupInfo clanCard;
    /**
     * Last card of group type "2" seen by setGroups; null hides the group card entry.
     */
    private GroupInfo smallGroupCard;
    private List<MenuItem2> menuItems = new ArrayList<>();
    private MenuListener listener;
    /**
     * Indexed by page number, one adapter per GridView page.
     */
    private MenuAdapter[] gridAdapters;


    public static MorePanelFragment newInstance(){
        MorePanelFragment fragment = new MorePanelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Inflating with the container and attachToRoot false gives the root layout params from
        // that parent type, so they can be edited here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sizes the panel to the full screen height, whatever height the layout declares.
        layoutParams.height = ScreenUtils.getScreenHeight();
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.arl);
        dotsContainer = (LinearLayout) view.findViewById(R.id.vg);
        // The listener is attached before the pages are built, so the first selection change
        // updates the dots.
        viewPager.addOnPageChangeListener(this);
        // Items must exist before buildPages, which returns early on an empty list.
        initMenuItems();
        buildPages(menuItems);

    }

    private void initMenuItems() {
        // Clearing keeps a repeat call from adding the entries twice.
        menuItems.clear();
        MenuItem2 camera = new MenuItem2();
        camera.setName("拍摄");
        camera.setIcon(R.drawable.tq);
        this.menuItems.add(camera);
        // An empty stored preference should yield an empty list, so only the sex and family-flag
        // test is left to show the family card.
        List<String> strings = JsonUtils.parseList(PreferenceStore.getString("key_live_white_list", ""), String.class);
        // Because && binds tighter than ||, the card shows when clanCard is set and either the
        // list is non-empty or sex is "0" with familyEnabled true.
        if (this.clanCard != null && (!strings.isEmpty() || TextUtils.equals(AccountManager.getInstance(getContext()).getSex(),"0") && this.familyEnabled)) {
            MenuItem2 familyCard = new MenuItem2();
            familyCard.setName("家族名片");
            familyCard.setIcon(R.drawable.to);
            this.menuItems.add(familyCard);
            ActivityLogger2.logShow("100000143");
        }
        if (smallGroupCard != null && TextUtils.equals(AccountManager.getInstance(getContext()).getSex(),"0")) {
            // This local shadows the field of the same name only inside this block; the field
            // still holds the GroupInfo passed to the listener.
            MenuItem2 smallGroupCard = new MenuItem2();
            smallGroupCard.setName("小组名片");
            smallGroupCard.setIcon(R.drawable.tr);
            this.menuItems.add(smallGroupCard);
            ActivityLogger2.logShow("100000145");
        }
    }

    private void buildPages(List<MenuItem2> menuItems) {
        if (menuItems == null || menuItems.size() == 0) return;
        if (viewPager == null) return;
        List<View> pages = new ArrayList<>();
        // Eight items per page, rounded up: 3 items give 1 page, while 9 items give 2 pages with
        // item index 8 alone on the second.
        this.pageCount = (int) Math.ceil(menuItems.size() * 1.0 / 8);
        gridAdapters = new MenuAdapter[pageCount];
        for (int i = 0; i < pageCount; ++i) {
            final List<MenuItem2> pageItems = new ArrayList<>();
            // Picks the items whose index falls in [i*8, (i+1)*8) for page i.
            for (int j = 0; j < menuItems.size(); ++j) {
                if (j >= i * 8 && j < (i + 1) * 8)
                    pageItems.add(menuItems.get(j));
            }
            if (pageItems.size() == 0)
                break;
            GridView view = new GridView(getContext());
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
            view.setPadding(DensityUtils.dpToPx(12), DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(12), 0);
            view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // A transparent selector hides the default highlight on pressed cells.
            view.setSelector(new ColorDrawable(0));
            MenuAdapter adapter = new MenuAdapter(getContext(), pageItems);
            view.setAdapter(adapter);
            // Four columns with up to eight items give at most two rows per page.
            view.setNumColumns(4);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position is relative to this page, so it indexes the captured page list and
                    // not menuItems.
                    MenuItem2 item = pageItems.get(position);
                    String itemName = item.getName();
                    int itemIndex;
                    // Actions are keyed on the display name, so a name changed here but not in
                    // initMenuItems (or the reverse) falls to -1 and nothing happens.
                    switch (itemName) {
                        case "拍摄":
                            itemIndex = 1;
                            break;
                        case "相册":
                            itemIndex = 0;
                            break;
                        case "猜拳":
                            itemIndex = 2;
                            break;
                        case "骰子":
                            itemIndex = 3;
                            break;
                        case "家族名片":
                            itemIndex = 4;
                            break;
                        case "小组名片":
                            itemIndex = 5;
                            break;
                        default:
                            itemIndex = -1;
                            break;
                    }

                    switch (itemIndex){
                        case 0://相册
                            if (listener != null)
                                listener.onAlbumClick();
                            break;
                        case 1://拍摄
                            if (listener != null)
                                listener.onCameraClick();
                            break;
                        case 2://猜拳
                        case 3://骰子
                            // Both game entries share one callback, told apart by the item name.
                            if (listener != null)
                                listener.onGameClick(itemName);
                            break;
                        case 4:
                            // The click is logged even when no listener is set.
                            ActivityLogger2.logClick("100000143");
                            if (listener != null)
                                listener.onFamilyCardClick(clanCard);
                            break;
                        case 5:
                            ActivityLogger2.logClick("100000145");
                            if (listener != null)
                                listener.onGroupCardClick(smallGroupCard);
                            break;
                    }
                }
            });
            gridAdapters[i] = adapter;
            pages.add(view);
        }
        PageAdapter adapter = new PageAdapter(pages, null);
        viewPager.setAdapter(adapter);
        // INVISIBLE keeps the dots' space in the layout so the grid does not shift.
        if (pageCount == 1) dotsContainer.setVisibility(View.INVISIBLE);
        else {
            dotsContainer.setVisibility(View.VISIBLE);
            // Page 0 is shown first after setting the adapter, so its dot starts highlighted.
            updateDots(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored for reference; the dots are redrawn from the position argument.
        this.currentPage = position;
        updateDots(position);
    }

    /**
     * Recolors existing dots in place; when the array is missing or sized for a different page
     * count, buildIndicator rebuilds it instead.
     */
    private void updateDots(int currentPosition){
        int length = dots == null ? 0 : dots.length;
        if (pageCount == length && length > 0){
            for(int i=0;i<pageCount;i++){
                if (currentPosition == i){
                    dots[i].setImageResource(R.drawable.eu);
                }else {
                    dots[i].setImageResource(R.drawable.ft);
                }
            }
        }else{
            buildIndicator(currentPosition);
        }
    }

    /**
     * Creates pageCount fresh dots after clearing the container, highlighting the one at
     * currentPosition. The two methods cannot loop, because this branch always leaves an array of
     * pageCount length, and a pageCount of 0 simply builds an empty one.
     */
    private void buildIndicator(int currentPosition) {
        int length = dots == null ? 0 : dots.length;
        if (pageCount == length && length != 0){
            updateDots(currentPosition);
        }else {
            dotsContainer.removeAllViews();
            this.dots = new ImageView[pageCount];
            for (int i = 0; i < pageCount; ++i) {
                dots[i] = createDot(i);
                dotsContainer.addView(dots[i]);
                if (currentPosition == i){
                    dots[i].setImageResource(R.drawable.eu);
                }else {
                    dots[i].setImageResource(R.drawable.ft);
                }
            }
        }
    }

    private ImageView createDot(int index) {
        ImageView imgDot = new ImageView(getContext());
        // The tag records the dot's page index.
        imgDot.setTag(index);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 4dp on each side leaves 8dp between neighbouring dots.
        layoutParams.leftMargin = DensityUtils.dpToPx(4);
        layoutParams.rightMargin = DensityUtils.dpToPx(4);

        imgDot.setLayoutParams(layoutParams);

        return imgDot;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Overridable so a subclass can supply another layout, which must still contain the pager and
     * dot container looked up in onViewCreated.
     */
    protected int getLayoutId() {
        return R.layout.fp;
    }


    /**
     * Only type "1" and "2" cards are kept, and a later card of the same type replaces an earlier
     * one. A null or empty list leaves previously set cards in place. This takes effect only if
     * called before the view is created.
     */
    public void setGroups(List<GroupInfo> cardList) {
        this.groupList = cardList;
        if (this.groupList != null && !this.groupList.isEmpty()) {
            for (GroupInfo card : this.groupList) {
                if (TextUtils.equals(card.getGroupType(), "1"))
                    this.clanCard = card;
                else if (TextUtils.equals(card.getGroupType(), "2"))
                    this.smallGroupCard = card;
            }
        }
    }

    public void setFamilyEnabled(boolean enable){
        this.familyEnabled = enable;
    }

    /**
     * Each callback is fired from the grid click handler only when a listener has been set.
     */
    public interface MenuListener{
        void onAlbumClick();
        void onCameraClick();
        void onFamilyCardClick(GroupInfo groupInfo);
        void onGroupCardClick(GroupInfo groupInfo);
        void onGameClick(String name);
    }

    public void setMenuListener(MenuListener l){
        this.listener = l;
    }

    /**
     * Binds one page's items to grid cells; the list passed in is held, not copied.
     */
    public static class MenuAdapter extends BaseAdapter{
        private Context context;
        private List<MenuItem2> items;

        public MenuAdapter(Context context, List<MenuItem2> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            MenuItem2 item = items.get(position);
            // Recycled cells keep their ViewHolder in the view tag, so the lookups by id run once
            // per cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.j0, null);
                holder.iconView = (WoWoRoundCornerImageView) convertView.findViewById(R.id.ch);
                holder.titleView = (TextView) convertView.findViewById(R.id.cj);
                holder.tagView = (TextView) convertView.findViewById(R.id.co);
                holder.redDotView = convertView.findViewById(R.id.apu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.iconView.setImageResource(item.getIcon());
            holder.titleView.setText(item.getName());
            if (TextUtils.isEmpty(item.getTag())) {
                // INVISIBLE keeps the label's space so titles stay aligned across cells.
                holder.tagView.setVisibility(View.INVISIBLE);
            } else {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(item.getTag());
            }

            // Every visibility is set on each bind, so a recycled cell never keeps the previous
            // item's state.
            if (item.isHasRedDot()) holder.redDotView.setVisibility(View.VISIBLE);
            else holder.redDotView.setVisibility(View.GONE);

            return convertView;
        }

        public static class ViewHolder {
            WoWoRoundCornerImageView iconView;
            TextView titleView;
            TextView tagView;
            View redDotView;
        }
    }

}
