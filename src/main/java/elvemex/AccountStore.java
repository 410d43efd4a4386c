/*
 * Saves one LoginAccount as JSON under the key "account" in a private SharedPreferences file and
 * reads it back. Both methods open that file lazily into one shared static field, using whichever
 * Context arrives first; later Contexts do not replace it.
 */
package elvemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AccountStore {

    private static SharedPreferences prefs;

    public static void saveAccount(Context context, LoginAccount loginAccount) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }
        try {
            // A failed conversion is only printed, so the value stored earlier stays in place.
            String account = new JsonMapper().toJson(loginAccount);
            prefs.edit()
                    .putString("account", account)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LoginAccount loadAccount(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }
        LoginAccount loginAccount = null;
        // A missing entry reads as "", so both the no-saved-account case and a parse failure
        // return null.
        String account = prefs.getString("account", "");
        if (!TextUtils.isEmpty(account)) {
            try {
                loginAccount = new JsonMapper().fromJson(account, LoginAccount.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loginAccount;
    }

}
