/*
 * Checks how AccountApi and TaskApi2 read the task server's answers: a login that succeeds, one
 * that is refused, and a server that is not there. setUp points the server URL property at the
 * server AppHost runs in this JVM. The first test registers a user, parses the login result as
 * Userinfo JSON, and checks that a reported location comes back through queryFighters. The second
 * test points the property at a port nothing listens on, expects null from both APIs, and then
 * restores the URL.
 */
package com.cyranex.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.entity.Userposition;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;

/** How the API classes read the server's answers: success, refusal, and no answer at all. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class AccountApiTest {
    private Context context;

    @Before
    public void setUp() {
	// serverUrl sets the system property again on every call, so a URL left behind by
	// noAnswerFromTheServerIsNull cannot carry over into this test.
	AppHost.serverUrl();
	context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void successCarriesTheUserAndRefusalTheReason() {
	// AppHost.register asserts status 1 and logs in, so id is the one the server assigned.
	long id = AppHost.register("api-user", "pw").getNuserid();

	MyStatus ok = AccountApi.login(context, "api-user", "pw");
	assertEquals(1, ok.getStatus());
	Userinfo user = new Gson().fromJson(ok.getResult(), Userinfo.class);
	assertEquals(Long.valueOf(id), user.getNuserid());
	assertEquals("api-user", user.getSusername());
	assertEquals(Byte.valueOf((byte) 1), user.getSgander());
	// Date.getYear counts from 1900, so the "1990-1-1" birthday that AppHost.register sends reads
	// back as 90; the 1 checked above is the 1 it sends as well.
	assertEquals(90, user.getTdate().getYear());

	MyStatus refused = AccountApi.login(context, "api-user", "other");
	assertEquals(0, refused.getStatus());
	assertEquals("用户名或密码错误", refused.getMessage());
	// loadUser gives null when no user has the id.
	assertNull(AccountApi.loadUser(context, 999999));

	AccountApi.updateLocation(context, id, 23.1, 113.3, "广州市", "广东省");
	Userposition place = null;
	// The loop keeps this user's entry among those listed near the place; if it is missing, place
	// stays null and the next assertion throws NullPointerException.
	for (Userposition near : TaskApi2.queryFighters(context, 23.1, 113.3, "广州市", "广东省")) {
	    if (near.getNuserid() == id) {
		place = near;
	    }
	}
	// The position comes back as a float, so it is compared to within 1e-4 rather than exactly.
	assertEquals(23.1f, place.getFpositionx(), 1e-4);
	assertEquals("广东省", place.getSprovince());
    }

    @Test
    public void noAnswerFromTheServerIsNull() throws IOException {
	int closedPort;
	// Port 0 asks the system for a free port; closing the socket at the end of the block leaves a
	// port with no listener, so connections are refused.
	try (ServerSocket socket = new ServerSocket(0)) {
	    closedPort = socket.getLocalPort();
	}
	System.setProperty(AppConfig.SERVER_URL_PROPERTY, "http://localhost:" + closedPort);
	try {
	    assertNull(AccountApi.login(context, "api-user", "pw"));
	    assertNull(TaskApi2.queryFighters(context, 23.1, 113.3, "广州市", "广东省"));
	} finally {
	    // Puts the live server's URL back even when an assertion fails, so later tests in this JVM
	    // reach it.
	    AppHost.serverUrl();
	}
    }
}
