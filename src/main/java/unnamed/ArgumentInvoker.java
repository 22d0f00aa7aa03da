/*
 * Forwards invoke to bind on the target, which must be an ArgumentBinder, passing context,
 * argument, type and index.
 */
package unnamed;

import java.lang.reflect.Type;

public class ArgumentInvoker implements Invoker{

    public static ArgumentInvoker INSTANCE = new ArgumentInvoker();

    @Override
    public void invoke(EvalContext context, Object target, Object argument, Type argType, int index) {
        ((ArgumentBinder) target).bind(context, argument, argType, index);
    }
}
