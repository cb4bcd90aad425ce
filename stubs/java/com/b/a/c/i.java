// Stand-in for the crash reporting core and its builder; nothing is reported, so there is nothing to disable.
package com.b.a.c;

public class i {

    public static class a_2 {
        public a_2 a(boolean disabled) {
            return this;
        }

        public i a() {
            return new i();
        }
    }
}
