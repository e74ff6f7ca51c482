package com.huawei.cloudservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.cloudservice.helper.GetSMSAuthCodeHelper;
import com.huawei.cloudservice.helper.RegisterHelper;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.stub.AccountServerStub;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the account server stand-in on a loopback port and points the SDK's "AccountServer"
 * setting at it; waits for the SDK's request threads by running the main looper.
 */
public abstract class AccountServerTestBase {

    protected AccountServerStub server;

    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AccountServerStub();
        server.start(0);
        Util.setProperties(app, "AccountServer", server.getBaseUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Result of a CloudRequestHandler callback. */
    protected static class Result implements CloudRequestHandler {
        volatile Bundle bundle;
        volatile ErrorStatus error;
        volatile boolean done;

        @Override
        public void onFinish(Bundle b) {
            bundle = b;
            done = true;
        }

        @Override
        public void onError(ErrorStatus status) {
            error = status;
            done = true;
        }
    }

    /** The logged-in account, as CloudAccount hands it to the app. */
    protected CloudAccount loggedInAccount() {
        final CloudAccount[][] accounts = new CloudAccount[1][];
        CloudAccount.getAccountsByType(app, app.getPackageName(), null, new LoginHandler() {
            @Override
            protected void onFinish(CloudAccount[] a) {
            }

            @Override
            protected void onLogin(CloudAccount[] a) {
                accounts[0] = a;
            }

            @Override
            protected void onLogout() {
            }

            @Override
            protected void onError(ErrorStatus status) {
            }
        });
        return accounts[0][0];
    }

    /** Registers a phone account through the SDK's helpers: SMS code, then register. */
    protected void registerPhone(final String phone, String password) throws Exception {
        final Result sms = new Result();
        new GetSMSAuthCodeHelper(app).getSMSAuthCode(app, phone, GetSMSAuthCodeHelper.REGIST_TYPE, sms);
        waitFor(() -> sms.done);
        final Result reg = new Result();
        new RegisterHelper(app).phoneRegister(phone, password, server.getSmsCode(phone), reg);
        waitFor(() -> reg.done);
        assertTrue("registered", reg.error == null);
    }
}
