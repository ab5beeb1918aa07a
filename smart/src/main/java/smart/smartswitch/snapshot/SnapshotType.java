/*
 * Snapshot kinds; the background thread saves SYSTEMIC snapshots, and saveSnapshot always saves
 * USER ones.
 */
package smart.smartswitch.snapshot;

public enum SnapshotType {
    USER,
    TREINAMENT,
    SYSTEMIC;
}
