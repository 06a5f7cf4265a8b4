/*
 * Holds four static lookup tables for pull-up shortcut views, built once when the class loads.
 * TYPE_BY_NAME maps a view class's simple name to a type number. The other three map that number
 * to the view class, a preview drawable and a pair of dimension resources, so a name is first
 * turned into a type and the type is then the key. For example, WeatherShortCutView gives 3, which
 * leads to WeatherShortCutView.class, pullup_preview_weather and the pair dp_156, dp_78.
 */
package com.brirevan.i3launcher;

import android.util.Pair;

import com.brirevan.i3launcher.other.pullupshortcuts.view.AddressRecommendationView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.AiPaintingShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.AlbumShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.AlipayShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.AppListShortCutsView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.BaseShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.IotListShortCutsView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.SportShortcutLayout;
import com.brirevan.i3launcher.other.pullupshortcuts.view.WeatherShortCutView;

import java.util.Map;

public class ShortCutRegistry {

    public static final Map<String, Integer> TYPE_BY_NAME;
    public static final Map<Integer, Class<? extends BaseShortCutView>> CLASS_BY_TYPE;
    public static final Map<Integer, Integer> PREVIEW_BY_TYPE;
    public static final Map<Integer, Pair<Integer, Integer>> SIZE_BY_TYPE;


    static {
        // Keys are getSimpleName results, so renaming one of these classes changes its key; the
        // arguments alternate between key and value.
        TYPE_BY_NAME = MapUtils.mapOf(
                AiPaintingShortCutView.class.getSimpleName(), 2,
                WeatherShortCutView.class.getSimpleName(), 3,
                AlbumShortCutView.class.getSimpleName(), 5,
                SportShortcutLayout.class.getSimpleName(), 4,
                AppListShortCutsView.class.getSimpleName(), 7,
                AlipayShortCutView.class.getSimpleName(), 6,
                IotListShortCutsView.class.getSimpleName(), 8,
                AddressRecommendationView.class.getSimpleName(), 1
        );
        CLASS_BY_TYPE = MapUtils.mapOf(
                2, AiPaintingShortCutView.class,
                3, WeatherShortCutView.class,
                5, AlbumShortCutView.class,
                4, SportShortcutLayout.class,
                7, AppListShortCutsView.class,
                6, AlipayShortCutView.class,
                8, IotListShortCutsView.class,
                1, AddressRecommendationView.class
        );
        PREVIEW_BY_TYPE = MapUtils.mapOf(
                2, R.drawable.pullup_preview_ai_painting,
                3, R.drawable.pullup_preview_weather,
                5, R.drawable.pullup_preview_album,
                4, R.drawable.pullup_preview_sport,
                7, R.drawable.pullup_preview_applist,
                6, ShortCutUtils.canShowNdFeature() ? R.drawable.alipay_2x2_preview : R.drawable.alipay_1x3_preview,
                8, R.drawable.pullup_preview_iot,
                1, R.drawable.pullup_preview_address
        );
        // Type 7, AppListShortCutsView, has no entry here, unlike the other three tables; every
        // pair starts with dp_156 and differs only in the second resource.
        SIZE_BY_TYPE = MapUtils.mapOf(
                2, new Pair<>(R.dimen.dp_156, R.dimen.dp_58),
                3, new Pair<>(R.dimen.dp_156, R.dimen.dp_78),
                5, new Pair<>(R.dimen.dp_156, R.dimen.dp_64),
                4, new Pair<>(R.dimen.dp_156, R.dimen.dp_64),
                6, new Pair<>(R.dimen.dp_156, R.dimen.dp_64),
                8, new Pair<>(R.dimen.dp_156, R.dimen.dp_88),
                1, new Pair<>(R.dimen.dp_156, R.dimen.dp_78)
        );
    }

}
