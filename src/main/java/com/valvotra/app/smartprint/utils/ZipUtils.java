/*
 * Packs a file, or a directory's contents, into a zip archive and extracts an archive into a
 * directory. zip hands each item to the recursive zipFileOrDirectory, which names entries by their
 * path below the source. unzip walks every entry, creates its parent folders, checks that the
 * canonical target stays inside the destination and copies the bytes. Errors in zip are printed
 * and kept from the caller, while unzip rethrows them as a new IOException.
 */
package com.valvotra.app.smartprint.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void zip(String srcPath, String zipPath) throws IOException {
        ZipOutputStream zipOutputStream = null;
        try {
            File zipFile = new File(zipPath);
            File sourceFile = new File(srcPath);
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            // A single file becomes one entry under its own name.
            if (sourceFile.isFile()) {
                zipFileOrDirectory(zipOutputStream, sourceFile, "");
            } else {
                // Children go in at the top level, so zipping dir holding a/b.txt yields the entry
                // a/b.txt, not dir/a/b.txt.
                for (File child : sourceFile.listFiles()) {
                    zipFileOrDirectory(zipOutputStream, child, "");
                }
            }
        } catch (IOException e) {
            // The exception is printed and not passed on, so the caller gets no error even if the
            // archive is incomplete.
            e.printStackTrace();
        } finally {
            if (zipOutputStream != null) {
                try {
                    // Closing finishes the archive by writing its central directory; without this
                    // the zip cannot be read.
                    zipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void zipFileOrDirectory(ZipOutputStream zipOutputStream, File file, String parentPath) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            // Directories add no entry of their own, only the files under them, so an empty
            // directory does not appear in the archive.
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    zipFileOrDirectory(zipOutputStream, child, parentPath + file.getName() + "/");
                }
                return;
            }
            byte[] buffer = new byte[4096];
            fileInputStream = new FileInputStream(file);
            // Levels are joined with '/', as the zip format expects, whatever File.separator is.
            zipOutputStream.putNextEntry(new ZipEntry(parentPath + file.getName()));
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                } else {
                    zipOutputStream.write(buffer, 0, read);
                }
            }
            zipOutputStream.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void unzip(String zipPath, String destPath) throws IOException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            File destDir = new File(destPath);
            destDir.mkdirs();
            // The trailing separator keeps the prefix check from accepting a sibling such as /out2
            // when the destination is /out.
            String destDirPath = destDir.getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    if (entry.isDirectory()) {
                        String dirName = entry.getName();
                        // Directory entry names end in '/', so the last character is dropped
                        // before the folder is created.
                        String dirPath = dirName.substring(0, dirName.length() - 1);
                        new File(destPath + File.separator + dirPath).mkdirs();
                        continue;
                    }
                    // Entry names may use either separator, create the parent directories for both
                    int backslashIndex = name.lastIndexOf("\\");
                    if (backslashIndex != -1) {
                        new File(destPath + File.separator + name.substring(0, backslashIndex)).mkdirs();
                    }
                    int slashIndex = name.lastIndexOf("/");
                    if (slashIndex != -1) {
                        new File(destPath + File.separator + name.substring(0, slashIndex)).mkdirs();
                    }
                    File targetFile = new File(destPath + File.separator + entry.getName());
                    // Reject entries that would be written outside the destination directory
                    if (!targetFile.getCanonicalPath().startsWith(destDirPath)) {
                        throw new IOException("Entry is outside of the target dir: " + name);
                    }
                    inputStream = zipFile.getInputStream(entry);
                    // An existing file at the target is truncated and overwritten.
                    outputStream = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // This wrapped exception is caught again by the outer handler and wrapped a
                    // second time, so the final message holds the prefix twice.
                    throw new IOException("\u89e3\u538b\u5931\u8d25\uff1a" + e.toString());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("\u89e3\u538b\u5931\u8d25\uff1a" + e.toString());
        } finally {
            if (zipFile != null) {
                try {
                    // Releases the archive's file handle on both success and failure.
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
