/*
 * Holds at most one lock type at a time: lock takes effect only while unlocked, and only unlock
 * with that same type releases it, so other types are ignored.
 */
package smart.viewer.client.ui.unifilar;

public class UnifilarLock {

    public enum LockType {
        THREAD, NAVIGATION, EXECUTION, COMMAND
    }

    private LockType type = null;

    public void lock(LockType type) {
        if (this.type == null) {
            this.type = type;
        }
    }

    public void unlock(LockType type) {
        if (this.type != null && this.type.equals(type)) {
            this.type = null;
        }
    }

    public boolean isActivated() {
        return type != null;
    }

    public LockType getCurrentLockType() {
        return type;
    }

}
