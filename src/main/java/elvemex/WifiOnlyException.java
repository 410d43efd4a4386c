/*
 * IOException with a fixed message, raised when a task may download only over Wi-Fi.
 */
package elvemex;

import java.io.IOException;

/**
 * 表明当前网络配置无法下载该任务。
 */
public class WifiOnlyException extends IOException {

    public WifiOnlyException() {
        super("Only allows downloading this task on the wifi network type!");
    }
}
