/*
 * Pairs a subscriber object with one SubscriberMethod and an active flag that starts true; the
 * flag is volatile, so a write on one thread is seen by readers on others.
 */
package unnamed;

public final class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    public volatile boolean active;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            // The subscriber is compared by identity.
            return subscriber == otherSubscription.subscriber && subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes the subscriber's own hashCode with the hash of subscriberMethod.f; equal
        // subscriptions hold the same subscriber instance, so that part always matches.
        return subscriber.hashCode() + subscriberMethod.f.hashCode();
    }
}
