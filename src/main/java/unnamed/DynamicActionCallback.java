/*
 * Callback contract reporting success, failure and status updates, each with a code or status and
 * a message.
 */
package unnamed;

public interface DynamicActionCallback {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);

    void onUpdate(int status, String message);
}
