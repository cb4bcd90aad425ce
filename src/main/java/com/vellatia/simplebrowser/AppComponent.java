/*
 * Declares the two injection calls: one fills a MainActivity, the other an ActivitySettings.
 */
package com.vellatia.simplebrowser;

public interface AppComponent {
    void inject (MainActivity activity);
    void inject (ActivitySettings settings);
}
