package com.fr.data.core;

import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.serializable.SerializableUtil;
import com.fr.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * 游标Cache
 */
public class RowValueCacheList extends AbstractList implements Serializable {

    //文件夹
    private File cacheDirectory = null;

    //当前缓存的数据
    private CachedRowDataFile cachedRowDataFile = new CachedRowDataFile();

    //缓存文件名List
    private List cacheFileNameList = new ArrayList();

    //当前活动的缓存数据索引
    private int activeCachedRowDataFileIndex = -1;

    //当前活动的缓存数据
    private CachedRowDataFile activeCachedRowDataFile;

    //最大行数
    private int lineMaxCount = 800;

    /**
     * Rows are kept in memory in blocks of lineMaxCount; each full block is written to its own
     * file. A value of zero or less breaks the index arithmetic in size() and get().
     */
    public RowValueCacheList(int lineMaxCount) {
        this.lineMaxCount = lineMaxCount;
    }

    public int size() {
        // Every spilled file holds exactly lineMaxCount rows, so the total is files times block
        // size plus the rows still in memory. For example, 3 files of 800 plus 120 rows in memory
        // gives 2520.
        return cacheFileNameList.size()* lineMaxCount + cachedRowDataFile.size();
    }

    /**
     * Each element must be an Object[]; anything else fails the cast with ClassCastException.
     */
    public boolean add(Object obj) {
        Object[] objArray = (Object[])obj;
        cachedRowDataFile.addObjectArray(objArray);
        // This is checked after the append so that a block is spilled as soon as it reaches
        // lineMaxCount. That keeps every file at exactly lineMaxCount rows, which size() and get()
        // rely on. A block whose write failed stays in memory and takes all the following rows.
        if (cachedRowDataFile.size() == lineMaxCount) {
            try {
                //生成一个新的检测文件名
                File fileName = new File(getCacheDirectory(), "R_" + System.currentTimeMillis() +
                                            "_" + ((int)(Math.random() * 1000)));
                int i = 0;
                // The timestamp plus random suffix can still collide, so a counter is appended
                // until an unused name is found.
                while (fileName.exists()) {
                    fileName = new File(getCacheDirectory(), "R_" + System.currentTimeMillis() + 
                                                    "_" + ((int)(Math.random() * 1000)) + i);
                    i++;
                }
                //变成序列化对象
                SerializableUtil.writeSerializable(fileName, cachedRowDataFile);
                // The in-memory block is reused for the next rows only after it has been
                // serialized to the file.
                cachedRowDataFile.clear();
                fileName.deleteOnExit();
                String fileNameStr = fileName.toString();
                // The file name is recorded only after a successful write, so a failed write
                // leaves size() unchanged and the full block in memory.
                cacheFileNameList.add(fileNameStr);
                return true;
            } catch (Exception e) {
                ExpManager.printStackTrace(e);
                return true;
            }
        } else {
            return true;
        }
    }

    public Object get(int i) {
        //缓存的数据
        if (i >= cacheFileNameList.size() * lineMaxCount) {
            return  cachedRowDataFile.getObjectArray(i - cacheFileNameList.size() * lineMaxCount);
        }else if (activeCachedRowDataFileIndex != -1 && 
                    i >= activeCachedRowDataFileIndex * lineMaxCount &&
                     i < (activeCachedRowDataFileIndex + 1) * lineMaxCount) {
            // This reads from the last loaded file, so sequential reads within one block cost a
            // single deserialization.
            return activeCachedRowDataFile.getObjectArray(i - activeCachedRowDataFileIndex * lineMaxCount);
        } else {
            try {
                // The active index is set before loading. If the read fails, it stays set while
                // activeCachedRowDataFile keeps its old contents.
                activeCachedRowDataFileIndex = i / lineMaxCount;
                File fn = new File((String)this.cacheFileNameList.get(this.activeCachedRowDataFileIndex));
                activeCachedRowDataFile = (CachedRowDataFile)SerializableUtil.readSerializable(fn);
                return activeCachedRowDataFile.getObjectArray(i % lineMaxCount);
            } catch (Exception e) {
                ExpManager.printStackTrace(e);
                return null;
            }
        } 
    }

    /**
     * 清空数据
     */
    public void clear() {
        cachedRowDataFile.clear();
        cacheFileNameList.clear();
        activeCachedRowDataFileIndex = -1;
        activeCachedRowDataFile = null;
        if (this.cacheDirectory != null) {
            // Removes the spilled files on disk. The next spill creates a new directory.
            Utils.deleteFile(this.cacheDirectory);
            this.cacheDirectory = null;
        }
    }
    
    /**
     * The directory is created lazily on the first spill, so lists that never exceed lineMaxCount
     * rows touch no disk.
     */
    private  File getCacheDirectory() {
        if (cacheDirectory == null) {
            File fileName = new File(FRCoreContext.getFRCoreContext().getCacheDirectory(), "DATA_" +
                    + System.currentTimeMillis() + "_" + ((int)(Math.random() * 1000)));
            int i = 0;
            while (fileName.exists()) {
                fileName = new File(FRCoreContext.getFRCoreContext().getCacheDirectory(), "DATA_" +
                        + System.currentTimeMillis() + "_" + ((int)(Math.random() * 1000)) + i);
                i++;
            }
            Utils.mkdirs(fileName);
            fileName.deleteOnExit();
            cacheDirectory = fileName;
        }
        return cacheDirectory;
    }
    
    protected void finalize () throws Throwable{
        super.finalize();
        if (this.cacheDirectory != null) {
            Utils.deleteFile(this.cacheDirectory);
        }
    }
}
