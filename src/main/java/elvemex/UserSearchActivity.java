/*
 * Screen for searching users and rooms by ID, with paged results. The Enter key or the search
 * button resets the cursor to empty and calls TagApi.search, and scrolling to the end reuses the
 * returned cursor to fetch the next page. Results build up in one list shared by InviteUserAdapter
 * and a group-header decoration. The screen switches between that list and a highlighted no-result
 * message. Clearing the input empties the list, and a loading dialog covers each request.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class UserSearchActivity extends BaseActivity {
    private EditText searchInput;
    private TextView searchButton;
    private TextView emptyHintText;
    private WoWoXRecyclerView resultList;
    private TextView footerText;
    private InviteUserAdapter resultAdapter;
    private final List<SearchUser> resultData = new ArrayList<>();
    /**
     * Empty means the next request is a fresh search whose response replaces the list; otherwise
     * it holds the cursor for the next page.
     */
    private String pageCursor = "";
    private LoadingDialog loadingDialog;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);

        ImageView backBtn = findViewById(R.id.sv);
        searchButton = findViewById(R.id.aly);
        emptyHintText = findViewById(R.id.ak1);
        searchInput = findViewById(R.id.gn);
        resultList = findViewById(R.id.a2p);
        footerText = findViewById(R.id.af1);
        ImageView clearBtn = findViewById(R.id.p6);

        ScreenUtils.initInput(this, searchInput, DensityUtils.dpToPx(10));
        searchInput.setBackground(DrawableUtils.createRoundRect(0xFFF6F7F8, DensityUtils.dpToPx(18)));

        // Enable load-more only, no pull-to-refresh
        resultList.setPullRefreshEnabled(false);
        resultList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) resultList.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        resultList.setPullRefreshEnabled(false);
        resultList.setLoadingMoreEnabled(true);
        resultList.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // no-op
            }

            @Override
            public void onLoadMore() {
                searchUsers();
            }
        });

        resultAdapter = new InviteUserAdapter(resultData);
        // The decoration gets the same resultData list, so its group headers follow exactly the
        // items the adapter shows.
        GroupHeaderDecoration headerDecoration = new GroupHeaderDecoration(activity, resultData, resultList, Typeface.DEFAULT_BOLD)
                .setTextSize(DensityUtils.spToPx(15.0F))
                .setTextColor(Color.parseColor("#222222"))
                .setTextX(DensityUtils.dpToPx(16))
                .setGroupHeaderHeight(DensityUtils.dpToPx(22))
                .setBackgroundColor(Color.parseColor("#FFFFFF"));

        resultList.addItemDecoration(headerDecoration);
        resultList.setAdapter(resultAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // An emptied input brings back the list view and drops all results; the cursor is
                // left as is because every new search resets it.
                if (s.length() <= 0) {
                    showResultList();
                    resultData.clear();
                    resultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one Enter press starts one search; returning false
                // still lets the EditText handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    ScreenUtils.hideKeyboard(activity);
                    // A blank query only shows a prompt and skips both the search and the click
                    // report.
                    if (StringHelper.isEmptyOrNull(searchInput.getText().toString())) {
                        ToastUtils.show("请输入用户ID/房间ID");
                        return false;
                    }
                    pageCursor = "";
                    searchUsers();
                    ActivityLogger2.reportClick("100000616");
                }
                return false;
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringHelper.isEmptyOrNull(searchInput.getText().toString())) {
                    ToastUtils.show("请输入用户ID/房间ID");
                } else {
                    pageCursor = "";
                    searchUsers();
                }
                // Unlike the Enter path, the button reports the click even when the query is
                // blank.
                ActivityLogger2.reportClick("100000616");
            }
        });

        ActivityLogger2.reportShow("100000616");
    }

    private void searchUsers() {
        showLoading();
        TagApi.search(
                searchInput.getText().toString(),
                pageCursor,
                new ResultCallback3<List<SearchUser>>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResult(List<SearchUser> data, String cursor) {
                        // The footer and dialog are settled before the activity check, so they
                        // finish even when the screen is already gone.
                        resultList.loadMoreComplete();
                        hideLoading();
                        if (ActivityUtils.isActivityDead(activity)) {
                            return;
                        }

                        // pageCursor still holds the value sent with this request, so empty means
                        // a fresh search and old results are dropped first.
                        if (TextUtils.isEmpty(pageCursor)) {
                            resultData.clear();
                        }

                        // A non-empty page is appended. An empty page shows the no-result message
                        // only when nothing is listed, so an empty later page keeps the earlier
                        // results.
                        if (data != null && data.size() > 0) {
                            resultData.addAll(data);
                            resultAdapter.setItems(resultData);
                            resultAdapter.notifyDataSetChanged();
                            footerText.setVisibility(View.GONE);
                            showResultList();
                        } else if (resultData.size() <= 0) {
                            showNoResult();
                        }
                        pageCursor = cursor;
                        // An empty returned cursor turns load-more off, ending paging until a new
                        // search.
                        resultList.setLoadingMoreEnabled(!TextUtils.isEmpty(cursor));
                    }

                    @Override
                    public void onResult(int code, String msg) {
                        // On error the cursor is unchanged, so the next load-more requests the
                        // same page again.
                        resultList.loadMoreComplete();
                        hideLoading();
                        if (resultData.size() <= 0) {
                            showNoResult();
                        }
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showNoResult() {
        String keyword = searchInput.getText().toString();
        String content = "“" + keyword + "”\n未搜索到相关用户/房间";
        // The keyword normally starts at index 1, just after the opening quote, so the span
        // colours only the keyword; for example, "ab" is coloured from 1 to 3.
        int keywordStart = content.indexOf(keyword);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(
                new ForegroundColorSpan(0xFFFEB822),
                keywordStart,
                keywordStart + keyword.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        emptyHintText.setText(builder);
        emptyHintText.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    private void showResultList() {
        emptyHintText.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        if (isActivityDead()) return;
        // The dialog is created on the first request and reused after that, and show is called on
        // every request.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDead()) return;
        // Does nothing when the dialog was never created or is not showing, so extra calls have no
        // effect.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
