/*
 * Holds a list of RankItem2 entries. toString labels its output RankConfig, without the 2, and
 * prints a null list as null.
 */
package com.brirevan.i3launcher;

import java.util.List;

public class RankConfig2 {

    private List<RankItem2> danVoList;

    public List<RankItem2> getDanVoList() {
        return danVoList;
    }

    public void setDanVoList(List<RankItem2> danVoList) {
        this.danVoList = danVoList;
    }

    @Override
    public String toString() {
        return "RankConfig{" +
                "danVoList=" + danVoList +
                '}';
    }
}
