/*
 * Contract for API parameter objects that validate their own parameters through check.
 */
package elvemex;

public interface BaseApi {

    /**
     * 检查api参数
     */
    boolean check();
}
