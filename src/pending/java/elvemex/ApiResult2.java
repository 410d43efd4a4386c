package elvemex;

/**
 * Response contract exposing the business status code and its description.
 */
public interface ApiResult2 extends ApiService {
    /**
     * 接口响应业务状态码
     *
     * @return 响应状态码
     * @throws ApiException ApiException
     */
    int getCode() throws ApiException;

    /**
     * 业务问题描述
     *
     * @return 问题描述
     * @throws ServiceException ServiceException
     */
    String getMsg() throws ServiceException;
}
