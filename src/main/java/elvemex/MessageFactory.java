/*
 * Thin static helpers that ask the IM SDK's message manager to build text, image, sound and custom
 * V2TIMMessage objects. The custom variants first turn their string payload and remark into bytes.
 */
package elvemex;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * 消息创建封装类
 */
public class MessageFactory {

    /**
     * 创建文本消息
     */
    public static V2TIMMessage createTextMessage(String content) {
        return V2TIMManager.getMessageManager().createTextMessage(content);
    }

    /**
     * 创建图片消息
     */
    public static V2TIMMessage createImageMessage(String filePath) {
        return V2TIMManager.getMessageManager().createImageMessage(filePath);
    }

    /**
     * 创造语音消息
     */
    public static V2TIMMessage createSoundMessage(String filePath, int duration) {
        return V2TIMManager.getMessageManager().createSoundMessage(filePath, duration);
    }

    /**
     * 创造自定义消息
     */
    public static V2TIMMessage createSimpleCustomMessage(String json) {
        // Passes empty strings for type and remark, which createCustomMessage turns into empty
        // byte arrays.
        return createCustomMessage(json, "", "");
    }



    /**
     * 创造自定义消息
     */
    public static V2TIMMessage createCustomMessage(String data, String type, String remark) {
        // A null or empty remark becomes empty, so the getBytes call below never runs on a null
        // remark; data has no such guard.
        if (StringHelper.isEmptyOrNull(remark)) {
            remark = "";
        }
        // Both byte arrays use the platform default charset.
        return V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(), type, remark.getBytes());
    }
}
