package adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Home pager tabs of one role: the titles, one per page.
 */
public abstract class TabsAdapter extends FragmentPagerAdapter {

	final String[] titles;

	TabsAdapter(FragmentManager fm, String... titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
