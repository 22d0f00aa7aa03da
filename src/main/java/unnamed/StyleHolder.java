/*
 * The constructor makes several setup calls, discarding their results, and leaves entries as an
 * empty Filter array.
 */
package unnamed;

import java.nio.charset.Charset;

public class StyleHolder {

    public Filter[] entries;

    public StyleHolder(){
        Charset.forName("UTF-8");
        Environment.init();
        new StyleSettings();
        StyleFeature feature = StyleFeature.BrowserSecure;
        entries = new Filter[0];
    }
}
