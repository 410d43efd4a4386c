/*
 * Holds static, mutable payment settings: a public key string, a gateway address, and an enabled
 * flag that stays false until it is set.
 */
package elvemex;

public class AlipayConfig {
    // 公钥
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";

    // 网关
    public static String gatewayUrl = "https://mobilegw.alipay.com/mgw.htm";
    public static boolean enabled;
}
