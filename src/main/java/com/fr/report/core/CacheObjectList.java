/*
 * Keeps objects in list order but holds only a few of them in memory. Each add, and each get that
 * reloads a spilled slot, records the slot as newest, and once three slots are tracked the oldest
 * is serialized to a temporary file whose File object then takes its place. get treats any File
 * slot as spilled: it reads the object back, deletes the file and refills the slot. remove and
 * clear keep the tracker and the files in step, and these four methods are synchronized.
 */
package com.fr.report.core;

import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.IntList;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 超出数量的对象会转储到磁盘中的列表
 */
public class CacheObjectList extends ArrayList {
    /**
     * Slots currently holding real objects, oldest first; the first element is the next one to
     * spill.
     */
    private IntList realObjectIndexList = new IntList();

    private File cacheDirectory = null;

    /**
     * Because add and get test with >=, reaching this count spills one entry: after adds at slots
     * 0, 1 and 2 the tracker holds [0,1,2], slot 0 goes to disk and [1,2] remain.
     */
    private static final int Object_MaxCount = 3; // 内存中最多的Object个数

    /**
     * 添加Object, 注意判断数量, 并转储到磁盘中
     *
     * @param obj Object 缓存的对象
     * @return boolean
     */
    public synchronized boolean add(Object obj) {
        super.add(obj);
        // The new entry always sits at size()-1.
        realObjectIndexList.add(super.size() - 1);
        if (realObjectIndexList.size() >= Object_MaxCount) {
            // 取最早放入内存的对象的索引, 将其转储到磁盘
            int realIndex = realObjectIndexList.get(0);
            realObjectIndexList.remove(0);

            // A null result means the write failed and the object simply stays in its slot.
            File objectFile = writeObjectToCacheFile(realIndex);

            if (objectFile != null) {
                super.set(realIndex, objectFile);
            }
        }
        return true;
    }

    /**
     * 获取指定游标的Object, 从磁盘中转换过来, 并更新数量限制
     *
     * @param index int 游标
     * @return Object 对象
     */
    public synchronized Object get(int index) {
        Object obj = super.get(index);
        if (obj instanceof File) {
            try {
                File objectFile = (File) obj;
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(objectFile));
                obj = in.readObject();
                in.close();
                objectFile.delete();

                // The reloaded slot becomes newest and may push the oldest out: reading slot 0
                // with [1,2] tracked gives [1,2,0], then slot 1 spills.
                realObjectIndexList.add(index);
                // 这里直接置为修改后对象, 否则容易造成文件IO混乱
                super.set(index, obj);

                if (realObjectIndexList.size() >= Object_MaxCount) {
                    // 取最早放入内存的对象的索引, 将其转储到磁盘
                    int realIndex = realObjectIndexList.get(0);
                    realObjectIndexList.remove(0);

                    File objectFile2 = writeObjectToCacheFile(realIndex);

                    if (objectFile2 != null) {
                        super.set(realIndex, objectFile2);
                    }
                }
            } catch (Exception e) {
                // If readObject itself fails, the trace is printed and the File is returned in
                // place of the object.
                ExpManager.printStackTrace(e);
            }
        }
        return obj;
    }

    /**
     * 移除指定索引的Object, 并关联删除文件
     *
     * @param index int 游标
     * @return Object 删除的对象
     */
    public synchronized Object remove(int index) {
        Object removedObject = super.remove(index);
        if (removedObject instanceof File) {
            ((File) removedObject).delete();
        }

        // Walking backward lets entries be dropped without skipping the next one; tracked slots
        // above the removed index move down one to follow the list, so [3,5] after remove(4)
        // becomes [3,4].
        for (int i = realObjectIndexList.size() - 1; i >= 0; i--) {
            int tmpIndex = realObjectIndexList.get(i);
            if (tmpIndex == index) {
                realObjectIndexList.remove(i);
            } else if (tmpIndex > index) {
                realObjectIndexList.set(i, tmpIndex - 1);
            }
        }

        return removedObject;
    }

    /**
     * 清空Object
     * 需要删除所有临时文件
     */
    public synchronized void clear() {
        realObjectIndexList.clear();
        super.clear();

        if (cacheDirectory != null) {
            // Deleting the directory takes the spilled files of the cleared slots with it; the
            // null field makes the next spill create a new directory.
            Utils.deleteFile(cacheDirectory);
            cacheDirectory = null;
        }
    }

    /**
     * 将对象写入到cacheDirectory下名为 O+时间_随机数 的文件中
     *
     * @param index obj对应的实际索引
     * @return 临时文件对象, 写入失败时返回null
     */
    private synchronized File writeObjectToCacheFile(int index) {
        // 返回指定的的临时对象文件
        File cacheFile = new File(getCacheDirectory(), "O"
                + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
        // While a name is taken, a new one is drawn with a growing counter appended.
        int j = 0;
        while (cacheFile.exists()) {
            cacheFile = new File(getCacheDirectory(), "O"
                    + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + j);
            j++;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cacheFile);
            ObjectOutputStream o = new ObjectOutputStream(fos);
            // super.get reads the raw slot and skips this class's reload logic.
            o.writeObject(super.get(index));
            o.flush();
            o.close();
            cacheFile.deleteOnExit();
        } catch (Exception e) {
            ExpManager.printStackTrace(e);
            // On failure the stream is closed and the partial file deleted before null is
            // returned.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignore) {
            }
            cacheFile.delete();
            return null;
        }
        return cacheFile;
    }

    /**
     * 调用方法获取CacheDirectory, 检测cacheDirectory是否存在, 如果存在则翻滚后缀名
     *
     * @return File
     */
    private File getCacheDirectory() {
        // Created lazily on the first spill under the context's cache directory, using the same
        // time-and-random naming with a retry counter.
        if (cacheDirectory == null) {
            cacheDirectory = new File(FRCoreContext.getFRCoreContext().getCacheDirectory(),
                    "Obj" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
            int j = 0;
            while (cacheDirectory.exists()) {
                cacheDirectory = new File(FRCoreContext.getFRCoreContext().getCacheDirectory(),
                        "Obj" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + j);
                j++;
            }

            // 保证缓存文件夹存在
            Utils.mkdirs(cacheDirectory);

            // 退出时删除缓存目录
            cacheDirectory.deleteOnExit();
        }
        return cacheDirectory;
    }

    /**
     * 对象Finalize
     * 需要删除所有临时文件
     *
     * @throws Throwable 如果发生错误
     */
    protected void finalize() throws Throwable {
        super.finalize();
        // Removes the spill directory when the list is garbage collected, which covers lists never
        // cleared.
        if (cacheDirectory != null) {
            Utils.deleteFile(cacheDirectory);
        }
    }
}
