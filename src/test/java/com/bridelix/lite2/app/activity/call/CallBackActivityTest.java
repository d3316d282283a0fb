/*
 * Starts the call-back screen directly, with the number in its called_number extra. Each test
 * checks both the text the screen shows and the requests the backend recorded. Whether a login ran
 * first decides whether the backend accepts the request.
 */
package com.bridelix.lite2.app.activity.call;

import android.app.Activity;
import android.content.Intent;

import com.bridelix.lite2.AppTest;

import org.junit.Test;

import java.util.List;

import stubs.backend.BackendData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CallBackActivityTest extends AppTest {

    /**
     * The screen reads the number to call from the called_number extra, and this helper does no
     * login of its own.
     */
    private Activity callBack(String number) {
        return start(CallBackActivity.class, new Intent().putExtra("called_number", number));
    }

    @Test
    public void requestReachesTheBackendAndTheScreenShowsItsAnswer() {
        login(ACCOUNT, PASSWORD);
        Activity screen = callBack("13912345678");
        assertTrue(screen(screen).contains("13912345678|"));
        waitForText(screen, "回拨请求已受理，请注意接听来电");
        List<BackendData.CallbackRequest> requests = backend.callbacks();
        assertEquals(1, requests.size());
        assertEquals(ACCOUNT, requests.get(0).caller);
        assertEquals("13912345678", requests.get(0).called);
    }

    @Test
    public void withoutALoggedInAccountTheRefusalIsShownAndNothingIsRecorded() {
        // No login has run here, so the backend's refusal text is shown and its list of callbacks
        // stays empty.
        Activity screen = callBack("13912345678");
        waitForText(screen, "账号或密码错误");
        assertTrue(backend.callbacks().isEmpty());
    }
}
