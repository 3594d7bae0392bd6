/*
 * Holds process-wide static state: the window size that other code sets and reads, storage paths
 * under external storage, and a shared reference to the edit activity. It also builds an
 * image-pick intent and reads a text file whole. It writes a memo to a text backup file in the
 * folder from preferences or, failing that, in backupPath.
 */
package alnenia.app.notebook.util;

import alnenia.app.notebook.MemoEditActivity;
import alnenia.app.notebook.data.PreferencesManager;
import alnenia.app.notebook.instance.Memo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class StaticProvider
{
    /**
     * 0 until setWindowHeight runs; BitmapUtil.createBg and getPhotoIntent read it through the
     * getter.
     */
    private static int windowHeight;

    private static int windowWidth;

    /**
     * Computed once when the class loads, from the external storage path at that moment.
     */
    public static String backupPath = getAlneniaPath() + "/memo";

    public static MemoEditActivity memoEditActivity;

    public static void initial(Context context) {}

    public static void setWindowHeight(int windowHeight)
    {
        StaticProvider.windowHeight = windowHeight;
    }

    public static int getWindowHeight()
    {
        return windowHeight;
    }

    public static void setWindowWidth(int windowWidth)
    {
        StaticProvider.windowWidth = windowWidth;
    }

    public static int getWindowWidth()
    {
        return windowWidth;
    }

    public static Intent getPhotoIntent()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The window size is passed as both crop ratio and output size, so a picker that honours
        // these extras returns a screen-shaped image.
        intent.putExtra("aspectX", getWindowWidth());
        intent.putExtra("aspectY", getWindowHeight());
        intent.putExtra("outputX", getWindowWidth());
        intent.putExtra("outputY", getWindowHeight());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        return intent;
    }

    public static String getSdcardPath()
    {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return sdcardPath;
    }

    public static String getAlneniaPath()
    {
        return getSdcardPath() + "/Alnenia";
    }

    public static String getAlneniaFontPath()
    {
        return getAlneniaPath() + "/font";
    }

    // Returns the installed APK file of this app, or null if it cannot be found
    public static File getSourceFile(Context context)
    {
        File source = null;
        try
        {
            source = new File(context.getPackageManager().getPackageInfo("alnenia.app.notebook", 0).applicationInfo.sourceDir);
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
            return null;
        }

        // sourceDir can name a file that no longer exists, which also yields null.
        if (source == null || !source.exists()) return null;

        return source;
    }

    public static String readFileContent(File file) throws FileNotFoundException, IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuffer buffer = new StringBuffer();
        String line;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                // Each line gets a \n, so the result always ends with one unless the file is
                // empty, which gives an empty string.
                buffer.append(line + "\n");
            }
        }
        finally
        {
            reader.close();
        }
        return buffer.toString();
    }

    public static String backupMemo(Context context, String title, String memo, long modifiedDate) throws IOException
    {
        PreferencesManager preferencesManager = new PreferencesManager(context);
        String backupPath = preferencesManager.getBackupPath();
        File file = new File(backupPath);
        // The preference is used only if it names an existing directory.
        if (!file.isDirectory()) file = new File(StaticProvider.backupPath);
        if (!file.exists()) file.mkdirs();
        File memoFile = new File(file.getAbsolutePath() + "/" + title + ".txt");
        // An existing file is kept and FileOutputStream then truncates it, so a memo with the same
        // title overwrites its earlier backup.
        memoFile.createNewFile();
        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(memoFile));
        try
        {
            // getBytes uses the platform's default charset.
            output.write(memo.getBytes());
        }
        finally
        {
            output.close();
        }
        // The backup takes the memo's modified date as its file time rather than the time of
        // writing.
        memoFile.setLastModified(modifiedDate);
        return memoFile.getPath();
    }

    public static void backupMemo(Context context, Memo memo) throws IOException
    {
        backupMemo(context, memo.getTitle(), memo.getMemo(), memo.getModifiedDate());
    }
}
