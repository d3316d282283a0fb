package com.bridelix.lite2.app.activity.call;

import android.app.Activity;
import android.content.Intent;

import com.bridelix.lite2.JobTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CallDirectActivityTest extends JobTest {

    @Test
    public void thePhonesCallScreenIsAskedForTheNumber() {
        Activity screen = start(CallDirectActivity.class, new Intent().putExtra("called_number", "13912345678"));
        Intent call = waitForNextIntent(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
        assertTrue(screen.isFinishing());
    }
}
