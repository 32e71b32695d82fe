/*
 * Holds one process-wide PackageInfos instance, guarded by the class lock, that is lazily read
 * from a serialized file under Puzzle_Life.filesDirPath on first get and written back by the save
 * method; set replaces it only with a non-null value.
 */
package com.brisaza.util;

import java.io.Serializable;

public class PackageInfos implements Serializable{
	
	static PackageInfos sharePackageInfos=null;
	//游戏版本号没有则为空
	public String pkgVersion="";
	//包裹更新状态 控制
	public boolean updateStatus=true;
	
	/**
	 * 保存共享对象在本地
	 */
	public static void SaveShareADObject() {
		synchronized (PackageInfos.class) {

			if (sharePackageInfos != null) {
				try {
					FileSerializabelUtil.SaveObject(
							Puzzle_Life.filesDirPath, "wall3",
							sharePackageInfos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	/**
	 * 设置共享对象
	 * 
	 * @param share
	 *            共享对象
	 */
	public static void SetShareADObject(PackageInfos share) {
		synchronized (PackageInfos.class) {
			if (share != null) {
				sharePackageInfos = share;
			}
		}
	}

	/**
	 * 可以直接调用这个方法获取对象
	 * 
	 * @return 共享对象
	 */
	public static PackageInfos getShareAdObject() {
		synchronized (PackageInfos.class) {
			// Only a call that finds the slot empty reads the file; a failed or empty read leaves
			// null, so later calls retry.
			if (sharePackageInfos == null) {
				try {
					Object obj = FileSerializabelUtil.ReadObject(
							Puzzle_Life.filesDirPath, "wall3");
					if (obj != null) {
						SetShareADObject((PackageInfos) obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return sharePackageInfos;
		}
	}
	
}
