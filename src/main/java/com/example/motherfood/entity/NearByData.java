/*
 * Holds nearby shops, banners, a total_num count and an is_all_stop flag.
 */
package com.example.motherfood.entity;

import java.util.List;

public class NearByData {
	public List<Shop> shops;
	public List<Banner> banner;
	public int total_num;
	public int is_all_stop;
}
