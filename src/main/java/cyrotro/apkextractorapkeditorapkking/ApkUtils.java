/*
 * Static helpers shared by the app's screens. They list installed packages into two shared lists
 * of maps, copy an app's APK into a folder under /sdcard/.ApkEditor and, for the editing mode,
 * unpack it there and open ViewDirectoryActivity on the result. The map keys written by
 * loadInstalledPackages are the ones exportApk reads, so the two must change together. Other
 * helpers copy, delete and list files, gather APK paths into the shared foundApks list, build
 * MaterialDialog instances, turn a content or file Uri into a path, and keep string preferences. A
 * daily ad-click gate keeps its state in one preferences file: recordAdClick writes it, and
 * areAdsAllowedToday reads it back and resets it.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApkUtils {

    /**
     * Process-wide static lists, so their contents outlive any one activity until a caller clears
     * them.
     */
    public static List<String> selectedPaths=new ArrayList<>();
    public static List<String> extractedPaths=new ArrayList<>();
    /**
     * Collects the results of every findApks call; no method here clears it.
     */
    public static ArrayList<String> foundApks=new ArrayList<>();

    /**
     * Filled by loadInstalledPackages with one map per package whose APK file exists; the keys are
     * the ones written there.
     */
    public static List<HashMap<String, Object>> userAppEntries = new ArrayList<>();
    public static List<HashMap<String, Object>> systemAppEntries = new ArrayList<>();

    /**
     * In-memory ad-click state: recordAdClick raises clickCount and sets adsBlockedToday, and
     * areAdsAllowedToday refreshes the flag from preferences and resets the count on a new day.
     */
    public static int clickCount = 0;
    public static boolean adsBlockedToday = false;
    public static boolean adsShown = false;

    public static void loadInstalledPackages(Context context) {

        // Both lists are cleared first, so each call rebuilds them rather than appending
        // duplicates of earlier results.
        systemAppEntries.clear();
        userAppEntries.clear();

        PackageManager packagemanager = context.getPackageManager();
        if (packagemanager != null) {

            // Flag 0 asks for the basic PackageInfo of every installed package, without extra
            // components.
            List<PackageInfo> packs = packagemanager.getInstalledPackages(0);

            String version="",packagename="",appname="";
            int version_code=0;

            Drawable icon;


            if(packs!=null && packs.size()>0) {
                for (PackageInfo packageinfo : packs) {

                    HashMap<String, Object> entry = new HashMap<>();

                    // Any exception for one package, such as a failed label or icon lookup, shows
                    // a toast and skips only that package; the loop goes on with the rest.
                    try {

                        ApplicationInfo appInfo=getApplicationInfo(packageinfo);

                        packagename = appInfo.packageName;
                        version = packageinfo.versionName;
                        version_code = packageinfo.versionCode;

                        appname=packageinfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                        icon=context.getPackageManager().getApplicationIcon(packagename);

                        // The FLAG_SYSTEM bit picks the list. Both branches add the entry only
                        // when the file at publicSourceDir exists, and they store the same keys
                        // apart from the "systemapp" Boolean. "versioncode" is stored as an
                        // Integer and "appicon" as a Drawable, so readers must cast accordingly.
                        if(!isSystemApp(packageinfo)){
                            File apk = new File(appInfo.publicSourceDir);
                            if(apk.exists()){

                                entry.put("appname", appname);
                                entry.put("apkpath",apk.getAbsolutePath());
                                entry.put("packagename",packagename);
                                entry.put("appicon",icon);
                                entry.put("versionname", version);
                                entry.put("versioncode",version_code);
                                entry.put("systemapp",false);
                                userAppEntries.add(entry);
                            }
                        }else{
                            File apk = new File(appInfo.publicSourceDir);
                            if(apk.exists()) {
                                entry.put("appname", appname);
                                entry.put("apkpath", apk.getAbsolutePath());
                                entry.put("packagename", packagename);
                                entry.put("appicon", icon);
                                entry.put("versionname", version);
                                entry.put("versioncode", version_code);
                                entry.put("systemapp", true);
                                systemAppEntries.add(entry);
                            }
                        }

                    }catch (Exception e){
                        Toast.makeText(context,"Error:" + e.toString(), Toast.LENGTH_LONG).show();
                    }

                }
            }

        } else {
            Toast.makeText(context,"Package Manager returned null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Masks the application flags with FLAG_SYSTEM, so any other bits that are set do not change
     * the result.
     */
    private static boolean isSystemApp(PackageInfo appInfo) {
        return((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * A null PackageInfo gives null here; the caller then dereferences appInfo inside its try, so
     * that package ends in the catch block's toast.
     */
    private static ApplicationInfo getApplicationInfo(PackageInfo packageInfo) {
        return packageInfo != null ? packageInfo.applicationInfo : null;
    }



    /**
     * Asks before leaving the project at path, and back presses cannot close the dialog. Yes shows
     * a toast and finishes the activity, Dismiss only closes the dialog, and No deletes path
     * before finishing. context must be an AppCompatActivity because both leaving branches call
     * finish on it.
     */
    public static void showSaveProjectDialog(final Context context, final String path){
        new MaterialDialog.Builder(context).title("Save it before leaving ?")
                .content("Project will be saved offline in My Projects").positiveText("Yes, save it")
                .neutralText("Dismiss").negativeText("No").cancelable(false)
                .titleColor(context.getResources().getColor(android.R.color.holo_green_dark))
                .contentColor(context.getResources().getColor(android.R.color.black))
                .contentColor(context.getResources().getColor(android.R.color.holo_blue_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {

                        Toast.makeText(context,"Saved in My Projects",Toast.LENGTH_SHORT).show();

                        dialog.dismiss();
                        ((AppCompatActivity) context).finish();

                    }

                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, DialogAction which) {


                // Deleting a large tree can take a while, so it runs on a new thread; dismissing
                // and finishing are posted back to the UI thread because views may only be touched
                // there.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        deleteRecursively(new File(path));
                        ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                ((AppCompatActivity)context).finish();
                            }
                        });
                    }
                }.start();
            }
        }).build().show();
    }


    /**
     * Deletes depth-first: children go before their directory because File.delete only removes
     * empty directories. A path that does not exist is left alone.
     */
    public  static void deleteRecursively(File file){

        if(file.isDirectory()){
            File[] files=file.listFiles();
            for(File f : files){
                deleteRecursively(f);
            }
            file.delete();
        }else{
            if(file.exists()){
                file.delete();
            }
        }
    }



    /**
     * Scans every installed application and compares package names exactly, so a name that differs
     * only in case counts as not installed.
     */
    public static boolean isPackageInstalled(Context context,String packagename){

            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);

            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(packagename ))
                    return true;
            }
            return false;

    }


    //Common Methods

    public static MaterialDialog buildMessageDialog(Context context,String title,String message){
        // Builds the dialog without showing it. The later cancelable(false) overrides the earlier
        // true, so back presses and outside taps do not close it.
        return new MaterialDialog.Builder
                (context)
                .title(title)
                .content(message)
                .cancelable(true)
                .positiveText("OK")
                .negativeText("")
                .cancelable(false)
                .titleColor(context.getResources().getColor(android.R.color.holo_green_dark))
                .contentColor(context.getResources().getColor(android.R.color.black))
                .build();
    }


    /**
     * Only builds the dialog; the caller shows it. The negative callback dismisses, and the dialog
     * cannot be cancelled by the user.
     */
    public static MaterialDialog showXmlViewerDialog(final Context context) {

        return new MaterialDialog.Builder
                (context)
                .title("Need an XML Viewer. Download one now?")
                .content("Its open-source, light weight and ads-free")
                .cancelable(true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {
                        try {

                            // First tries the store app's market: URI, pinned to that store's
                            // package with setPackage. If no activity can handle it, the catch
                            // opens the same listing as a web page in whatever app handles https.
                            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fr.xgouchet.xmleditor"));
                            intent.setPackage("com.android.vending");
                            context.startActivity(intent);

                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=fr.xgouchet.xmleditor")));
                        }

                    }

                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        dialog.dismiss();
                    }
                })
                .negativeText("")
                .cancelable(false)
                .titleColor(context.getResources().getColor(android.R.color.holo_green_dark))
                .contentColor(context.getResources().getColor(android.R.color.black))
                .build();
    }

    /**
     * Copies the APK named by entry "apkpath" to a folder under /sdcard/.ApkEditor. Mode 1 saves
     * it as a .zip in its own folder and then unpacks it for browsing; other modes save a .apk in
     * ExtractedApks. Whitespace is removed from the app name: "My App" gives
     * /sdcard/.ApkEditor/MyApp/MyApp.zip in mode 1 and /sdcard/.ApkEditor/ExtractedApks/MyApp.apk
     * otherwise. entry must hold "packagename" and "apkpath", or these two lines throw before the
     * try.
     */
    public static void exportApk(HashMap<String, Object> entry, Context context,int mode, MaterialDialog dialog) {

                String packageName = entry.get("packagename").toString();
                File apk_file = new File(entry.get("apkpath").toString());

                try {
                    File dir;
                    File savedapk;

                    if(mode==1) {
                        dir = new File("/sdcard/.ApkEditor/" + entry.get("appname").toString().replaceAll("\\s+", ""));
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        savedapk = new File(dir, entry.get("appname").toString().replaceAll("\\s+", "").concat(".zip"));
                    }else{
                        dir = new File("/sdcard/.ApkEditor/ExtractedApks");
                        if (!dir.getParentFile().exists()) {
                            dir.getParentFile().mkdirs();
                        }

                        if(!dir.exists()){
                            dir.mkdirs();
                        }
                        savedapk=new File(dir,entry.get("appname").toString().replaceAll("\\s+", "").concat(".apk"));
                    }
                    copyAndOpenResult(apk_file, savedapk,context,mode,dialog,packageName);
                }catch (final Exception e){
                    // Toast.makeText here needs a thread with a Looper, so mode 2 calls have to
                    // come from the UI thread.
                    if(mode==2) {
                        Toast.makeText(context, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
                    }else{
                        // Mode 1 runs on a worker thread, so the dialog and toast go to the UI thread.
                        ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(context, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
    }

    /**
     * Copies the APK at path to a lower-cased .zip inside a folder named after the APK file, then
     * unpacks and opens it through copyFileAndOpen. For "Base App.apk" the folder is
     * /sdcard/.ApkEditor/BaseApp.apk and the copy is baseapp.zip inside it. Lower-casing comes
     * first, so ".APK" is replaced too, and so is every other ".apk" in the name. success records
     * only that no exception escaped; copyFileAndOpen's own boolean is not read.
     */
    public static boolean exportApkAsZip(String path, Context context,MaterialDialog dialog) {

            boolean success=false;

            File apk_file = new File(path);
            File dir;
            File savedapk;
            try {

                dir = new File("/sdcard/.ApkEditor/" + apk_file.getName().replaceAll("\\s+", ""));
                if(!dir.exists()){
                    dir.mkdirs();
                }

                savedapk = new File(dir,apk_file.getName().
                        toLowerCase().
                        replaceAll("\\s+","").
                        replaceAll("\\.apk", ".zip"));

                copyFileAndOpen(apk_file, savedapk,context,dialog);

                success=true;

            }catch (Exception e){
                
            }


        return success;
    }

    //methods for copying and opening result

    private static void copyAndOpenResult(File sourceFile, File destFile, Context context,int mode,MaterialDialog dialog,String packagename) throws IOException {
        // Copies sourceFile into destFile with one channel transfer, overwriting any file already
        // there, then acts by mode. A failure while closing a channel in finally leaves as the
        // declared IOException.
        FileChannel source = null;
        FileChannel destination = null;
        boolean copyFailed = false;

        try {


            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());


        }catch (Exception e){
            copyFailed = true;
            // In mode 1 the failure reaches exportApk, which reports it.
            if(mode==1){
                // The finally block still runs first, closing both channels, and because
                // copyFailed is set it skips the mode 1 unzip.
                throw sneakyThrow(e);
            }
        }finally {

            if(source!=null){
                source.close();
            }

            if(destination!=null){
                destination.close();
            }

            // the hint is shown only when the copy did not fail with an exception
            if(mode==2 && !copyFailed){
                Toast.makeText(context,"See the file in MyProjects",Toast.LENGTH_SHORT).show();
            }

            // Mode 1 unpacks the copied .zip into the folder that holds it, so the archive ends up
            // beside its own contents; after a failed copy nothing is unpacked. The context must be
            // an AppCompatActivity for the transition call.
            if(mode==1 && !copyFailed){

                if(unzipArchive(destFile,destFile.getParentFile())) {

                    Log.e("success", "yes");
                    dialog.dismiss();
                    // The directory browser receives the folder that holds both the archive and
                    // its unpacked contents, plus the package name.
                    Intent intent=new Intent(context, ViewDirectoryActivity.class);
                    context.startActivity(intent.putExtra("path", destFile.getParentFile().getAbsolutePath())
                    .putExtra("packagename",packagename));

                    ((AppCompatActivity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else{
                    Log.e("success", "no");
                }

            }


        }
    }

    /**
     * Copies, unpacks beside the copy and opens the folder, without a package name extra. It
     * returns true only when the copy and the unzip both succeed. A copy failure is caught and
     * yields false, while a failure closing a channel is rethrown unchecked and skips the unzip.
     */
    static boolean copyFileAndOpen(File sourceFile, File destFile, Context context, MaterialDialog dialog) {
        FileChannel source = null;
        FileChannel destination = null;
        boolean success=false;
        boolean copyFailed=false;

        try {

            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());


        }catch (Exception e){
            copyFailed=true;
        }finally {

            try {
                if(source!=null){
                    source.close();
                }

                if(destination!=null){
                    destination.close();
                }
            }catch (IOException e){
                throw sneakyThrow(e);
            }

            // The destination file is unpacked in finally only when the copy succeeded, so an older
            // archive left there is not opened.
            if(!copyFailed && unzipArchive(destFile,destFile.getParentFile())) {

                // The browser opens only if the dialog passed in is still showing. With a null or
                // dismissed dialog the files are still unpacked and true is returned, but nothing
                // opens.
                if(dialog!=null && dialog.isShowing()) {
                    dialog.dismiss();

                    Intent intent=new Intent(context, ViewDirectoryActivity.class);
                    context.startActivity(intent.putExtra("path", destFile.getParentFile().getAbsolutePath()));

                    ((AppCompatActivity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                success=true;
            }else{
                success=false;
                Log.e("success", "no");
            }


        }

      return success;
    }



    /**
     * Unpacks every entry of archive into outputDir, creating folders as needed and overwriting
     * files of the same name. A read or write error in one entry sets the result to false and
     * moves on to the next entry. An entry resolving outside outputDir, or a folder that cannot be
     * created, stops the loop with false, and files written before that stay on disk. Failing to
     * open or close the archive is rethrown unchecked instead of returning false.
     */
    public static boolean unzipArchive(File archive, File outputDir) {

        boolean unzipped=true;

        ZipInputStream zipfile = null;
        try {

            zipfile = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)));
            final int BUFFER = 8192;
            try {
                // The trailing separator makes the prefix test match whole folder names: with
                // outputDir /a/b, an entry resolving to /a/bc/x fails the check while /a/b/x
                // passes.
                String outputPath = outputDir.getCanonicalPath() + File.separator;
                ZipEntry entry;
                while ((entry = zipfile.getNextEntry()) != null) {
                    File file = new File(outputDir, entry.getName());
                    // entries must stay inside the output directory
                    if (!file.getCanonicalPath().startsWith(outputPath))
                        throw new IOException("Entry outside output directory: " + entry.getName());
                    // A directory entry needs its own folder, while a file entry needs its parent,
                    // because an archive may list a file before its folder entry or without one.
                    File dir = entry.isDirectory() ? file : file.getParentFile();

                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                    if (entry.isDirectory())
                        continue;
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        int count;
                        byte[] data = new byte[BUFFER];
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so each pass of this loop copies exactly one entry.
                        while ((count = zipfile.read(data)) != -1) {
                            fos.write(data, 0, count);
                        }
                    }catch (Exception e){
                        unzipped=false;

                    }finally {
                        fos.close();
                    }
                }
            }catch (Exception e){
                unzipped=false;
            }
            finally {
                // Closing the zip stream also closes the wrapped file stream; if that close fails,
                // the outer catch rethrows the error unchecked.
                zipfile.close();
            }

        }catch (IOException e){
            throw sneakyThrow(e);
        }

        return unzipped;

    }




    /**
     * These three progress dialogs are only built, not shown, and the user cannot cancel them, so
     * the caller must dismiss each one when its work ends.
     */
    public static MaterialDialog buildWorkingDialog(Context context){

        return new MaterialDialog.Builder
                (context)
                .title("Working")
                .content("It will load soon")
                .positiveText("")
                .cancelable(false)
                .negativeText("")
                .build();
    }

    public static MaterialDialog buildDeletingDialog(Context context){

        return new MaterialDialog.Builder
                (context)
                .title("Deleting")
                .content("Larger folders can take more time.")
                .positiveText("")
                .cancelable(false)
                .negativeText("")
                .build();
    }
    public static MaterialDialog buildExtractingDialog(Context context){

        return new MaterialDialog.Builder
                (context)
                .title("Extracting file")
                .content("Big folders can take more time.")
                .positiveText("")
                .cancelable(false)
                .negativeText("")
                .build();
    }



    //project utility methods


    public static List<HashMap<String, Object>> listDirectoryEntries(String path) {

        // Returns directories first, then files, each group in listFiles order, which the platform
        // does not sort. The result is null rather than an empty list when path is empty, not a
        // directory or unreadable, so callers must check for null. Each map holds "name", "path"
        // and the Boolean "directory".
        List<HashMap<String, Object>> files_dirs_temp = new ArrayList<>();
        List<HashMap<String, Object>> files = new ArrayList<>();
        List<HashMap<String, Object>> dirs = new ArrayList<>();

        File[] files_dirs = new File(path).listFiles();
        if(files_dirs!=null && files_dirs.length>0) {
            for (int i = 0; i < files_dirs.length; i++) {
                HashMap<String, Object> entry = new HashMap<>();
                entry.put("name", files_dirs[i].getName());
                entry.put("path", files_dirs[i].getAbsolutePath());

                if (files_dirs[i].isDirectory()) {
                    entry.put("directory", true);
                } else {
                    entry.put("directory", false);
                }

                if (files_dirs[i].isDirectory()) {
                    dirs.add(entry);
                } else {
                    files.add(entry);
                }
            }

            files_dirs_temp.addAll(dirs);
            files_dirs_temp.addAll(files);

            return files_dirs_temp;

        }else{
            return null;
        }
    }

    /**
     * Adds every file under path whose name ends with ".apk" to foundApks and returns that list;
     * callers clear it before a new search.
     */
    public static ArrayList<String> findApks(String path) {
        // The recursion adds into the same static list, so the nested calls' return values are not
        // needed. The suffix test is case-sensitive, so "app.APK" is not found. An unreadable
        // folder gives null from listFiles and is skipped.
        File[] files_dirs = new File(path).listFiles();
        if(files_dirs!=null) {
            for (File f : files_dirs) {
                if (f.isDirectory()) {
                    findApks(f.getAbsolutePath());
                } else if (f.getName().endsWith(".apk")) {
                    foundApks.add(f.getAbsolutePath());
                }
            }
        }
        return foundApks;
    }

    /**
     * Each step truncates by integer division, and the thresholds are strict. 1024 bytes gives
     * "1024 bytes" and 2048 gives "2 kb". 5,000,000 bytes gives 4882 kb, which is above 1024, so
     * "4 mb". Exactly 1,048,576 gives "1024 kb" because 1024 is not above 1024.
     */
    public static String formatFileSize(File file) {
        String size;
        long filesize = file.length();
        long longsize = filesize / 1024;

        long mbsize = longsize / 1024;
        if (filesize > 1024) {

            if (longsize > 1024) {
                //in mbbs
                size = String.valueOf(mbsize).concat( " mb");

            } else {
                //in kbbs
                size = String.valueOf(longsize).concat(" kb");
            }

        } else {
            //in bytes
            size = String.valueOf(filesize).concat( " bytes");
        }
        return size;
    }

    /**
     * Copies each listed path into /sdcard/.ApkEditor/Extracted/ under the file's name with
     * whitespace removed, so "base app.apk" gives Extracted/baseapp.apk. It returns true once
     * copyEntries returns, and copyEntries only logs the failures of single entries.
     */
    public static boolean extractSelected(final File file, final List<String> entries) {

        boolean extracted=false;

        File dir = new File("/sdcard/.ApkEditor/Extracted/" + file.getName().replaceAll("\\s+", ""));
        if(!dir.getParentFile().getParentFile().exists()){
            dir.getParentFile().getParentFile().mkdirs();
        }

        if(!dir.getParentFile().exists()){
            dir.getParentFile().mkdirs();
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }



        copyEntries(dir,entries);

        extracted=true;

        return extracted;
    }






    /**
     * Each path is copied under its last name component, so two entries with the same name reach
     * the same destination and the later one overwrites the first. A failing entry is logged, and
     * the remaining entries are still copied.
     */
    private static void copyEntries(final File destDir, final List<String> entries){

        for(int i=0;i<entries.size();i++){


            File itemfile=new File(entries.get(i));

            File desti=new File(destDir,itemfile.getName());

            if(itemfile.isDirectory()) {
                desti.mkdirs();
            }

            try{
                copyRecursively(itemfile,desti);
            }catch (Exception e){
                Log.e("ERROR EXTRACTING HE",e.toString());
            }
        }

    }




    /**
     * Copies a file or a whole tree, creating child folders on the way down. For a directory
     * source, destFile itself must already exist, which copyEntries ensures. IO errors are
     * rethrown unchecked, so callers catch them without a throws clause.
     */
    public static void copyRecursively(File srcFile, File destFile) {

        try {

            if(srcFile.isDirectory()){

                // list all the directory contents
                String files[] = srcFile.list();
                for (String file : files) {
                    //construct the src and dest file structure
                    File srcChild = new File(srcFile, file);
                    File destChild = new File(destFile, file);
                    //recursive copy
                    if(srcChild.isDirectory() && !destChild.exists()) {
                        destChild.mkdirs();
                        copyRecursively(srcChild, destChild);
                    }

                    copyRecursively(srcChild, destChild);

                }

            }else{
                //if file, then copy it
                //Use bytestream to do this
                try (InputStream in = new FileInputStream(srcFile);
                     OutputStream out = new FileOutputStream(destFile)) {

                    // Copies 1 KB at a time; try-with-resources closes both streams even when a
                    // read or write fails.
                    byte[] buffer = new byte[1024];

                    int length;
                    //copy the file content by bytes
                    while ((length = in.read(buffer)) > 0){
                        out.write(buffer, 0, length);
                    }
                }
            }

        }catch (IOException e){
            throw sneakyThrow(e);
        }

    }



    /**
     * Content URIs are resolved through the DATA column of the content resolver, file URIs return
     * their path directly, and any other scheme gives null. Any failure in the query, including a
     * null cursor, is caught and also gives null.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            String path=null;
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                // Only the first row is read; an empty result gives null.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                    return path;
                }else{
                    return null;
                }
            }catch (Exception e){

            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }



    /**
     * Each call raises the in-memory count and stores it with today's date, and from the second
     * click on the stored block flag is "yes". For example, click 1 stores "no", then click 2
     * stores "yes" and sets adsBlockedToday to true.
     */
    public static void recordAdClick(Context context) {

        clickCount=clickCount+1;//some routine to record clicks

        String clicks=String.valueOf(clickCount);

        // Same preferences file that areAdsAllowedToday reads.
        SharedPreferences sharedPreferences=context.getSharedPreferences("cyrotroCombinedAdsSP",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("clicks",clicks);

        String today=getTodayDate();
        editor.putString("todaysdate",today);

        if(clickCount>=2) {
            editor.putString("blockedForToday","yes");
            adsBlockedToday=true;
        }else{
            editor.putString("blockedForToday","no");
            adsBlockedToday=false;
        }

        // apply writes to disk in the background, but the SharedPreferences object returned for
        // this name holds the new values in memory at once, so areAdsAllowedToday sees them right
        // away.
        editor.apply();
    }

    public static String getTodayDate() {

        // The pattern uses the default locale's month names, and areAdsAllowedToday compares these
        // strings exactly, so a locale change makes a stored date look like another day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

        String currentDateAndTime = sdf.format(Calendar.getInstance().getTime());

        return currentDateAndTime;
    }


    /**
     * Returns true unless a block flag other than "no" was stored on the current date. A block
     * from an earlier date wipes the preferences file and the in-memory count, so the next day
     * starts from zero clicks. Every branch also updates adsBlockedToday.
     */
    public static boolean areAdsAllowedToday(Context context) {

        SharedPreferences sharedPreferences=context.getSharedPreferences("cyrotroCombinedAdsSP",Context.MODE_PRIVATE);

        String blockedForToday=sharedPreferences.getString("blockedForToday","no");

        if(blockedForToday.equals("no")){
            adsBlockedToday=false;

        }else{

            // When no date is stored, the default "no" never equals a formatted date, so the
            // stale-block branch runs and clears the file.
            String storedDate=sharedPreferences.getString("todaysdate","no");
            String currentDate=getTodayDate();

            if(storedDate.equals(currentDate)){
                adsBlockedToday=true;

            }else{
                //block is from an earlier day, clear all stored click data
                SharedPreferences.Editor editor=sharedPreferences.edit();
                // clear removes every key in this preferences file, including the stored click
                // count; the static clickCount is reset with it.
                editor.clear();
                editor.apply();
                clickCount=0;
                adsBlockedToday=false;
            }

        }

        return !adsBlockedToday;
    }


    /**
     * Reads a string from the "gasapkking" preferences file and returns null when the key is
     * absent.
     */
    public static String getPreference(Context context,String preferenceType) {

        String preferenceValue=null;

        SharedPreferences sp=context.getSharedPreferences("gasapkking",Context.MODE_PRIVATE);

        if(sp.getString(preferenceType,null)!=null) {

            preferenceValue = sp.getString(preferenceType,null);

        }

        return preferenceValue;

    }


    public static void setPreference(Context context,String key,String value) {
        SharedPreferences sp=context.getSharedPreferences("gasapkking",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(key,value);
        // commit writes on the calling thread and blocks until the value is stored, unlike the
        // apply used for the ad preferences.
        editor.commit();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception leaves unchanged.
        // Because the compiler infers T as an unchecked type at each call, no throws clause is
        // needed. Callers write throw sneakyThrow(e) so the compiler treats that path as ended.
        throw (T) thrown;
    }


}
