package elvemex;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The signed-in user's airdrop tallies (count, coins, balance), cleared at logout. Each change is
 * told to the listeners, which are kept until they are removed or logout.
 */
public class AirdropCounter {

    private static final AirdropCounter INSTANCE = new AirdropCounter();

    private int count;
    private int coinCount;
    private int balance;
    private final List<OnCountChangeListener> listeners = new CopyOnWriteArrayList<>();

    /** Told the airdrop count, the gold balance and the gift coins after each change. */
    public interface OnCountChangeListener {
        void onCountChanged(double count, int balance, int coinCount);
    }

    public static AirdropCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        count = 0;
        coinCount = 0;
        balance = 0;
        listeners.clear();
    }

    /**
     * Keeps the listener and asks the wallet for the latest balances (bonus, gold, gift coins), as
     * the gift panel's "刷新余额" expects.
     */
    public void addOnCountChangeListener(OnCountChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        HttpClient.post(ApiUrls.bonusSelectUrl, new HashMap<String, String>(), result -> {
            try {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.optJSONObject("data");
                if ("0".equals(json.optString("code")) && data != null) {
                    synchronized (this) {
                        count = data.optInt("bonus_balance");
                        balance = data.optInt("gold_balance");
                        coinCount = data.optInt("gift_coin_balance");
                    }
                    notifyChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void removeOnCountChangeListener(OnCountChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        for (OnCountChangeListener listener : listeners) {
            listener.onCountChanged(count, balance, coinCount);
        }
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized void setCount(int count) {
        this.count = count;
        notifyChanged();
    }

    public synchronized int getCoinCount() {
        return coinCount;
    }

    public synchronized void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
        notifyChanged();
    }

    public synchronized int getBalance() {
        return balance;
    }

    public synchronized void setBalance(int balance) {
        this.balance = balance;
        notifyChanged();
    }
}
