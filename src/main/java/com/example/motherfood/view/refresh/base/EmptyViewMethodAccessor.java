/*
 * Two empty-view setters: a public one and an internal variant.
 */
package com.example.motherfood.view.refresh.base;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);

}
