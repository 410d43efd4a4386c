/*
 * Plain data holder for one message: its type, URL, error code and text, request id, timestamp and
 * attached payload, all as public fields with no behaviour.
 */
package elvemex;

/**
 *
 * 通信数据包
 */
public class Envelope {
    /**
     * 通信数据包类型
     */
    public PackageType packageType;
    /**
     * 请求地址
     */
    public String url;
    /**
     * 错误码
     */
    public int code;
    /**
     * 错误消息
     */
    public String message;

    /**
     * 通信的请求对应的id
     */
    public String requestId;


    public long timestamp;
    /**
     * 携带的通信数据
     */
    public Object extra;


}
