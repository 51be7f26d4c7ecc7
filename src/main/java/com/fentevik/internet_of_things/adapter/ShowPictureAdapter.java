/*
 * Turns a business's picture entries into their thumbnail URLs and hands that list to the
 * read-only picture grid, which does all the counting and drawing.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;

import com.fentevik.internet_of_things.adapter.potential.PotentialShowPicAdapter;
import com.fentevik.internet_of_things.bean.BusinessDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only grid of a business's pictures, each cell showing the thumbnail of one entry.
 */
public class ShowPictureAdapter extends PotentialShowPicAdapter {

	public ShowPictureAdapter(Context context, List<BusinessDetailBean.BusinessDetail.BusinessDetailInfo.BusinessPic> list) {
		super(context, thumbUrls(list));
	}

	/**
	 * A null list stays null, so the grid counts zero cells. Otherwise there is one URL per entry,
	 * in the same order, and null thumbUrl values are kept.
	 */
	private static List<String> thumbUrls(List<BusinessDetailBean.BusinessDetail.BusinessDetailInfo.BusinessPic> list) {
		if (list == null) {
			return null;
		}
		List<String> urls = new ArrayList<>();
		for (BusinessDetailBean.BusinessDetail.BusinessDetailInfo.BusinessPic pic : list) {
			urls.add(pic.thumbUrl);
		}
		return urls;
	}
}
