package com.bravonor.adsdk.download;

import com.bravonor.adsdk.bean.ThreadInfo;

import java.util.List;

/**
 * 借助sqlite 数据库接口，实现对断点数据的增删改查；
 */
public interface ThreadInfoDao {
	// 插入线程信息
	public void insertThread(ThreadInfo threadInfo);

	// 删除线程信息
	public void deleteThreads(String url);

	// 更新线程－文件的下载进度状态
	public void updateProgress(String url,int threadId, long finished, int downing);

	// 查询文件的线程信息
	public List<ThreadInfo> queryThreads(String url);

}
