/*
 * Backs up and restores MySQL databases by launching the configured external executables and
 * piping data through their standard streams. Both operations get the shared connection arguments
 * from buildCommand. Backup appends the database names and copies the process output to the
 * caller's stream. Restore runs the client twice, first with the drop script and then with the
 * backup data. A non-zero exit code, an IOException or an interruption becomes a BackupException.
 */
package com.dorrezo.voldemort.core.backup.mysql;

import com.dorrezo.voldemort.core.backup.BackupException;
import com.dorrezo.voldemort.core.backup.base.BackupExecutor;
import com.dorrezo.voldemort.core.util.file.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MySqlBackupExecutor implements BackupExecutor<MySqlBackupConfiguration> {

    @Override
    public void backup(final MySqlBackupConfiguration config, final OutputStream outputStream) throws BackupException {
        try {
            List<String> command = buildCommand(config.getMySqlDumpPath(), config);
            // Each configured name becomes its own argument. For example, [sales, hr] ends the
            // command with --databases sales hr.
            command.add("--databases");
            for (String database : config.getDatabases()) {
                command.add(database);
            }

            Process process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
            // Output is copied before waitFor, so by the time a non-zero exit is reported, the
            // caller's stream may already hold process output.
            FileUtils.copyStream(process.getInputStream(), outputStream);
            if (process.waitFor() != 0) {
                throw new BackupException("Erro ao tentar realizar backup do banco de dados");
            }

        } catch (IOException e) {
            throw new BackupException("Erro ao tentar realizar backup do banco de dados", e);
        } catch (InterruptedException e) {
            throw new BackupException("Erro ao tentar realizar backup do banco de dados", e);
        }
    }

    @Override
    public void restore(final MySqlBackupConfiguration config, final InputStream inputStream) throws BackupException {
        try {
            List<String> commandArgs = buildCommand(config.getMySqlPath(), config);
            // The same argument array serves both processes below and, unlike backup, names no
            // databases.
            String[] command = commandArgs.toArray(new String[commandArgs.size()]);

            // First drop the existing databases, then load the backup
            Process process = Runtime.getRuntime().exec(command);
            FileUtils.copyStream(new FileInputStream(config.getDropDatabasesScript()), process.getOutputStream());
            if (process.waitFor() != 0) {
                throw new BackupException("Erro ao tentar remover bancos de dados");
            }

            // Reached only after the drop step exited with 0; the caller's backup stream is then
            // piped into a fresh client process.
            process = Runtime.getRuntime().exec(command);
            FileUtils.copyStream(inputStream, process.getOutputStream());
            if (process.waitFor() != 0) {
                throw new BackupException("Erro ao tentar restaurar backup do banco de dados");
            }
        } catch (IOException e) {
            throw new BackupException("Erro ao tentar restaurar backup do banco de dados", e);
        } catch (InterruptedException e) {
            throw new BackupException("Erro ao tentar restaurar backup do banco de dados", e);
        }
    }

    @Override
    public String getBackupFileExtension() {
        return ".sql";
    }

    /**
     * The password is glued to -p as one argument and added only when non-empty. For example, host
     * db, port 3306, user root and password "" give [exe, -h, db, -P, 3306, -u, root].
     */
    private List<String> buildCommand(final String executable, final MySqlBackupConfiguration config) {
        List<String> command = new ArrayList<String>();
        command.add(executable);
        command.add("-h");
        command.add(config.getHost());
        command.add("-P");
        command.add(String.valueOf(config.getPort()));
        command.add("-u");
        command.add(config.getUsername());
        if (!config.getPassword().isEmpty()) {
            command.add("-p" + config.getPassword());
        }
        return command;
    }

    /**
     * Joins the configured names with single spaces, e.g. [a, b] gives "a b"; an empty collection
     * gives an empty string.
     */
    protected String getDatabases(final MySqlBackupConfiguration config) {
        StringBuilder databases = new StringBuilder();

        String separator = "";
        for (String database : config.getDatabases()) {
            databases.append(separator).append(database);
            separator = " ";
        }

        return databases.toString();
    }

}
