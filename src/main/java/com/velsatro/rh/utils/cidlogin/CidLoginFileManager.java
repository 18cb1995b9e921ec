/*
 * Saves a CidLoginUser to external storage as Gson JSON encoded in Base64, in one directory per
 * gameId. Each instance fixes one file name, "cid" plus the appId, "_" and its creation time in
 * milliseconds, so repeated saveUser calls overwrite the same file. Before writing,
 * removeStaleFiles reads every file with this app id's prefix and deletes those that are empty,
 * unparsable, lack a uid, or share the new user's uid.
 */
package com.velsatro.rh.utils.cidlogin;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velsatro.rh.utils.codec.Base64;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 存储cid登录用户信息
 */

public class CidLoginFileManager {

    /**
     * The constructor extends this with gameId and a separator.
     */
    private String directory = Environment.getExternalStorageDirectory().getAbsolutePath()+"/examplevendor/CFile/";
    private String fileNamePrefix = "cid";
    private String filePath;
    /**
     * Package-private so CidFileFilter can read it; it holds the appId given to the constructor.
     */
    String loginTag;

    public CidLoginFileManager(String gameId,String appId){
        directory += gameId+ File.separator;
        this.loginTag = appId;
        File f = new File(directory);
        if (!f.exists()){
            f.mkdirs();
        }
        // Example: appId "a9" at millisecond 1000 gives the file name "cida9_1000" inside the
        // gameId directory.
        fileNamePrefix += loginTag+"_"+System.currentTimeMillis();
        filePath = directory + fileNamePrefix;

        Log.v("blend","CidLoginFileManage");

    }

    private void writeFile(String filePath,String content) throws IOException {
        // Opening the stream truncates an existing file; the content is written in the platform
        // default charset.
        FileOutputStream fos = new FileOutputStream(filePath);
        fos.write(content.getBytes());
        fos.close();
    }

    private void removeStaleFiles(final CidLoginUser newUser){
        Log.v("blend",directory);
        File f = new File(directory);
        FilenameFilter filter = new CidFileFilter(this);
        File[] files = f.listFiles(filter);
        Gson gson = new Gson();
        // The previous file of this same instance is among those scanned, so saving the same uid
        // again deletes it before it is rewritten.
        for (int i=0;i<files.length;i++){
            String fileContent = readFile(files[i]);
            // 文件为空、无法解析、uid为空或uid相同的，都删除
            if (TextUtils.isEmpty(fileContent)) {
                deleteFile(files[i]);
            } else {
                try {
                    CidLoginUser user = gson.fromJson(fileContent,CidLoginUser.class);
                    // newUser.uid must be non-null, because equals is called on it. The
                    // NullPointerException that follows otherwise is caught in saveUser, and
                    // nothing is written.
                    if (user != null && newUser.uid.equals(user.uid) ){
                        deleteFile(files[i]);
                    } else if (user != null && TextUtils.isEmpty(user.uid)) {
                        deleteFile(files[i]);
                    } else if (user == null) {
                        deleteFile(files[i]);
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    deleteFile(files[i]);
                }
            }
        }
    }

    private void deleteFile(File file){
        if (file != null) {
            boolean result = file.delete();
            Log.v("blend",file+"------"+result);
        }
    }

    /**
     * Returns null when the file does not exist. Otherwise it returns the Base64-decoded text of
     * all lines joined without separators. On an IOException it returns whatever raw text had been
     * joined, which is "" if the read failed first. Invalid Base64 characters raise a
     * RuntimeException from decode that is not caught here.
     */
    public String readFile(File file){
        String fileContent = "";
        String decodedContent = null;
        if (file.exists()) {
            decodedContent = "";
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line;
                StringBuffer result = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
                fileContent = result.toString();
                decodedContent = new String(Base64.decode(fileContent));
            } catch (IOException e) {
                decodedContent = fileContent;
                e.printStackTrace();
            } finally {
                if (br!=null){
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return decodedContent;
    }

    /**
     * A null user is ignored. Any exception from cleanup, encoding or writing is printed, and the
     * save is dropped.
     */
    public void saveUser(CidLoginUser user) {
        if (user != null) {
            try {
                Log.v("blend","del:before");
                removeStaleFiles(user);
                Log.v("blend","del:after");
                Gson gson = new Gson();
                String userJson = gson.toJson(user);
                byte[] userBytes = userJson.getBytes();
                String encodedUser = Base64.encode(userBytes);
                writeFile(filePath,encodedUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
