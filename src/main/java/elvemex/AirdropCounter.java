package elvemex;

/**
 * The signed-in user's airdrop tallies (count, coins, balance), cleared at logout.
 */
public class AirdropCounter {

    private static final AirdropCounter INSTANCE = new AirdropCounter();

    private int count;
    private int coinCount;
    private int balance;

    public static AirdropCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        count = 0;
        coinCount = 0;
        balance = 0;
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized void setCount(int count) {
        this.count = count;
    }

    public synchronized int getCoinCount() {
        return coinCount;
    }

    public synchronized void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public synchronized int getBalance() {
        return balance;
    }

    public synchronized void setBalance(int balance) {
        this.balance = balance;
    }
}
