/*
 * Holds a list's accumulated items, the next page number and a finished flag. reset rewinds the
 * page to startPage and restores defaultTag but leaves the items alone.
 */
package com.alratec.module.framework.base;

import com.alratec.module.framework.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class PageInfo<T> {
	public List<T> items = new ArrayList<T>();

	public int page = 1;

	private int startPage = 1;

	public String defaultTag = AppConstants.versionName;

	public int getStartPage() {
		return startPage;
	}

	private boolean finished = false;

	public void reset() {
		page = getStartPage();
		defaultTag = AppConstants.versionName;
		finished = false;
	}

	public void addItem(T t) {
		items.add(t);
	}

	public void addItems(List<? extends T> list) {
		items.addAll(list);
	}

	public void clearItems() { items.clear(); }

	public boolean isFinished() {
		return finished;
	}

	public void markFinished() {
		this.finished = true;
	}

	/**
	 * The list classes advance with setPage instead.
	 */
	public void nextPage() {
		page ++;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Matches startPage only because both are 1.
	 */
	public boolean isFirstPage(int pageIndex) {
		return pageIndex == 1;
	}

}
