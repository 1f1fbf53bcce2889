package com.e.a.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {

    /**
     * Reads the contents of a File and returns it in a String
     *
     * @param file file on the filesystem
     * @return contents of the file in a String
     */
    public static String readFile(File file) {
        StringBuilder fileContents = new StringBuilder();
        BufferedReader bufferedReader = null;

        try {
            String line;
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, including the last, gets a trailing '\n', so "a\r\nb" reads back as
                // "a\nb\n". On error, whatever was read so far is returned.
                fileContents.append(line).append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bufferedReader);
        }

        return fileContents.toString();
    }

    /**
     * Skips nulls and only logs close failures, so one failure never stops the remaining
     * closeables from being closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (int i = 0; i < closeables.length; i++) {
            if (closeables[i] != null) {
                try {
                    closeables[i].close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies a file from the raw resources to the specified file path.
     *
     * @param context      Context to get access to the raw resources
     * @param sourceFileId Id to find the source file
     * @param filePath     Path to where to copy source file to
     * @return true if the file was copied successfully otherwise false
     */
    public static boolean copyRawResource(Context context, int sourceFileId, String filePath) {
        boolean result = false;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(context.getResources().openRawResource(sourceFileId));
            // FileOutputStream truncates any existing file at the destination.
            outputStream = new BufferedOutputStream(new FileOutputStream(new File(filePath)));

            byte[] data = new byte[1024];
            int readSize;

            while ((readSize = inputStream.read(data)) > 0) {
                outputStream.write(data, 0, readSize);
            }
            outputStream.flush();

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream, outputStream);
        }

        return result;
    }

    public static boolean isLocalPath(String url) {
        return !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * Overwrites the destination. Returns false on any IOException, possibly leaving a partial
     * destination file behind.
     */
    public static boolean copyFile(String sourceFilePath, String destinationFilePath) {
        boolean result = false;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(new File(sourceFilePath)));
            outputStream = new BufferedOutputStream(new FileOutputStream(new File(destinationFilePath)));

            byte[] data = new byte[1024];
            int readSize;

            while ((readSize = inputStream.read(data)) > 0) {
                outputStream.write(data, 0, readSize);
            }
            outputStream.flush();

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream, outputStream);
        }

        return result;
    }

    /**
     * Gets a list of all the lines in a file.
     *
     * @param file File to read the lines from
     * @return List of the lines in the file
     */
    public static List<String> readLines(File file) {
        // On a read error, returns the lines read so far instead of throwing.
        List<String> lines = new ArrayList<String>();
        BufferedReader bufferedReader = null;

        try {

            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bufferedReader);
        }

        return lines;
    }

    /**
     * Replaces an old file with a new one
     *
     * @param newFilePath Path to the new file
     * @param oldFilePath Path to the old file that will get replaced
     * @return true if the old file was replaced with the new file otherwise false
     */
    public static boolean replaceFile(String newFilePath, String oldFilePath) {
        // The old file is moved aside to oldFilePath + ".tmp" so it can be restored if moving the
        // new file in fails. On success the backup is deleted, recursively in case it is a
        // directory.
        File oldFile = new File(oldFilePath);
        File tmpFile = null;

        if (oldFile.exists()) {
            tmpFile = new File(oldFilePath + ".tmp");

            if (!oldFile.renameTo(tmpFile)) {
                return false;
            }
        }

        File newFile = new File(newFilePath);

        if (!newFile.renameTo(oldFile)) {
            if (tmpFile != null) {
                // The result of this restoring rename is not checked.
                tmpFile.renameTo(oldFile);
            }

            return false;
        }

        if (tmpFile != null) {
            FileUtils.deleteRecursively(tmpFile);
        }

        return true;
    }

    /**
     * Deletes children before the directory itself. After the first failed deletion, the &&
     * short-circuit skips the remaining siblings and the directory, and false is returned.
     */
    public static boolean deleteRecursively(File file) {
        boolean result = true;

        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                result = result && deleteRecursively(f);
            }
        }

        return result && file.delete();
    }
}
