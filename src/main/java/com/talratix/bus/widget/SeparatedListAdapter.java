/*
 * Flattens several child adapters into one list in which each section has a header row followed by
 * its child's rows, so a section with n items takes n+1 positions. Sections keep their insertion
 * order in a LinkedHashMap. Header titles and backgrounds sit in parallel lists in the inner
 * header adapter, and ifShows holds one flag per section; all three are indexed by section number.
 * getItem, getItemViewType and getView each walk the sections, subtracting each section's size
 * until the position falls inside one.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talratix.bus.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

    /**
     * Keyed by section title, so titles must be distinct for the map entries to stay index-aligned
     * with the header lists and the ifShows flags.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    public final MyHeaderAdapter headers1;
    /**
     * One flag per section, in add order; false collapses that section's header row, while its
     * child rows still show.
     */
    public ArrayList<Boolean> ifShows = new ArrayList<Boolean>();
    /**
     * Type 0 is reserved for headers; each child's view types are shifted up past 0 and past the
     * types of all earlier sections.
     */
    public final static int TYPE_SECTION_HEADER = 0;

    public SeparatedListAdapter(Context context) {
        headers1 = new MyHeaderAdapter(context);
    }

    /**
     * Appends to all three collections in one step, so header k, flag k and the k-th map entry
     * describe the same section.
     */
    public void addSection(String section, int backgroundResource, Adapter adapter) {
        headers1.addHeaderItem(section, backgroundResource);
        sections.put(section, adapter);
        ifShows.add(true);
    }

    /**
     * position is a section index, not a list row; an out-of-range index throws from
     * ArrayList.set, and observers are not notified here.
     */
    public void setSectionShowing(int position, boolean ifShow) {
        ifShows.set(position, ifShow);
    }

    /**
     * Example: section A with 2 items and section B with 3. Position 0 is A's title, 1 and 2 are
     * A's items 0 and 1, and 3 becomes 0 after subtracting 3, giving B's title. Positions past the
     * end give null.
     */
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return (section);
            if (position < size) return (adapter.getItem(position - 1));

            position -= size;
        }
        return (null);
    }

    /**
     * One header per section plus every child item; with no sections this is 0.
     */
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values()) {
            int i = adapter.getCount() + 1;
            total += i;
        }
        return (total);
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the shared header type and adds each child's count, so two children with
        // one type each give 3.
        int total = 1;
        for (Adapter adapter : sections.values()) {
            int i = adapter.getViewTypeCount();
            total += i;
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // type is the first type number of the current section. Example: A has 1 type and B has 2;
        // A's rows give 1, B's rows give 2 or 3, within a type count of 4. Past the end the result
        // is -1.
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return (TYPE_SECTION_HEADER);
            if (position < size) return (type + adapter.getItemViewType(position - 1));

            position -= size;
            type += adapter.getViewTypeCount();
        }
        return (-1);
    }

    public boolean areAllItemsSelectable() {
        return (false);
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled so they can't be clicked; a position past the end yields -1 and so
        // counts as enabled.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // sectionnum counts the sections passed and picks that section's header from the header
        // adapter; distinct view types ensure a recycled convertView comes from a row of the same
        // kind.
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return (headers1.getView(sectionnum, convertView, parent));
            if (position < size) return (adapter.getView(position - 1, convertView, parent));

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return (null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds header titles and background resources indexed by section number, and reads the
     * enclosing adapter's ifShows list with the same index.
     */
    class MyHeaderAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> names;
        ArrayList<Integer> backgroundResources;
        Context mContext;

        public MyHeaderAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            names = new ArrayList<String>();
            backgroundResources = new ArrayList<Integer>();
        }

        public void addHeaderItem(String name, int backgroundResource) {
            names.add(name);
            backgroundResources.add(backgroundResource);
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with no parent, so layout params are set explicitly in both branches
                // below.
                convertView = inflater.inflate(R.layout.list_header, null);
            }
            if (ifShows.get(position)) {
                convertView.setBackgroundResource(backgroundResources.get(position));
                if (convertView instanceof TextView) {
                    TextView view = ((TextView) convertView);
                    view.setText(names.get(position));
                    // Only the first section's header gets a left icon; the cast needs
                    // list_header's root to be a DrawableCenterTextView, or it throws
                    // ClassCastException.
                    if (position == 0) {
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.star_icon);
                        // setCompoundDrawables draws nothing without bounds, so the drawable's
                        // minimum size is used.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        DrawableCenterTextView drawableText = (DrawableCenterTextView) convertView;
                        drawableText.setCompoundDrawables(drawable, null, null, null); // 设置左图标
                        drawableText.setCompoundDrawablePadding(10);
                        view.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                convertView.setVisibility(View.VISIBLE);
            } else {
                // Hidden headers are collapsed with GONE and a fixed 3-pixel height instead of
                // WRAP_CONTENT.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 3));
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
