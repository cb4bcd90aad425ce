// Stand-in for the log facade: a message goes to every planted tree.
package c.a;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class a_2 {
    private static final List<a_3> trees = new CopyOnWriteArrayList<>();

    private a_2() {
    }

    public static void a(a_3 tree) {
        trees.add(tree);
    }

    public static void a(String message) {
        for (a_3 tree : trees) {
            tree.a(Log.DEBUG, null, message, null);
        }
    }

    public abstract static class a_3 {
        protected abstract void a(int priority, String tag, String message, Throwable t);
    }
}
