/*
 * Drives the transfer search screen under Robolectric. Each test opens TransferActivity fresh and
 * fills the start and end fields. It then presses search and reads back either the latest toast or
 * the visible text of the result list. The history test seeds records through the GreenDBUtil
 * singleton before opening the screen, so the screen's record adapter finds them when it is set
 * up.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talratix.bus.db.GreenDBUtil;
import com.talratix.bus.entity.TransferEntity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the transfer jobs rest on: how a route row reads, the search's messages, and the history. */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {
    /**
     * Set by open(), so open() must run before search() or any history check touches them.
     */
    TransferActivity a;
    EditText start, end;
    View list;

    @Before
    public void setUp() throws Exception {
        Clicks.enable();
        // Without this the singleton would keep the previous test's database, and its saved trips
        // would show up in this test's history list.
        TransferSteps.resetHistory();
    }

    private void open() {
        // A new activity on every call, so the history adapter reads whatever the database holds
        // at this moment.
        a = Robolectric.buildActivity(TransferActivity.class, new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class))
                .setup().get();
        start = a.findViewById(R.id.transfer_start_edt);
        end = a.findViewById(R.id.transfer_end_edt);
        list = a.findViewById(R.id.transfer_recycler);
    }

    /** Types both names (no suggestion picked) and searches; returns the list's text or the toast. */
    private String search(String from, String to) throws InterruptedException {
        // Cleared first so that a toast left by the previous search is not taken as this search's
        // answer.
        ShadowToast.reset();
        start.setText(from);
        end.setText(to);
        a.findViewById(R.id.transfer_search_btn).performClick();
        // Runs the click's posted work before polling starts.
        TransferSteps.idle();
        // Ends on either outcome: an error toast, or a route row numbered 01 in the list. A search
        // that gives neither fails once waitFor runs out.
        TransferSteps.waitFor(() -> ShadowToast.getLatestToast() != null || TransferSteps.find(list, "01") != null);
        // A toast wins: when one appeared, the list is not read, so rows left from an earlier
        // search cannot hide the message.
        return ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast() : TransferSteps.text(list);
    }

    @Test
    public void routeRowsAndSearchMessages() throws Exception {
        open();
        // An empty start is reported before the end is looked at, so the end's message shows only
        // once the start has text.
        assertEquals("请选择或输入起点", search("", ""));
        assertEquals("请选择或输入终点", search("市民广场", ""));
        // 620 m: a walk-only route (no bus step) comes first under "fewer transfers"; under 1 km with its leading 0
        assertEquals("步行\n共0站 / 约0.6公里 / 耗时9分钟\n01\n3路\n共1站 / 约0.7公里 / 耗时8分钟\n02\n", search("市民广场", "市图书馆"));
        // a long trip: time in hours; the two-bus route's names joined
        assertEquals("3路\n共37站 / 约22.7公里 / 耗时1小时23分钟\n01\n10路—17路\n共38站 / 约22.9公里 / 耗时1小时24分钟\n02\n",
                search("科技园", "大学城"));
        // A start name that matches more than one place gives the ambiguity toast instead of
        // routes.
        assertEquals("起终点地址有岐义", search("广场", "大学城"));
        assertEquals("抱歉，未找到结果", search("月球", "大学城"));
        // Identical start and end give the same no-result toast as an unknown place.
        assertEquals("抱歉，未找到结果", search("市民广场", "市民广场"));
    }

    @Test
    public void historyKeepsOneRecordPerTrip() throws Exception {
        GreenDBUtil db = GreenDBUtil.getInstance();
        // Six saves, four distinct trips. Saves that differ only in the last argument show as one
        // row, and the list below runs newest save first.
        db.saveTransferRecord(new TransferEntity(null, "海滨广场", "37.5402", "121.4038", "人民公园", "37.5322", "121.4125", 0));
        db.saveTransferRecord(new TransferEntity(null, "海滨广场", "37.5402", "121.4038", "人民公园", "37.5322", "121.4125", 2));
        // Same coordinates as the trip above but another start name, so it is kept as a trip of
        // its own.
        db.saveTransferRecord(new TransferEntity(null, "广场", "37.5402", "121.4038", "人民公园", "37.5322", "121.4125", 0));
        // Empty coordinates: a trip saved by names alone.
        db.saveTransferRecord(new TransferEntity(null, "市民广场", "", "", "市图书馆", "", "", 0));
        db.saveTransferRecord(new TransferEntity(null, "科技园", "", "", "大学城", "", "", 0));
        db.saveTransferRecord(new TransferEntity(null, "科技园", "", "", "大学城", "", "", 1));
        open();
        StringBuilder shown = new StringBuilder();
        for (TransferEntity e : a.transferRecordAdapter.getData()) shown.append(e.getStartName()).append('→').append(e.getEndName()).append(' ');
        assertEquals("科技园→大学城 市民广场→市图书馆 广场→人民公园 海滨广场→人民公园 ", shown.toString());
        // A history row shows the trip as a single text.
        assertEquals("科技园→大学城\n", TransferSteps.text(TransferSteps.find(list, "科技园→大学城")));

        // a search left ambiguous is not saved by the next successful one (a history row replayed)
        assertEquals("起终点地址有岐义", search("广场", "市图书馆"));
        TransferSteps.click(TransferSteps.find(list, "科技园→大学城"));
        TransferSteps.waitFor(() -> TransferSteps.find(list, "01") != null);
        List<TransferEntity> all = db.queryAllTransferHistory();
        // Still the four seeded trips: neither the ambiguous search nor the replayed row added a
        // record.
        assertEquals(4, all.size());

        // a place picked, then a row saved by names: the route runs between the row's places
        a.findViewById(R.id.transfer_reset).performClick();
        start.setText("海滨");
        // Picking a suggestion gives the start a concrete place instead of typed text.
        TransferSteps.pick("海滨广场");
        TransferSteps.click(TransferSteps.find(list, "市民广场→市图书馆"));
        TransferSteps.waitFor(() -> TransferSteps.find(list, "01") != null);
        // Same rows as the direct search between these two names, so the row's saved names decide
        // the route, not the place just picked.
        assertEquals("步行\n共0站 / 约0.6公里 / 耗时9分钟\n01\n3路\n共1站 / 约0.7公里 / 耗时8分钟\n02\n", TransferSteps.text(list));
    }
}
