/*
 * Static helpers for debug messages, active only while enabled is true. Each tagged method joins
 * TAG with the given tag and appends a short trace of the calling code, built from the current
 * thread's stack. The object and untagged variants pass a class simple name or an empty tag. The
 * throwable variants first turn the exception into a stack-trace string, capped at 131071
 * characters.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 类：DebugLog<br>
 * 调试日志类<br>
 */
public final class DebugLog {
    /**
     * 字段：TAG<br>
     * 标记<br>
     */
    public static String TAG = "AndroidPicker";

    /**
     * 字段：enabled<br>
     * 是否启用<br>
     */
    public static boolean enabled;

    /**
     * 方法：shortName<br>
     * 显示缩略名<br>
     */
    public static String shortName(String name) {
        // Keeps the text after the last dot, e.g. "a.b.Foo" gives "Foo"; a name without a dot
        // comes back whole because lastIndexOf returns -1.
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * 方法：findCallerIndex<br>
     * 查找调用者索引<br>
     */
    public static int findCallerIndex(StackTraceElement[] elements) {
        // Starts at 3, skipping the topmost frames, and returns the index just before the first
        // frame outside DebugLog, or -1 when there is no such frame.
        for (int i = 3; i < elements.length; ++i) {
            if (!elements[i].getClassName().equals(DebugLog.class.getName())) {
                return i - 1;
            }
        }
        return -1;
    }

    /**
     * 方法：logObject<br>
     * 调试输出<br>
     */
    public static void logObject(Object object, String message) {
        // Uses the object's simple class name as the tag, so the object must not be null.
        logTagged(object.getClass().getSimpleName(), message);
    }

    /**
     * 方法：logMessage<br>
     * 调试输出<br>
     */
    public static void logMessage(String message) {
        logTagged("", message);
    }

    /**
     * 方法：logTagged<br>
     * 调试输出<br>
     */
    public static void logTagged(String tag, String message) {
        if (enabled) {
            // 日志内容仅拼接，未输出
            String str_tag = TAG + (tag != null && tag.trim().length() != 0 ? "-" : "") + tag;
            String str_msg = message;
            str_msg = str_msg + buildCallerTrace();
        }
    }

    /**
     * 方法：logThrowable<br>
     * 调试输出<br>
     */
    public static void logThrowable(Throwable throwable) {
        // The formatted trace becomes the message, so it goes out with an empty tag.
        logMessage(stackTraceString(throwable));
    }

    /**
     * 方法：buildCallerTrace<br>
     * 构建调用器跟踪<br>
     */
    public static String buildCallerTrace() {
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            int index = findCallerIndex(elements);
            // Up to two frames after index are shown, printed from the outer one inward with four
            // more spaces of indent each; e.g. index 5 prints frame 7, then frame 6.
            int count = 2;
            if (index + count > elements.length) {
                count = elements.length - index - 1;
            }
            StringBuilder builder = new StringBuilder();
            String str = "    ";
            while (count > 0) {
                int i = count + index;
                if (i < elements.length) {
                    builder.append("\n");
                    builder.append(str);
                    builder.append(shortName(elements[i].getClassName()));
                    builder.append(".");
                    builder.append(elements[i].getMethodName());
                    builder.append(" ");
                    builder.append("(");
                    builder.append(elements[i].getFileName());
                    builder.append(":");
                    builder.append(elements[i].getLineNumber());
                    builder.append(")");
                    str += "    ";
                }
                --count;
            }
            return builder.toString();
        } catch (Exception e) {
        }
        // Any exception while reading the stack yields an empty trace instead of breaking the log
        // call.
        return "";
    }

    /**
     * 方法：stackTraceString<br>
     * 堆栈跟踪字符串<br>
     */
    public static String stackTraceString(Throwable throwable) {
        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        String stackTrace = writer.toString();
        // A trace longer than 131071 characters keeps its first 131047 and gains the 24-character
        // marker, ending at exactly 131071.
        if (stackTrace.length() > 128 * 1024 - 1) {
            stackTrace = stackTrace.substring(0, 128 * 1024 - 25) + " [stack trace too large]";
        }
        printWriter.close();
        return stackTrace;
    }

    /**
     * 方法：logObjectInfo<br>
     * 调试输出<br>
     */
    public static void logObjectInfo(Object object, String message) {
        logTaggedInfo(object.getClass().getSimpleName(), message);
    }

    /**
     * 方法：logInfo<br>
     * 调试输出<br>
     */
    public static void logInfo(String message) {
        logTaggedInfo("", message);
    }

    /**
     * 方法：logTaggedInfo<br>
     * 调试输出<br>
     */
    public static void logTaggedInfo(String tag, String message) {
        if (enabled) {
            // 日志内容仅拼接，未输出
            String str_tag = TAG + (tag != null && tag.trim().length() != 0 ? "-" : "") + tag;
            String str_msg = message;
            str_msg = str_msg + buildCallerTrace();
        }
    }

    /**
     * 方法：logWarning<br>
     * 调试输出<br>
     */
    public static void logWarning(String message) {
        logTaggedWarning("", message);
    }

    /**
     * 方法：logTaggedWarning<br>
     * 调试输出<br>
     */
    public static void logTaggedWarning(String tag, String message) {
        if (enabled) {
            // 日志内容仅拼接，未输出
            String str_tag = TAG + (tag != null && tag.trim().length() != 0 ? "-" : "") + tag;
            String str_msg = message;
            str_msg = str_msg + buildCallerTrace();
        }
    }

    /**
     * 方法：logThrowableWarning<br>
     * 调试输出<br>
     */
    public static void logThrowableWarning(Throwable throwable) {
        logWarning(stackTraceString(throwable));
    }

}
