// Stand-in for the injection runtime's scoped provider: asks its factory once, then hands out that same instance.
package a.a;

public final class c_2<T> implements a_2<T> {
    private final javax.a.a_2<T> factory;
    private T instance;

    private c_2(javax.a.a_2<T> factory) {
        this.factory = factory;
    }

    public static <T> a_2<T> a(javax.a.a_2<T> factory) {
        return new c_2<T>(factory);
    }

    @Override
    public synchronized T b() {
        if (instance == null) {
            instance = factory.b();
        }
        return instance;
    }
}
