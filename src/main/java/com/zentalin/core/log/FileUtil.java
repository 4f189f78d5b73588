/*
 * Static file helpers for the theme copy: free-space query, recursive size, copying and deleting
 * directory trees, and filtered listings. startCopy runs CopyCacheThread, which combines
 * getDirectorySize, getAvailableSpace, copyDirectory and deleteRecursively. The recursive methods
 * call listFiles on each directory and walk the result, so they expect an existing, readable
 * directory.
 */
package com.zentalin.core.log;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil
{
    public static long getAvailableSpace(String path)
    {
        StatFs sf = new StatFs(path);
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Block size and count are held as long before multiplying, so large volumes don't
        // overflow int; 1000 blocks of 4096 bytes give 4096000.
        return availCount * blockSize;
    }

    public static void startCopy()
    {
        new CopyCacheThread().start();
    }

    public static void deleteRecursively(File f)
    {
        // Files are deleted directly and subdirectories recursed into first, so each directory is
        // already emptied when f.delete() runs; delete results are ignored.
        File[] files = f.listFiles();
        for (File file : files)
        {
            if (file.isFile())
            {
                file.delete();
            }
            else
            {
                deleteRecursively(file);
            }
        }
        f.delete();
    }

    /**
     * Copies the tree below srcDir into desDir, recursing on subdirectories and copying plain
     * files in chunks; a target file with the same name is overwritten by FileOutputStream.
     */
    public static boolean copyDirectory(String srcDir, String desDir)
    {
        File src = new File(srcDir);
        File des = new File(desDir);
        FileInputStream in = null;
        FileOutputStream out = null;
        if (!src.exists())
        {
            System.out.println(src.getAbsolutePath() + "源文件路径错误！！！");
            return false;
        }
        else
        {
            System.out.println("源文件路径" + src.getAbsolutePath());
            System.out.println("目标路径" + des.getAbsolutePath());
            if (!des.exists())
            {
                // mkdirs also creates any missing parents of desDir.
                des.mkdirs();
            }
            File[] files = src.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isFile())
                {
                    try
                    {
                        in = new FileInputStream(files[i]);
                    }
                    catch (FileNotFoundException e1)
                    {
                        e1.printStackTrace();
                    }
                    System.out.println("in.name=" + files[i].getName());
                    try
                    {
                        out = new FileOutputStream(new File(
                                desDir + "/" + files[i].getName()));
                    }
                    catch (FileNotFoundException e1)
                    {
                        e1.printStackTrace();
                    }
                    System.out.println(desDir);
                    // Each read fills up to 5120 bytes; only count bytes are written, so the last,
                    // shorter chunk isn't padded.
                    byte[] buffer = new byte[5120];
                    int count = -1;
                    try
                    {
                        while ((count = in.read(buffer)) != -1)
                        {
                            out.write(buffer, 0, count);
                            System.out.println("复制文件中！");
                        }
                        in.close();
                        out.flush();
                        out.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    copyDirectory(srcDir + "/" + files[i].getName(), desDir + "/"
                            + files[i].getName());
                }
            }
        }
        return false;
    }

    public static long getDirectorySize(File dir)
    {
        long size = 0;
        // Sums file lengths depth-first; directories add nothing themselves, so files of 100 and
        // 200 bytes plus a subfolder holding a 50-byte file give 350.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                size += getDirectorySize(files[i]);
            }
            else
            {
                size += files[i].length();
            }
        }
        return size;
    }

    public static File[] listDirectories(File root)
    {
        // A null root gives null instead of calling listFiles; otherwise the filter decides which
        // children are returned.
        if (root == null)
            return null;
        return root.listFiles(new DirectoryFilter());
    }

    public static File[] listPlainFiles(File root)
    {
        if (root == null)
            return null;
        return root.listFiles(new FileOnlyFilter());
    }
}
