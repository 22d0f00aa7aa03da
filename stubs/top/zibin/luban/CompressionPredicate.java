package top.zibin.luban;

/**
 * Stand-in for Luban's CompressionPredicate (top.zibin.luban, not served): says whether the image
 * at a path is to be compressed; one it refuses is handed on as it is.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
