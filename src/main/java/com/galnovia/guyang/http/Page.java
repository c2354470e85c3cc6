/*
 * Tracks offset paging: begin is the zero-based index of the first record and length the page
 * size, so page 3 of 12 starts at begin 24. nextPage advances this same object and returns it
 * unless isLast is set.
 */
package com.galnovia.guyang.http;

public class Page
{

	private int begin = 0;
	private int length = 12;// 每页最大记录数
	private int nowPage = 1;
	private boolean isLast = false;

	private Page(int no, int begin, int length)
	{
		this.nowPage = no;
		this.begin = begin;
		this.length = length;
	}

	public Page()
	{
		this(1, 0, 12);
	}

	public Page(int page, int length)
	{
		this(page, (page - 1) * length, length);
	}

	// 获取下一页Page
	public Page nextPage()
	{
		if (!isLast)
		{
			this.begin += this.length;
			this.nowPage ++;
		}
		return this;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public int getNowPage()
	{
		return nowPage;
	}

	public int getBegin()
	{
		return begin;
	}

	public boolean isLast()
	{
		return isLast;
	}

}
