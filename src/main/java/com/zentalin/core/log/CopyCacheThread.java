/*
 * Background thread that moves each theme folder except "Default" from PathConstants.sourceDir
 * into PathConstants.themeDir. A folder is copied only when its size plus a 5 MB margin is below
 * the free space on external storage. The source folders are deleted only if every non-Default
 * folder was copied; otherwise they stay. An exception ends the run with an error log.
 */
package com.zentalin.core.log;

import android.util.Log;

import com.zentalin.core.storage.PathConstants;

import java.io.File;

class CopyCacheThread extends Thread
{
    @Override
    public void run()
    {
        Log.i("FileUtil", "-----------copy begin");
        try
        {
            // sourceDir has no initializer, so it must be assigned before the thread starts; a
            // missing folder makes listFiles return null, and the resulting exception lands in the
            // catch below.
            File[] files = new File(PathConstants.sourceDir).listFiles();
            int copyCount = 0;
            int themeCount = 0;
            for (int i = 0; i < files.length; i++)
            {
                if (!files[i].getName().equalsIgnoreCase("Default"))
                {
                    themeCount++;
                    long fileSize = FileUtil.getDirectorySize(files[i]);
                    // A 12 MB folder needs more than 12582912 + 5242880 = 17825792 free bytes.
                    fileSize += 5 * 1024 * 1024;
                    Log.i("FileUtil", "---------------size:" + fileSize);
                    long available = FileUtil.getAvailableSpace(PathConstants.externalStorageDir);
                    if (fileSize < available)
                    {
                        FileUtil.copyDirectory(PathConstants.sourceDir + File.separator
                                + files[i].getName(), PathConstants.themeDir + File.separator
                                + files[i].getName());
                        // Counted whenever copyDirectory is called; its return value is not
                        // checked.
                        copyCount++;
                    }
                }
            }
            // 假如主题图片全部拷贝成功
            if (copyCount == themeCount)
            {
                Log.i("FileUtil", "-----------copy success");
                // The source is listed again before deleting, and "Default" is skipped here too,
                // so it is never removed.
                files = new File(PathConstants.sourceDir).listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    if (!files[i].getName().equalsIgnoreCase("Default"))
                    {
                        FileUtil.deleteRecursively(files[i]);
                    }
                }
            }
            else
            {
                Log.i("FileUtil", "-----------copy failed");
            }
        }
        catch (Exception e)
        {
            Log.e("FileUtil", "-----------copy failed", e);
        }
    }

}
