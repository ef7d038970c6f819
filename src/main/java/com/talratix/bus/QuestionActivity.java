/*
 * Shows a question-and-answer list loaded from a remote JSON endpoint, where each question is a
 * group header and its answer is a single child rendered in a web view. getQuestions fills the
 * parallel lists group and child, which the inner adapter reads by position, and then refreshes
 * the adapter. The progress layout hides on any reply, and the fail layout shows on errors. The
 * group click listener keeps at most one question expanded at a time.
 */
package com.talratix.bus;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.talratix.bus.entity.NewsDetail;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends JDActivity {
    /**
     * Question titles, one per group. child.get(i) holds the answers for group.get(i), so both
     * lists must keep the same length and order.
     */
    public List<String> group;// 组列表
    public List<List<String>> child;// 子列表
    ImageView backButton;
    LinearLayout progressLayout, failLayout;
    private ExpandableListView listView;// ExpandableListView控件
    public ExpandInfoAdapter adapter;// 适配器
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);
        group = new ArrayList<String>();
        child = new ArrayList<>();
        progressLayout = findViewById(R.id.question_progress_layout);
        failLayout = findViewById(R.id.question_fail_layout);
        backButton = findViewById(R.id.question_left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ExpandableListView) findViewById(R.id.question_list);
        adapter = new ExpandInfoAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Tapping an open question closes it. Tapping a closed one first collapses every
                // group, so only the tapped one ends up open. Returning true stops the list's own
                // expand handling from also running.
                if (listView.isGroupExpanded(groupPosition))
                    listView.collapseGroup(groupPosition);
                else {
                    for (int i = 0; i < group.size(); i++) {
                        listView.collapseGroup(i);
                    }
                    listView.expandGroup(groupPosition);
                }
                return true;
            }
        });
        // A transparent selector hides the pressed highlight on rows.
        listView.setSelector(R.color.transparent);
        getQuestions();
    }

    /**
     * Local asset page loaded into every answer web view, alongside the answer object exposed to
     * its scripts.
     */
    String htmlUrl = "file:///android_asset/question_item.html";
    /**
     * Reads group and child of the enclosing activity directly, so it shows whatever those lists
     * hold when notifyDataSetChanged is called.
     */
    public class ExpandInfoAdapter extends BaseExpandableListAdapter {
        Activity activity;
        LayoutInflater mInflater;

        public ExpandInfoAdapter(Activity activity) {
            this.activity = activity;
            this.mInflater = LayoutInflater.from(activity);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return child.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds returns false, so the list does not rely on ids
         * across data changes.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        /**
         * Data loaded by getQuestions gives each group exactly one child.
         */
        public int getChildrenCount(int groupPosition) {
            return child.get(groupPosition).size();
        }

        /**
         * Builds a new WebView on every call, wraps the answer text in a NewsDetail and exposes it
         * to the page's JavaScript under the name news. JavaScript must stay enabled for the
         * page's scripts to run at all.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            WebView webView = new WebView(activity);
            webView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            NewsDetail newsContent = new NewsDetail();
            newsContent.setContent(child.get(groupPosition).get(childPosition));
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setUseWideViewPort(false);
            ws.setSupportZoom(false);
            ws.setPluginState(WebSettings.PluginState.ON);
            webView.addJavascriptInterface(newsContent, "news");
            webView.loadUrl(htmlUrl);
            return webView;
        }

        public Object getGroup(int groupPosition) {
            return group.get(groupPosition);
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return group.size();
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        /**
         * Inflates the row and stores a ViewHolder in its tag only for a new view; a recycled view
         * reuses the holder from its tag. Titles are numbered from 1, so the group at position 2
         * shows "3." followed by its title.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.question_group_item, null);
                holder.text = (TextView) convertView
                        .findViewById(R.id.question_group_item_title);
                holder.icon = (ImageView) convertView.findViewById(R.id.question_item_right_icon);


                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            holder.text.setText(((groupPosition+1)+"."+group.get(groupPosition)));

            return convertView;
        }

        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    class ViewHolderChild {
        WebView webView;


    }

    class ViewHolder {
        TextView text;
        ImageView icon;
    }

    /**
     * Sends type=1 and replaces the lists on success. The reply is expected as an object whose
     * data array holds items with title and content strings.
     */
    private void getQuestions() {
        OkGo.<String>get("https://p.transit.example/ytbus/V12/Index/getQas")
                .params("type", "1")
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(QuestionActivity.this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override

                    public void onNext(Response<String> stringResponse) {
                        // The progress layout hides before parsing, so it is gone whatever the
                        // outcome.
                        progressLayout.setVisibility(View.GONE);
                        if (stringResponse.code() == 200){
                            try{
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonObject object = new JsonParser().parse(reader).getAsJsonObject();
                                JsonArray dataArray = object.get("data").getAsJsonArray();
                                // Both lists are cleared together before refilling so they stay
                                // aligned; each item adds one title and a one-answer list.
                                group.clear();
                                child.clear();
                                for (int i = 0; i < dataArray.size(); i++) {
                                    JsonObject dataObject = dataArray.get(i).getAsJsonObject();
                                    String title = dataObject.get("title").getAsString();
                                    List<String> contents = new ArrayList<>();
                                    String content = dataObject.get("content").getAsString();
                                    group.add(title);
                                    contents.add(content);
                                    child.add(contents);
                                }
                                adapter.notifyDataSetChanged();
                                failLayout.setVisibility(View.GONE);
                            }catch (Exception e){
                                // A missing field or a data value that is not an array throws
                                // here. Items parsed before the failure stay in the lists and are
                                // shown along with the fail layout.
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                                failLayout.setVisibility(View.VISIBLE);
                            }
                        }else {
                            failLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // On a network failure, hides the progress layout and shows the fail layout,
                    // leaving the lists as they were.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
