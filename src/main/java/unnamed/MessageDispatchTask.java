/*
 * Packages one received message, its raw bytes, tag and callback, as a Runnable so it can run
 * later or on another thread. run hands them to the service's msgRecevie with the final flag set
 * to true.
 */
package unnamed;

import com.taobao.accs.base.TaoBaseService;

public class MessageDispatchTask implements Runnable {

    public final AgooFactory service;
    public final byte[] data;
    public final String tag;
    public final TaoBaseService.c callback;

    public MessageDispatchTask(AgooFactory service, byte[] data, String tag, TaoBaseService.c callback) {
        this.service = service;
        this.data = data;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.service.msgRecevie(this.data, this.tag, this.callback, true);
    }

}
