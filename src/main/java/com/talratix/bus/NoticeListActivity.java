/*
 * Shows a paged list of notices that the user pulls to refresh or scrolls to load more, requesting
 * 20 notices per page from a remote JSON endpoint. onCreate binds the views, attaches the adapter
 * and starts a refresh. The refresh and load-more callbacks both call getNotices. getNotices reads
 * the shared page counter to build the request and to decide whether the result replaces or
 * extends the list. page counts the pages loaded so far and is reset to 0 only on refresh.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.newentity.Notice;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

public class NoticeListActivity extends JDActivity {

    @BindView(R.id.noticelist_recycler)
    RecyclerView noticelistRecycler;
    @BindView(R.id.notice_refresh)
    SmartRefreshLayout noticeRefresh;

    Unbinder unbinder;

    NoticeAdapter noticeAdapter;
    /**
     * Sent as page_size; a load-more page shorter than this marks the end of the list.
     */
    final int PAGESIZE = 20;
    /**
     * Number of pages loaded so far; 0 means the next response is handled as a refresh and
     * replaces the list.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticelist);
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setTransparentForImageView(NoticeListActivity.this, null);
        noticeAdapter = new NoticeAdapter(null);
        noticelistRecycler.setLayoutManager(new LinearLayoutManager(this));
        noticelistRecycler.setAdapter(noticeAdapter);

        // Load-more stays disabled while the content does not fill the view.
        noticeRefresh.setEnableLoadMoreWhenContentNotFull(false);
        noticeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getNotices();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                getNotices();
            }
        });
        // Runs onRefresh for the first fetch, so page is 0 and the first page replaces the empty
        // adapter.
        noticeRefresh.autoRefresh();
    }

    /**
     * Sends page + 1, so the first request asks for page 1, and after one page has loaded (page is
     * 1) load-more asks for page 2. Every outcome ends the pending refresh or load-more, and which
     * one is chosen by whether page is 0.
     */
    private void getNotices() {
        HttpParams params = new HttpParams();
        params.put("page", page + 1, new boolean[0]);
        params.put("page_size", PAGESIZE, new boolean[0]);

        OkGo.<String>get("https://lkbus.transit.example/api.php/v11/annc/getAnncData")
                .params(params)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(NoticeListActivity.this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        // Only an HTTP 200 body is parsed. Any other code, a parse error, a status
                        // other than 1 or a missing data field fails the current refresh or
                        // load-more without touching the list.
                        if (stringResponse.code() == 200){
                            try{
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                // Lenient mode lets the parser accept slightly malformed JSON. A
                                // body that is not a JSON object makes getAsJsonObject throw,
                                // which the catch below reports as a failure.
                                reader.setLenient(true);
                                JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                                if (jsonObject.get("status") != null && jsonObject.get("status").getAsInt() == 1 && jsonObject.get("data") != null) {
                                    Gson gson = new Gson();
                                    // The TypeToken subclass captures List<Notice> so Gson can
                                    // build typed Notice objects from the data array.
                                    Type listType = new TypeToken<List<Notice>>() {
                                    }.getType();
                                    List<Notice> noticeList = gson.fromJson(jsonObject.get("data"), listType);
                                    if (noticeList != null && !noticeList.isEmpty()) {
                                        if (page == 0) {
                                            noticeAdapter.setNewData(noticeList);
                                            noticeRefresh.finishRefresh(true);
                                        }else {
                                            noticeAdapter.addData(noticeList);
                                            noticeRefresh.finishLoadMore(true);
                                            // For example, a load-more returning 7 notices (fewer
                                            // than 20) appends them and disables further loading,
                                            // while a full 20 keeps loading on. The first page is
                                            // not checked this way.
                                            noticeRefresh.setNoMoreData(noticeList.size()<PAGESIZE);
                                        }
                                        // Advanced only after a non-empty page, so a failed or
                                        // empty request leaves page as it was and the next attempt
                                        // asks for the same page.
                                        page++;
                                    } else {
                                        // An empty first page counts as a failure; an empty
                                        // later page ends the list.
                                        if (page == 0) {
                                            noticeRefresh.finishRefresh(false);
                                        }else {
                                            noticeRefresh.finishLoadMore(true).setNoMoreData(true);
                                        }
                                    }
                                }else {
                                    if (page == 0) {
                                        noticeRefresh.finishRefresh(false);
                                    }else {
                                        noticeRefresh.finishLoadMore(false);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                if (page == 0) {
                                    noticeRefresh.finishRefresh(false);
                                }else {
                                    noticeRefresh.finishLoadMore(false);
                                }
                            }
                        }else {
                            if (page == 0) {
                                noticeRefresh.finishRefresh(false);
                            }else {
                                noticeRefresh.finishLoadMore(false);
                            }
                        }
                    }

                    // On a network or conversion failure, ends the pending indicator as
                    // unsuccessful and leaves page unchanged.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (page == 0) {
                            noticeRefresh.finishRefresh(false);
                        }else {
                            noticeRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @OnClick(R.id.noticelist_back_btn)
    public void onClick() {
        onBackPressed();
    }

    /**
     * Releases the bindings; unbind throws if called twice, so this must run only once per bind.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
