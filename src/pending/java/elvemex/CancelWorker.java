/*
 * Cancels a BlockOutputWriter once while holding the writer's monitor. It marks the writer
 * canceled, records all its blocks as cancelled, stops an unfinished pre-allocation under the
 * engine's per-path file lock, closes each block stream and reports EndCause.CANCELED to the
 * dispatcher.
 */
package elvemex;

import java.io.IOException;

public class CancelWorker implements Runnable {
    public final BlockOutputWriter task;

    public CancelWorker(BlockOutputWriter task) {
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (task) {
            // Without a block list there is nothing to close, so the worker returns without
            // sending any end notice.
            if (task.blockIndexList == null) {
                return;
            }

            if (task.canceled) {
                // 已经取消过，不能重复取消。
                return;
            }

            task.canceled = true;

            task.cancelledBlocks.addAll(task.blockIndexList);

            try {
                // 尝试取消preAllocate。
                if (task.preAllocateLength.get() > 0 && task.preAllocateFuture != null && !task.preAllocateFuture.isDone()) {
                    // Fills filePath from the task's file so the lock, release and unlock all use
                    // the same path.
                    if (task.filePath == null && task.downloadTask.getFile() != null) {
                        task.filePath = task.downloadTask.getFile().getAbsolutePath();
                    }
                    // Unlocking in finally frees the path even when release throws.
                    downloader.internal.engine.DownloadEngine.getInstance().processFileStrategy.fileLock.lock(task.filePath);
                    try {
                        task.release(true, -1);
                    } finally {
                        downloader.internal.engine.DownloadEngine.getInstance().processFileStrategy.fileLock.unlock(task.filePath);
                    }
                }
            } finally {
                // 关闭所有块的输出流
                for (int blockIndex : task.blockIndexList) {
                    try {
                        task.closeStream(blockIndex);
                    } catch (IOException e) {
                        // A close failure only builds a message; the loop goes on to the remaining
                        // blocks.
                        String message = "OutputStream close failed task[" + task.downloadTask.id + "] block[" + blockIndex
                                + "]" + e;
                    }
                }

                // 状态通知
                task.dispatcher.taskEnd(task.downloadTask.id, EndCause.CANCELED, null);
            }
        }
    }
}
