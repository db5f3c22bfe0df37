/*
 * Adds paging state for list screens, starting at page 1 with a page size of 20 and more data
 * assumed. It also binds a refresh layout and a list by id from the subclass layout, which must
 * contain both ids.
 */
package com.calneza.bss.content.fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;

import com.hnmp.snakeol.mi.R;
import com.calneza.mall.data.callback.ResultCallback;

public abstract class BaseRVFragment<T extends ResultCallback, T1> extends BaseFragment<T> {

    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected boolean hasMoreData = true;

    @Bind(R.id.swiperefreshlayout)
    protected SwipeRefreshLayout swiperefreshlayout;
    @Bind(R.id.recyclerview)
    protected RecyclerView mRecyclerView;
}
