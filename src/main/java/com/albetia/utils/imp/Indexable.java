package com.albetia.utils.imp;

/**
 * 可按索引(如拼音首字母)分组显示的条目
 */
public interface Indexable extends Comparable<Indexable> {
	/** 索引,如首字母 */
	String getIndex();

	/** 显示的名字 */
	String getIndexName();
}
