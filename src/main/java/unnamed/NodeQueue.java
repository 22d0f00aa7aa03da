/*
 * Keeps a singly linked FIFO of Node objects chained through their next fields, with head and tail
 * guarded by this object's monitor. enqueue appends at the tail and wakes waiters, while dequeue
 * and take remove from the head.
 */
package unnamed;

/**
 * Represents a synchronizing FIFO Queue
 *
 * @see Node
 */
public final class NodeQueue {

    public Node head;// 链表头
    public Node tail;// 链表尾部

    /** 加入数据 */
    public synchronized void enqueue(Node node) {
        if (node == null) {
            throw new NullPointerException("null cannot be enqueued");
        } else if (tail != null) {// 尾部存在，则加入链表
            tail.next = node;// 同时设置next
            tail = node;
        } else if (head == null) {// 头部和尾部都不存在，则放在头部和尾部
            tail = node;
            head = node;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    /** 获取数据，从头部获取 */
    public synchronized Node dequeue() {
        Node node = head;// 获取头
        if (node != null) {
            if ((head = node.next) == null) {// 将next设置为头，若头为空，则把尾部也清空
                tail = null;
            }
        }
        return node;
    }

    /** 队列为空时最多等待 timeout 毫秒，再从头部获取 */
    public synchronized Node take(int timeout) throws InterruptedException {
        if (head == null) {
            // Waits at most once, until the timeout elapses or enqueue calls notifyAll; a timeout
            // of 0 waits without limit, and an empty queue afterwards makes dequeue return null.
            wait(timeout);
        }
        return dequeue();
    }
}
