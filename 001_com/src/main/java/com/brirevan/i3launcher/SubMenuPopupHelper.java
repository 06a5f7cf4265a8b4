package com.brirevan.i3launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.IBinder;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 以对话框列表显示子菜单的可见项，点击项执行该菜单项
 */
public class SubMenuPopupHelper implements DialogInterface.OnClickListener {

    private final MenuBuilder menu;
    private final List<MenuItemImpl> items = new ArrayList<>();
    private AlertDialog dialog;

    public SubMenuPopupHelper(MenuBuilder menu) {
        this.menu = menu;
    }

    /**
     * @param windowToken 对话框依附的窗口，null 时使用默认窗口
     */
    public void show(IBinder windowToken) {
        items.clear();
        for (MenuItemImpl item : menu.getVisibleItems()) {
            items.add(item);
        }
        CharSequence[] titles = new CharSequence[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(menu.getContext())
                .setItems(titles, this);
        if (menu.getHeaderView() != null) {
            builder.setCustomTitle(menu.getHeaderView());
        } else {
            builder.setIcon(menu.getHeaderIcon()).setTitle(menu.getHeaderTitle());
        }
        dialog = builder.create();
        if (windowToken != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            lp.token = windowToken;
        }
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        menu.performItemAction(items.get(which), 0);
    }
}
