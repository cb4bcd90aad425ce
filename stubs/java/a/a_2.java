// Stand-in for the injection runtime's members injector: fills the injected fields of a T.
package a;

public interface a_2<T> {
    void a(T instance);
}
