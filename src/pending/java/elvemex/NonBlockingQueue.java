/*
 * Unbounded linked queue. A producer adds an item by swapping in a new producer node, and a
 * consumer reads the node that follows the consumer node. The constructor starts both ends on one
 * empty node. Equal ends with no next link therefore mean the queue is empty.
 */
package elvemex;

public final class NonBlockingQueue<E> extends BaseQueue<E> {
    public NonBlockingQueue() {
        LinkedNode<E> node = new LinkedNode<>();
        this.spConsumerNode(node);
        this.xchgProducerNode(node);
    }

    @Override
    public final boolean offer(E e) {
        // Null is refused because poll and peek return null to mean empty.
        if (e == null) {
            throw new NullPointerException();
        } else {
            LinkedNode<E> nextNode = new LinkedNode<>(e);
            LinkedNode prevProducerNode = this.xchgProducerNode(nextNode);
            // Between the swap and this link, the new node cannot be reached from the consumer
            // side, which is why poll and peek spin.
            prevProducerNode.soNext(nextNode);
            return true;
        }
    }

    @Override
    public final E poll() {
        LinkedNode<E> consumerNode = this.lvConsumerNode();
        LinkedNode<E> nextNode = consumerNode.lvNext();
        if (nextNode != null) {
            return this.nextValue(consumerNode, nextNode);
        } else if (consumerNode != this.lvProducerNode()) {
            // a producer has swapped in its node but not linked it yet; spin until it is visible
            do {
                 nextNode = consumerNode.lvNext();
            } while (nextNode == null);
            return this.nextValue(consumerNode, nextNode);
        } else {
            return null;
        }
    }

    @Override
    public final E peek() {
        LinkedNode<E> node = this.lvConsumerNode();
        LinkedNode<E> next = node.lvNext();
        if (next != null) {
            // Reads the value without advancing the consumer node.
            return next.lpValue();
        } else if (node != this.lvProducerNode()) {
            do {
                next = node.lvNext();
            } while (next == null);

            return next.lpValue();
        } else {
            return null;
        }
    }
}
