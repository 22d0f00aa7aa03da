/*
 * Runnable that takes the CacheMessage list from AgooFactory.b(factory).l(), logs its size, and
 * passes each non-null entry to AgooFactory.c(factory).f(msg, null).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheFlushTask implements Runnable {
    public final AgooFactory factory;

    public CacheFlushTask(AgooFactory factory) {
        this.factory = factory;
    }

    @Override
    public void run() {
        ArrayList<CacheMessage> msgs = AgooFactory.b(this.factory).l();
        // A null or empty list does nothing, not even the log line.
        if (msgs != null && msgs.size() > 0) {
            DebugLogger.e("AgooFactory", "reportCacheMsg", "size", msgs.size());
            Iterator it = msgs.iterator();
            while (it.hasNext()) {
                CacheMessage msg = (CacheMessage) it.next();
                if (msg != null) {
                    // The flag is set before the hand-off, so each message is already marked when
                    // passed on.
                    msg.fromCache = true;
                    AgooFactory.c(this.factory).f(msg, null);
                }
            }
        }
    }
}
