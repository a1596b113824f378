// Stand-in for the MaterialRefreshLayout library's listener, which is not served: told when the
// user pulls the layout down to refresh, or up to load more.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
