/*
 * Mutable holder for the connection settings, executable paths, database list and drop script that
 * MySqlBackupExecutor reads when it runs its commands. Values are stored exactly as given, with no
 * checks or defaults. The databases collection is kept by reference, so later changes to the
 * caller's collection show up here.
 */
package com.dorrezo.voldemort.core.backup.mysql;

import java.util.Collection;

public class MySqlBackupConfiguration {

    private String host;
    private int port;
    private String username;
    private String password;
    private Collection<String> databases;
    /**
     * Path of the executable that backup runs; its standard output becomes the backup content.
     */
    private String mySqlDumpPath;
    /**
     * Path of the client executable that restore runs twice: first fed the drop script, then the
     * backup stream.
     */
    private String mySqlPath;
    /**
     * A file path, not script text: restore opens it with a FileInputStream and pipes its contents
     * into the client.
     */
    private String dropDatabasesScript;

    /**
     * The two executable paths come first here, ahead of the connection settings, unlike the field
     * order.
     */
    public MySqlBackupConfiguration(
        String mySqlDumpPath,
        String mySqlPath,
        String host,
        int port,
        String username,
        String password,
        Collection<String> databases,
        String dropDatabasesScript) {

        this.mySqlDumpPath = mySqlDumpPath;
        this.mySqlPath = mySqlPath;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.databases = databases;
        this.dropDatabasesScript = dropDatabasesScript;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Collection<String> getDatabases() {
        return databases;
    }

    public void setDatabases(Collection<String> databases) {
        this.databases = databases;
    }

    public String getMySqlDumpPath() {
        return mySqlDumpPath;
    }

    public void setMySqlDumpPath(String mySqlDumpPath) {
        this.mySqlDumpPath = mySqlDumpPath;
    }

    public String getMySqlPath() {
        return mySqlPath;
    }

    public void setMySqlPath(String mySqlPath) {
        this.mySqlPath = mySqlPath;
    }

    public String getDropDatabasesScript() {
        return dropDatabasesScript;
    }

    public void setDropDatabasesScript(String dropDatabasesScript) {
        this.dropDatabasesScript = dropDatabasesScript;
    }

}
