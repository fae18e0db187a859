/*
 * Opens MessageCenterActivity over StubServer's three messages and reads rows through the
 * RecyclerView's laid-out children. open rebuilds the screen and waits until the loading view is
 * GONE, which marks the fetch as done. The server keeps sending the same list, so reopening shows
 * what the app stored locally about deletes and read state.
 */
package com.quavarix.live.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.Waits;
import com.quavarix.live.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The message centre: the server's messages, select all and delete, opening a message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    private MessageCenterActivity screen;
    /**
     * Both fields are replaced by every open, so each row lookup refers to the latest screen.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
    }

    private void open() throws InterruptedException {
        screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        list = (RecyclerView) screen.findViewById(R.id.rv_message_list);
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return screen.findViewById(R.id.loadingView).getVisibility() == View.GONE;
            }
        });
    }

    private String rowText(int position, int id) {
        // This indexes laid-out children, not adapter positions. That only matches while every row
        // is on screen, as with three messages.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void selectAllAndDeleteHidesTheMessages() throws Exception {
        open();
        // StubServer's three messages, shown in the order the server sends them.
        assertEquals(3, list.getChildCount());
        assertEquals("欢迎使用", rowText(0, R.id.message_title));

        screen.findViewById(R.id.edit).performClick();
        ShadowLooper.idleMainLooper();
        // Edit mode reveals a checkbox on each row.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ckb_message).getVisibility());
        screen.findViewById(R.id.btn_select_all).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_del_collection).performClick();
        // The delete ends off the main thread; the empty layout appearing marks it done.
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return screen.findViewById(R.id.layout_no_message).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, list.getAdapter().getItemCount());

        // The server still sends them; the screen leaves out the ones deleted here.
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_no_message).getVisibility());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void openingAMessageMarksItReadAndStartsItsScreen() throws Exception {
        open();
        // The first message arrives unread and the third already read, as StubServer sends them.
        assertEquals("未读", rowText(0, R.id.message_status));
        assertEquals("已读", rowText(2, R.id.message_status));
        // The click updates the row's status without a reload and starts SettingActivity.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已读", rowText(0, R.id.message_status));
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        // The read state is kept over the server's, and a read message opens its screen again.
        open();
        assertEquals("已读", rowText(0, R.id.message_status));
        list.getChildAt(0).performClick();
        // No idle is needed here because the click starts the screen at once.
        started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }
}
