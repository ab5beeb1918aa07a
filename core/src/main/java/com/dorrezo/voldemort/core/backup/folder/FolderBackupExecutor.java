/*
 * Backs up a directory by zipping it into a caller-supplied stream, and restores it by unzipping a
 * stream into a target path. FileUtils does the zip and unzip work. Each operation checks the path
 * first and reports every problem, including wrapped IOExceptions, as a BackupException.
 */
package com.dorrezo.voldemort.core.backup.folder;

import com.dorrezo.voldemort.core.backup.BackupException;
import com.dorrezo.voldemort.core.backup.base.BackupExecutor;
import com.dorrezo.voldemort.core.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FolderBackupExecutor implements BackupExecutor<String> {

    @Override
    public void backup(final String folderPath, final OutputStream outputStream) throws BackupException {
        File folderFile = new File(folderPath);

        // Both checks run before anything is written, so a missing path or a regular file leaves
        // the output stream untouched.
        if (!folderFile.exists()) {
            throw new BackupException("A pasta '" + folderPath + "' não existe!");
        }

        if (!folderFile.isDirectory()) {
            throw new BackupException("O caminho '" + folderPath + "' não representa uma pasta!");
        }

        try {
            FileUtils.zipFolder(folderPath, outputStream);
        } catch (IOException e) {
            throw new BackupException("Erro ao gerar backup!", e);
        }
    }

    @Override
    public void restore(final String folderPath, final InputStream inputStream) throws BackupException {
        File folderFile = new File(folderPath);

        // Restore goes ahead only when the path is missing or FileUtils.listFilesRecursively finds
        // nothing under it, so a populated folder is refused rather than unzipped into.
        if (folderFile.exists() && !FileUtils.listFilesRecursively(folderPath).isEmpty()) {
            throw new BackupException("A pasta '" + folderPath + "' já existe e contém arquivos!");
        }

        try {
            FileUtils.unzip(folderPath, inputStream);
        } catch (IOException e) {
            throw new BackupException("Erro ao restaurar backup!", e);
        }
    }

    @Override
    public String getBackupFileExtension() {
        return ".zip";
    }

}
