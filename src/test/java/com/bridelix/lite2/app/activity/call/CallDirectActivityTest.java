/*
 * Starts the direct-call screen with a number and checks the ACTION_CALL intent it fires, then
 * that the screen finishes itself.
 */
package com.bridelix.lite2.app.activity.call;

import android.app.Activity;
import android.content.Intent;

import com.bridelix.lite2.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CallDirectActivityTest extends AppTest {

    @Test
    public void thePhonesCallScreenIsAskedForTheWholeNumber() {
        // The number keeps its '#' part, and the tel URI's scheme-specific part must carry it
        // unchanged.
        Activity screen = start(CallDirectActivity.class, new Intent().putExtra("called_number", "10086#2"));
        Intent call = waitForNextIntent(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getScheme());
        assertEquals("10086#2", call.getData().getSchemeSpecificPart());
        assertTrue(screen.isFinishing());
    }
}
