package elvemex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's airdrop tallies (count, coins, balance), cleared at logout. Each change is
 * told to the listeners, which are kept until logout.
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

    public void addOnCountChangeListener(OnCountChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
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
