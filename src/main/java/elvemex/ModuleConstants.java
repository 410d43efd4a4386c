/*
 * Builds three module key strings by putting a namespace prefix, read from resources once when the
 * class loads, before fixed suffixes.
 */
package elvemex;

import com.xyz.wowokaihei.R;

public class ModuleConstants {
    private static final String prefix = ResourceUtils.getString2(R.string.sp_namespace_prefix);

    public static final String h5Module = prefix + "h5_module";
    public static final String pollingModule = prefix + "polling_module";
    public static final String giftSyncModule = prefix + "gift_sync_module";
}
