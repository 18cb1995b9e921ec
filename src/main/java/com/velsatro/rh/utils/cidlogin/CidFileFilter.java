/*
 * Accepts only file names that begin with "cid" followed by the manager's loginTag, so listFiles
 * returns just the files written with that app id.
 */
package com.velsatro.rh.utils.cidlogin;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

class CidFileFilter implements FilenameFilter {
    final CidLoginFileManager cidLoginFileManager;

    CidFileFilter(CidLoginFileManager cidLoginFileManager) {
        this.cidLoginFileManager = cidLoginFileManager;
    }

    @Override
    public boolean accept(File dir, String filename) {
        Log.v("blend",filename+"----------cid"+cidLoginFileManager.loginTag);
        return filename.startsWith("cid"+cidLoginFileManager.loginTag);
    }
}
