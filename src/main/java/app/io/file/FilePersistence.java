package app.io.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;

import org.eclipse.paho.client.mqttv3.internal.FileLock;
import org.eclipse.paho.client.mqttv3.internal.MqttPersistentData;

/**
 * 持久化消息，客户端记录发送和接收到的消息。
 */
public final class FilePersistence implements MqttClientPersistence {

    /**
     * The file in which data is stored.
     */
    public FileLock dataFile = null;

    /**
     * The directory in which data is stored.
     */
    public File dataDir = null;

    /**
     * The base directory in which the data store's sub directories will live.
     */
    public final File baseDir;

    /**
     * A filter used to find message files.
     */
    public static final MsgFilenameFilter MSG_FILTER = new MsgFilenameFilter();

    /**
     * Create an file-based persistent data store.
     */
    public FilePersistence(String directory) {
        // Nothing is created or checked here; open() creates and verifies the directory.
        baseDir = new File(directory);
    }

    /**
     * Initialize this persistent data store for a client
     */
    @Override
    public void open(String clientId, String serverURI) throws MqttPersistenceException {
        // Check if baseDir exists and is a directory
        if (baseDir.exists()) {
            if (!baseDir.isDirectory()) {
                throw new MqttPersistenceException();
            }
        } else {
            //Create it.
            if (!baseDir.mkdirs()) {
                throw new MqttPersistenceException();
            }
        }
        // Check it's writable.
        if (!baseDir.canWrite()) {
            throw new MqttPersistenceException();
        }
        // Create an identifier for this connection - this is part of the name used for the directory within
        // the persistence directory, and must remain the same while the settings are unchanged).
        // Strip out characters which wouldn't be valid in a file name (used on most file systems)
        // Avoids security issues with paths like ../../fred
        StringBuffer keyBuff = new StringBuffer();
        // Client Id
        for (int i = 0; i < clientId.length(); i++) {
            char c = clientId.charAt(i);
            boolean valid = Character.isJavaIdentifierPart(c) || c == '-';
            if (valid) {
                keyBuff.append(c);
            }
        }
        keyBuff.append("-");

        // Server
        for (int i = 0; i < serverURI.length(); i++) {
            char c = serverURI.charAt(i);
            boolean valid = Character.isJavaIdentifierPart(c) || c == '-';
            if (valid) {
                keyBuff.append(c);
            }
        }
        String key = keyBuff.toString();

        synchronized (this) {
            // One time initialisation
            if (dataDir == null) {
                dataDir = new File(baseDir, key);
                if (!dataDir.exists()) {
                    dataDir.mkdir();
                }
            }
            try {
                // A failed lock is ignored, and dataFile keeps its previous value (null on the
                // first open).
                dataFile = new FileLock(dataDir, ".lck");
            } catch (Exception ignored) {
            }
            // Find and recover any files with a backup extension
            recoverBackups(dataDir);
        }
    }

    /**
     * Closes the persistent data store that was previously opened.
     */
    @Override
    public void close() throws MqttPersistenceException {
        synchronized (this) {
            if (dataFile != null) {
                dataFile.release();
            }
            // listMessageFiles calls ensureOpen, so close() on a store that was never opened
            // throws instead of returning.
            File[] files = listMessageFiles();
            if (files.length == 0) {
                // The directory is removed only when no .msg files remain. Leftover .bup files
                // also make the delete fail.
                dataDir.delete();
            }
            dataDir = null;
        }
    }

    /**
     * Puts the specified data into the persistent store.
     */
    @Override
    public void put(String key, MqttPersistable persistable) throws MqttPersistenceException {
        ensureOpen();
        // write the file contents
        File file = new File(dataDir, key + ".msg");
        File bakfile = new File(dataDir, key + ".msg.bup");

        // move any existing file to a backup name first
        if (file.exists()) {
            if (!file.renameTo(bakfile)) {
                // if the rename failed, delete the old backup and try again
                bakfile.delete();
                file.renameTo(bakfile);
            }
        }

        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(persistable.getHeaderBytes(), persistable.getHeaderOffset(), persistable.getHeaderLength());
                if (persistable.getPayloadBytes() != null) // write optional part
                {
                    fos.write(persistable.getPayloadBytes(), persistable.getPayloadOffset(), persistable.getPayloadLength());
                }
                // Forces the bytes to disk before the backup is deleted, so the backup is dropped only
                // once the new content is durable.
                fos.getFD().sync();
            }
            // if successful, delete any back up file
            if (bakfile.exists()) {
                bakfile.delete();
            }
        } catch (IOException ex) {
            throw (new MqttPersistenceException(ex));
        } finally {
            // if the backup still exists the write failed, so restore it
            if (bakfile.exists()) {
                if (!bakfile.renameTo(file)) {
                    // if the restore failed, delete the file and try again
                    file.delete();
                    bakfile.renameTo(file);
                }
            }
        }
    }

    /**
     * Gets the specified data from the persistent store.
     */
    @Override
    public MqttPersistable get(String key) throws MqttPersistenceException {
        ensureOpen();
        MqttPersistable result = null;
        try {
            File file = new File(dataDir, key + ".msg");
            try (FileInputStream fis = new FileInputStream(file)) {
                // For a regular file, available() is taken as the whole file length.
                int inputLength = fis.available();
                byte[] input = new byte[inputLength];
                int offset = 0;
                // Loops because a single read may return fewer bytes than requested. A missing key
                // surfaces as MqttPersistenceException.
                while (offset < inputLength) {
                    int bytesRead = fis.read(input, offset, inputLength - offset);
                    offset += bytesRead;
                }
                result = new MqttPersistentData(key, input, 0, inputLength, null, 0, 0);
            }
        } catch (IOException ex) {
            throw (new MqttPersistenceException(ex));
        }
        return result;
    }

    @Override
    public void remove(String key) throws MqttPersistenceException {
        ensureOpen();
        File file = new File(dataDir, key + ".msg");
        // Removing a key that does not exist does nothing.
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public Enumeration keys() throws MqttPersistenceException {
        ensureOpen();
        File[] files = listMessageFiles();
        Vector keys = new Vector(files.length);
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String name = file.getName();
            // For example, "s-12.msg" becomes the key "s-12".
            name = name.substring(0, name.length() - 4); // remove the .msg extension
            keys.addElement(name);
        }
        return keys.elements();
    }

    @Override
    public void clear() throws MqttPersistenceException {
        ensureOpen();
        // Only .msg files are deleted; .bup backups and the directory itself stay.
        File[] files = listMessageFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            file.delete();
        }
    }

    @Override
    public boolean containsKey(String key) throws MqttPersistenceException {
        ensureOpen();
        File file = new File(dataDir, key + ".msg");
        return file.exists();
    }

    public void ensureOpen() throws MqttPersistenceException {
        // dataDir is null before open() and again after close().
        if (dataDir == null) {
            throw new MqttPersistenceException();
        }
    }

    // Restores every '.bup' backup file left by an interrupted write, replacing the matching file
    // whose name is the backup's name without the '.bup' extension.
    public static void recoverBackups(File directory) throws MqttPersistenceException {
        File[] files = directory.listFiles(new BupFileFilter());
        if (files == null) {
            throw new MqttPersistenceException();
        }
        for (int i = 0; i < files.length; i++) {
            File bakfile = files[i];
            String name = bakfile.getName();
            // Strips ".bup", so "s-12.msg.bup" is restored as "s-12.msg".
            name = name.substring(0, name.length() - 4);
            File file = new File(directory, name);
            // If the rename fails, the file in the way is deleted and the rename is retried once.
            if (!bakfile.renameTo(file)) { // didn't work first time?
                file.delete(); // ensure the file doesn't exist
                bakfile.renameTo(file);
            }
        }
    }

    public File[] listMessageFiles() throws MqttPersistenceException {
        ensureOpen();
        File[] files = dataDir.listFiles(MSG_FILTER);
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            throw new MqttPersistenceException();
        }
        return files;
    }

}
