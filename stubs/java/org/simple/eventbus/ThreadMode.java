// Stand-in for AndroidEventBus (org.simple:androideventbus), which Maven Central does not serve:
// the thread a subscriber method is called on.
package org.simple.eventbus;

public enum ThreadMode {
    /** on the main (UI) thread */
    MAIN,
    /** on the thread that posts */
    POST,
    /** on a new background thread */
    ASYNC
}
