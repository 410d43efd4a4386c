// Part of the stand-in backend (see StandInServer): the accounts that logins create, shared by
// all parts' endpoints. A login by mobile number creates the account on first use and hands out
// a login token; later requests name their account by that token.
package wowo.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

    public static final class Account {
        public final String accid;
        public final String mobile;
        public String nickname;
        public String loginToken;
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** The accids of this account's friends. */
        public final Set<String> friends = ConcurrentHashMap.newKeySet();

        Account(String accid, String mobile) {
            this.accid = accid;
            this.mobile = mobile;
            this.nickname = "";
        }
    }

    private final Map<String, Account> byMobile = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, Account> byAccid = new ConcurrentHashMap<>();
    private int nextAccid = 100001;

    /** The account of this mobile number, created on first login; each login gets a new token. */
    public synchronized Account login(String mobile) {
        Account account = byMobile.get(mobile);
        if (account == null) {
            account = new Account(String.valueOf(nextAccid++), mobile);
            byMobile.put(mobile, account);
            byAccid.put(account.accid, account);
        }
        if (account.loginToken != null) {
            byToken.remove(account.loginToken);
        }
        account.loginToken = UUID.randomUUID().toString().replace("-", "");
        byToken.put(account.loginToken, account);
        return account;
    }

    /** The account that this request's token names (login_token or token), or null. */
    public Account of(StandInServer.Request request) {
        String token = request.param("login_token");
        if (token.isEmpty()) {
            token = request.param("token");
        }
        return token.isEmpty() ? null : byToken.get(token);
    }

    /** Makes two accounts each other's friends (a sent make-friend gift does: GiftEndpoints). */
    public void befriend(Account a, Account b) {
        a.friends.add(b.accid);
        b.friends.add(a.accid);
    }

    public Account byAccid(String accid) {
        return byAccid.get(accid);
    }

    public Account byMobile(String mobile) {
        return byMobile.get(mobile);
    }

    /** Every account, oldest first. */
    public List<Account> all() {
        List<Account> list = new ArrayList<>(byAccid.values());
        list.sort(Comparator.comparingInt(a -> Integer.parseInt(a.accid)));
        return list;
    }
}
