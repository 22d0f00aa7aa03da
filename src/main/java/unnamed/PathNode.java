/*
 * Links path segments from child to parent and renders the chain as a path string rooted at $.
 * appendTo recurses to the root first, then each node appends its own key: null as .null, an
 * Integer as [n], and anything else as a dot followed by the key's text.
 */
package unnamed;

public class PathNode {
    public final PathNode parent;
    public final Object value;
    public final Object key;
    public final int index;

    public PathNode(PathNode parent, Object value, Object key, int index, int extra) {
        this.parent = parent;
        this.value = value;
        this.key = key;
        this.index = index;
    }

    public void appendTo(StringBuilder pathBuilder) {
        if (this.parent == null) {
            pathBuilder.append('$');
        } else {
            this.parent.appendTo(pathBuilder);
            Object pathNodeKey = this.key;
            // Only the key decides the segment's form; value and index play no part in rendering.
            if (pathNodeKey == null) {
                pathBuilder.append(".null");
            } else if (pathNodeKey instanceof Integer) {
                pathBuilder.append('[').append(((Integer) this.key).intValue()).append(']');
            } else {
                pathBuilder.append('.');
                String string = this.key.toString();
                // The first pass only detects whether any of . @ ( or backslash occurs; keys
                // without them are appended unchanged.
                boolean needsEscape = false;

                int i;
                for(i = 0; i < string.length(); ++i) {
                    char c = string.charAt(i);
                    if (c == '.' || c == '@' || c == '(' || c == '\\') {
                        needsEscape = true;
                    }
                }

                // In an escaped key, each dot, @ or ( is preceded by two backslashes and each
                // backslash by three more. So the key a.b renders as a, two backslashes, the dot,
                // then b.
                if (needsEscape) {
                    for(i = 0; i < string.length(); ++i) {
                        char c = string.charAt(i);
                        if (!(c == '.' || c == '@' || c == '(')) {
                            if (c == '\\') {
                                pathBuilder.append('\\').append('\\').append('\\');
                            }
                        } else {
                            pathBuilder.append('\\').append('\\');
                        }

                        pathBuilder.append(c);
                    }
                } else {
                    pathBuilder.append(string);
                }

            }
        }
    }

    @Override
    public String toString() {
        // A root renders as $ directly; any other node renders the full chain, so root, then key
        // "items", then key 2 gives $.items[2].
        if (this.parent == null) {
            return "$";
        } else {
            StringBuilder sb = new StringBuilder();
            this.appendTo(sb);
            return sb.toString();
        }
    }
}
