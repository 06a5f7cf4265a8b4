/*
 * Builds the whole home page object graph: a page-state repository backed by the i3launcher.db
 * database, a controller that turns page states into fragments, and the OsV2HomePage that hosts
 * them. The non-normal-mode flag is read once here and passed to the default provider, the
 * repository and the controller, so a later mode change does not alter the value these objects
 * were given.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;

/**
 * Home page 组件工厂
 */
public class HomeComponentFactory {

    public static PageState createHomeComponent(Context context) {
        boolean isNonNormalMode = ModeManager.getInstance().getCurrentMode() != Mode.NORMAL;

        PageStateRepository repository = new PageStateRepository(
                new DbPageStateDataSource(
                        new DatabaseDao<>(context, DbPageState.class, "i3launcher.db"), context),
                new DefaultPageStateProvider(context, isNonNormalMode),
                new PageStateExtraDataProvider(context),
                isNonNormalMode
        );

        PageProcessorRegistry processorRegistry = new PageProcessorRegistry(context);
        return new OsV2HomePage(
                context,
                new OsV2PageStateController(
                        context,
                        new FragmentFactory(),
                        repository,
                        processorRegistry,
                        new FragmentListBuilder(),
                        isNonNormalMode),
                new PageScrollAnimation()
        );
    }
}
