/*
 * Immutable row of snapshot search results, filled by position by findSnapshots from its named
 * query. The date is the Long value compared against that method's start and end bounds, and
 * userLogin is the login stored when the snapshot was saved.
 */
package smart.smartswitch.snapshot;

public class SnapshotResult {
    private Long id;

    private Long date;
    
    private String name;
    
    private String currentSubstation;

    private SnapshotType type;

    private String userLogin;

    public SnapshotResult(Long id, Long date, String name, String currentSubstation, SnapshotType type, String userLogin) {
        this.id = id;
        this.date = date;
        this.name = name;
        this.currentSubstation = currentSubstation;
        this.type = type;
        this.userLogin = userLogin;
    }

    public Long getId() {
        return id;
    }

    public Long getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getCurrentSubstation() {
        return currentSubstation;
    }

    public SnapshotType getType() {
        return type;
    }

    public String getUserLogin() {
        return userLogin;
    }
}
