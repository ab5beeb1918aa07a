/*
 * Lock kinds: NONE is refused, EXCLUSIVE allows one holder, and MULTIPLE allows one row per user.
 */
package rtm.util.lock;

public enum LockEnum {
    NONE,
    EXCLUSIVE,
    MULTIPLE
}
