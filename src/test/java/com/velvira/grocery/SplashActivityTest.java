package com.velvira.grocery;

import com.velvira.grocery.activity.LoginActivity;
import com.velvira.grocery.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SplashActivityTest extends JobTest {

    @Test
    public void startLeadsToLoginWhenNobodyIsLoggedIn() {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
