/*
 * Acts as a List of ReportPage objects that serializes every added page to its own file in a
 * temporary directory, keeping only a few pages in memory. size counts the files, not the pages in
 * memory. get returns a page from memory when it is held there; otherwise it reads the page from
 * its file, keeps it, and evicts the oldest page held in memory, writing that page back to its
 * file first. Three parallel lists tie indexes, in-memory pages and file paths together, and clear
 * empties all three and deletes the directory.
 */
package com.fr.report.core;

import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.report.ReportPage;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * 本类提供一种页缓冲的方法,每一个<code>ReportPage</code>都被保存到临时文件中,
 * 同时在内存中可以保存三个<code>ReportPage</code>
 *
  */

public class ReportPageCacheList extends AbstractList {
	/**
	 * 创建临时页保存队列
	 * @return java.util.list
	 */
	public static List createReportPageCacheList(){
		// If creating the directory throws, callers get a plain ArrayList that keeps every page in
		// memory instead.
		try {
			ReportPageCacheList cl=new ReportPageCacheList();
			cl.createCacheDirectory();
			return cl;
		} catch (Exception ex) {
			//ignore
			return new ArrayList();
		}
	}
	private ReportPageCacheList() {
		super();
	}
	public int size() {
		return reportPageCacheList.size();
	}
	/**
	 * @param reportPage 待保存的<code>ReportPage</code>
	 * @return 操作成功返回true
	 * @see java.util.AbstractList#add(java.lang.Object)
	 */
	public boolean add(Object reportPage) {
		ReportPage reportPg=(ReportPage)reportPage;
		try {
			// The name combines the current time with a random number, and the loop appends a
			// growing counter until the name is unused.
			File file=new File(createCacheDirectory(),"R" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
			int zc=0;
			while(file.exists()){
				file=new File(createCacheDirectory(),"R" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000)+zc);
				zc++;
			}
			FileOutputStream fop = new FileOutputStream(file);
			ObjectOutputStream bop = new ObjectOutputStream(fop);
			bop.writeObject(reportPg);
			bop.flush();
			bop.close();
			String name=file.toString();
			reportPageCacheList.add(name);
			file.deleteOnExit();
			// The check is made before adding, so after four adds to an empty list, pages 0 to 3
			// are all held in memory.
			if (reportPageList.size() <= Page_MaxCount) {
				reportPageList.add(reportPg);
				// The path was already appended, so size() - 1 is this page's index; on the third
				// add, size() is 3 and index 2 is recorded.
				reportPageIndexList.add(new Integer(size() - 1));
			}
			return true;
		} catch (IOException ex) {
			ExpManager.printStackTrace(ex);
			return false;
		}
	}
	/**
	 * @param i 得到第几页
	 * @return 指定页
	 * @see java.util.AbstractList#get(int)
	 */
	public Object get(int i) {
		// reportPageList and reportPageIndexList are parallel: position zc in both describes the
		// same page.
		for (int zc = 0; zc < reportPageIndexList.size(); zc++) {
			int ii = ((Integer) reportPageIndexList.get(zc)).intValue();
			if (ii == i) {
				return reportPageList.get(zc);
			}
		}
		try {
			// An index out of range throws here, is caught below, and the method returns null.
			File file=new File((String) reportPageCacheList.get(i));
			ObjectInputStream bip = new ObjectInputStream(new FileInputStream(file));
			ReportPage page=(ReportPage)bip.readObject();
			reportPageList.add(page);
			reportPageIndexList.add(new Integer(i));
			// Eviction is first-in-first-out. The evicted page is written back over its file so
			// changes made to that object in memory are kept for later reads.
			if (reportPageList.size() > Page_MaxCount) {
				File fileNew=new File((String) reportPageCacheList.get(((Integer)reportPageIndexList.get(0)).intValue()));
				FileOutputStream fop = new FileOutputStream(fileNew);
				ObjectOutputStream bop = new ObjectOutputStream(fop);
				bop.writeObject(reportPageList.get(0));
				bop.flush();
				bop.close();
				reportPageList.remove(0);
				reportPageIndexList.remove(0);
			}
			bip.close();
			return page;
		} catch (Exception ex) {
			ExpManager.printStackTrace(ex);
			// Any read, class or write failure yields null instead of a page.
			return null;
		}
	}
	/**
	 * @see java.util.AbstractList#clear()
	 */
	public void clear() {
		// Clearing also deletes the cache directory and resets the field, so later adds create
		// a new directory.
		reportPageList.clear();
		reportPageIndexList.clear();
		reportPageCacheList.clear();
		if (cacheDirectory != null) {
			Utils.deleteFile(cacheDirectory);
			cacheDirectory = null;
		}
	}
	/**
	 * The directory is created once, under the cache directory of FRCoreContext, with the same
	 * time, random number and counter naming used for page files.
	 */
	private File createCacheDirectory() {
		if (cacheDirectory == null) {
			cacheDirectory = new File(FRCoreContext.getFRCoreContext().getCacheDirectory(),"Page" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
			int zc=0;
			while(cacheDirectory.exists()){
				cacheDirectory = new File(FRCoreContext.getFRCoreContext().getCacheDirectory(),"Page" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000)+zc);
				zc++;
			}
			Utils.mkdirs(cacheDirectory);
			cacheDirectory.deleteOnExit();
		}
		return cacheDirectory;
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (cacheDirectory != null) {
			Utils.deleteFile(cacheDirectory);
		}
	}
	/**
	 * Stays null until the first add or the factory call, and clear resets it.
	 */
	private File cacheDirectory=null;
	private List reportPageList = new ArrayList();
	private List reportPageIndexList =new ArrayList();
	/**
	 * Holds the file path for each page index, in add order.
	 */
	private List reportPageCacheList=new ArrayList();
	private static final int Page_MaxCount = 3;

}
