package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens held open apart from the task, closed together when the main screen goes. The app's
 * screens live in the system's task and are not held here.
 */
public class ActivityStack {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void clear() {
        for (Activity activity : ACTIVITIES) {
            activity.finish();
        }
        ACTIVITIES.clear();
    }
}
