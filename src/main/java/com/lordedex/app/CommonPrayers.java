/*
 * Prayers offered under every nusach, each holding the string resource of its title.
 */
package com.lordedex.app;

import com.lordedex.R;

/**
 * Prayers shared by all nusach variants
 */

public enum CommonPrayers implements Prayer {

	SHACHRIS(R.string.prayer_title_shacharit),
	MINCHA(R.string.prayer_title_mincha),
	ARVIT(R.string.prayer_title_arvit),

	BIRKAT_HAMAZON(R.string.prayer_title_birkatHammazon);

	/**
	 * Read through getTitleResId to label prayer rows.
	 */
	final int titleResId;

	CommonPrayers(int titleResId) {
		this.titleResId = titleResId;
	}

	@Override
	public int getTitleResId() {
		return titleResId;
	}
}
