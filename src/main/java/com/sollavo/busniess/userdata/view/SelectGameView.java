/*
 * Lets the user fill in up to two sets of choices, one per top-level entry (selectedType 1 or 2),
 * and submit them as JSON. Tapping an entry or its edit action sets selectedType and calls
 * refreshList, which rebuilds three option lists and swaps the two entries for secondLayout. These
 * are gameList (ACCOUNT_NAMES, shown on groupViews), secondGameList (PLATFORM_NAMES, shown on
 * platformViews) and selectedGames (WANGZHE_NAMES or HEPING_NAMES, shown in the RecyclerView
 * grid). Each option tap makes its list single-choice and calls onSelectionChanged; once all three
 * lists have a pick, collectSelections copies them into firstSelections or secondSelections and
 * updateCommitButton returns to the entry screen. Commit hands getInterestTopic to the listener
 * once either group holds three picks, and cancel throws away the lists being edited.
 */
package com.sollavo.busniess.userdata.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.GridSpacingDecoration;
import com.sollavo.busniess.polling.config.PollingConfig;
import com.sollavo.busniess.userdata.adapter.GameAdapter;
import com.sollavo.busniess.userdata.bean.GameBean;
import com.sollavo.busniess.userdata.config.ConfigAppLogic;
import com.sollavo.busniess.userdata.listener.OnGameSelectListener;
import com.sollavo.busniess.userdata.listener.OnSelectGameListener;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.ActivityLogger2;
import elvemex.DensityUtils;
import elvemex.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择游戏相关
 */
public class SelectGameView extends LinearLayout implements View.OnClickListener {

    private LinearLayout secondLayout;
    private WoWoGameItemView wangzheItem;
    private WoWoGameItemView hepingItem;
    private TextView cancelText;
    private GameSelectItemView qqItem;
    private GameSelectItemView wxItem;
    private RecyclerView recyclerView;
    private GameSelectItemView androidItem;
    private GameSelectItemView iosItem;
    private TextView commitButton;
    private TextView jumpText;
    private GameAdapter gameAdapter;
    /**
     * Options built from ACCOUNT_NAMES on every refreshList; bean i is shown on groupViews row i.
     */
    private List<GameBean> gameList = new ArrayList<>();
    /**
     * The two rows in add order (qq, wx); rows bind gameList.get(i) for each row index, so
     * ACCOUNT_NAMES needs at least as many entries as there are rows.
     */
    private List<GameSelectItemView> groupViews = new ArrayList<>();
    /**
     * Options built from PLATFORM_NAMES on every refreshList, shown on platformViews by index.
     */
    private List<GameBean> secondGameList = new ArrayList<>();
    private List<GameSelectItemView> platformViews = new ArrayList<>();
    /**
     * Handed to GameAdapter at construction and afterwards only cleared and refilled in place,
     * each time followed by notifyDataSetChanged, so the field is never reassigned.
     */
    private List<GameBean> selectedGames = new ArrayList<>();

    private ImageView gameIcon;
    private TextView upSeatText;
    private TextView titleText;

    /**
     * 0 before any entry is opened and after cancel, 1 or 2 for the entry being edited; it picks
     * the grid names in refreshList and the target list in collectSelections, so it must be set
     * before refreshList runs.
     */
    private int selectedType;
    /**
     * Stored picks for entry 1, in the order account option, grid option, platform option; a size
     * of three counts as complete.
     */
    private List<GameBean> firstSelections = new ArrayList<>();
    private List<GameBean> secondSelections = new ArrayList<>();

    /**
     * May stay null; commit and skip both check it before calling.
     */
    private OnSelectGameListener listener;

    public void setListener(OnSelectGameListener listener) {
        this.listener = listener;
    }

    public SelectGameView(Context context) {
        super(context);
        initView(context);
    }

    public SelectGameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectGameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout into this view itself, so the findViewById calls that follow search
        // its children.
        inflate(context, R.layout.select_game_view, this);
        this.setOrientation(VERTICAL);

        jumpText = findViewById(R.id.tv_jump);
        titleText = findViewById(com.svglibrary.R.id.tv_title);
        upSeatText = findViewById(R.id.tv_up_seat);
        wangzheItem = findViewById(R.id.rl_wangzhe);
        hepingItem = findViewById(R.id.rl_heping);
        secondLayout = findViewById(R.id.ll_second);
        gameIcon = findViewById(R.id.im_game_second_icon);
        cancelText = findViewById(com.svglibrary.R.id.tv_cancel);
        qqItem = findViewById(R.id.item_qq);
        wxItem = findViewById(R.id.item_wx);
        recyclerView = findViewById(R.id.recyclerView);
        androidItem = findViewById(R.id.item_android);
        iosItem = findViewById(R.id.item_ios);
        commitButton = findViewById(R.id.tv_commit);

        // Row order must match bean index, because the tap handlers rebind row i to bean i.
        groupViews.add(qqItem);
        groupViews.add(wxItem);
        platformViews.add(androidItem);
        platformViews.add(iosItem);

        jumpText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        wangzheItem.setOnClickListener(this);
        // Editing a completed entry drops its stored picks first, so isFirstGroupFull turns false
        // again and the picker can reopen for it.
        wangzheItem.setEditListener(new WoWoGameItemView.GameItemEditListener() {
            @Override
            public void onEditClick() {
                firstSelections.clear();
                selectedType = 1;
                refreshList();
            }
        });
        hepingItem.setOnClickListener(this);
        hepingItem.setEditListener(new WoWoGameItemView.GameItemEditListener() {
            @Override
            public void onEditClick() {
                secondSelections.clear();
                selectedType = 2;
                refreshList();
            }
        });

        // Three columns; the spacing decoration is given the same span count so the gaps line up
        // with the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3,
                DensityUtils.dpToPx(5), DensityUtils.dpToPx(10)));
        gameAdapter = new GameAdapter(selectedGames);
        recyclerView.setAdapter(gameAdapter);
        gameAdapter.setOnGameSelectListener(new OnGameSelectListener() {
            @Override
            public void onGameSelected(int position, GameBean bean) {
                // Single choice within the grid: every flag is cleared before the tapped bean is
                // marked, so at most one grid bean is selected.
                for (int i = 0; i < selectedGames.size(); i++) {
                    selectedGames.get(i).setSelected(false);
                }
                bean.setSelected(true);
                gameAdapter.notifyDataSetChanged();
                onSelectionChanged();
                ActivityLogger2.logClick("");
            }
        });

        // Starts both entries with no summary and not completed.
        wangzheItem.updateGame("", 1, false);
        hepingItem.updateGame("", 2, false);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(new StringBuilder()
                .append("")
                .append("")
                .toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(""));
        // Colours characters 0 to 7 of the hint; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge from taking the colour.
        spannableString.setSpan(colorSpan, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        upSeatText.setText(spannableString);

        // INVISIBLE rather than GONE keeps the skip button's space in the layout when it is turned
        // off.
        if (PollingConfig.isJumpEnabled()) {
            jumpText.setVisibility(View.VISIBLE);
        } else {
            jumpText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each registered view by id; the grid and option rows use their own listeners
        // instead.
        switch (v.getId()) {
            case R.id.rl_wangzhe:
                // A completed entry does not reopen on a plain tap; only its edit action clears it
                // and opens the picker again.
                if (isFirstGroupFull()) return;
                selectedType = 1;
                refreshList();
                ActivityLogger2.logClick("");
                ActivityLogger2.logShow("");
                ActivityLogger2.logShow("");

                ActivityLogger2.logShow("");
                break;
            case R.id.rl_heping:
                if (isSecondGroupFull()) return;
                selectedType = 2;
                refreshList();
                ActivityLogger2.logClick("");
                ActivityLogger2.logShow("");
                ActivityLogger2.logShow("");

                ActivityLogger2.logShow("");
                break;
            case R.id.tv_commit:
                // Commit works once at least one entry is complete; selectedType is the last entry
                // worked on, or 0 if the picker was just cancelled.
                if (isSecondGroupFull() || isFirstGroupFull()) {
                    if (listener != null) {
                        listener.onCommit(selectedType, getInterestTopic());
                    }
                }
                break;
            case R.id.tv_jump:
                if (listener != null) {
                    listener.onSkip();
                }
                break;
            case com.svglibrary.R.id.tv_cancel:
                // Any value other than 1, including 0, clears secondSelections.
                if (1 == selectedType) {
                    firstSelections.clear();
                } else {
                    secondSelections.clear();
                }
                selectedType = 0;
                // Empties all three option lists; updateCommitButton then hides secondLayout and
                // shows both entries again.
                selectedGames.clear();
                gameList.clear();
                secondGameList.clear();
                updateCommitButton();
                break;
        }
    }

    private boolean isFirstGroupFull() {
        // collectSelections adds at most one bean per option list, so three is the most this can
        // reach.
        return firstSelections.size() == 3;
    }

    private boolean isSecondGroupFull() {
        return secondSelections.size() == 3;
    }

    // True once each of the three option groups has one selected entry
    private boolean isAllSelected() {
        int selectedCount = 0;
        for (int i = 0; i < gameList.size(); i++) {
            if (gameList.get(i).isSelected()) {
                selectedCount += 1;
                break;
            }
        }

        for (int i = 0; i < secondGameList.size(); i++) {
            if (secondGameList.get(i).isSelected()) {
                selectedCount += 1;
                break;
            }
        }

        for (int i = 0; i < selectedGames.size(); i++) {
            if (selectedGames.get(i).isSelected()) {
                selectedCount += 1;
                break;
            }
        }
        // Example: a pick in gameList and in the grid but none in secondGameList gives 2, so the
        // result is false.
        return selectedCount == 3 ? true : false;
    }


    /**
     * Builds new beans on every call, so selection flags from an earlier visit are gone, while
     * beans already stored in firstSelections or secondSelections are older objects and keep their
     * flags.
     */
    private void refreshList() {
        secondLayout.setVisibility(View.VISIBLE);
        wangzheItem.setVisibility(View.GONE);
        hepingItem.setVisibility(View.GONE);
        gameList.clear();
        for (int i = 0; i < ConfigAppLogic.ACCOUNT_NAMES.length; i++) {
            GameBean bean = new GameBean();
            bean.setIndex(i);
            bean.setName(ConfigAppLogic.ACCOUNT_NAMES[i]);
            bean.setKey("");
            gameList.add(bean);
        }

        // Each row gets a handler that marks only its bean and then rebinds every row, so the row
        // that was selected before is redrawn as unselected.
        for (int i = 0; i < groupViews.size(); i++) {
            GameSelectItemView view = groupViews.get(i);
            view.setClickListener(new OnGameSelectListener() {
                @Override
                public void onGameSelected(int position, GameBean bean) {
                    for (int i = 0; i < gameList.size(); i++) {
                        gameList.get(i).setSelected(false);
                    }
                    bean.setSelected(true);
                    for (int i = 0; i < groupViews.size(); i++) {
                        groupViews.get(i).bind(i, gameList.get(i));
                    }
                    // May close the picker right away if this tap supplied the last missing pick.
                    onSelectionChanged();
                    ActivityLogger2.logClick("");
                }
            });
            view.bind(i, gameList.get(i));
        }

        secondGameList.clear();
        for (int i = 0; i < ConfigAppLogic.PLATFORM_NAMES.length; i++) {
            GameBean bean = new GameBean();
            bean.setIndex(i);
            bean.setName(ConfigAppLogic.PLATFORM_NAMES[i]);
            bean.setKey("");
            secondGameList.add(bean);
        }

        for (int i = 0; i < platformViews.size(); i++) {
            GameSelectItemView view = platformViews.get(i);
            // Same single-choice pattern as the account rows, applied to secondGameList.
            view.setClickListener(new OnGameSelectListener() {
                @Override
                public void onGameSelected(int position, GameBean bean) {
                    for (int i = 0; i < secondGameList.size(); i++) {
                        secondGameList.get(i).setSelected(false);
                    }
                    bean.setSelected(true);
                    for (int i = 0; i < groupViews.size(); i++) {
                        platformViews.get(i).bind(i, secondGameList.get(i));
                    }
                    onSelectionChanged();
                    ActivityLogger2.logClick("");
                }
            });
            view.bind(i, secondGameList.get(i));
        }

        // Only the value 1 fills the grid with WANGZHE_NAMES; any other value, including 0, uses
        // HEPING_NAMES and its icon.
        if (selectedType == 1) {
            selectedGames.clear();
            for (int i = 0; i < ConfigAppLogic.WANGZHE_NAMES.length; i++) {
                GameBean bean = new GameBean();
                bean.setIndex(i);
                bean.setName(ConfigAppLogic.WANGZHE_NAMES[i]);
                bean.setKey("");
                selectedGames.add(bean);
            }
            gameIcon.setImageResource(R.drawable.wangzhe_game_selected);
        } else {
            gameIcon.setImageResource(R.drawable.heping_game_selected);
            selectedGames.clear();
            for (int i = 0; i < ConfigAppLogic.HEPING_NAMES.length; i++) {
                GameBean bean = new GameBean();
                bean.setIndex(i);
                bean.setName(ConfigAppLogic.HEPING_NAMES[i]);
                bean.setKey("");
                selectedGames.add(bean);
            }
        }
        // Tells the adapter that selectedGames was refilled in place.
        gameAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing happens until every option list has a pick. For example, after picking account and
     * platform, the grid tap then completes the set, stores the three picks and returns to the
     * entry screen.
     */
    private void onSelectionChanged() {
        if (isAllSelected()) {
            collectSelections();
            updateCommitButton();
        }
    }

    /**
     * Joins, in list order, the names of beans whose selected flag is set; stored picks keep their
     * flag because refreshList makes new beans instead of resetting old ones.
     */
    public String joinNames(List<GameBean> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                sb.append(list.get(i).getName() + "");
            }
        }
        String result = sb.toString();
        if (result.endsWith("")) {
            result = sb.replace(sb.lastIndexOf(""), sb.length(), "").toString();
        } else {
            result = sb.toString();
        }
        return result;
    }

    /**
     * Always yields a two-element array, first entry's object then second entry's, with an empty
     * object for an entry that has no picks. JSONObject.put replaces a value under an existing
     * key, so the type field ends up holding the last bean's type and beans sharing a key
     * overwrite each other's names.
     */
    public String getInterestTopic() {
        JSONArray array = new JSONArray();
        JSONObject firstObject = new JSONObject();
        JSONObject secondObject = new JSONObject();
        try {
            for (int i = 0; i < firstSelections.size(); i++) {
                GameBean bean = firstSelections.get(i);
                firstObject.put("", "" + bean.getType());
                firstObject.put(bean.getKey(), bean.getName());
            }
            array.put(firstObject);
            for (int i = 0; i < secondSelections.size(); i++) {
                GameBean bean = secondSelections.get(i);
                secondObject.put("", "" + bean.getType());
                secondObject.put(bean.getKey(), bean.getName());
            }
            array.put(secondObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    private void updateCommitButton() {
        // Only the background shows whether commit is available, using the same full-group test as
        // the commit click; the text colour is white in both states.
        if (isSecondGroupFull() || isFirstGroupFull()) {
            commitButton.setBackgroundResource(R.drawable.login_btn_bg);
            commitButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
        } else {
            commitButton.setBackgroundResource(R.drawable.game_un_finish_gray_shape);
            commitButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
        }

        // Refreshes each entry's summary and completed flag from its stored picks, then leaves the
        // picker; the cancel path also relies on this to return to the entry screen.
        wangzheItem.updateGame(joinNames(firstSelections), 1, isFirstGroupFull());
        hepingItem.updateGame(joinNames(secondSelections), 2, isSecondGroupFull());
        secondLayout.setVisibility(View.GONE);
        wangzheItem.setVisibility(View.VISIBLE);
        hepingItem.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the picks of the entry being edited with at most one bean from each list, in the
     * order account, grid, platform. Each bean is tagged with selectedType as text so
     * getInterestTopic can report it. Example: with selectedType 2 and all three lists picked,
     * secondSelections ends with three beans typed "2" and isSecondGroupFull becomes true.
     */
    private void collectSelections() {
        if (selectedType == 1) {
            firstSelections.clear();
            for (int i = 0; i < gameList.size(); i++) {
                if (gameList.get(i).isSelected()) {
                    GameBean bean = gameList.get(i);
                    // The bean object itself is stored, not a copy, so setType changes the bean in
                    // gameList too until refreshList replaces those beans.
                    bean.setType("" + selectedType);
                    firstSelections.add(bean);
                    break;
                }
            }

            for (int i = 0; i < selectedGames.size(); i++) {
                if (selectedGames.get(i).isSelected()) {
                    GameBean bean = selectedGames.get(i);
                    bean.setType("" + selectedType);
                    firstSelections.add(bean);
                    break;
                }
            }

            for (int i = 0; i < secondGameList.size(); i++) {
                if (secondGameList.get(i).isSelected()) {
                    GameBean bean = secondGameList.get(i);
                    bean.setType("" + selectedType);
                    firstSelections.add(bean);
                    break;
                }
            }
        } else {
            // Any selectedType other than 1 writes to the second entry, mirroring the branch in
            // refreshList.
            secondSelections.clear();
            for (int i = 0; i < gameList.size(); i++) {
                if (gameList.get(i).isSelected()) {
                    GameBean bean = gameList.get(i);
                    bean.setType("" + selectedType);
                    secondSelections.add(bean);
                    break;
                }
            }

            for (int i = 0; i < selectedGames.size(); i++) {
                if (selectedGames.get(i).isSelected()) {
                    GameBean bean = selectedGames.get(i);
                    bean.setType("" + selectedType);
                    secondSelections.add(bean);
                    break;
                }
            }

            for (int i = 0; i < secondGameList.size(); i++) {
                if (secondGameList.get(i).isSelected()) {
                    GameBean bean = secondGameList.get(i);
                    bean.setType("" + selectedType);
                    secondSelections.add(bean);
                    break;
                }
            }
        }
    }
}
