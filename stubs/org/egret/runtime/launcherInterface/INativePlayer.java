/*
 * Stand-in (stubs/) for the game engine's native player interface, which can't be had here.
 * Only the part the app uses: the callback through which the game sends the app a message.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
