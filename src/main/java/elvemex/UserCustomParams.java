/*
 * Supplies user and device values to an SDK params interface by reading them from the account
 * manager singleton on each call. Nothing is cached here, so account changes show up on the next
 * call. Sex and user type are turned into string codes, and the extra map adds a channel id and a
 * fixed RTC value.
 */
package elvemex;

import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.HashMap;
import java.util.Map;

public class UserCustomParams implements IXMCustomParams {
    @Override
    public String getLoginToken() {
        return AccountManager.getInstance(AppContext.getContext()).getLoginToken();
    }

    @Override
    public String getAccid() {
        return AccountManager.getInstance(AppContext.getContext()).getAccid();
    }

    @Override
    public String getMuid() {
        return AccountManager.getInstance(AppContext.getContext()).getMid();
    }

    @Override
    public boolean isVisitor() {
        return AccountManager.getInstance(AppContext.getContext()).isGuest();
    }

    @Override
    public String getMobile() {
        return AccountManager.getInstance(AppContext.getContext()).getMobile();
    }

    @Override
    public String getSex() {
        String sex = AccountManager.getInstance(AppContext.getContext()).getSex();
        // 1 stays 1, 0 becomes 2, and anything else, null included, becomes 0.
        if ("1".equals(sex))
            return "1";
        else if ("0".equals(sex))
            return "2";
        else
            return "0";
    }

    @Override
    public String getPlatformId() {
        // No platform id is given; the SDK receives null.
        return null;
    }

    @Override
    public String getBirthday() {
        return AccountManager.getInstance(AppContext.getContext()).getBirthDay();
    }

    @Override
    public String getRegisterTime() {
        return AccountManager.getInstance(AppContext.getContext()).getRegisterTime();
    }

    @Override
    public String getUserType() {
        int userType = AccountManager.getInstance(AppContext.getContext()).getUserType();
        // For example, 3 gives "3" and -1 gives an empty string.
        if (userType >= 0) {
            return String.valueOf(userType);
        } else {
            return "";
        }
    }

    @Override
    public Map<String, String> getExtraUserInfoMap() {
        HashMap<String, String> map = new HashMap<>();
        // The channel name wins; the device dyqid is read only when the channel name is empty or
        // null, and the key is left out if both are empty.
        String channelName = DeviceInfoProvider.getChannelName(AppContext.getApplicationContext());
        if (!StringHelper.isEmptyOrNull(channelName)) {
            map.put("dyqid", channelName);
        } else {
            String dyqId = DeviceInfoProvider.getDyqId(AppContext.getApplicationContext());
            if (!StringHelper.isEmptyOrNull(dyqId)) {
                map.put("dyqid", dyqId);
            }
        }

        map.put("rtcSdk", "1,2");
        return map;
    }
}
