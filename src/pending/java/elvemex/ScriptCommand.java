/*
 * Parses command strings from a JSON object's "name" field and applies them. parseList splits the
 * field on semicolons, keeps each piece whose CommandType is not None, and stores its quoted
 * arguments. handle then acts only on three-argument commands whose first argument is "tid",
 * saving the other two as a key and value in the TidStore for the current session token.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScriptCommand {
    public String[] args;
    public String name;
    public CommandType type;

    public ScriptCommand(String str, CommandType type2) {
        this.name = str;
        this.type = type2;
    }

    public CommandType getType() {
        return this.type;
    }

    public String[] getArgs() {
        return this.args;
    }

    public static List<ScriptCommand> parseList(JSONObject jSONObject) {
        List<ScriptCommand> list = new ArrayList<>();
        if (jSONObject == null) {
            return list;
        }
        // A missing or empty "name" gives an empty list, because splitNames returns null for it.
        String[] splitNames = splitNames(jSONObject.optString("name", ""));
        if (splitNames == null) {
            return list;
        }
        for (int i = 0; i < splitNames.length; i++) {
            CommandType fromName = CommandType.fromName(splitNames[i]);
            if (fromName != CommandType.None) {
                ScriptCommand command = new ScriptCommand(splitNames[i], fromName);
                command.args = parseArgs(splitNames[i]);
                list.add(command);
            }
        }
        return list;
    }

    // Extracts the quoted, comma-separated arguments between the outer parentheses.
    public static String[] parseArgs(String str) {
        ArrayList arrayList = new ArrayList();
        int indexOf = str.indexOf(40);
        int lastIndexOf = str.lastIndexOf(41);
        if (indexOf == -1 || lastIndexOf == -1 || lastIndexOf <= indexOf) {
            return null;
        }
        // For example, the inner text 'tid', 'k','v' splits into three pieces with a stray quote
        // on the first and the last; removing all single and double quotes gives tid, k and v.
        // Empty parentheses give one empty argument.
        for (String trim : str.substring(indexOf + 1, lastIndexOf).split("' *, *'", -1)) {
            arrayList.add(trim.trim().replaceAll("'", "").replaceAll("\"", ""));
        }
        return (String[]) arrayList.toArray(new String[0]);
    }

    public static String[] splitNames(String str) {
        return !TextUtils.isEmpty(str) ? str.split(";") : null;
    }

    public static void handle(ScriptCommand scriptCommand) {
        String[] args2 = scriptCommand.getArgs();
        if (args2 == null || args2.length != 3) {
            return;
        }
        if (TextUtils.equals("tid", args2[0])) {
            TidStore instance = TidStore.getInstance(Session.getInstance().getToken());
            // Both key and value must be non-empty, or nothing is stored.
            if (!TextUtils.isEmpty(args2[1]) && !TextUtils.isEmpty(args2[2])) {
                instance.put(args2[1], args2[2]);
            }
        }
    }
}
