// Stand-in for the injection runtime's factory: a provider that the component wraps.
package a.a;

public interface a_2<T> extends javax.a.a_2<T> {
}
