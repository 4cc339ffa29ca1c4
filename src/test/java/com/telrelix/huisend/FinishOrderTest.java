package com.telrelix.huisend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.telrelix.huisend.order.FinishOrderActivity;
import com.telrelix.huisend.order.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

public class FinishOrderTest extends AppCase {
    static final LocalDate FIRST = LocalDate.now().withDayOfMonth(1);
    static final LocalDate LAST = FIRST.plusMonths(1).minusDays(1);

    static String noon(LocalDate day) {
        return String.valueOf(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    static void pick(FinishOrderActivity screen, int id, LocalDate day) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String oid(ListView list, int row) {
        return ((Order) list.getAdapter().getItem(row)).getOid();
    }

    @Test
    public void completedOrdersFollowThePickedRange() throws Exception {
        // the rider's completed orders: last month, the 1st, the last day, next month
        serve(edited(data -> {
            order(data, "1006").addProperty("addtime", noon(FIRST.minusDays(1)));
            order(data, "1007").addProperty("addtime", noon(FIRST));
            order(data, "1008").addProperty("addtime", noon(LAST));
            order(data, "1009").addProperty("addtime", noon(LAST.plusDays(1)));
        }));
        signIn(RIDER, PASSWORD);
        FinishOrderActivity screen = launch(FinishOrderActivity.class, null);
        ListView list = screen.listView;
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("1008", oid(list, 0));
        assertEquals("1007", oid(list, 1));

        // the range ends on the 1st: page 1 again, with only that day's order
        pick(screen, R.id.date_end, FIRST);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1007", oid(list, 0));
        assertEquals(FIRST.toString(), text(screen, R.id.date_end));
        assertEquals(FIRST.toString(), screen.paramMap.get("end_time"));

        // a start after the end is refused and sends nothing
        pick(screen, R.id.date_start, LAST);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(FIRST.toString(), screen.paramMap.get("start_time"));
        assertEquals(FIRST.getYear() + "-" + FIRST.getMonthValue() + "-1", text(screen, R.id.date_start));
    }
}
