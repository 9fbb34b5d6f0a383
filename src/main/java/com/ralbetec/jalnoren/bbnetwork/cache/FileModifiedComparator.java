/*
 * Orders files by last-modified time, oldest first, so the cache trimmer can delete the
 * earliest-written files from the front of the sorted list.
 */
package com.ralbetec.jalnoren.bbnetwork.cache;

import java.io.File;
import java.util.Comparator;

/**
 * 文件夹内文件按照修改日期排序
 */
class FileModifiedComparator implements Comparator<File> {
    @Override
    public int compare(File o1, File o2) {
        long last1 = o1.lastModified();
        long last2 = o2.lastModified();
        if (last1 < last2) {
            return -1;
        } else if (last1 > last2) {
            return 1;
        }
        return 0;
    }
}
