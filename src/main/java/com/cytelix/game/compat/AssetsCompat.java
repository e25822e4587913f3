/*
 * Reads bundled assets into memory and copies them out to the app's private "apklibs" directory.
 * read returns an asset's whole contents as a String decoded with the platform default charset, or
 * an empty string on any failure. release copies an asset into a temporary file beside its target
 * and then renames it into place, so a partly written copy never sits under the final name. A
 * target that already exists is returned as is, without copying.
 */
package com.cytelix.game.compat;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetsCompat {
    private static final String TEMP_FILE_EXT=".tmp";

    /**
     * Any Throwable, including a missing asset, is printed and swallowed, so a caller cannot tell
     * a failure from an empty asset; both yield "".
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static String read(Context context, String filePath){
        InputStream is=null;
        String str="";
        try{
            is=context.getAssets().open(filePath);
            if(is!=null){
                byte[] buff=new byte[1024];
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                while(true){
                    int len=is.read(buff);
                    if(len==-1){
                        break;
                    }
                    baos.write(buff,0,len);
                }
                is.close();
                baos.close();
                str=new String(baos.toByteArray());
            }
        }catch(Throwable e){
            e.printStackTrace();
        }finally{
            if(is!=null){
                try{
                    is.close();
                }catch(Exception e){
                    // ignored
                }
            }
        }
        return str;
    }
    public static String getDir(Context context){
        return context.getDir("apklibs",Context.MODE_PRIVATE).getAbsolutePath();
    }
    /**
     * src is joined directly to name to form the asset path, so it must end with a separator: src
     * "libs/" with name "a.so" opens asset "libs/a.so" and writes apklibs/a.so.
     */
    public static File release(Context context, String src, String name){
        String parent=context.getDir("apklibs",Context.MODE_PRIVATE).getAbsolutePath();
        File file=new File(parent,name);
        if(file.exists()&&file.isFile()){
            return file;
        }
        File tempFile=new File(parent,name+TEMP_FILE_EXT);
        // A temp file left by an interrupted earlier copy is deleted first.
        if(tempFile.exists()&&tempFile.isFile()){
            tempFile.delete();
        }
        InputStream is=null;
        OutputStream os=null;
        try{
            is=context.getAssets().open(src+name);
            os=new FileOutputStream(tempFile.getAbsolutePath());
            byte[] buff=new byte[1024];
            while(true){
                int len=is.read(buff);
                if(len==-1){
                    break;
                }
                os.write(buff,0,len);
            }
        }catch(IOException e){
            e.printStackTrace();
            // Null reports the failure to the caller and also skips the rename below.
            file=null;
        }finally{
            try{
                if(is!=null){
                    is.close();
                }
                if(os!=null){
                    os.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        // Copy succeeded: move the temp file into place
        if(file!=null&&tempFile.exists()&&tempFile.isFile()){
            tempFile.renameTo(file);
        }
        return file;
    }
}
