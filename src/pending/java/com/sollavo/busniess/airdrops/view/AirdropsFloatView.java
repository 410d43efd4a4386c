/*
 * Keeps a queue of airdrop entries in a floating view and shows the head entry's animation, a
 * count badge, and either a per-second countdown or a grab label. Entries whose active time has
 * passed go to the front, and later ones are kept sorted by active time. addNode, removeNode and
 * setNodes change the queue and then call refreshView, which restarts the countdown handler; when
 * the count reaches zero the handler calls refreshView again so the label switches. A click
 * queries the head entry's status through AirdropsApi and then shows an AirdropsDialog, opens the
 * detail activity or removes the entry.
 */
package com.sollavo.busniess.airdrops.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.li00IIlii0;
import com.sollavo.business.AppContext;
import com.sollavo.business.analytics.EventTracker;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.event.AppEventBus;
import com.sollavo.business.common.toast.ToastUtils;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.airdrops.activity.WoWoAirDropsDetailActivity;
import com.sollavo.busniess.airdrops.api.AirdropsApi;
import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;
import com.sollavo.busniess.airdrops.bean.AirdropsOpenBean;
import com.sollavo.busniess.airdrops.dialog.AirdropsDialog;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.sollavo.lib.common.utils.TimeUtils;
import com.xyz.wowokaihei.R;

import java.util.LinkedList;
import java.util.List;

public class AirdropsFloatView extends RelativeLayout {
    /**
     * The head of this list is the entry shown and opened on click; addNode and insertNode reject
     * an order id already present, while setNodes copies its input without that check.
     */
    private LinkedList<AirdropsNodeBean> nodes = new LinkedList<>();
    private SVGAImageView svgaView;
    private TextView openText;
    private TextView redDot;
    private Context context;
    private String pageName;
    private String source;
    private Drawable grabDrawable;
    private Drawable countdownDrawable;
    /**
     * Seconds left until the head entry's active time, set by refreshView, decremented by
     * countdownHandler and clamped to 0 once reached.
     */
    private int countdownSeconds;
    /**
     * Head entry's active time in epoch seconds, compared against System.currentTimeMillis() /
     * 1000; it is reset to 0 when the queue empties, which disables the resync in the handler.
     */
    private int activeTime;

    /**
     * Last state reported to the listener, so onShowingChanged fires only when the queue goes from
     * empty to non-empty or back.
     */
    private boolean showing = false;

    /**
     * Runs on the main looper so it can update openText; each tick re-posts message 0 one second
     * later, and removing it first keeps only one tick pending.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdownSeconds > 0) {
                countdownSeconds--;
                // At 30, 10 and 5 seconds left, recompute the remaining time from the active time
                if ((countdownSeconds == 30 || countdownSeconds == 10 || countdownSeconds == 5) && activeTime > 0) {
                    // The resync corrects drift from delayed ticks: with an active time of 1000
                    // and a current time of 975 when the count hits 30, the count becomes 25.
                    countdownSeconds = (int) (activeTime - System.currentTimeMillis() / 1000);
                }
                openText.setText(TimeUtils.formatRemain(countdownSeconds));
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // At zero, refreshView switches to the grab label or to the next entry's
                // countdown; no tick is re-posted here, so ticking stops unless refreshView posts
                // one.
                refreshView();
            }
        }
    };

    public AirdropsFloatView(Context context) {
        super(context);
        initView(context);
    }

    public AirdropsFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.airdrops_float_view, this);
        // Starts hidden and becomes visible once an entry is added or setNodes receives a
        // non-empty list.
        setVisibility(View.GONE);
        svgaView = findViewById(R.id.svg_float_airdrops);
        openText = findViewById(R.id.tv_open);
        redDot = findViewById(R.id.tv_red_dot);

        svgaView.setClearsAfterDetached(false);
        // The countdown and grab backgrounds differ only in their first color argument.
        countdownDrawable = DrawableUtils.createShapeDrawable(ResourceUtils.getColor(com.svglibrary.R.color.color_BCC0C2), ResourceUtils.getColor(com.svglibrary.R.color.color_F6F7F8), DensityUtils.dp(9), DensityUtils.dp(1));
        grabDrawable = DrawableUtils.createShapeDrawable(ResourceUtils.getColor(com.svglibrary.R.color.color_8D69F7), ResourceUtils.getColor(com.svglibrary.R.color.color_F6F7F8), DensityUtils.dp(9), DensityUtils.dp(1));
    }

    /**
     * A source of "1" selects the first tracking event id on click; any other value, including
     * null, selects the second.
     */
    public void setPageInfo(String pageName, String source) {
        this.pageName = pageName;
        this.source = source;
    }

    /**
     * Replaces the queue without sorting, then installs the click listener; the listener reads the
     * live queue at click time, so later addNode and removeNode calls are reflected.
     */
    public void setNodes(List<AirdropsNodeBean> nodes) {
        this.nodes.clear();
        this.nodes.addAll(nodes);
        updateVisibility();
        refreshView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the click is ignored, and no event is tracked.
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                EventTracker.track(TextUtils.equals("1", source) ? "100000446" : "100000447");
                if (AirdropsFloatView.this.nodes.size() > 0) {
                    AirdropsNodeBean node = AirdropsFloatView.this.nodes.getFirst();
                    openNode(node);
                } else {
                    // An empty queue at click time hides the view and cancels every pending
                    // countdown tick.
                    setVisibility(View.GONE);
                    countdownHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    /**
     * Removes only the first entry with a matching order id; an empty id or no match leaves the
     * queue and the view unchanged.
     */
    public void removeNode(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                if (TextUtils.equals(orderId, nodes.get(i).getOrder_id())) {
                    nodes.remove(i);
                    updateVisibility();
                    refreshView();
                    return;
                }
            }
        }
    }

    // Queries the airdrop's current status, then opens it or shows the matching result
    private void openNode(final AirdropsNodeBean node) {
        if (node == null) {
            return;
        }
        AirdropsApi.queryStatus(node.getOrder_id(), new AirdropsApi.StatusCallback() {
            @Override
            public void onSuccess(AirdropsNodeBean airdropsNodeBean) {
                // Status 1 with is_received 0 opens the dialog in mode 0. Statuses 2 and 3 show
                // the dialog in modes 3 and 2 and drop the entry. Status 1 with is_received 1
                // drops the entry and starts the detail activity. Any other status shows the
                // bad-network toast.
                int status = airdropsNodeBean.getStatus();

                if (status == 1 && airdropsNodeBean.isIs_received() == 0) {

                    // The join-type check runs only once the active time has passed; a mismatch
                    // between join_type and the account gender code shows a restriction toast and
                    // removes the entry without opening the dialog.
                    if (airdropsNodeBean.getActive_time() - System.currentTimeMillis() / 1000 <= 0) {
                        int joinType = airdropsNodeBean.getJoin_type();
                        String gender = AccountManager.getInstance(AppContext.getContext()).getGender();
                        if ((joinType == 2 && gender.equals("1")) || (joinType == 1 && gender.equals("0"))) {
                            if (joinType == 2) {
                                ToastUtils.showToast("该空投仅限女士领取");
                            } else if (joinType == 1) {
                                ToastUtils.showToast("该空投仅限男士领取");

                            }
                            removeNode(airdropsNodeBean.getOrder_id());
                            return;
                        }
                    }

                    // The dialog needs an Activity; with any other Context nothing is shown and
                    // the entry stays queued.
                    if (context instanceof Activity) {
                        AirdropsDialog dialog = new AirdropsDialog((Activity) context);
                        dialog.setOpenListener(new AirdropsDialog.OpenListener() {
                            @Override
                            public void onOpen(AirdropsOpenBean bean, boolean isNonBlind) {
                                // After an open, event 113 is posted with the gift commodity id,
                                // and removing the entry advances the view to the next one.
                                AppEventBus.getInstance().post(113, bean.getGift_commodity_id());
                                removeNode(airdropsNodeBean.getOrder_id());
                            }
                        });
                        dialog.show(pageName, airdropsNodeBean.getOrder_id(), airdropsNodeBean.getAirdropsType(), 0, airdropsNodeBean.getActive_time(), airdropsNodeBean.getHeadImg(), airdropsNodeBean.getNickName());
                    }
                } else if (status == 2) {
                    if (context instanceof Activity) {
                        new AirdropsDialog((Activity) context).show(pageName, airdropsNodeBean.getOrder_id(), airdropsNodeBean.getAirdropsType(), 3, 0, airdropsNodeBean.getHeadImg(), airdropsNodeBean.getNickName());
                    }
                    removeNode(airdropsNodeBean.getOrder_id());
                } else if (status == 3) {
                    if (context instanceof Activity) {
                        new AirdropsDialog((Activity) context).show(pageName, airdropsNodeBean.getOrder_id(), airdropsNodeBean.getAirdropsType(), 2, 0, airdropsNodeBean.getHeadImg(), airdropsNodeBean.getNickName());
                    }
                    removeNode(airdropsNodeBean.getOrder_id());
                } else if (status == 1 && airdropsNodeBean.isIs_received() == 1) {
                    removeNode(airdropsNodeBean.getOrder_id());
                    WoWoAirDropsDetailActivity.start(context, airdropsNodeBean.getOrder_id(), airdropsNodeBean.getAirdropsType());
                } else {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.bad_net_work));
                }
            }

            @Override
            public void onError(String code) {
                // A non-empty error code is shown as the toast text itself.
                ToastUtils.showToast(TextUtils.isEmpty(code) ? ResourceUtils.getString(R.string.bad_net_work) : code);
            }
        });
    }

    /**
     * Returns true only when the entry was queued, and false for a null entry, an empty id or a
     * duplicate. With a current time of 100 and a queue of [200, 300], adding 250 gives [200, 250,
     * 300], and adding 50 then gives [50, 200, 250, 300].
     */
    public boolean addNode(AirdropsNodeBean node) {
        boolean result = false;
        if (node != null && !TextUtils.isEmpty(node.getOrder_id())) {
            setVisibility(View.VISIBLE);
            if (node.getActive_time() <= System.currentTimeMillis() / 1000) {
                for (int i = 0; i < nodes.size(); i++) {
                    if (TextUtils.equals(node.getOrder_id(), nodes.get(i).getOrder_id())) {
                        return false;
                    }
                }
                nodes.addFirst(node);
                result = true;
            } else {
                result = insertNode(node);
            }
            refreshView();
        }
        return result;
    }

    public boolean hasNodes() {
        return nodes.size() > 0;
    }

    /**
     * Called after every queue change; it rereads the head, so a new head restarts the countdown
     * against that entry's own active time.
     */
    private void refreshView() {
        if (nodes.size() > 0) {
            redDot.setVisibility(View.VISIBLE);
            redDot.setText(nodes.size() + "");
            AirdropsNodeBean node = nodes.getFirst();
            activeTime = node.getActive_time();
            countdownSeconds = (int) (node.getActive_time() - System.currentTimeMillis() / 1000);
            // Types 1 and 2 choose the send-named animation while counting down and the
            // receive-named one once due; other types load nothing and leave the previous
            // animation in place.
            if (node.getAirdropsType() == 1) {
                if (countdownSeconds > 0) {
                    li00IIlii0.l000(svgaView, "airdrops_luxury_send_small.svga");
                } else {
                    li00IIlii0.l000(svgaView, "airdrops_luxury_receive_small.svga");
                }
            } else if (node.getAirdropsType() == 2) {
                if (countdownSeconds > 0) {
                    li00IIlii0.l000(svgaView, "airdrops_super_send_small.svga");
                } else {
                    li00IIlii0.l000(svgaView, "airdrops_super_receive_small.svga");
                }
            }

            if (countdownSeconds <= 0) {
                countdownSeconds = 0;
                openText.setText("抢空投");
                openText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                openText.setBackground(grabDrawable);
            } else {
                // Clearing message 0 before posting keeps a single tick pending even when
                // refreshView runs several times in a row.
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                openText.setText(TimeUtils.formatRemain(countdownSeconds));
                openText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                openText.setBackground(countdownDrawable);
            }
            if (!showing) {
                showing = true;
                if (listener != null) {
                    listener.onShowingChanged(showing);
                }

            }
        } else {
            // An empty queue clears the badge and the active time; hiding the view is left to
            // updateVisibility or to the click handler.
            activeTime = 0;
            redDot.setVisibility(View.GONE);
            redDot.setText("");
            if (showing) {
                showing = false;
                if (listener != null) {
                    listener.onShowingChanged(showing);
                }

            }
        }
    }

    /**
     * First rejects a duplicate order id, then inserts the entry before the first one with a
     * strictly later active time, so entries with equal times keep their arrival order; if no
     * entry is later, it appends.
     */
    private boolean insertNode(AirdropsNodeBean node) {
        for (int i = 0; i < nodes.size(); i++) {
            if (TextUtils.equals(node.getOrder_id(), nodes.get(i).getOrder_id())) {
                return false;
            }
        }
        for (int i = 0; i < nodes.size(); i++) {
            if (node.getActive_time() < nodes.get(i).getActive_time()) {
                nodes.add(i, node);
                return true;
            }
        }
        nodes.addLast(node);
        return true;
    }


    /**
     * Cancels every pending countdown tick, so openText stops updating; a later refreshView with a
     * future head posts a new tick.
     */
    public void stopAnimation() {
        svgaView.iIilI0l();
        countdownHandler.removeCallbacksAndMessages(null);
    }

    private void updateVisibility() {
        if (nodes.size() > 0) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    private AirdropsFloatListener listener;

    public void setOnAirdropsFloatListener(AirdropsFloatListener aListener) {
        listener = aListener;
    }

    /**
     * Called from refreshView only when the queue changes between empty and non-empty, with true
     * when entries appear and false when the last one is gone.
     */
    public interface AirdropsFloatListener {
        void onShowingChanged(boolean showing);
    }
}
