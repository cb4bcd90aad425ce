// Stand-in for the log facade: a debug message goes to every planted tree.
package timber.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Timber {
    private static final List<Tree> trees = new CopyOnWriteArrayList<>();

    private Timber() {
    }

    public static void plant(Tree tree) {
        trees.add(tree);
    }

    /**
     * Takes no format arguments, so the message goes out as given.
     */
    public static void d(String message) {
        for (Tree tree : trees) {
            tree.log(Log.DEBUG, null, message, null);
        }
    }

    public abstract static class Tree {
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }
}
