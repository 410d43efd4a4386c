/*
 * Hosts an emoji picker as a ViewPager of panel views with a tab strip above it. setupViewPager
 * builds the emoji page first, then one page for each EmojiSeries that has beans, and keeps pages,
 * tagList and pageMap in step. setupMagicIndicator turns tagList into icon tabs bound to the
 * pager. A selected page goes through selectPage, which tells the previous page it is hidden and
 * the new one it is shown. Each page receives the listener when it is built, so setListener has to
 * be called before the view is created.
 */
package elvemex;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiTabFragment extends Fragment {

    /**
     * Implemented by the host and passed into every page that setupViewPager builds.
     */
    public interface EmojiListener {
        void onEmojiPicked(EmojiFilterItem emoji);
        void onStickerPicked(FaceInfo face);
        void onBackspace();
    }

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private EmojiListener listener;
    private EmojiPanelView emojiPage;

    /**
     * Pages in pager order; the adapter holds this same list.
     */
    private List<BasePanelView> pages = new ArrayList<>();
    /**
     * Maps each tag to its page, so selectPage can find the tag of the newly shown page by object
     * identity.
     */
    private HashMap<String, BasePanelView> pageMap = new HashMap<>();
    /**
     * Tab keys in pager order: "page_tag_emoji" for the first page and the series icon string for
     * each sticker page.
     */
    private List<String> tagList = new ArrayList<>();
    /**
     * Tag of the page last marked visible; null until the first selection.
     */
    private String currentTag;

    public static EmojiTabFragment newInstance() {
        EmojiTabFragment fragment = new EmojiTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only pages built after this call get the listener, because setupViewPager passes the current
     * value into each page's constructor.
     */
    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the text to the emoji page. Before onViewCreated builds that page, it does nothing.
     */
    public void setInputText(String text) {
        if (emojiPage != null) {
            emojiPage.setInputText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Stretches the root view to the full screen height, whatever height the layout gives it.
        params.height = ScreenUtils.getScreenHeight();
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        viewPager = root.findViewById(R.id.h_);
        magicIndicator = root.findViewById(R.id.z3);

        initViews();
    }

    private void initViews() {
        setupViewPager();
        setupMagicIndicator();
    }

    private void setupViewPager() {
        // Keeps two pages attached on each side of the current one.
        viewPager.setOffscreenPageLimit(2);
        pages.clear();
        tagList.clear();
        // 添加默认emoji页
        emojiPage = new EmojiPanelView(requireContext(), listener);
        pageMap.put("page_tag_emoji", emojiPage);
        pages.add(emojiPage);
        tagList.add("page_tag_emoji");
        // 添加贴图页
        List<EmojiSeries> seriesList = EmojiRepository.getInstance().getSeriesList();
        // A series that is null or has no beans gets neither a page nor a tag, so index i of
        // tagList still matches index i of pages.
        if (seriesList != null && !seriesList.isEmpty()) {
            for (int i = 0; i < seriesList.size(); i++) {
                EmojiSeries series = seriesList.get(i);
                if (series != null && series.getSeriesBeans() != null
                        && !series.getSeriesBeans().isEmpty()) {
                    SeriesPage seriesPage = new SeriesPage(requireContext(), series, listener);
                    // The key is built before the add. The first series (i 0, one page so far)
                    // gets "page_tag_series_1" and the second (i 1, two pages) gets
                    // "page_tag_series_3". Both terms grow on every step, so keys never repeat
                    // within one call.
                    pageMap.put("page_tag_series_" + (pages.size() + i), seriesPage);
                    pages.add(seriesPage);
                    tagList.add(series.getIcon());
                }
            }
        }
        PageListAdapter pageListAdapter = new PageListAdapter(pages);
        viewPager.setAdapter(pageListAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int cur = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                cur = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the tab strip from tagList. Tabs are not stretched to fill the width, and the strip
     * gets 5 dp of padding at each end.
     */
    private void setupMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(requireContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setLeftPadding(DimenUtils.dpToPx(5));
        commonNavigator.setRightPadding(DimenUtils.dpToPx(5));
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tagList == null ? 0 : tagList.size();
            }

            @Override
            public SizeChangeListener getTitleView(Context context, final int index) {
                IconView tabTitleView = new IconView(requireContext());

                // The emoji tab uses a local drawable; each series tab loads its icon from the
                // stored string.
                if (TextUtils.equals(tagList.get(index), "page_tag_emoji")) {
                    tabTitleView.setIcon(R.drawable.mt);
                }else {
                    tabTitleView.setIcon(tagList.get(index));
                }

                tabTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click only moves the pager to that tab's index.
                        viewPager.setCurrentItem(index);
                    }
                });
                return tabTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                // The line is 8 dp wide, 4 dp high and rounded by 3 dp. Both of its colors are
                // transparent, so it is not visible.
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ContextDimenUtils.dpToPx(context, 4));
                indicator.setLineWidth(ContextDimenUtils.dpToPx(context, 8));
                indicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(requireContext().getResources().getColor(im.zego.lyricview.R.color.transparent), requireContext().getResources().getColor(im.zego.lyricview.R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hides the page under currentTag, then scans pageMap for the entry holding the same object as
     * pages[position] and marks it visible. For example, moving from 0 to 1 hides the emoji page
     * and shows the first series page. A page with no map entry leaves currentTag unchanged.
     */
    private void selectPage(int position) {
        BasePanelView newPage = pages.get(position);
        if (pageMap.containsKey(currentTag)) {
            pageMap.get(currentTag).onVisibleChanged(false);
        }
        for (Map.Entry<String, BasePanelView> entry : pageMap.entrySet()) {
            String tag = entry.getKey();
            BasePanelView fragment = entry.getValue();
            if (newPage == fragment) {
                currentTag = tag;
                fragment.onVisibleChanged(true);
                break;
            }
        }
    }

    protected int getLayoutId() {
        return R.layout.fn;
    }

    /**
     * The pages are views themselves. instantiateItem adds the view to the pager and returns it as
     * the key, which is why isViewFromObject compares by identity; destroyItem removes the view
     * again.
     */
    public static class PageListAdapter extends PagerAdapter {

        private List<BasePanelView> pageList;

        public PageListAdapter(List<BasePanelView> pageList) {
            this.pageList = pageList;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
