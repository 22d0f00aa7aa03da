package unnamed;

import java.io.IOException;

/**
 * 类：IoFailureException<br>
 * IO故障异常<br>
 */
public final class IoFailureException extends IOException {
}
