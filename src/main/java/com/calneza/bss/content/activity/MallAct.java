/*
 * Shows a two-column store grid whose rows are built from a server response. onCreate binds the
 * views, registers with EventBus, sets up the grid, then starts the load. The MallInfoLoader
 * reports back through onMallInfo, which flattens each server section into one list for
 * MallAdapter: a balance header row, a title and spacer per section, then the section's items with
 * spacers between pairs. update() later rewrites only the header row when a balance event arrives.
 * onDestroy detaches the loader callback and the observer so neither reaches a dead screen.
 */
package com.calneza.bss.content.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.mall.data.MallInfoLoader;
import com.calneza.bss.content.adapter.MallAdapter;
import com.calneza.bss.content.bean.MallBean;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;
import com.calneza.lib.common.util.ActivityNav;
import com.calneza.lib.base.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MallAct extends BaseActivity implements MallInfoLoader.MallInfoCallback, Observer {

    @Bind(R.id.recyclerview)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.swiperefreshlayout)
    protected SwipeRefreshLayout swiperefreshlayout;
    @Bind(R.id.tv_left)
    protected TextView tv_left;
    @Bind(R.id.tv_middle)
    protected TextView tv_middle;
    @Bind(R.id.fl_title)
    protected FrameLayout fl_title;

    private MallAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private MallInfoLoader presenter;
    /**
     * Shown in the header until SharedPrefs or a balance event supplies a value; it is spliced as
     * text into the header's HTML markup.
     */
    private String balanceCoins="--";

    private void initView() {
        // From API 19 the title bar is pushed down by the status-bar height; older devices get no
        // top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fl_title.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        } else {
            fl_title.setPadding(0, 0, 0, 0);
        }
        tv_middle.setText("猪币商城");
        gridLayoutManager=new GridLayoutManager(this,2);
        // Reads the adapter lazily, which works because the adapter is set further down, before
        // any layout pass asks for span sizes.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 商品项占一列，其余占满整行
                if(adapter.getItemViewType(position)==1){
                    // View type 1 takes one of the two spans, so two such rows share a line; every
                    // other type (header 0, titles 2 and 4, spacer 3) returns 2 and fills the
                    // line.
                    return 1;
                }
                return 2;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        swiperefreshlayout.setColorSchemeResources(R.color.color_pig_title);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // presenter is nulled in onDestroy, so a pull-to-refresh arriving after teardown
                // does nothing.
                if(presenter!=null){
                    presenter.loadMallInfo(MallAct.this);
                }
            }
        });
        adapter = new MallAdapter(this);
        mRecyclerView.setAdapter(adapter);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The spinner is turned on here because loadData starts the request right after;
        // onMallInfo is what turns it off.
        swiperefreshlayout.setRefreshing(true);
    }

    public static void start(Context context){
        ActivityNav.start(context,MallAct.class);
    }

    /**
     * The cached balance is read before the request, so the header built in onMallInfo already
     * shows it. The loader is created once and reused for every refresh.
     */
    private void loadData() {
        balanceCoins = SharedPrefs.getString("balance_coins", "--");
        if(presenter==null){
            presenter=new MallInfoLoader();
        }
        presenter.loadMallInfo(this);
    }

    @Override
    public void onMallInfo(MallBean mallBean) {
        // Guards against a response that arrives after the activity is gone.
        if(isDestroy()){
            return;
        }
        try {
            if (swiperefreshlayout != null) {
                // The spinner is stopped even for an empty or null response, and in that case the
                // adapter keeps its previous rows.
                swiperefreshlayout.setRefreshing(false);
                if ((mallBean != null) && (mallBean.getData() != null) && (mallBean.getData().getInfo() != null && mallBean.getData().getInfo().size() != 0)) {
                    List<MallBean.DataBean.InfoBean.ListBean> dataList = new ArrayList<>();
                    //先添加猪币余额
                    MallBean.DataBean.InfoBean.ListBean infoBean=new MallBean.DataBean.InfoBean.ListBean();
                    // The header is always placed at index 0; update() depends on that position
                    // when it patches the balance.
                    infoBean.type=0;
                    infoBean.setName("我的猪币<br><font color='#914E00'><strong><size>"+balanceCoins+"</size></strong></font>");
                    dataList.add(infoBean);
                    List<MallBean.DataBean.InfoBean> serverList = mallBean.getData().getInfo();
                    for (int i = 0; i < serverList.size(); i++) {
                        MallBean.DataBean.InfoBean info = serverList.get(i);
                        MallBean.DataBean.InfoBean.ListBean titleInfo = new MallBean.DataBean.InfoBean.ListBean();
                        titleInfo.setName(info.getTitle());
                        // Only the first section's title gets type 2 and later ones get 4, so the
                        // adapter can render the first heading differently.
                        if (i == 0) {
                            //第一个模块
                            titleInfo.type=2;
                        } else {
                            titleInfo.type=4;
                        }
                        dataList.add(titleInfo);
                        // A full-width type 3 spacer follows every title before that section's
                        // items.
                        MallBean.DataBean.InfoBean.ListBean space=new MallBean.DataBean.InfoBean.ListBean();
                        space.type=3;
                        dataList.add(space);

                        if (info.getList() != null) {
                            for (int j=0;j<info.getList().size();j++) {
                                dataList.add(info.getList().get(j));
                                // After every second item (odd j) a full-width spacer is added,
                                // unless that item is the section's last. For 5 items, spacers
                                // follow j=1 and j=3, giving rows [0,1], spacer, [2,3], spacer,
                                // [4]. For 4 items only j=1 gets one, since j=3 is last.
                                if(j%2==1&&j!=info.getList().size()-1){
                                    //新一组
                                    MallBean.DataBean.InfoBean.ListBean spanSpace=new MallBean.DataBean.InfoBean.ListBean();
                                    spanSpace.type=3;
                                    dataList.add(spanSpace);
                                }
                            }
                        }
                    }
                    adapter.setData(dataList,true);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        ActivityLogger.report("1000086", "page", "tanchishezx", "", "", "show");
        // Must run before initView, which dereferences the bound fields.
        ButterKnife.bind(this);
        // Registered before loading so a balance event during the request is not missed.
        EventBus.getInstance().addObserver(this);
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter!=null){
            // Detaching the callback keeps a late response from calling onMallInfo; the isDestroy
            // check there covers the same case.
            presenter.clearCallback();
            presenter=null;
        }
        EventBus.getInstance().deleteObserver(this);
        ButterKnife.unbind(this);
    }

    /**
     * Events of type 25 carry the new balance as a String. If the list is still empty, only
     * balanceCoins changes and the next rebuild uses it. Otherwise row 0 is renamed and only that
     * row is redrawn.
     */
    @Override
    public void update(Observable o, Object arg) {
        if(arg instanceof EventMessage){
            EventMessage eventMessage=(EventMessage)arg;
            if(eventMessage.getType()==25){
                balanceCoins=(String) eventMessage.getData();
                // A null payload skips the row refresh.
                if(balanceCoins!=null){
                    if(adapter!=null&&adapter.getItems()!=null&&adapter.getItems().size()>0){
                        ((MallBean.DataBean.InfoBean.ListBean) adapter.getItems().get(0)).setName("我的猪币<br><font color='#914E00'><strong><size>"+balanceCoins+"</size></strong></font>");
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }
}
