package com.wz95006631.app;

import static org.junit.Assert.assertTrue;

import com.wz95006631.app.activity.LoginActivity;
import com.wz95006631.app.utils.DataCache;

import org.junit.Test;

public class SplashTest extends AppTestBase {

    @Test
    public void firstStartCachesConfigAndOpensLogin() throws Exception {
        launch(LoginActivity.class);
        assertTrue(DataCache.getDataFromLocal("configinfos").contains("\"weixin\":\"1\""));
        assertTrue(DataCache.getDataFromLocal("waiterinfos").contains("kefu_weixin"));
    }
}
