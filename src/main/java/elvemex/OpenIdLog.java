/*
 * Formats key/value arguments into one line and writes it to the Android debug log under the
 * "OpenId" tag, but only while the static enabled flag is true.
 */
package elvemex;

import android.util.Log;

public class OpenIdLog {
    
    public static boolean enabled;
    
    public static void debug(String tag, Object... objects){
        if(enabled) {
            Log.d("OpenId", buildMessage(tag,objects));
        }
    }
    
    public static String buildMessage(String tag, Object... objects){
        // A null tag with non-null arguments still gets a prefix, printed as "[-] ".
        if(tag==null && objects==null) return "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("[%s] ", tag == null ? "-" : tag));
        
        if (objects != null) {
            int count = objects.length;
            int i = 0;
            // Arguments are read in pairs, with a comma between pairs, and an odd trailing one is
            // appended bare: tag "t" with ("a", 1, "b") gives "[t] a:1,b", while ("a", 1) gives
            // "[t] a:1".
            while (i + 1 < objects.length) {
                stringBuilder.append(formatPair(objects[i], objects[i + 1]));
                if (i + 1 < count - 1) {
                    stringBuilder.append(",");
                }
                i += 2;
            }
            if (i == objects.length - 1) {
                stringBuilder.append(objects[i]);
            }
        }
        
        return stringBuilder.toString();
    }
    
    public static String formatPair(Object key, Object value){
        return String.format("%s:%s",key==null?"":key, value==null?"":value);
    }
}
