package elvemex;

/**
 * 可嵌套滚动接口
 */
public interface NestedScrollable {
    /**
     * 是否启用嵌套滚动
     */
    boolean isNestedScrollingEnabled();

    /**
     * 停止嵌套滚动
     */
    void stopNestedScroll();
}
