/*
 * Shows a paged news list fetched from a server endpoint. Pull-to-refresh reloads the first page,
 * and scrolling to the end appends the next page. Both gestures call loadNewsList, whose boolean
 * flag decides whether results replace the adapter data or are appended, and which indicator is
 * reset when the response arrives. While one kind of load runs the other gesture is switched off,
 * and every handled response turns both back on. Each request's Disposable is collected in a
 * CompositeDisposable that is disposed in onDestroy, so callbacks stop once the screen is gone.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.bus.adapter.NewNewsListAdapter;
import com.talratix.bus.entity.NewNewsList;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

public class NewNewsListActivity extends JDActivity {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    NewNewsListAdapter newsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newnewslist);
        findViewById(R.id.news_topleft_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewNewsListActivity.this.finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_list_refreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.news_list_recycler);

        // The adapter starts with null data; setNewData or addData from the first response fills
        // it.
        newsListAdapter = new NewNewsListAdapter(null);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off during a refresh so that reaching the end of the list
                // cannot start an append whose items would mix with the list being replaced;
                // onNext and onError switch it back on.
                newsListAdapter.setEnableLoadMore(false);
                loadNewsList(true);
            }
        });

        newsListAdapter.setEnableLoadMore(true);
        newsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pull-to-refresh is disabled during an append for the same reason, and re-enabled
                // when the response is handled.
                swipeRefreshLayout.setEnabled(false);
                loadNewsList(false);
            }
        }, recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(newsListAdapter);

        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // the first page is requested directly on the next line.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 80);
        swipeRefreshLayout.setRefreshing(true);
        loadNewsList(true);
    }

    /**
     * Fetches one page of up to 20 items on the IO scheduler and handles the result on the main
     * thread. With refreshing true no cursor is sent, so the server's first page is requested.
     * With false, the id of the last item in the adapter is sent as last_newsid so the next page
     * continues after it.
     */
    private void loadNewsList(final boolean refreshing) {
        HttpParams params = new HttpParams();
        params.put("channelid", 2023000000000000L);
        params.put("news_type", 10000);
        params.put("page_count",20);
        // When appending to an empty list there is no last id, so the request goes out without the
        // cursor, yet its items are still appended rather than set.
        if (!refreshing && newsListAdapter.getData() != null && newsListAdapter.getData().size() > 0) {
            params.put("last_newsid", newsListAdapter.getData().get(newsListAdapter.getData().size() - 1).getNewsId());
        }

        // NO_CACHE sends every call to the network, so a refresh does not show a cached response.
        OkGo.<String>get("https://lkbus.talratix.net/api.php/v11/News/getNews")
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets dispose() in onDestroy cut it off
                        // before callbacks reach views of a destroyed activity.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        Type type = new TypeToken<NewNewsList>(){}.getType();
                        // A body that Gson cannot parse, or that parses to null, is routed to
                        // onError.
                        NewNewsList newsList;
                        try {
                            newsList = new Gson().fromJson(response.body(), type);
                        } catch (RuntimeException e) {
                            onError(e);
                            return;
                        }
                        if (newsList == null) {
                            onError(new IllegalStateException("empty response"));
                            return;
                        }
                        // Status 1 counts as success. Any other status ends whichever indicator
                        // was active and shows the server's info text as a toast.
                        if(newsList.getStatus() == 1)
                        {
                            if(refreshing)
                            {
                                swipeRefreshLayout.setRefreshing(false);
                                newsListAdapter.setNewData(newsList.getData());
                            }
                            else
                            {
                                newsListAdapter.loadMoreComplete();
                                newsListAdapter.addData(newsList.getData());
                            }

                            // A page shorter than the requested 20 is taken as the last page. For
                            // example, 20 and then 13 items gives 33 rows, and loadMoreEnd stops
                            // further load-more triggers. A full page of exactly 20 keeps
                            // load-more open, so the end is only detected by a later shorter or
                            // empty page.
                            if(newsList.getData().size() < 20) {
                                newsListAdapter.loadMoreEnd();
                            }
                        }
                        else
                        {
                            if (refreshing)
                                swipeRefreshLayout.setRefreshing(false);
                            else
                                newsListAdapter.loadMoreFail();
                            Toast.makeText(NewNewsListActivity.this, newsList.getInfo(), Toast.LENGTH_LONG).show();
                        }
                        // Both gestures are re-enabled after every handled response, undoing the
                        // setEnabled(false) or setEnableLoadMore(false) applied when the load
                        // started.
                        swipeRefreshLayout.setEnabled(true);
                        newsListAdapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and parse failures passed on from onNext both end here.
                        // A refresh stops its spinner, and a failed append marks the load-more
                        // footer as failed instead.
                        Toast.makeText(NewNewsListActivity.this, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
                        if (refreshing)
                            swipeRefreshLayout.setRefreshing(false);
                        else
                            newsListAdapter.loadMoreFail();
                        swipeRefreshLayout.setEnabled(true);
                        newsListAdapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private CompositeDisposable compositeDisposable;

    /**
     * The container is created lazily and replaced once disposed, because a disposed
     * CompositeDisposable immediately disposes anything added to it.
     */
    public void addDisposable(Disposable d) {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    /**
     * 取消所有的任务
     */
    public void dispose() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so any request still in flight stops delivering into this
        // activity's views.
        dispose();
    }
}
