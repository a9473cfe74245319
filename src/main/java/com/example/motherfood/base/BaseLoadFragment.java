package com.example.motherfood.base;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Fragment counterpart of BaseLoadActivity.
 */
public abstract class BaseLoadFragment<L> extends BaseFragment implements LoaderManager.LoaderCallbacks<L> {

	@Override
	public void onLoadFinished(Loader<L> loader, L result) {
		loadFinished(loader.getId(), result);
	}

	@Override
	public void onLoaderReset(Loader<L> loader) {
	}

	protected abstract void loadFinished(int action, L result);
}
