package com.brirevan.i3launcher.module.home.view.fragment;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.brirevan.i3launcher.PluginDao;
import com.brirevan.i3launcher.PluginManager;
import com.brirevan.plugin.host.data.DbPluginApk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Personal Center page of the home pager: the plugin installed from its carry app is found in
 * the plugin table, and the plugin keeps its settings under its own name.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PersonalCenterFragment page() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalCenterFragment page = new PersonalCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void installedPluginIsFoundInThePluginTable() {
        // What an install of the carry app's plugin records (the carry app's signed APK is not here).
        DbPluginApk installed = new DbPluginApk();
        installed.setPackageName(PersonalCenterFragment.PLUGIN_PACKAGE);
        installed.setCarryPackageName(PersonalCenterFragment.PLUGIN_PACKAGE);
        installed.setCarryVersionName("1.0");
        installed.setUpdateTime(System.currentTimeMillis());
        PluginDao plugins = new PluginDao(app);
        try {
            assertTrue(plugins.insert(installed));

            DbPluginApk found = PluginManager.getInstance(app).getPlugin(PersonalCenterFragment.PLUGIN_PACKAGE);
            assertEquals("1.0", found.getCarryVersionName());
        } finally {
            plugins.deleteAll();
        }
    }

    @Test
    public void pluginSettingsAreKeptUnderThePluginsName() {
        PersonalCenterFragment page = page();

        page.createMessageCallback().callback(36, "sound", true);

        assertEquals(true, page.createMessageCallback().callback(25, "sound", false));
        assertEquals(false, new WeichatPluginFragment().createMessageCallback().callback(25, "sound", false));
    }
}
