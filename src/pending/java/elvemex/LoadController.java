/*
 * Controller that obtains a LoadItem from a SlotCache for each frame. When an observer is set, it
 * pushes the block's sequence and timestamp into the observer's task state and notifies its
 * progress listeners. LoadItem snapshots a block's per-item timestamps when bound.
 */
package elvemex;

import android.util.SparseArray;

import java.util.Iterator;

import download.core.task.CacheKey;
import tech.sud.mgp.core.PkgDownloadStatus;

public class LoadController<T extends LoadController.LoadItem> {

    public final SlotCache<T> factory;
    public Listener listener;
    public Observer2 observer;

    public LoadController(SlotCache.Creator<T> creator) {
        factory = new SlotCache<>(creator);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * When observer is set, it must be a NodeTree whose root is a TaskState.Holder, and the item
     * must be a NodeTree.Leaf, or the casts throw ClassCastException. Any non-null observer ends
     * the call here, whether or not a root or task state exists.
     */
    public void handleFrame(CacheKey frame, SlotListener block, boolean force) {
        LoadItem item = factory.obtain(frame, block);

        if (observer != null) {

            NodeTree.Node root = ((NodeTree) observer).root;

            if (root != null) {

                NodeTree.Leaf child = (NodeTree.Leaf) item;
                TaskState.Holder holder = (TaskState.Holder) root;

                long msgSeq = block.getSeq();

                TaskState taskState = holder.get();
                if (taskState != null) {
                    // Sequence and timestamp are stored before listeners run, so each listener
                    // sees the new values; status becomes downloading only after all are notified.
                    taskState.msgSeq = block.getSeq();
                    taskState.timestamp = block.getTimestamp();

                    long msgSeq2 = taskState.msgSeq;
                    Iterator<ProgressEvents.Listener> iterator = taskState.listeners.iterator();

                    while (iterator.hasNext()) {
                        ProgressEvents.Listener observer = iterator.next();
                        observer.onProgress(msgSeq2);
                    }

                    taskState.setStatus(PkgDownloadStatus.PKG_DOWNLOAD_DOWNLOADING);
                }
                return;
            }

            return;
        }

        if (listener != null) {
            TreeNodeAdapter adapter = (TreeNodeAdapter) listener;
        }

    }


    public interface Listener {

    }

    public interface Observer2 {

    }

    public static class LoadItem implements SlotCache.Slot {

        public final int id;

        public long timestamp;

        public SparseArray<Long> timestamps;

        public SlotListener slotListener;


        public LoadItem(int id) {
            this.id = id;
        }

        @Override
        public int getKey() {
            return this.id;
        }

        @Override
        public void bind(SlotListener block) {

            this.slotListener = block;
            this.timestamp = block.getTimestamp();

            // Maps each item's index to its timestamp at bind time; three items give keys 0, 1 and
            // 2.
            SparseArray<Long> cells = new SparseArray<>();
            int count = block.items.size();
            for (int index = 0; index < count; index++) {
                SlotItem slotItem = block.getItem(index);
                Long timestamp = slotItem.timestamp.get();
                cells.put(index, timestamp);
            }
            this.timestamps = cells;
        }
    }
}
