/*
 * Hands each event off to the bus executor: enqueue stores a node built from the subscription and
 * event, then submits this runnable once, and each run dequeues one node and delivers it through
 * the bus.
 */
package unnamed;

public class AsyncPoster implements Runnable, Poster {


    public final NodeQueue queue;
    public final EventBus eventBus;

    public AsyncPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new NodeQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        Node pendingPost = Node.obtain(subscription, event);
        queue.enqueue(pendingPost);
        eventBus.getExecutorService().execute(this);
    }

    @Override
    public void run() {
        Node pendingPost = queue.dequeue();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }

}
