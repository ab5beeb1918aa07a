/*
 * Read-only result row for a user action search. It carries the IP, the user name, the date as a
 * Long, the action type and a log text. Every field is set once, in the constructor.
 */
package smart.smartswitch.user;

public class UserActionResult {

    private String ip;
    private String name;
    private Long date;
    private UserActionType userActionEnum;
    private String log;

    /**
     * Values are stored as given, with no null checks, so any of them can be null if the query row
     * held null.
     */
    public UserActionResult(String ip, String name, Long date, UserActionType userActionEnum, String log) {
        this.ip = ip;
        this.name = name;
        this.date = date;
        this.userActionEnum = userActionEnum;
        this.log = log;
    }

    public String getIp() {
        return this.ip;
    }

    public String getName() {
        return this.name;
    }

    public Long getDate() {
        return this.date;
    }

    public UserActionType getUserActionType() {
        return this.userActionEnum;
    }

    public String getLog() {
        return this.log;
    }

}
