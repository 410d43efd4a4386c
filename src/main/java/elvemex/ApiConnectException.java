/*
 * Connection-failure exception; extending ConnectException makes it an IOException too, so
 * handlers for either type catch it.
 */
package elvemex;

import java.net.ConnectException;

/**
 * Description: 连接错误类
 */
public class ApiConnectException extends ConnectException {

    private static final long serialVersionUID = 2317065249988317463L;

    public ApiConnectException(String detailMessage) {
        super(detailMessage);
    }

    public ApiConnectException() {
        super();
    }
}
