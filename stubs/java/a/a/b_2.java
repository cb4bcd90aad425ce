// Stand-in for the injection runtime's injector that injects nothing (a parent with no injected fields).
package a.a;

public final class b_2 {
    private b_2() {
    }

    public static <T> a.a_2<T> a() {
        return new a.a_2<T>() {
            @Override
            public void a(T instance) {
            }
        };
    }
}
