package elvemex;

/**
 * Unchecked wrapper; every constructor passes its arguments straight to BaseException.
 */
public final class AirdropRuntimeException extends BaseException {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param message 异常信息
     */
    public AirdropRuntimeException(String message) {
        super(message);
    }

    /**
     * @param message 异常信息
     * @param cause 异常原因
     */
    public AirdropRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause 异常原因
     */
    public AirdropRuntimeException(Throwable cause) {
        super(cause);
    }
}
