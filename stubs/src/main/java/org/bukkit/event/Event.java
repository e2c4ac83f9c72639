// Stand-in for the Spigot API.
package org.bukkit.event;

/**
 * Something that happened on the server, handed to each listener method that takes its type.
 */
public abstract class Event {

    public Event() {
    }

    /** isAsync tells whether the event is fired off the server's main thread. */
    public Event(boolean isAsync) {
    }
}
