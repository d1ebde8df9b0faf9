/*
 * Holds a connection's kind, level and count as public mutable ints, built directly or from a
 * ConnectionState by fromState; isBlocked reads kind.
 */
package app.webview;

import connection.ConnectionState;

public final class ConnectionStatus {
    public int kind;
    public int count;
    public int level;

    /**
     * Arguments come as kind, level, count, unlike the four-argument constructor, which takes
     * kind, count, level.
     */
    public ConnectionStatus(int kind, int level, int count) {
        this.kind = kind;
        this.level = level;
        this.count = count;
    }

    public ConnectionStatus() {
        this.kind = 0;
        this.count = 0;
        this.level = 0;
    }

    /** Takes the values in field order; the flag is not used. */
    public ConnectionStatus(int kind, int count, int level, boolean flag) {
        this.kind = kind;
        this.count = count;
        this.level = level;
    }

    /** Leaves all fields at zero; the argument is not used. */
    public ConnectionStatus(int unused) {
    }

    /**
     * Checks blocked, then hasMessage, then disabled, so a blocked state with a message still
     * gives kind 3; only the fall-through copies level and count.
     */
    public static ConnectionStatus fromState(ConnectionState state) {
        if (state.blocked) {
            return new ConnectionStatus(3, 0, 0);
        }
        if (state.hasMessage) {
            return new ConnectionStatus(2, 0, 0);
        }
        if (state.disabled) {
            return new ConnectionStatus(0, 0, 0);
        }
        return new ConnectionStatus(1, state.level, state.count);
    }

    public boolean isBlocked() {
        return this.kind == 3;
    }
}
