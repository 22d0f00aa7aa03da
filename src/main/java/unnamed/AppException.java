/*
 * Checked exception that carries a message, a cause, or both, handing each straight to Exception's
 * matching constructor.
 */
package unnamed;

public class AppException extends java.lang.Exception{
    public AppException(String msg){
        super(msg);
    }
    public AppException(Throwable throwable){
        super(throwable);
    }
    public AppException(String msg, Throwable throwable){
        super(msg,throwable);
    }
}
