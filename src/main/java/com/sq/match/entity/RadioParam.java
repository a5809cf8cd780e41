/*
 * Plain holder for a title, url and description string, null by default.
 */
package com.sq.match.entity;

public class RadioParam
{
	public String title;
	public String url;
	public String description;
}
