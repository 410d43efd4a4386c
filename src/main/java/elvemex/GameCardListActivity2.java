/*
 * Shows the user's game cards in a pull-to-refresh list, loaded by GameApi.getCardList into
 * gameCards, the list the adapter draws from. A card tap either sends the card into the chat given
 * by the intent or opens the card editor. The "new card" button opens game selection. Both screens
 * use request code 100, and a RESULT_OK return refreshes the list so new or edited cards appear.
 */
package elvemex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garvavan.WoWoActGameCardEdit;
import com.garvavan.WoWoActGameSelect;
import com.sollavo.common.view.widget.TitleBar;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏名片列表
 */
public class GameCardListActivity2 extends BaseActivity {

	private TitleBar titleBar;
	private WoWoXRecyclerView recyclerView;
	private LinearLayout emptyView;
	
	/**
	 * The adapter holds this same list instance. loadCards clears and refills it and then calls
	 * notifyDataSetChanged, so replacing the list object would leave the adapter showing stale
	 * data.
	 */
	private List<GameCard> gameCards = new ArrayList<GameCard>();
	private BusinessCardAdapter adapter;
	
	/**
	 * Read from the intent and passed to the adapter. The value "1000" switches the header tip to
	 * the send-to-friend wording.
	 */
	private String source;
	
	/**
	 * Null when the intent carries no chat. Sending then fails with a toast instead of reaching
	 * the API.
	 */
	private ChatInfo chatInfo;
	
	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g0);
		//初始化UI控件
		findViews();
		//设置界面内容
		setupContent();
	}
	
	//初始化UI控件
	private void findViews() {
		titleBar = (TitleBar) findViewById(R.id.abt);
		recyclerView = (WoWoXRecyclerView) findViewById(R.id.a78);
		emptyView = (LinearLayout) findViewById(R.id.a49);
	}
	
	//设置界面内容
	private void setupContent() {
		// Both extras are read before the adapter is built because source goes into its
		// constructor.
		chatInfo = (ChatInfo) getIntent().getSerializableExtra("key_chat_info");
		source = getIntent().getStringExtra("key_source");
		
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		adapter = new BusinessCardAdapter(activity, gameCards, source, new BusinessCardAdapter.OnCardClickListener() {
			
			@Override
			public void onSendCard(int position, GameCard card) {
				// The click is logged before the chatInfo check, so failed sends are counted as
				// well.
				ActivityLogger2.logClick("100000182");
				if (chatInfo == null) {
					ToastUtils.show("发送失败，请稍后再试~");
					return;
				}
				
				// Sends the card detail fetched for this chat's account, not the list entry
				// itself.
				GameApi.getCardDetail(card.getId(), chatInfo.getAccId(), 
						new ResultCallback2<GameCard>() {
					
					@Override
					public void onSuccess(GameCard data) {
						// When isActivityDead() is true the card is neither sent nor the screen closed,
						// and no message is shown.
						if (isActivityDead()) {
						    return;
						}
						
						// The screen closes in the callback whatever Boolean it receives.
						ImMessageSender.sendProfileCard(chatInfo, data, new Consumer<Boolean>() {
							@Override
							public void accept(Boolean b) {
								finish();
							}
						});
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						// An error with an empty message fails silently.
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.show(errorMsg);
						}
					}
				});
				
			}
			
			@Override
			public void onViewCard(int position, GameCard card) {
				Intent intent = new Intent(activity, WoWoActGameCardEdit.class);
				intent.putExtra("key_game_card", card);
				// Uses request code 100, the code onActivityResult checks before refreshing.
				startActivityForResult(intent, 100);
			}
		});
		recyclerView.setAdapter(adapter);
		
		// Gives 16dp on the left and right of every row and 10dp between rows, as worked out in
		// SpacingItemDecoration.
		recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(16), 
				DensityUtils.dpToPx(10)));
		
		String tipText = TextUtils.equals(source, "1000") ? 
				"温馨提示：点击名片即可发送给好友" : "温馨提示：个人资料页展示段位最高名片";
		TextView headerText = new TextView(activity);
		headerText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headerText.setText(tipText);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(12.0F));
		headerText.setTextColor(ResourceUtils.parseColor("#C0C2C4"));
		headerText.setGravity(Gravity.CENTER_HORIZONTAL);
		recyclerView.addHeaderView(headerText);
		
		// Loading more is disabled, so onLoadMore stays empty and pull-to-refresh is the only
		// reload path.
		recyclerView.setLoadingMoreEnabled(false);
		recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
			
			@Override
			public void onRefresh() {
				// Hides the empty view while reloading. Each callback in loadCards then decides
				// again whether to show it.
				emptyView.setVisibility(View.GONE);
				loadCards();
			}
			
			@Override
			public void onLoadMore() {

			}
		});
		
		titleBar.setTitelText("游戏名片");
		titleBar.setTitelTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
		titleBar.setDividerVisible(false);
		
		titleBar.setLeftImgBtnImg(R.drawable.a0x);
		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		
		titleBar.setRightBtnTvVisibility(View.VISIBLE);
		titleBar.setRightBtnText("新建名片");
		titleBar.setRightBtnTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent(activity, WoWoActGameSelect.class);
				startActivityForResult(intent, 100);
			}
		});
		
		//请求数据
		loadCards();
	}
	
	private void loadCards() {
		GameApi.getCardList(new ResultCallback2<List<GameCard>>() {
			
			@Override
			public void onSuccess(List<GameCard> data) {
				// Both callbacks call refreshComplete so the refresh indicator stops on success
				// and on failure.
				recyclerView.refreshComplete();
				// Clears the list before checking the result, so a null or empty response removes
				// the stale cards and shows the empty view.
				gameCards.clear();
				if (data == null || data.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					gameCards.addAll(data);
					emptyView.setVisibility(View.GONE);
					//埋点
					ActivityLogger2.logShow("100000182");
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				// On error the list is emptied and the empty view shown, the same as an empty
				// result.
				recyclerView.refreshComplete();
				gameCards.clear();
				emptyView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests with code 100 that come back cancelled leave the list unchanged.
		if (resultCode == RESULT_OK && requestCode == 100) {
			recyclerView.refresh();
		}
    }
}
