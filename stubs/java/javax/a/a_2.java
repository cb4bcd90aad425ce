// Stand-in for the injection runtime's provider type: hands out a T.
package javax.a;

public interface a_2<T> {
    T b();
}
