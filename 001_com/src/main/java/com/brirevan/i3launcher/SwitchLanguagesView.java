/*
 * Screen contract used by SwitchLanguagesPresenter: the screen shows a language list, marks the
 * current language by its int id, supplies a context and can close itself.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.language.entity.LanguageEntity;

import java.util.ArrayList;

public interface SwitchLanguagesView extends BaseView{

    Context getContext();

    void showLanguages(ArrayList<LanguageEntity> languageEntities);

    void selectLanguage(int language);

    void finishView();

}
